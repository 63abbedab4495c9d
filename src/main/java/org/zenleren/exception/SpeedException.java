package org.zenleren.exception;

/** Speed's own error; unchecked, so callers need not declare it. */
public class SpeedException extends RuntimeException{
    private static final long serialVersionUID = 2913804170382460563L;
    public SpeedException(String message){
        super(message);
    }
    public SpeedException(Throwable cause){
        super(cause);
    }
}
