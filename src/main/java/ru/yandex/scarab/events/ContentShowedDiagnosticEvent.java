/*
 * Records a diagnostic signal that content was shown, with an optional scope string, as one flat
 * record on a SessionApi, or as a failure record on error. Callers fill the public fields and call
 * write. write validates timestamp and the valid flags of the nested parts, then emits the header,
 * shared fields and scope inside one object. Any exception is either rethrown or turned into a
 * CommonFailureEvent that carries the message and a JSON dump of the fields and is serialized to
 * the same api.
 */
package ru.yandex.scarab.events;

import java.math.BigInteger;

import ru.yandex.scarab.event.CommonFailureEvent;
import ru.yandex.scarab.factory.EventInfoFactory;
import ru.yandex.stats.events.Application;
import ru.yandex.scarab.model.TagPriority;
import ru.yandex.scarab.model.Tags;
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

/**
 * Each instance describes one event. write reads the public fields directly, so they must be set
 * before the call.
 */
public final class ContentShowedDiagnosticEvent extends Event {

    /**
     * Source tag emitted as provider on success and copied into the failure record, keeping both
     * outcomes attributed the same way.
     */
    private final static String PROVIDER = "MOBILE_SEARCH_APP";
    /**
     * The only required field. A null value, or one that UnsignedValues.requireUnsigned throws on,
     * fails write before output begins.
     */
    public BigInteger timestamp;
    public Sender sender;
    public Application application;
    /**
     * Optional. Unlike the other per-event fields in this package, a null scope is not an error
     * and simply leaves the scope key out.
     */
    public String scope;
    public Long sequenceNumber;
    /**
     * Optional. When set, its valid flag must be true, and its version, deprecated and priority
     * become tags-prefixed keys.
     */
    public Tags tags;

    /**
     * Sets the inherited eventType to the string that write emits under scarab:type and returns on
     * success.
     */
    public ContentShowedDiagnosticEvent() {
        eventType = "MOBILE_MORDA_CONTENT_SHOWED_DIAGNOSTIC_EVENT";
    }

