/*
 * Unchecked exception that carries either a native error code, shown through WormError, or a plain
 * message, with -1 marking the message-only form.
 */
package com.dravozo.wormapi;

@SuppressWarnings("unused")
public class WormException extends RuntimeException {

    public WormException(int error) {
        this.error = error;
    }

    @SuppressWarnings("unused")
    public WormException(String message) {
        super(message);
        this.error = -1;
    }

    public WormError error() {
        return WormError.swigToEnum(error);
    }

    @Override
    public String getMessage() {
        // -1 matches no WormError, so calling error() here would throw.
        if (error != -1) {
            return "WormException: " + error().toString();
        } else {
            return super.getMessage();
        }
    }

    private int error;
}
