/*
 * Builds one traffic chart record from public fields and writes it into a SessionApi as a flat
 * object of dotted keys. The write method validates first: timestamp and date must be non-null and
 * pass UnsignedValues.requireUnsigned, name, bins and frequencyArray must be non-null, and any
 * present group must be valid. It then opens the object and writes a preamble, the common fields,
 * the constant provider, and the chart fields date, name, bins and frequencyArray. On an exception
 * it either rethrows or writes a CommonFailureEvent holding the message and a JSON snapshot of
 * every field.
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

/**
 * Name: TRAFFIC_CHART_EVENT
 */
public final class TrafficChartEvent extends Event {


    /**
     * A shared constant rather than a caller field, so every instance reports the same provider;
     * the failure path repeats the same literal.
     */
    private static final String provider = "MOBILE_SEARCH_APP";
    /**
     * Required. A null value raises "timestamp is null." before any output, and the value goes
     * through UnsignedValues.requireUnsigned.
     */
    public BigInteger timestamp;
    /**
     * Optional group. A present sender with valid set to false aborts the write with "sender is
     * not valid.".
     */
    public Sender sender;
    /**
     * Optional group. A present application must be valid, and its members become application.*
     * keys.
     */
    public Application application;
    /**
     * Optional. Their keys are written only when a caller sets them.
     */
    public Long sequenceNumber;
    /**
     * Optional. A present Tags must have valid set to true, and is flattened into tags.version.*,
     * tags.deprecated and tags.priority keys.
     */
    public Tags tags;
    /**
     * Required, like timestamp: null is rejected, the value passes through
     * UnsignedValues.requireUnsigned, and it is emitted with writeBigInteger.
     */
    public BigInteger date;
    /**
     * name, bins and frequencyArray are required strings written verbatim. The code never parses
     * bins or frequencyArray, so their content format is set by the caller.
     */
    public String name;
    public String bins;
    public String frequencyArray;

    /**
     * The inherited eventType is set to the same type name that the preamble writes.
     */
    public TrafficChartEvent() {
        this.eventType = "TRAFFIC_CHART_EVENT";
    }

