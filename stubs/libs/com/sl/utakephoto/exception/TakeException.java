// Stand-in for uTakePhoto's error type (com.sl.utakephoto.exception.TakeException).
package com.sl.utakephoto.exception;

public class TakeException extends Exception {
    public TakeException(String message) {
        super(message);
    }
}