    /**
     * Returns the event type string on success, the failure event's serialize result when the
     * error is swallowed, or null if that fallback throws as well.
     */
    @Override
    public final java.lang.String write(SessionApi api, boolean rethrow) {
        try {
            if (timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            UnsignedValues.requireUnsigned(timestamp);
            // Nested parts are judged only by their valid flag. A null tags, sender or application
            // is accepted and contributes no keys.
            if ((tags != null) && !tags.valid) {
                throw new ApiException("tags is not valid.");
            }
            if ((sender != null) && !sender.valid) {
                throw new ApiException("sender is not valid.");
            }
            if ((application != null) && !application.valid) {
                throw new ApiException("application is not valid.");
            }
            // Validation precedes beginObject, so a bad field fails before any key of this event
            // is written. Example: with only timestamp set, the object holds just the four scarab
            // keys, timestamp and provider.
            api.beginObject();
            api.putNamedString("scarab:type", "MOBILE_MORDA_CONTENT_SHOWED_DIAGNOSTIC_EVENT");
            // Schema version 1, mirrored by the 1 passed to EventInfoFactory.create below; change
            // both together.
            api.putNamedInt("scarab:version", 1);
            api.putNamedInt("scarab:format.version", 3);
            // Flat format: nested values become dotted keys such as sender.uuid rather than
            // sub-objects.
            api.putNamedString("scarab:format.type", "flat");
            {
                final java.math.BigInteger value = timestamp;
                api.name("timestamp");
                api.putBigInteger(value);
            }
            {
                Long value = sequenceNumber;
                if (value != null) {
                    api.name("sequenceNumber");
                    api.putLong(value.longValue());
                }
            }
            if (tags != null) {
                final Version version = tags.version;
                // With a version present, major and minor are always written and revision and
                // build only when set, so version 1.4 alone writes exactly two tags.version keys.
                if (version != null) {
                    final Long majorVersion = version.majorVersion;
                    api.name("tags.version.majorVersion");
                    api.putLong(majorVersion.longValue());
                    final Long minorVersion = version.minorVersion;
                    api.name("tags.version.minorVersion");
                    api.putLong(minorVersion.longValue());
                    {
                        Long value = version.revision;
                        if (value != null) {
                            api.name("tags.version.revision");
                            api.putLong(value.longValue());
                        }
                    }
                    {
                        Long value = version.build;
                        if (value != null) {
                            api.name("tags.version.build");
                            api.putLong(value.longValue());
                        }
                    }
                }
                {
                    Boolean value = tags.deprecated;
                    if (value != null) {
                        api.name("tags.deprecated");
                        api.putBoolean(value);
                    }
                }
                {
                    final TagPriority value = tags.priority;
                    if (value != null) {
                        api.name("tags.priority");
                        api.putValue(value.value);
                    }
                }
            }
            {
                // provider is written for every event, between the tags keys and the sender keys.
                final java.lang.String value = PROVIDER;
                api.name("provider");
                api.putValue(value);
            }
            // Each sender identifier appears under sender.<field> only when non-null. Wrapper
            // types write their value field, and yandexLoginHash is written as the string itself.
            if (sender != null) {
                {
                    final Uuid value = sender.uuid;
                    if (value != null) {
                        api.name("sender.uuid");
                        api.putValue(value.value);
                    }
                }
                {
                    final YandexUid value = sender.yandexUid;
                    if (value != null) {
                        api.name("sender.yandexUid");
                        api.putValue(value.value);
                    }
                }
                {
                    final PlatformId value = sender.platformId;
                    if (value != null) {
                        api.name("sender.platformId");
                        api.putValue(value.value);
                    }
                }
                {
                    final PlatformId2 value = sender.platformId2;
                    if (value != null) {
                        api.name("sender.platformId2");
                        api.putValue(value.value);
                    }
                }
                {
                    final DeviceId value = sender.deviceId;
                    if (value != null) {
                        api.name("sender.deviceId");
                        api.putValue(value.value);
                    }
                }
                {
                    final YandexFuid value = sender.yandexFuid;
                    if (value != null) {
                        api.name("sender.yandexFuid");
                        api.putValue(value.value);
                    }
                }
                {
                    final YandexLogin value = sender.yandexLogin;
                    if (value != null) {
                        api.name("sender.yandexLogin");
                        api.putValue(value.value);
                    }
                }
                {
                    final java.lang.String value = sender.yandexLoginHash;
                    if (value != null) {
                        api.name("sender.yandexLoginHash");
                        api.putValue(value);
                    }
                }
                {
                    final PassportUid value = sender.passportUid;
                    if (value != null) {
                        api.name("sender.passportUid");
                        api.putValue(value.value);
                    }
                }
                {
                    final RobotUid value = sender.robotUid;
                    if (value != null) {
                        api.name("sender.robotUid");
                        api.putValue(value.value);
                    }
                }
                {
                    final ICookie value = sender.iCookie;
                    if (value != null) {
                        api.name("sender.iCookie");
                        api.putValue(value.value);
                    }
                }
            }
            // application.name and application.type are plain strings; application.version uses
            // the same four-part scheme as tags.
            if (application != null) {
                {
                    final java.lang.String value = application.name;
                    if (value != null) {
                        api.name("application.name");
                        api.putValue(value);
                    }
                }
                {
                    final Version value = application.version;
                    if (value != null) {
                        final Long majorVersion = value.majorVersion;
                        api.name("application.version.majorVersion");
                        api.putLong(majorVersion.longValue());
                        final Long minorVersion = value.minorVersion;
                        api.name("application.version.minorVersion");
                        api.putLong(minorVersion.longValue());
                        {
                            Long value2 = value.revision;
                            if (value2 != null) {
                                api.name("application.version.revision");
                                api.putLong(value2.longValue());
                            }
                        }
                        {
                            Long value2 = value.build;
                            if (value2 != null) {
                                api.name("application.version.build");
                                api.putLong(value2.longValue());
                            }
                        }
                    }
                }
                {
                    final java.lang.String value = application.type;
                    if (value != null) {
                        api.name("application.type");
                        api.putValue(value);
                    }
                }
            }
            {
                // scope is written last, just before the object is closed.
                final java.lang.String value = scope;
                if (value != null) {
                    api.name("scope");
                    api.putValue(value);
                }
            }
            api.endObject();
            return "MOBILE_MORDA_CONTENT_SHOWED_DIAGNOSTIC_EVENT";
        } catch (Exception e) {
            // When rethrow is set, the original exception reaches the caller and no failure record
            // is written.
            if (rethrow) {
                throw e;
            }
            try {
                final CommonFailureEvent event = new CommonFailureEvent();
                if (timestamp == null) {
                    BigInteger.valueOf(System.currentTimeMillis());
                }
                // The failure record takes the current time in milliseconds rather than the
                // event's timestamp, which may be the very field that was null.
                event.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                event.provider = PROVIDER;
                // The thrown message, such as "timestamp is null.", becomes the diagnosis.
                event.diagnosis = e.getMessage();
                // Hand-builds a JSON object of the fields in declaration order, each value quoted
                // as a string after escapeJson, for example {"timestamp":"5",...,"scope":"null"}.
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                // If escapeJson throws on a field, that pair and every later one are missing, but
                // the brace below still closes the object.
                try {
                    sb.append("\"timestamp\":\"" + escapeJson(timestamp) + "\"");
                    sb.append(",");
                    sb.append("\"sequenceNumber\":\"" + escapeJson(sequenceNumber) + "\"");
                    sb.append(",");
                    sb.append("\"tags\":\"" + escapeJson(tags) + "\"");
                    sb.append(",");
                    sb.append("\"sender\":\"" + escapeJson(sender) + "\"");
                    sb.append(",");
                    sb.append("\"application\":\"" + escapeJson(application) + "\"");
                    sb.append(",");
                    sb.append("\"scope\":\"" + escapeJson(scope) + "\"");
                } catch (Exception ex) {
                    // ignore
                }
                sb.append("}");
                // The dump is tagged with this event's type, version 1 and the format name JSON.
                event.failedEventInfo = EventInfoFactory.create("MOBILE_MORDA_CONTENT_SHOWED_DIAGNOSTIC_EVENT",
                        1, sb.toString(), "JSON"
                );
                // The failure record is serialized to the same api with the caller's rethrow flag.
                return event.serialize(api, rethrow);
            } catch (Exception ex) {
                // Errors while building or writing the failure record are swallowed and surface
                // only as a null return.
                return null;
            }
        }
    }
}