    /**
     * Writes this event into session
     *
     * @return name of written event, "COMMON_FAILURE_EVENT" in case event written as common failure event,
     * or null if writing the failure event failed too
     */
    @Override
    public final String write(SessionApi session, boolean throwInsteadOfFailedEvent) {
        // Validation completes before session.beginObject, so a missing or invalid field throws
        // before any key is written.
        try {
            if (this.timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            // Any exception from this unsigned check lands in the same catch as the ApiExceptions.
            UnsignedValues.requireUnsigned(this.timestamp);
            // Only present groups are checked; a null group passes and is omitted from the output.
            if (this.tags != null && !this.tags.valid) {
                throw new ApiException("tags is not valid.");
            }
            if (this.sender != null && !this.sender.valid) {
                throw new ApiException("sender is not valid.");
            }
            if (this.application != null && !this.application.valid) {
                throw new ApiException("application is not valid.");
            }
            if (this.date == null) {
                throw new ApiException("date is null.");
            }
            // date gets the same unsigned check as timestamp, but after the group checks, so an
            // invalid group is reported before a bad date.
            UnsignedValues.requireUnsigned(this.date);
            if (this.name == null) {
                throw new ApiException("name is null.");
            }
            if (this.bins == null) {
                throw new ApiException("bins is null.");
            }
            if (this.frequencyArray == null) {
                throw new ApiException("frequencyArray is null.");
            }

            // Keys follow a fixed order: preamble, timestamp, sequenceNumber, tags, provider,
            // sender, application, then date, name, bins and frequencyArray.
            session.beginObject();

            // Event preamble
            session.writeNamedString("scarab:type", "TRAFFIC_CHART_EVENT");
            // Schema version 1 must agree with the version given to EventInfoFactory.create below.
            // Format version 3 with type flat matches the dotted-key layout.
            session.writeNamedInt("scarab:version", 1);
            session.writeNamedInt("scarab:format.version", 3);
            session.writeNamedString("scarab:format.type", "flat");

            // Event body
            final BigInteger timestampUnsignedLong = this.timestamp;
            // Each value is preceded by a writeKey call with its full path, so the pair must stay
            // together.
            session.writeKey("timestamp");
            session.writeBigInteger(timestampUnsignedLong);

            final Long sequenceNumberString = this.sequenceNumber;
            if (sequenceNumberString != null) {
                session.writeKey("sequenceNumber");
                session.writeLong(sequenceNumberString);
            }

            final Tags tagsGroup = this.tags;
            // For example, a Tags with version major 1, minor 0 and build 7 but no revision, and
            // priority set, writes tags.version.majorVersion 1, tags.version.minorVersion 0,
            // tags.version.build 7 and tags.priority as the enum's value number.
            if (tagsGroup != null) {
                final Version versionGroup = tagsGroup.version;
                if (versionGroup != null) {
                    // The major and minor numbers are written whenever a version exists, with no
                    // null test; revision and build are written only when non-null.
                    Long majorVersionLong = versionGroup.majorVersion;
                    session.writeKey("tags.version.majorVersion");
                    session.writeLong(majorVersionLong);

                    Long minorVersionLong = versionGroup.minorVersion;
                    session.writeKey("tags.version.minorVersion");
                    session.writeLong(minorVersionLong);

                    final Long revisionString = versionGroup.revision;
                    if (revisionString != null) {
                        session.writeKey("tags.version.revision");
                        session.writeLong(revisionString);
                    }

                    final Long buildString = versionGroup.build;
                    if (buildString != null) {
                        session.writeKey("tags.version.build");
                        session.writeLong(buildString);
                    }

                }
                final Boolean deprecatedBoolean = tagsGroup.deprecated;
                if (deprecatedBoolean != null) {
                    session.writeKey("tags.deprecated");
                    session.writeBoolean(deprecatedBoolean);
                }

                final TagPriority priorityEnum = tagsGroup.priority;
                if (priorityEnum != null) {
                    session.writeKey("tags.priority");
                    session.writeLong(priorityEnum.value);
                }

            }
            // provider sits between the tags and sender groups in the output and is always
            // written.
            final String providerString = TrafficChartEvent.provider;
            session.writeKey("provider");
            session.writeString(providerString);

            final Sender senderGroup = this.sender;
            if (senderGroup != null) {
                // Sender identifiers are written through the value field of each wrapper, except
                // yandexLoginHash, which is a plain String.
                final Uuid uuidString = senderGroup.uuid;
                if (uuidString != null) {
                    session.writeKey("sender.uuid");
                    session.writeString(uuidString.value);
                }

                final YandexUid yandexUidString = senderGroup.yandexUid;
                if (yandexUidString != null) {
                    session.writeKey("sender.yandexUid");
                    session.writeString(yandexUidString.value);
                }

                final PlatformId platformIdString = senderGroup.platformId;
                if (platformIdString != null) {
                    session.writeKey("sender.platformId");
                    session.writeString(platformIdString.value);
                }

                final PlatformId2 platformId2String = senderGroup.platformId2;
                if (platformId2String != null) {
                    session.writeKey("sender.platformId2");
                    session.writeString(platformId2String.value);
                }

                final DeviceId deviceIdString = senderGroup.deviceId;
                if (deviceIdString != null) {
                    session.writeKey("sender.deviceId");
                    session.writeString(deviceIdString.value);
                }

                final YandexFuid yandexFuidString = senderGroup.yandexFuid;
                if (yandexFuidString != null) {
                    session.writeKey("sender.yandexFuid");
                    session.writeString(yandexFuidString.value);
                }

                final YandexLogin yandexLoginString = senderGroup.yandexLogin;
                if (yandexLoginString != null) {
                    session.writeKey("sender.yandexLogin");
                    session.writeString(yandexLoginString.value);
                }

                final String yandexLoginHashString = senderGroup.yandexLoginHash;
                if (yandexLoginHashString != null) {
                    session.writeKey("sender.yandexLoginHash");
                    session.writeString(yandexLoginHashString);
                }

                final PassportUid passportUidString = senderGroup.passportUid;
                if (passportUidString != null) {
                    session.writeKey("sender.passportUid");
                    session.writeString(passportUidString.value);
                }

                final RobotUid robotUidString = senderGroup.robotUid;
                if (robotUidString != null) {
                    session.writeKey("sender.robotUid");
                    session.writeString(robotUidString.value);
                }

                final ICookie iCookieString = senderGroup.iCookie;
                if (iCookieString != null) {
                    session.writeKey("sender.iCookie");
                    session.writeString(iCookieString.value);
                }

            }
            final Application applicationGroup = this.application;
            if (applicationGroup != null) {
                final String nameString = applicationGroup.name;
                if (nameString != null) {
                    session.writeKey("application.name");
                    session.writeString(nameString);
                }

                // The version layout here matches the tags block but uses the application.version
                // prefix.
                final Version versionGroup = applicationGroup.version;
                if (versionGroup != null) {
                    Long majorVersionLong = versionGroup.majorVersion;
                    session.writeKey("application.version.majorVersion");
                    session.writeLong(majorVersionLong);

                    Long minorVersionLong = versionGroup.minorVersion;
                    session.writeKey("application.version.minorVersion");
                    session.writeLong(minorVersionLong);

                    final Long revisionString = versionGroup.revision;
                    if (revisionString != null) {
                        session.writeKey("application.version.revision");
                        session.writeLong(revisionString);
                    }

                    final Long buildString = versionGroup.build;
                    if (buildString != null) {
                        session.writeKey("application.version.build");
                        session.writeLong(buildString);
                    }

                }
                final String typeString = applicationGroup.type;
                if (typeString != null) {
                    session.writeKey("application.type");
                    session.writeString(typeString);
                }

            }
            // The chart fields are written unconditionally because the checks at the top guarantee
            // they are non-null.
            final BigInteger dateUnsignedLong = this.date;
            session.writeKey("date");
            session.writeBigInteger(dateUnsignedLong);

            final String nameString = this.name;
            session.writeKey("name");
            session.writeString(nameString);

            final String binsString = this.bins;
            session.writeKey("bins");
            session.writeString(binsString);

            final String frequencyArrayString = this.frequencyArray;
            session.writeKey("frequencyArray");
            session.writeString(frequencyArrayString);

            // end of event
            session.endObject();
            // On success the method returns the type name; otherwise the caller gets the failure
            // event's write result or null.
            return "TRAFFIC_CHART_EVENT";
        } catch (Exception e) {
            // With the flag set, the caught exception is rethrown unchanged and no failure record
            // is written.
            if (throwInsteadOfFailedEvent) {
                throw e;
            } else {
                // Write a common failure event describing this event instead
                try {
                    // The failure record goes into the same session as the failed attempt.
                    CommonFailureEvent cfe = new CommonFailureEvent();
                    if (timestamp == null) {
                        cfe.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                    }
                    // The failure record always ends up carrying the current time in milliseconds,
                    // not this event's timestamp.
                    cfe.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                    cfe.provider = "MOBILE_SEARCH_APP";
                    // The exception message becomes the diagnosis, for example "date is null."
                    // when date was the first missing field.
                    cfe.diagnosis = e.getMessage();
                    // The snapshot lists the common fields first, then date, name, bins and
                    // frequencyArray, each quoted as a JSON string whatever its type.
                    StringBuilder builder = new StringBuilder();
                    builder.append("{");
                    //fields
                    try {
                        // escapeJson comes from Event, and unset fields still appear under their
                        // keys.
                        builder.append("\"timestamp\":\"" + escapeJson(this.timestamp) + "\"");
                        builder.append(",");
                        builder.append("\"sequenceNumber\":\"" + escapeJson(this.sequenceNumber) + "\"");
                        builder.append(",");
                        builder.append("\"tags\":\"" + escapeJson(this.tags) + "\"");
                        builder.append(",");
                        builder.append("\"sender\":\"" + escapeJson(this.sender) + "\"");
                        builder.append(",");
                        builder.append("\"application\":\"" + escapeJson(this.application) + "\"");
                        builder.append(",");
                        builder.append("\"date\":\"" + escapeJson(this.date) + "\"");
                        builder.append(",");
                        builder.append("\"name\":\"" + escapeJson(this.name) + "\"");
                        builder.append(",");
                        builder.append("\"bins\":\"" + escapeJson(this.bins) + "\"");
                        builder.append(",");
                        builder.append("\"frequencyArray\":\"" + escapeJson(this.frequencyArray) + "\"");

                    } catch (Exception ex) {
                    }

                    // If rendering stopped partway, the text gathered so far is kept and still
                    // closed with a brace.
                    final String eventStringWithFields = builder.append("}").toString();
                    // The type name and version 1 here mirror the preamble, and the snapshot is
                    // labelled JSON.
                    cfe.failedEventInfo = EventInfoFactory.create("TRAFFIC_CHART_EVENT", 1, eventStringWithFields, "JSON");
                    // The flag is false on this branch, so the failure event is written in its
                    // non-throwing mode.
                    return cfe.write(session, throwInsteadOfFailedEvent);
                } catch (Exception ex) {
                    // If even the failure record cannot be built or written, the only signal to
                    // the caller is null.
                    return null;
                }
            }
        }
    }

}
