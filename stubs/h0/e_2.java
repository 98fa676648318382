// Stand-in for h0.e_2, outside code that can't be had here: the byte source FrameListener.onData reads.
package h0;

public class e_2 {
    private final byte[] bytes;
    private int pos;

    public e_2(byte[] bytes) {
        this.bytes = bytes;
    }

    /** Passes over the next n bytes, or all that remain if fewer. */
    public void skip(long n) {
        pos += (int) Math.max(0, Math.min(n, bytes.length - pos));
    }

    /** The next byte as 0..255, or -1 at the end. */
    public int read() {
        return pos < bytes.length ? bytes[pos++] & 0xff : -1;
    }
}
