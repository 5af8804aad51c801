/*
 * Serializes an app launch status record into a SessionApi as flat key-value pairs, and sends a
 * CommonFailureEvent in its place when that fails. serialize validates the required fields and the
 * validity flags of nested objects. It then clears the session and writes the named header (type,
 * schema version 4, flat format). Each field follows as a key and its value, with Tags, Sender and
 * Application fields flattened under dotted keys, and the record is committed. If anything throws
 * and throwException is false, the fields become a JSON snapshot inside an EventInfo, and a
 * CommonFailureEvent carrying it is serialized into the same session. The result is the type name
 * actually written, or null.
 */
package ru.yandex.scarab.events;

import java.math.BigInteger;

import ru.yandex.stats.events.ApiException;
import ru.yandex.stats.events.DeviceId;
import ru.yandex.stats.events.Event;
import ru.yandex.stats.events.EventInfo;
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
import ru.yandex.scarab.factory.EventInfoFactory;
import ru.yandex.scarab.event.CommonFailureEvent;
import ru.yandex.stats.events.Application;
import ru.yandex.scarab.model.MobileSessionId;
import ru.yandex.scarab.model.TagPriority;
import ru.yandex.scarab.model.Tags;

public final class AppLaunchStatusEvent extends Event {
    {
        eventType = "APP_LAUNCH_STATUS_EVENT";
    }

    /**
     * process is optional, and is written only when set.
     */
    public String process;
    /**
     * Required; must be non-null and unsigned per UnsignedValues.requireUnsigned.
     */
    public BigInteger timestamp;
    /**
     * Optional; written as a long under "sequenceNumber" only when set.
     */
    public Long sequenceNumber;
    /**
     * Optional; when present its valid flag must be true or serialize fails.
     */
    public Tags tags;
    /**
     * Optional but must be valid if set; each non-null identifier inside it is written under a
     * "sender." key.
     */
    public Sender sender;
    /**
     * Optional but must be valid if set; name, version and type go under "application." keys.
     */
    public Application application;
    /**
     * Required and must be valid; only its value string is written.
     */
    public MobileSessionId mobileSessionId;
    /**
     * Required non-null, like launchPath; both are written on every successful call.
     */
    public String connectionType;
    public String launchPath;
    /**
     * Optional, like launchType; each is written only when non-null.
     */
    public String activatedBy;
    public String launchType;
    /**
     * Written as the provider of every record and copied into the failure event, so both carry the
     * same provider.
     */
    private static final String PROVIDER = "MOBILE_SEARCH_APP";


