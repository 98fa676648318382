/*
 * Defines callbacks for frame events on a stream identified by ssrc: data, a reset with its
 * ErrorCode, headers and requests. NO_OP accepts everything and consumes data without acting on
 * it.
 */
package net.lorralin;

import h0.e_2;

import java.util.List;

public interface FrameListener {
    /** Default listener: skips incoming data and returns true from every callback. */
    FrameListener NO_OP = new FrameListener() {
        @Override public boolean onData(int ssrc, e_2 in, int len, boolean end) {
            // The payload is discarded by skipping exactly len from in rather than reading it.
            in.skip(len);
            return true;
        }
        @Override public void onRstStream(int ssrc, ErrorCode error) {
        }
        @Override public boolean onHeaders(int ssrc, List headers, boolean end) {
            return true;
        }
        @Override public boolean onRequest(int ssrc, List headers) {
            return true;
        }
    };

    boolean onData(int ssrc, e_2 in, int len, boolean end);
    void onRstStream(int ssrc, ErrorCode error);
    boolean onHeaders(int ssrc, List headers, boolean end);
    boolean onRequest(int ssrc, List headers);
}
