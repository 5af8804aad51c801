/*
 * Interface with no methods; Default is its empty implementation.
 */
package com.yandex.android.websearch;

public interface CaptchaHandler {

    final class Default implements CaptchaHandler {
    }
}
