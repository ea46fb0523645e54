package com.brideno.utilities;

/**
 * An error that is reported but does not stop the app.
 */
public class NonFatalException extends Exception {
    public NonFatalException(String message) {
        super(message);
    }
}
