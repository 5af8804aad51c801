/*
 * Checked exception that declares nothing beyond the implicit no-argument constructor.
 */
package ru.yandex.aon.library.search.error;

public final class SearchException extends Exception {

}
