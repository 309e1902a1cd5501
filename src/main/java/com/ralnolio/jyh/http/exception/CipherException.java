/*
 * Checked exception with only a bare constructor and one taking a message; unlike ApiException it
 * carries no code.
 */
package com.ralnolio.jyh.http.exception;

public class CipherException extends Exception {

    public CipherException() {
        super();
    }

    public CipherException(String message) {
        super(message);
    }
}
