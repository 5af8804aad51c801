/*
 * Writes a pull-to-refresh record onto a SessionApi session as flat key/value pairs, falling back
 * to a failure report when the event is rejected. Validation comes first: timestamp must be set
 * and pass the unsigned check, and tags, sender or application, when present, must report valid as
 * true. Only then are beginEvent, four scarab header pairs, the field key/value pairs and endEvent
 * issued, in that order. Optional fields that are null and nested parts that are absent are
 * skipped entirely. Any exception is either rethrown or turned into a CommonFailureEvent with the
 * error message and a JSON-style dump of this event's fields, serialized on the same api.
 */
package ru.yandex.scarab.events;

import java.math.BigInteger;

import ru.yandex.stats.events.ApiException;
import ru.yandex.stats.events.DeviceId;
import ru.yandex.stats.events.Event;
import ru.yandex.stats.events.ICookie;
import ru.yandex.stats.events.PassportUid;
import ru.yandex.stats.events.PlatformId;
import ru.yandex.stats.events.PlatformId2;
import ru.yandex.stats.events.RobotUid;
import ru.yandex.stats.events.Sender;
import ru.yandex.stats.events.SessionApi;
import ru.yandex.stats.events.UnsignedValues;
import ru.yandex.stats.events.Uuid;
import ru.yandex.stats.events.Version;
import ru.yandex.stats.events.YandexFuid;
import ru.yandex.stats.events.YandexLogin;
import ru.yandex.stats.events.YandexUid;
import ru.yandex.scarab.event.CommonFailureEvent;
import ru.yandex.scarab.factory.EventInfoFactory;
import ru.yandex.stats.events.Application;
import ru.yandex.scarab.model.TagPriority;
import ru.yandex.scarab.model.Tags;

public final class PullToRefreshEvent extends Event {
    /**
     * Fixed provider written into each successful record; the failure event receives the same
     * text.
     */
    private static final String provider = "MOBILE_SEARCH_APP";

    /**
     * eventType is inherited; its value matches the scarab:type header and the string write
     * returns.
     */
    public PullToRefreshEvent() {
        eventType = "MORDA_PTR_EVENT";
    }

    /**
     * The only required field: null or a value failing the unsigned check aborts write before
     * output starts.
     */
    public BigInteger timestamp;
    /**
     * Optional counter, emitted only when non-null.
     */
    public Long sequenceNumber;
    /**
     * Optional; when set it must have valid true, otherwise write throws before beginEvent.
     */
    public Tags tags;
    public Sender sender;
    public Application application;
    /**
     * Optional string, the last field written before endEvent.
     */
    public String scope;

