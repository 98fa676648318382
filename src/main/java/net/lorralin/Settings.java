/*
 * Holds up to ten integer settings indexed by id, with one bit of presentFlags per id recording
 * whether it was set. The getters fall back to a default when the bit is clear. merge copies only
 * the set entries, and size counts the set bits.
 */
package net.lorralin;

import java.util.Arrays;

/** Setting values indexed by id, with a bitmask of which ones are set. */
public final class Settings {
    private int presentFlags;
    private final int[] values = new int[10];

    void clear() {
        presentFlags = 0;
        Arrays.fill(values, 0);
    }

    int valueAt(int i) {
        return values[i];
    }
    int headerTableSize() {
        // Id 1 reports -1 when unset, while id 7 falls back to 65535 and ids 4 and 5 fall back to
        // the caller's default.
        return (presentFlags & (1<<1)) != 0
                ? values[1] : -1;
    }
    int initialWindowSize() {
        return (presentFlags & (1<<7)) != 0
                ? values[7] : 65535;
    }
    int maxConcurrentStreams(int defValue) {
        return (presentFlags & (1<<4)) != 0
                ? values[4] : defValue;
    }
    int maxFrameSize(int defValue) {
        return (presentFlags & (1<<5)) != 0
                ? values[5] : defValue;
    }
    boolean isSet(int i) {
        return ((1<<i) & presentFlags) != 0;
    }
    void merge(Settings setter) {
        // A set id in setter overwrites this object's value for that id, and ids unset in setter
        // keep their current values.
        for (int i=0; i<10; i++)
            if (setter.isSet(i))
                set(i, setter.valueAt(i));
    }

    Settings set(int i, int value) {
        // Ids outside 0..9 are ignored without error, and this is still returned so chained calls
        // continue.
        if (i>=0 && i<values.length) {
            presentFlags |= 1<<i;
            values[i] = value;
        }
        return this;
    }

    int size() {
        // Counts set ids rather than array slots: after set(1, x) and set(7, y) it returns 2.
        return Integer.bitCount(presentFlags);
    }
}
