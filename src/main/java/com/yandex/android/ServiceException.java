/*
 * A checked exception whose three constructors take nothing, a detail message, or a cause, and
 * hand each to Exception.
 */
package com.yandex.android;

@SuppressWarnings("CheckedExceptionClass")
public class ServiceException extends Exception {

    public ServiceException() {
        super();
    }

    public ServiceException(String detailMessage) {
        super(detailMessage);
    }

    public ServiceException(Throwable throwable) {
        super(throwable);
    }
}