    /**
     * Result is the event type on success, the failure event's serialize result on fallback, or
     * null if that fallback throws.
     */
    @Override
    public final String write(SessionApi api, boolean throwOnError) {
        try {
            if (this.timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            // Done before beginEvent so that a rejected timestamp leaves the api untouched.
            UnsignedValues.requireUnsigned(this.timestamp);

            // Only parts that are set are checked; null parts are valid here and produce no keys
            // later.
            if (this.tags != null && !this.tags.valid) {
                throw new ApiException("tags is not valid.");
            }
            if (this.sender != null && !this.sender.valid) {
                throw new ApiException("sender is not valid.");
            }
            if (this.application != null && !this.application.valid) {
                throw new ApiException("application is not valid.");
            }

            // The header pairs name the type, schema version 1, format version 3 and the flat
            // layout, where nested values use dotted keys such as tags.priority.
            api.beginEvent();
            api.write("scarab:type", "MORDA_PTR_EVENT");
            api.write("scarab:version", 1);
            api.write("scarab:format.version", 3);
            api.write("scarab:format.type", "flat");

            final BigInteger timestampValue = this.timestamp;
            // Fields go out as a key write followed at once by a value write; separating the two
            // calls would misalign the pairs.
            api.write("timestamp");
            api.write(timestampValue);

            final Long sequenceNumberValue = this.sequenceNumber;
            if (sequenceNumberValue != null) {
                api.write("sequenceNumber");
                api.write(sequenceNumberValue);
            }

            {
                final Tags composite = this.tags;
                if (composite != null) {
                    // majorVersion and minorVersion are written even if null, revision and build
                    // only when set; a version 3.0 with build 7 and no revision gives
                    // majorVersion=3, minorVersion=0 and build=7.
                    final Version version = composite.version;
                    if (version != null) {
                        final Long majorVersionValue = version.majorVersion;
                        api.write("tags.version.majorVersion");
                        api.write(majorVersionValue);

                        final Long minorVersionValue = version.minorVersion;
                        api.write("tags.version.minorVersion");
                        api.write(minorVersionValue);

                        final Long revisionValue = version.revision;
                        if (revisionValue != null) {
                            api.write("tags.version.revision");
                            api.write(revisionValue);
                        }

                        final Long buildValue = version.build;
                        if (buildValue != null) {
                            api.write("tags.version.build");
                            api.write(buildValue);
                        }
                    }

                    final Boolean deprecatedValue = composite.deprecated;
                    if (deprecatedValue != null) {
                        api.write("tags.deprecated");
                        api.write(deprecatedValue);
                    }

                    // Written through its value field rather than as the priority object.
                    final TagPriority priorityValue = composite.priority;
                    if (priorityValue != null) {
                        api.write("tags.priority");
                        api.write(priorityValue.value);
                    }
                }
            }

            // Always emitted, independent of which optional fields are set.
            final String providerValue = provider;
            api.write("provider");
            api.writeString(providerValue);

            {
                final Sender composite = this.sender;
                if (composite != null) {
                    // Each identifier present is written as its value string under a
                    // sender.-prefixed key; missing ones produce no key, and the order is fixed.
                    final Uuid uuidValue = composite.uuid;
                    if (uuidValue != null) {
                        api.write("sender.uuid");
                        api.writeString(uuidValue.value);
                    }

                    final YandexUid yandexUidValue = composite.yandexUid;
                    if (yandexUidValue != null) {
                        api.write("sender.yandexUid");
                        api.writeString(yandexUidValue.value);
                    }

                    final PlatformId platformIdValue = composite.platformId;
                    if (platformIdValue != null) {
                        api.write("sender.platformId");
                        api.writeString(platformIdValue.value);
                    }

                    final PlatformId2 platformId2Value = composite.platformId2;
                    if (platformId2Value != null) {
                        api.write("sender.platformId2");
                        api.writeString(platformId2Value.value);
                    }

                    final DeviceId deviceIdValue = composite.deviceId;
                    if (deviceIdValue != null) {
                        api.write("sender.deviceId");
                        api.writeString(deviceIdValue.value);
                    }

                    final YandexFuid yandexFuidValue = composite.yandexFuid;
                    if (yandexFuidValue != null) {
                        api.write("sender.yandexFuid");
                        api.writeString(yandexFuidValue.value);
                    }

                    final YandexLogin yandexLoginValue = composite.yandexLogin;
                    if (yandexLoginValue != null) {
                        api.write("sender.yandexLogin");
                        api.writeString(yandexLoginValue.value);
                    }

                    // A plain String field, so it is written as is rather than through a value
                    // field.
                    final String yandexLoginHashValue = composite.yandexLoginHash;
                    if (yandexLoginHashValue != null) {
                        api.write("sender.yandexLoginHash");
                        api.writeString(yandexLoginHashValue);
                    }

                    final PassportUid passportUidValue = composite.passportUid;
                    if (passportUidValue != null) {
                        api.write("sender.passportUid");
                        api.writeString(passportUidValue.value);
                    }

                    final RobotUid robotUidValue = composite.robotUid;
                    if (robotUidValue != null) {
                        api.write("sender.robotUid");
                        api.writeString(robotUidValue.value);
                    }

                    final ICookie iCookieValue = composite.iCookie;
                    if (iCookieValue != null) {
                        api.write("sender.iCookie");
                        api.writeString(iCookieValue.value);
                    }
                }
            }
            {
                final Application composite = this.application;
                if (composite != null) {
                    final String nameValue = composite.name;
                    if (nameValue != null) {
                        api.write("application.name");
                        api.writeString(nameValue);
                    }

                    // Follows the tags version rule: major and minor written whenever a version
                    // exists, revision and build only when non-null.
                    final Version version = composite.version;
                    if (version != null) {
                        final Long majorVersionValue = version.majorVersion;
                        api.write("application.version.majorVersion");
                        api.write(majorVersionValue);

                        final Long minorVersionValue = version.minorVersion;
                        api.write("application.version.minorVersion");
                        api.write(minorVersionValue);

                        final Long revisionValue = version.revision;
                        if (revisionValue != null) {
                            api.write("application.version.revision");
                            api.write(revisionValue);
                        }

                        final Long buildValue = version.build;
                        if (buildValue != null) {
                            api.write("application.version.build");
                            api.write(buildValue);
                        }
                    }

                    final String typeValue = composite.type;
                    if (typeValue != null) {
                        api.write("application.type");
                        api.writeString(typeValue);
                    }
                }
            }

            final String scopeValue = this.scope;
            if (scopeValue != null) {
                api.write("scope");
                api.writeString(scopeValue);
            }

            // endEvent pairs with the earlier beginEvent; the returned string equals the
            // scarab:type header.
            api.endEvent();
            return "MORDA_PTR_EVENT";
        } catch (Exception e) {
            // When the caller asked for exceptions, the original one propagates and no failure
            // record is built.
            if (throwOnError) {
                throw e;
            }
            // Report the broken event as a common failure event instead.
            try {
                CommonFailureEvent failureEvent = new CommonFailureEvent();
                if (this.timestamp == null) {
                    BigInteger.valueOf(System.currentTimeMillis());
                }
                // Uses the current time in milliseconds rather than this event's timestamp, so the
                // failure record is stamped even if the timestamp was null.
                failureEvent.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                failureEvent.provider = "MOBILE_SEARCH_APP";
                // The diagnosis is the exception message, such as "timestamp is null." when the
                // timestamp was missing.
                failureEvent.diagnosis = e.getMessage();

                StringBuilder sb = new StringBuilder();
                // Dumps every field into a JSON-style object, each value escaped and wrapped in
                // quotes, in declaration order.
                sb.append("{");
                try {
                    sb.append("\"timestamp\":\"" + escapeJson(this.timestamp) + "\"");
                    sb.append(",");
                    sb.append("\"sequenceNumber\":\"" + escapeJson(this.sequenceNumber) + "\"");
                    sb.append(",");
                    sb.append("\"tags\":\"" + escapeJson(this.tags) + "\"");
                    sb.append(",");
                    sb.append("\"sender\":\"" + escapeJson(this.sender) + "\"");
                    sb.append(",");
                    sb.append("\"application\":\"" + escapeJson(this.application) + "\"");
                    sb.append(",");
                    sb.append("\"scope\":\"" + escapeJson(this.scope) + "\"");
                } catch (Exception ignored) {}
                sb.append("}");

                // The 1 matches the scarab:version written on the normal path; the dump is
                // labelled "JSON".
                failureEvent.failedEventInfo = EventInfoFactory.create("MORDA_PTR_EVENT", 1, sb.toString(), "JSON");
                // throwOnError can only be false here, since the true case already rethrew.
                return failureEvent.serialize(api, throwOnError);
            } catch (Exception ignored) {
                // If the failure event itself cannot be built or written, the error is dropped and
                // null is returned.
                return null;
            }
        }
    }

}
