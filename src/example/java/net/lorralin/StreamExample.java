package net.lorralin;

import h0.e_2;

import org.junit.Test;

/** Passes a stream's data to FrameListener.NO_OP, then resets a stream with a code. */
public class StreamExample {
    @Test
    public void run() {
        e_2 in = new e_2(new byte[] {10, 20, 30, 40});
        boolean ok = FrameListener.NO_OP.onData(1, in, 3, true);
        System.out.println("NO_OP.onData(len 3) returned " + ok + "; next byte: " + in.read());

        StreamResetException e = new StreamResetException(ErrorCode.CANCEL);
        System.out.println(e.getMessage() + "; errorCode " + e.errorCode);
    }
}
