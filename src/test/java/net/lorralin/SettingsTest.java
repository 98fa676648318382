/*
 * Tests Settings, a store of values by id that accepts the ids used here, 1 to 7, and ignores -1
 * and 10. Its size counts the distinct ids set, merge copies the other's set ids over its own, and
 * getters fall back to defaults until their id is set.
 */
package net.lorralin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void setIgnoresIdsOutsideRangeAndSizeCountsSetIds() {
        Settings s = new Settings().set(-1, 5).set(10, 5);
        assertEquals(0, s.size());
        s.set(1, 5).set(7, 6).set(7, 8);
        assertEquals(2, s.size());
    }

    @Test
    public void mergeCopiesOnlySetIds() {
        Settings s = new Settings().set(1, 10).set(2, 20);
        s.merge(new Settings().set(2, 99).set(7, 70));
        assertEquals(10, s.valueAt(1));
        assertEquals(99, s.valueAt(2));
        assertEquals(70, s.initialWindowSize());
        assertEquals(3, s.size());
    }

    @Test
    public void gettersFallBackToDefaultsUntilSet() {
        Settings s = new Settings();
        assertEquals(-1, s.headerTableSize());
        assertEquals(65535, s.initialWindowSize());
        assertEquals(3, s.maxConcurrentStreams(3));
        assertEquals(4, s.maxFrameSize(4));
        // Ids 1, 4, 5 and 7 back headerTableSize, maxConcurrentStreams, maxFrameSize and
        // initialWindowSize.
        s.set(1, 11).set(4, 44).set(5, 55).set(7, 77);
        assertEquals(11, s.headerTableSize());
        assertEquals(77, s.initialWindowSize());
        assertEquals(44, s.maxConcurrentStreams(3));
        assertEquals(55, s.maxFrameSize(4));
    }
}
