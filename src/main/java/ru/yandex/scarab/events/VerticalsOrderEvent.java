/*
 * Emits a verticals-order record onto a SessionApi session as flat key/value pairs, with a failure
 * report as fallback when the event is rejected. write checks everything up front: timestamp
 * present and passing the unsigned check, any set tags, sender or application marked valid, and
 * verticalsOrder non-null. It then issues beginEvent, four scarab header pairs, one key/value pair
 * per set field, with verticalsOrder last, and endEvent. Absent optional fields and nested parts
 * add no keys. On an exception it either rethrows or serializes a CommonFailureEvent carrying the
 * message and a JSON-style dump of the fields on the same api.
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

public final class VerticalsOrderEvent extends Event {
    /**
     * Provider text written into each successful record and also set on the failure event.
     */
    private static final String provider = "MOBILE_SEARCH_APP";

    /**
     * Sets the inherited eventType to the value that write emits as scarab:type and returns.
     */
    public VerticalsOrderEvent() {
        eventType = "MOBILE_MORDA_VERTICALS_ORDER_EVENT";
    }

    /**
     * Required and checked as unsigned; null or a rejected value aborts write before anything is
     * emitted.
     */
    public BigInteger timestamp;
    /**
     * Optional; emitted only when non-null.
     */
    public Long sequenceNumber;
    /**
     * Optional nested part that must carry valid true when set.
     */
    public Tags tags;
    public Sender sender;
    public Application application;
    /**
     * Required string: unlike the other optional fields, null here makes write throw before
     * beginEvent.
     */
    public String verticalsOrder;

    /**
     * Returns the event type on success; on the non-throwing error path, the failure event's
     * serialize result, or null if that path throws as well.
     */
    @Override
    public final String write(SessionApi api, boolean throwOnError) {
        try {
            if (this.timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            // Placed before beginEvent so a rejected timestamp produces no partial output.
            UnsignedValues.requireUnsigned(this.timestamp);

            // Null parts pass every check below; only parts that are set must be valid.
            if (this.tags != null && !this.tags.valid) {
                throw new ApiException("tags is not valid.");
            }
            if (this.sender != null && !this.sender.valid) {
                throw new ApiException("sender is not valid.");
            }
            if (this.application != null && !this.application.valid) {
                throw new ApiException("application is not valid.");
            }
            // Checked with the other preconditions, so a missing verticalsOrder never reaches the
            // api.
            if (this.verticalsOrder == null) {
                throw new ApiException("verticalsOrder is null.");
            }

            // Header pairs give the type, schema version 1, format version 3 and the flat layout,
            // in which nested values are written under dotted keys.
            api.beginEvent();
            api.write("scarab:type", "MOBILE_MORDA_VERTICALS_ORDER_EVENT");
            api.write("scarab:version", 1);
            api.write("scarab:format.version", 3);
            api.write("scarab:format.type", "flat");

            final BigInteger timestampValue = this.timestamp;
            // A key write is always followed directly by its value write; the pairing relies
            // purely on call order.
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
                    // Major and minor go out without null checks, revision and build only when
                    // set; version 1.2 with revision 4 yields majorVersion=1, minorVersion=2 and
                    // revision=4, with no build key.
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

                    // The priority's value field is written, not the priority object.
                    final TagPriority priorityValue = composite.priority;
                    if (priorityValue != null) {
                        api.write("tags.priority");
                        api.write(priorityValue.value);
                    }
                }
            }

            // Emitted on every successful write, regardless of which optional fields are present.
            final String providerValue = provider;
            api.write("provider");
            api.writeString(providerValue);

            {
                final Sender composite = this.sender;
                if (composite != null) {
                    // Each sender identifier is emitted only when set, as its value string under a
                    // sender.-prefixed key, in this fixed order.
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

                    // A plain String, written without unwrapping a value field.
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

                    // Same version rule as for tags: major and minor written once a version
                    // exists, revision and build only if non-null.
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

            // Written last and without a null check, which the precondition above makes
            // unnecessary.
            final String verticalsOrderValue = this.verticalsOrder;
            api.write("verticalsOrder");
            api.writeString(verticalsOrderValue);

            // Closes the record started by beginEvent; the returned string equals the scarab:type
            // header.
            api.endEvent();
            return "MOBILE_MORDA_VERTICALS_ORDER_EVENT";
        } catch (Exception e) {
            // When the caller wants exceptions, the original one is rethrown and no failure record
            // is produced.
            if (throwOnError) {
                throw e;
            }
            // Report the broken event as a common failure event instead.
            try {
                CommonFailureEvent failureEvent = new CommonFailureEvent();
                if (this.timestamp == null) {
                    BigInteger.valueOf(System.currentTimeMillis());
                }
                // The failure record is stamped with the current time in milliseconds, independent
                // of this event's own timestamp, so a null timestamp still yields a stamped
                // failure.
                failureEvent.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                failureEvent.provider = "MOBILE_SEARCH_APP";
                // For validation failures this is the ApiException text, for example
                // "verticalsOrder is null.".
                failureEvent.diagnosis = e.getMessage();

                StringBuilder sb = new StringBuilder();
                // Dumps each field into a JSON-style object, values escaped and quoted, in
                // declaration order ending with verticalsOrder.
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
                    sb.append("\"verticalsOrder\":\"" + escapeJson(this.verticalsOrder) + "\"");
                } catch (Exception ignored) {}
                sb.append("}");

                // Version 1 matches the scarab:version header on the normal path; "JSON" names the
                // dump format.
                failureEvent.failedEventInfo = EventInfoFactory.create("MOBILE_MORDA_VERTICALS_ORDER_EVENT", 1, sb.toString(), "JSON");
                // throwOnError is false here in every case, since a true value rethrew above.
                return failureEvent.serialize(api, throwOnError);
            } catch (Exception ignored) {
                // A failure while reporting the failure is swallowed, and null replaces the usual
                // type string.
                return null;
            }
        }
    }

}
