/*
 * Callback that receives a string tag and the Throwable for an error.
 */
package ru.yandex.aon.library.search;

public interface ErrorListener {
    void onError(String tag, Throwable t);
}
