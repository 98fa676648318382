/*
 * Carries the ErrorCode of a reset stream in a public field, so handlers can branch on it without
 * parsing the message.
 */
package net.lorralin;

import java.io.IOException;

/**
 * Signals that a stream was reset. The {@link #getMessage message} value
 * contains the underlying {@link #errorCode}.
 */
public final class StreamResetException extends IOException {
    public final ErrorCode errorCode;

    public StreamResetException(ErrorCode errorCode) {
        super("stream was reset: " + errorCode);
        this.errorCode = errorCode;
    }
}
