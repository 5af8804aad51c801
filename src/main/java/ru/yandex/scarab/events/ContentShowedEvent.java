/*
 * Writes a content-shown record as flat key/value pairs onto a SessionApi session, or reports it
 * as a failure when the data is rejected. The write method validates before touching the api: the
 * timestamp must be present and pass the unsigned check, and any tags, sender or application that
 * is set must have its valid flag true. It then calls beginEvent, emits four scarab header pairs,
 * streams each field as a key call followed by a value call, and finishes with endEvent. Unset
 * optional fields and nested parts produce no keys at all. On an exception it either rethrows or
 * serializes a CommonFailureEvent holding the error message and a JSON-style dump of the fields.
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

public final class ContentShowedEvent extends Event {
    /**
     * Provider name written unconditionally into every successful record; the failure path sets
     * the same text on the failure event.
     */
    private static final String provider = "MOBILE_SEARCH_APP";

    /**
     * Sets the inherited eventType to the same string that write emits as scarab:type and returns
     * on success.
     */
    public ContentShowedEvent() {
        eventType = "MORDA_CONTENT_SHOWED_EVENT";
    }

    /**
     * Required: write rejects null with an ApiException and runs the unsigned check on it before
     * anything is written.
     */
    public BigInteger timestamp;
    /**
     * Optional; written only when non-null.
     */
    public Long sequenceNumber;
    /**
     * Optional nested part; if set, its valid flag must be true or write fails before beginEvent.
     */
    public Tags tags;
    public Sender sender;
    public Application application;
    /**
     * Optional free-text field, written last before endEvent when non-null.
     */
    public String scope;

    /**
     * Returns the event type string on success, whatever the failure event's serialize returns on
     * the fallback path, or null if building or sending the failure event throws.
     */
    @Override
    public final String write(SessionApi api, boolean throwOnError) {
        try {
            if (this.timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            // Runs before beginEvent, so a rejected timestamp leaves nothing written to the api.
            UnsignedValues.requireUnsigned(this.timestamp);

            // Null parts pass these checks; they are only skipped later, never written as empty
            // keys.
            if (this.tags != null && !this.tags.valid) {
                throw new ApiException("tags is not valid.");
            }
            if (this.sender != null && !this.sender.valid) {
                throw new ApiException("sender is not valid.");
            }
            if (this.application != null && !this.application.valid) {
                throw new ApiException("application is not valid.");
            }

            // Header pairs identify the record: type, schema version 1, format version 3 and the
            // flat layout, in which nested fields become dotted keys.
            api.beginEvent();
            api.write("scarab:type", "MORDA_CONTENT_SHOWED_EVENT");
            api.write("scarab:version", 1);
            api.write("scarab:format.version", 3);
            api.write("scarab:format.type", "flat");

            final BigInteger timestampValue = this.timestamp;
            // Each field is a key write immediately followed by its value write; the pairing
            // depends on call order, so nothing may be inserted between the two.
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
                    // Major and minor are written without a null check while revision and build
                    // are optional; for a version with major 2, minor 5 and no revision or build,
                    // only tags.version.majorVersion=2 and tags.version.minorVersion=5 are
                    // emitted.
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

                    // The priority is written through its value field rather than as the object
                    // itself.
                    final TagPriority priorityValue = composite.priority;
                    if (priorityValue != null) {
                        api.write("tags.priority");
                        api.write(priorityValue.value);
                    }
                }
            }

            // Unlike the optional fields, the provider key is written every time, between the tags
            // and the sender keys.
            final String providerValue = provider;
            api.write("provider");
            api.writeString(providerValue);

            {
                final Sender composite = this.sender;
                if (composite != null) {
                    // Each sender identifier is written only when set, as the string in its value
                    // field under a sender.-prefixed key; the key order here is fixed.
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

                    // The login hash is a plain String, so it is written directly with no value
                    // field to unwrap.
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

                    // Same version rule as for tags: major and minor unconditionally once a
                    // version exists, revision and build only when set.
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

            // Closes the record opened by beginEvent; the returned type string matches the
            // scarab:type header.
            api.endEvent();
            return "MORDA_CONTENT_SHOWED_EVENT";
        } catch (Exception e) {
            // With throwOnError the original exception goes to the caller unchanged and no failure
            // event is produced.
            if (throwOnError) {
                throw e;
            }
            // Report the broken event as a common failure event instead.
            try {
                CommonFailureEvent failureEvent = new CommonFailureEvent();
                if (this.timestamp == null) {
                    BigInteger.valueOf(System.currentTimeMillis());
                }
                // The failure timestamp is the current time in milliseconds, not this event's
                // timestamp, so it is filled even when the missing timestamp caused the failure.
                failureEvent.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                failureEvent.provider = "MOBILE_SEARCH_APP";
                // For a validation failure this carries the ApiException text, for example "tags
                // is not valid.".
                failureEvent.diagnosis = e.getMessage();

                StringBuilder sb = new StringBuilder();
                // Builds a JSON-style object with one quoted, escaped entry per field in
                // declaration order, for example starting {"timestamp":"...".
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

                // Version 1 here matches the scarab:version header the normal path writes; "JSON"
                // labels the dump format.
                failureEvent.failedEventInfo = EventInfoFactory.create("MORDA_CONTENT_SHOWED_EVENT", 1, sb.toString(), "JSON");
                // throwOnError is always false at this point, because the true case rethrew above.
                return failureEvent.serialize(api, throwOnError);
            } catch (Exception ignored) {
                // Any failure while reporting the failure is swallowed and the caller gets null
                // instead of a type string.
                return null;
            }
        }
    }

}
