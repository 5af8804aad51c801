/*
 * Writes a record that another event failed to serialize. serialize first checks the required
 * fields and validity flags. It then writes a flat record into the SessionApi: named header
 * entries, then each field as a key followed by its value, with EventInfo and Meta fields under
 * dotted keys. The record is committed at the end. AppLaunchStatusEvent and
 * MobileActivitiesNavigationEvent build one of these in their failure path. It returns the type
 * name on success; on failure it returns null unless throwException is set.
 */
package ru.yandex.scarab.event;

import java.math.BigInteger;

import ru.yandex.stats.events.ApiException;
import ru.yandex.stats.events.Event;
import ru.yandex.stats.events.EventInfo;
import ru.yandex.stats.events.Meta;
import ru.yandex.stats.events.SessionApi;
import ru.yandex.stats.events.UnsignedValues;

public final class CommonFailureEvent extends Event {
    {
        eventType = "COMMON_FAILURE_EVENT";
    }

    /**
     * Required; must be non-null and pass UnsignedValues.requireUnsigned.
     */
    public BigInteger timestamp;
    /**
     * Required, and its valid flag must be true; its fields are written under "failedEventInfo."
     * keys.
     */
    public EventInfo failedEventInfo;
    public String diagnosis;
    public Meta meta;
    /**
     * Required; written every time under "provider".
     */
    public String provider;


    @Override
    public final String serialize(final SessionApi s, boolean throwException) {
        try {
            // Every check runs before s.clear(), so a rejected event throws before this call
            // writes anything to the session.
            if (timestamp == null) throw new ApiException("timestamp is null.");
            UnsignedValues.requireUnsigned(timestamp);
            if (failedEventInfo == null) throw new ApiException("failedEventInfo is null.");
            if (!failedEventInfo.valid) throw new ApiException("failedEventInfo is not valid.");
            if (meta != null && !meta.valid) throw new ApiException("meta is not valid.");
            if (provider == null) throw new ApiException("provider is null.");


            s.clear();
            s.putNamedString("scarab:type", "COMMON_FAILURE_EVENT");
            s.putNamedInt("scarab:version", 1);
            s.putNamedInt("scarab:format.version", 3);
            s.putNamedString("scarab:format.type", "flat");

            BigInteger value = timestamp;
            // Each field is two calls, the key via putString and then the value; optional fields
            // skip both, so keys and values stay paired.
            s.putString("timestamp");
            s.putBigInteger(value);


            {
                EventInfo value_b = failedEventInfo;

                {
                    String value_e = value_b.scarabType;
                    if (value_e != null) {
                        s.putString("failedEventInfo.scarabType");
                        s.putValue(value_e);
                    }
                }

                {
                    Integer value_e = value_b.scarabVersion;
                    if (value_e != null) {
                        s.putString("failedEventInfo.scarabVersion");
                        s.putInt(value_e);
                    }
                }

                {
                    String value_e = value_b.properties;
                    if (value_e != null) {
                        s.putString("failedEventInfo.properties");
                        s.putValue(value_e);
                    }
                }

                {
                    String value_e = value_b.propertiesFormat;
                    // Unlike the three fields above, propertiesFormat is written with no null
                    // check.
                    s.putString("failedEventInfo.propertiesFormat");
                    s.putValue(value_e);
                }

            }


            {
                String value_b = this.diagnosis;
                if (value_b != null) {
                    s.putString("diagnosis");
                    s.putValue(value_b);
                }
            }


            {
                Meta value_b = this.meta;
                // When meta is null, no "meta." keys are emitted at all.
                if (value_b != null) {

                    {
                        String value_e = value_b.appPlatform;
                        if (value_e != null) {
                            s.putString("meta.appPlatform");
                            s.putValue(value_e);
                        }
                    }

                    {
                        String value_e = value_b.appVersion;
                        if (value_e != null) {
                            s.putString("meta.appVersion");
                            s.putValue(value_e);
                        }
                    }

                }
            }


            {
                String value_b = this.provider;
                s.putString("provider");
                s.putValue(value_b);
            }

            s.commit();
        } catch (Exception e) {
            // With throwException false, any failure, including a validation ApiException, yields
            // null instead of the type name.
            if (throwException) throw e;
            else return null;
        }
        return "COMMON_FAILURE_EVENT";
    }


}
