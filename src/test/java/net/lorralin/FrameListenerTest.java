/*
 * Tests that FrameListener.NO_OP consumes exactly the data length from its input and returns true,
 * and that a stream reset exception names its error code and keeps it.
 */
package net.lorralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import h0.e_2;

import org.junit.Test;

public class FrameListenerTest {
    @Test
    public void noOpSkipsExactlyTheLength() {
        e_2 in = new e_2(new byte[] {1, 2, 3, 4});
        assertTrue(FrameListener.NO_OP.onData(1, in, 3, false));
        assertEquals(4, in.read());
    }

    @Test
    public void resetMessageCarriesTheCode() {
        StreamResetException e = new StreamResetException(ErrorCode.REFUSED_STREAM);
        assertEquals("stream was reset: REFUSED_STREAM", e.getMessage());
        assertEquals(ErrorCode.REFUSED_STREAM, e.errorCode);
    }
}
