/*
 * Unchecked exception for app errors, built with a message and optionally a cause.
 */
package app.core;

public final class AppException extends RuntimeException{
    public AppException(String message){
        super(message);
    }
    public AppException(String message, Throwable err){
        super(message, err);
    }
}
