/*
 * Turns one card-height measurement into a flat record on a SessionApi, or into a failure record
 * when that cannot be done. The caller fills the public fields and then calls write. write checks
 * the required fields and the valid flags of tags, sender and application. It then writes a fixed
 * header, the shared fields and the card fields as dotted key/value pairs inside one object. On an
 * exception it either rethrows, or builds a CommonFailureEvent holding the error message and a
 * hand-built JSON dump of the fields, and serializes that to the same api.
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
 * Each instance is one event. The fields are public and are read only by write, so they must all
 * be set before write is called.
 */
public final class CardHeightEvent extends Event {

    /**
     * Fixed source tag. It is written under the provider key on success and copied into the
     * failure record on error, so both outcomes carry the same provider.
     */
    private final static String PROVIDER = "MOBILE_SEARCH_APP";
    /**
     * Required. A null value, or one that UnsignedValues.requireUnsigned throws on, makes write
     * fail before any output for this event.
     */
    public BigInteger timestamp;
    public Sender sender;
    public Application application;
    /**
     * cardType, height and state are all required: write throws on any null among them before the
     * object is begun.
     */
    public String cardType;
    public Integer height;
    public String state;
    /**
     * Optional. When null, the sequenceNumber key is left out entirely rather than written as a
     * null value.
     */
    public Long sequenceNumber;
    /**
     * Optional. When set, its valid flag must be true, and its version, deprecated and priority
     * parts become keys prefixed with tags.
     */
    public Tags tags;

    /**
     * Sets the inherited eventType to the same string that write puts under scarab:type and
     * returns on success.
     */
    public CardHeightEvent() {
        eventType = "MOBILE_MORDA_CARD_HEIGHT_EVENT";
    }

    /**
     * Returns the event type string on success. When an error is swallowed it returns whatever
     * serializing the failure event returns, and it returns null when even that throws.
     */
    @Override
    public final java.lang.String write(SessionApi api, boolean rethrow) {
        try {
            if (timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            UnsignedValues.requireUnsigned(timestamp);
            // Nested parts are judged only by their own valid flag. A null tags, sender or
            // application is allowed and simply contributes no keys.
            if ((tags != null) && !tags.valid) {
                throw new ApiException("tags is not valid.");
            }
            if ((sender != null) && !sender.valid) {
                throw new ApiException("sender is not valid.");
            }
            if ((application != null) && !application.valid) {
                throw new ApiException("application is not valid.");
            }
            if (cardType == null) {
                throw new ApiException("cardType is null.");
            }
            if (height == null) {
                throw new ApiException("height is null.");
            }
            if (state == null) {
                throw new ApiException("state is null.");
            }
            // Every check above runs first, so a missing or invalid field throws before
            // beginObject, while nothing has been written for this event yet.
            api.beginObject();
            api.putNamedString("scarab:type", "MOBILE_MORDA_CARD_HEIGHT_EVENT");
            // Schema version 1. The failure path passes the same number to
            // EventInfoFactory.create, so the two must change together.
            api.putNamedInt("scarab:version", 1);
            api.putNamedInt("scarab:format.version", 3);
            // Flat format: nested values are not written as sub-objects but as single keys joined
            // with dots, such as tags.version.majorVersion.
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
            // Once a version is present, major and minor are always written, while revision and
            // build appear only when non-null. For example, version 3.1 with neither yields just
            // tags.version.majorVersion=3 and tags.version.minorVersion=1.
            if (tags != null) {
                final Version version = tags.version;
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
                        // The priority is written through its value field, not the TagPriority
                        // object itself.
                        api.putValue(value.value);
                    }
                }
            }
            {
                // provider is written for every event, after the tags keys and before the sender
                // keys, whatever the input.
                final java.lang.String value = PROVIDER;
                api.name("provider");
                api.putValue(value);
            }
            // Each sender identifier is written under sender.<field> only when present. All except
            // yandexLoginHash are wrapper objects whose value field is written; yandexLoginHash is
            // a plain string.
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
            if (application != null) {
                {
                    final java.lang.String value = application.name;
                    if (value != null) {
                        api.name("application.name");
                        api.putValue(value);
                    }
                }
                {
                    // The application version follows the same scheme as the tags version, under
                    // the application.version prefix.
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
                // The card fields come last in the object, in the order cardType, height, state,
                // with height written as an int.
                final java.lang.String value = cardType;
                api.name("cardType");
                api.putValue(value);
            }
            {
                final java.lang.Integer value = height;
                api.name("height");
                api.putInt(value.intValue());
            }
            {
                final java.lang.String value = state;
                api.name("state");
                api.putValue(value);
            }
            api.endObject();
            // Success returns the type string instead of null, which callers can use to tell the
            // two outcomes apart.
            return "MOBILE_MORDA_CARD_HEIGHT_EVENT";
        } catch (Exception e) {
            // With rethrow set, the caller gets the original exception and no failure record is
            // written.
            if (rethrow) {
                throw e;
            }
            try {
                final CommonFailureEvent event = new CommonFailureEvent();
                if (timestamp == null) {
                    BigInteger.valueOf(System.currentTimeMillis());
                }
                // The failure record is stamped with the current time in milliseconds, not this
                // event's timestamp, so it can be built even when timestamp was the missing field.
                event.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                event.provider = PROVIDER;
                // The thrown message becomes the diagnosis; a null height, for example, gives
                // "height is null.".
                event.diagnosis = e.getMessage();
                // Hand-builds a JSON object of every field. Each value is quoted as a string after
                // passing through escapeJson, for example
                // {"timestamp":"5","sequenceNumber":"null",...}.
                StringBuilder sb = new StringBuilder();
                sb.append("{");
                // If escapeJson throws on some field, the pairs from that field onward are
                // dropped, but the closing brace below is still appended.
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
                    sb.append("\"cardType\":\"" + escapeJson(cardType) + "\"");
                    sb.append(",");
                    sb.append("\"height\":\"" + escapeJson(height) + "\"");
                    sb.append(",");
                    sb.append("\"state\":\"" + escapeJson(state) + "\"");
                } catch (Exception ex) {
                    // ignore
                }
                sb.append("}");
                // The dump is labelled with this event's type, schema version 1 and the format
                // name JSON, matching the header written on success.
                event.failedEventInfo = EventInfoFactory.create("MOBILE_MORDA_CARD_HEIGHT_EVENT",
                        1, sb.toString(), "JSON"
                );
                // The failure record is sent to the same api and is given the caller's rethrow
                // flag.
                return event.serialize(api, rethrow);
            } catch (Exception ex) {
                // Any error while building or writing the failure record is swallowed and shows up
                // only as a null return.
                return null;
            }
        }
    }
}
