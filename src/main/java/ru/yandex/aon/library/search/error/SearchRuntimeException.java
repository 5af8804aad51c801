/*
 * Unchecked exception that carries a message together with its cause.
 */
package ru.yandex.aon.library.search.error;

public final class SearchRuntimeException extends RuntimeException {
    public SearchRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