    @Override
    public final String serialize(final SessionApi s, boolean throwException) {
        try {
            // Validation comes before s.clear(), so a rejected event throws before this call
            // touches the session. For example, a null mobileSessionId raises "mobileSessionId is
            // null.", and that message becomes the failure event's diagnosis.
            if (timestamp == null) throw new ApiException("timestamp is null.");
            UnsignedValues.requireUnsigned(timestamp);
            if (tags != null && !tags.valid) throw new ApiException("tags is not valid.");
            if (sender != null && !sender.valid) throw new ApiException("sender is not valid.");
            if (application != null && !application.valid) throw new ApiException("application is not valid.");
            if (mobileSessionId == null) throw new ApiException("mobileSessionId is null.");
            if (!mobileSessionId.valid) throw new ApiException("mobileSessionId is not valid.");
            if (connectionType == null) throw new ApiException("connectionType is null.");
            if (launchPath == null) throw new ApiException("launchPath is null.");


            s.clear();
            s.putNamedString("scarab:type", "APP_LAUNCH_STATUS_EVENT");
            // Schema version 4 here is the same number passed to EventInfoFactory.create in the
            // failure path, so the snapshot names this schema.
            s.putNamedInt("scarab:version", 4);
            s.putNamedInt("scarab:format.version", 3);
            s.putNamedString("scarab:format.type", "flat");

            BigInteger value = timestamp;
            // Every field is emitted as putString for the key and then a typed put for the value;
            // optional fields skip both calls, so keys and values never fall out of step.
            s.putString("timestamp");
            s.putBigInteger(value);


            {
                Long value_b = sequenceNumber;
                if (value_b != null) {
                    s.putString("sequenceNumber");
                    s.putLong(value_b);
                }
            }


            {
                Tags value_b = tags;
                if (value_b != null) {

                    {
                        Version value_e = value_b.version;
                        // Within a present Version, majorVersion and minorVersion are written
                        // without a null check, while revision and build are written only when
                        // non-null.
                        if (value_e != null) {

                            {
                                Long value_d = value_e.majorVersion;
                                s.putString("tags.version.majorVersion");
                                s.putLong(value_d);
                            }

                            {
                                Long value_d = value_e.minorVersion;
                                s.putString("tags.version.minorVersion");
                                s.putLong(value_d);
                            }

                            {
                                Long value_d = value_e.revision;
                                if (value_d != null) {
                                    s.putString("tags.version.revision");
                                    s.putLong(value_d);
                                }
                            }

                            {
                                Long value_d = value_e.build;
                                if (value_d != null) {
                                    s.putString("tags.version.build");
                                    s.putLong(value_d);
                                }
                            }

                        }
                    }

                    {
                        Boolean value_e = value_b.deprecated;
                        if (value_e != null) {
                            s.putString("tags.deprecated");
                            s.putBoolean(value_e);
                        }
                    }

                    {
                        TagPriority value_e = value_b.priority;
                        if (value_e != null) {
                            s.putString("tags.priority");
                            // The priority goes out as its raw long value rather than through
                            // toString.
                            s.putLong(value_e.value);
                        }
                    }

                }
            }


            {
                String value_b = PROVIDER;
                s.putString("provider");
                s.putValue(value_b);
            }


            {
                Sender value_b = this.sender;
                if (value_b != null) {

                    {
                        Uuid value_e = value_b.uuid;
                        if (value_e != null) {
                            s.putString("sender.uuid");
                            // Each identifier wrapper contributes its value field, not the wrapper
                            // object.
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        YandexUid value_e = value_b.yandexUid;
                        if (value_e != null) {
                            s.putString("sender.yandexUid");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        PlatformId value_e = value_b.platformId;
                        if (value_e != null) {
                            s.putString("sender.platformId");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        PlatformId2 value_e = value_b.platformId2;
                        if (value_e != null) {
                            s.putString("sender.platformId2");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        DeviceId value_e = value_b.deviceId;
                        if (value_e != null) {
                            s.putString("sender.deviceId");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        YandexFuid value_e = value_b.yandexFuid;
                        if (value_e != null) {
                            s.putString("sender.yandexFuid");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        YandexLogin value_e = value_b.yandexLogin;
                        if (value_e != null) {
                            s.putString("sender.yandexLogin");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        String value_e = value_b.yandexLoginHash;
                        if (value_e != null) {
                            s.putString("sender.yandexLoginHash");
                            s.putValue(value_e);
                        }
                    }

                    {
                        PassportUid value_e = value_b.passportUid;
                        if (value_e != null) {
                            s.putString("sender.passportUid");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        RobotUid value_e = value_b.robotUid;
                        if (value_e != null) {
                            s.putString("sender.robotUid");
                            s.putValue(value_e.value);
                        }
                    }

                    {
                        ICookie value_e = value_b.iCookie;
                        if (value_e != null) {
                            s.putString("sender.iCookie");
                            s.putValue(value_e.value);
                        }
                    }

                }
            }


            {
                Application value_b = this.application;
                if (value_b != null) {

                    {
                        String value_e = value_b.name;
                        if (value_e != null) {
                            s.putString("application.name");
                            s.putValue(value_e);
                        }
                    }

                    {
                        Version value_e = value_b.version;
                        if (value_e != null) {

                            {
                                Long value_d = value_e.majorVersion;
                                s.putString("application.version.majorVersion");
                                s.putLong(value_d);
                            }

                            {
                                Long value_d = value_e.minorVersion;
                                s.putString("application.version.minorVersion");
                                s.putLong(value_d);
                            }

                            {
                                Long value_d = value_e.revision;
                                if (value_d != null) {
                                    s.putString("application.version.revision");
                                    s.putLong(value_d);
                                }
                            }

                            {
                                Long value_d = value_e.build;
                                if (value_d != null) {
                                    s.putString("application.version.build");
                                    s.putLong(value_d);
                                }
                            }

                        }
                    }

                    {
                        String value_e = value_b.type;
                        if (value_e != null) {
                            s.putString("application.type");
                            s.putValue(value_e);
                        }
                    }

                }
            }


            {
                MobileSessionId value_b = mobileSessionId;
                s.putString("mobileSessionId");
                // mobileSessionId has passed both the null and validity checks, so it is read here
                // without a guard.
                s.putValue(value_b.value);
            }


            {
                String value_b = this.process;
                if (value_b != null) {
                    s.putString("process");
                    s.putValue(value_b);
                }
            }


            {
                String value_b = this.connectionType;
                s.putString("connectionType");
                s.putValue(value_b);
            }


            {
                String value_b = this.launchPath;
                s.putString("launchPath");
                s.putValue(value_b);
            }


            {
                String value_b = this.activatedBy;
                if (value_b != null) {
                    s.putString("activatedBy");
                    s.putValue(value_b);
                }
            }


            {
                String value_b = this.launchType;
                if (value_b != null) {
                    s.putString("launchType");
                    s.putValue(value_b);
                }
            }

            // commit runs only when every write above succeeded; an exception on the way skips it.
            s.commit();
        } catch (Exception e) {
            // With throwException true the original exception propagates and no failure record is
            // produced.
            if (throwException) throw e;
            // Report a failure event describing this event instead.
            try {
                final CommonFailureEvent failureEvent = new CommonFailureEvent();
                if (timestamp == null) {
                    BigInteger.valueOf(System.currentTimeMillis());
                }
                // The failure record takes the current time in milliseconds, not this event's
                // timestamp, which may be the very field that failed validation.
                failureEvent.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                failureEvent.provider = PROVIDER;
                // The diagnosis is the original exception message, e.g. "launchPath is null." when
                // launchPath was missing.
                failureEvent.diagnosis = e.getMessage();

                final StringBuilder properties = new StringBuilder();
                properties.append("{");


                // Appends every field in declaration order as "key":"value", with each value
                // produced by escapeJson and wrapped in quotes, giving text like
                // {"timestamp":"…","sequenceNumber":"…",…}.
                try {
                    properties.append("\"timestamp\":\"").append(escapeJson(this.timestamp)).append("\"");
                    properties.append(",");
                    properties.append("\"sequenceNumber\":\"").append(escapeJson(this.sequenceNumber)).append("\"");
                    properties.append(",");
                    properties.append("\"tags\":\"").append(escapeJson(this.tags)).append("\"");
                    properties.append(",");
                    properties.append("\"sender\":\"").append(escapeJson(this.sender)).append("\"");
                    properties.append(",");
                    properties.append("\"application\":\"").append(escapeJson(this.application)).append("\"");
                    properties.append(",");
                    properties.append("\"mobileSessionId\":\"").append(escapeJson(this.mobileSessionId)).append("\"");
                    properties.append(",");
                    properties.append("\"process\":\"").append(escapeJson(this.process)).append("\"");
                    properties.append(",");
                    properties.append("\"connectionType\":\"").append(escapeJson(this.connectionType)).append("\"");
                    properties.append(",");
                    properties.append("\"launchPath\":\"").append(escapeJson(this.launchPath)).append("\"");
                    properties.append(",");
                    properties.append("\"activatedBy\":\"").append(escapeJson(this.activatedBy)).append("\"");
                    properties.append(",");
                    properties.append("\"launchType\":\"").append(escapeJson(this.launchType)).append("\"");
                } catch (final Exception e1) {
                }

                // Appended even when the block above stopped early on an exception, so the text
                // still ends in a closing brace after whatever fields were added.
                properties.append("}");
                // Labels the snapshot with this event's type, schema version 4 and format "JSON";
                // it fills the failure event's required failedEventInfo.
                final EventInfo eventInfo = EventInfoFactory.create("APP_LAUNCH_STATUS_EVENT", 4, properties.toString(), "JSON");
                failureEvent.failedEventInfo = eventInfo;

                // Writes into the same session; CommonFailureEvent.serialize calls s.clear()
                // before its own header. throwException is false at this point, so a failure there
                // returns null rather than throwing. If it succeeds, this call returns
                // "COMMON_FAILURE_EVENT".
                return failureEvent.serialize(s, throwException);
            } catch (final Exception ex) {
                // Any exception while building or sending the failure record ends in null.
                return null;
            }
        }
        // Reached only after commit, so callers can tell three outcomes apart: this type name for
        // a normal write, "COMMON_FAILURE_EVENT" for a substituted record, and null for total
        // failure.
        return "APP_LAUNCH_STATUS_EVENT";
    }


}
