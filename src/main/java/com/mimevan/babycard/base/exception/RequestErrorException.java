/*
 * Signals a failed request, with the failure text as the exception message.
 */
package com.mimevan.babycard.base.exception;

public class RequestErrorException extends Exception {

    public RequestErrorException(String message) {
        super(message);
    }
}
