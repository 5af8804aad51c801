/*
 * Final ApiException subtype with only the no-argument constructor, so it carries no message.
 */
package ru.yandex.stats.events;

public final class DefaultApiException extends ApiException {
}
