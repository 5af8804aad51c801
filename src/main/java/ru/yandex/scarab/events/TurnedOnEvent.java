/*
 * Serializes one turned-on event into a SessionApi as flat dotted keys, after checking that
 * timestamp is set and that every present nested object is marked valid. The caller sets the
 * public fields and calls serialize; that method brackets the output with beginEvent and endEvent,
 * writes four scarab attributes, and then writes the fields in a fixed order. On failure, rethrow
 * chooses between passing the exception up and writing a CommonFailureEvent that carries a
 * JSON-like dump of the fields and the exception message into the same api.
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
import ru.yandex.scarab.factory.EventInfoFactory;
import ru.yandex.scarab.event.CommonFailureEvent;
import ru.yandex.stats.events.Application;
import ru.yandex.scarab.model.TagPriority;
import ru.yandex.scarab.model.Tags;

public final class TurnedOnEvent extends Event {
    /**
     * Emitted under the provider key; the failure path sets the same text from its own literal, so
     * a change must touch both.
     */
    private static final String providerName = "MOBILE_SEARCH_APP";
    /**
     * (Required) Момент события.
     */
    public java.math.BigInteger timestamp;
    /**
     * (Optional) Тэги события
     */
    public Tags tags;
    /**
     * (Optional) Источник события.
     */
    public Sender sender;
    /**
     * (Optional) Приложение, в котором случилось событие
     */
    public Application application;
    /**
     * (Optional) Порядковый номер события
     */
    public Long sequenceNumber;

    {
        // The eventType set here equals the scarab:type attribute and the string returned on
        // success.
        eventType = "MOBILE_WHOCALLS_TURNED_ON_EVENT";
    }

    @Override
    public final String serialize(SessionApi api, boolean rethrow) {
      try {
        
        // Checks come before beginEvent, so an invalid event leaves api untouched by this event;
        // e.g. timestamp null gives ApiException("timestamp is null."), whose message ends up as
        // the diagnosis when rethrow is false.
        if (timestamp == null) {
            throw new ApiException("timestamp is null.");
        }
        UnsignedValues.requireUnsigned(timestamp);
        
        // tags, sender and application may be null, which skips both their check and their keys;
        // when set, their valid flag must be true.
        if (tags != null && !tags.valid) {
            throw new ApiException("tags is not valid.");
        }
        if (sender != null && !sender.valid) {
            throw new ApiException("sender is not valid.");
        }
        if (application != null && !application.valid) {
            throw new ApiException("application is not valid.");
        }
        api.beginEvent();
        api.attribute("scarab:type", "MOBILE_WHOCALLS_TURNED_ON_EVENT");
        // Schema version 1 and format version 3 with format type flat; the nesting of tags, sender
        // and application is flattened into dotted key names.
        api.attribute("scarab:version", 1);
        api.attribute("scarab:format.version", 3);
        api.attribute("scarab:format.type", "flat");
        {
            // Only timestamp is written unconditionally among the caller fields, and
            // sequenceNumber follows it even though it is declared last.
            BigInteger value = timestamp;
            api.key("timestamp");
            api.value(value);
        }
        if (sequenceNumber != null) {
            Long value = sequenceNumber;
            api.key("sequenceNumber");
            api.value(value.longValue());
        }
        if (tags != null) {
            Tags o = tags;
            if (o.version != null) {
                Version o2 = o.version;
                // Once version is present, majorVersion and minorVersion are required here and
                // under application.version; unboxing a null throws NullPointerException into the
                // catch below, while revision and build are skipped when null.
                Long value = o2.majorVersion;
                api.key("tags.version.majorVersion");
                api.value(value.longValue());
                value = o2.minorVersion;
                api.key("tags.version.minorVersion");
                api.value(value.longValue());
                if (o2.revision != null) {
                    value = o2.revision;
                    api.key("tags.version.revision");
                    api.value(value.longValue());
                }
                if (o2.build != null) {
                    value = o2.build;
                    api.key("tags.version.build");
                    api.value(value.longValue());
                }
            }
            if (o.deprecated != null) {
                Boolean value = o.deprecated;
                api.key("tags.deprecated");
                api.value(value);
            }
            if (o.priority != null) {
                TagPriority value = o.priority;
                api.key("tags.priority");
                // tags.priority carries the TagPriority's value field.
                api.value(value.value);
            }
        }
        {
            // The provider key is always written, from the constant rather than any field.
            String value = providerName;
            api.key("provider");
            api.stringValue(value);
        }
        if (sender != null) {
            Sender o = sender;
            // Every sender identifier is optional; wrapped identifiers are written via their value
            // field, and yandexLoginHash as a plain String.
            if (o.uuid != null) {
                Uuid value = o.uuid;
                api.key("sender.uuid");
                api.stringValue(value.value);
            }
            if (o.yandexUid != null) {
                YandexUid value = o.yandexUid;
                api.key("sender.yandexUid");
                api.stringValue(value.value);
            }
            if (o.platformId != null) {
                PlatformId value = o.platformId;
                api.key("sender.platformId");
                api.stringValue(value.value);
            }
            if (o.platformId2 != null) {
                PlatformId2 value = o.platformId2;
                api.key("sender.platformId2");
                api.stringValue(value.value);
            }
            if (o.deviceId != null) {
                DeviceId value = o.deviceId;
                api.key("sender.deviceId");
                api.stringValue(value.value);
            }
            if (o.yandexFuid != null) {
                YandexFuid value = o.yandexFuid;
                api.key("sender.yandexFuid");
                api.stringValue(value.value);
            }
            if (o.yandexLogin != null) {
                YandexLogin value = o.yandexLogin;
                api.key("sender.yandexLogin");
                api.stringValue(value.value);
            }
            if (o.yandexLoginHash != null) {
                String value = o.yandexLoginHash;
                api.key("sender.yandexLoginHash");
                api.stringValue(value);
            }
            if (o.passportUid != null) {
                PassportUid value = o.passportUid;
                api.key("sender.passportUid");
                api.stringValue(value.value);
            }
            if (o.robotUid != null) {
                RobotUid value = o.robotUid;
                api.key("sender.robotUid");
                api.stringValue(value.value);
            }
            if (o.iCookie != null) {
                ICookie value = o.iCookie;
                api.key("sender.iCookie");
                api.stringValue(value.value);
            }
        }
        if (application != null) {
            Application o = application;
            if (o.name != null) {
                String value = o.name;
                api.key("application.name");
                api.stringValue(value);
            }
            if (o.version != null) {
                Version o2 = o.version;
                Long value = o2.majorVersion;
                api.key("application.version.majorVersion");
                api.value(value.longValue());
                value = o2.minorVersion;
                api.key("application.version.minorVersion");
                api.value(value.longValue());
                if (o2.revision != null) {
                    value = o2.revision;
                    api.key("application.version.revision");
                    api.value(value.longValue());
                }
                if (o2.build != null) {
                    value = o2.build;
                    api.key("application.version.build");
                    api.value(value.longValue());
                }
            }
            if (o.type != null) {
                String value = o.type;
                api.key("application.type");
                api.stringValue(value);
            }
        }
        api.endEvent();
        return "MOBILE_WHOCALLS_TURNED_ON_EVENT";
      } catch (Exception e) {
        // When rethrow is false the exception is turned into a failure event rather than
        // propagated.
        if (!rethrow) {
          try {
            //create failure event
            CommonFailureEvent failureEvent = new CommonFailureEvent();
            
            if (timestamp == null) {
                // the computed value is not stored
                BigInteger.valueOf(System.currentTimeMillis());
            }
            // The failure event is stamped with the current time in milliseconds, independent of
            // whether timestamp was set.
            failureEvent.timestamp = BigInteger.valueOf(System.currentTimeMillis());
            failureEvent.provider = "MOBILE_SEARCH_APP";
            failureEvent.diagnosis = e.getMessage();
            StringBuilder eventBuilder = new StringBuilder();
            eventBuilder.append("{");
            try{
                // Fields are rendered with the inherited escapeJson, each inside quotes; an
                // exception here keeps whatever was already appended and the closing brace below
                // is still added.
                eventBuilder.append("\"timestamp\":\"").append(escapeJson(timestamp)).append("\"");
                eventBuilder.append(",");
                eventBuilder.append("\"sequenceNumber\":\"").append(escapeJson(sequenceNumber)).append("\"");
                eventBuilder.append(",");
                eventBuilder.append("\"tags\":\"").append(escapeJson(tags)).append("\"");
                eventBuilder.append(",");
                eventBuilder.append("\"sender\":\"").append(escapeJson(sender)).append("\"");
                eventBuilder.append(",");
                eventBuilder.append("\"application\":\"").append(escapeJson(application)).append("\"");
            }catch(Exception ex){
            }
            
            eventBuilder.append("}");
            // Records the failed event's type, its schema version 1 and the captured text,
            // labelled as JSON.
            failureEvent.failedEventInfo = EventInfoFactory.create("MOBILE_WHOCALLS_TURNED_ON_EVENT", 1, eventBuilder.toString(), "JSON");
            // Serialized into the same api; rethrow is false on this branch.
            return failureEvent.serialize(api, rethrow);
          } catch (Exception ee) {
          }
        }else{
          // rethrow true passes the original exception, such as a validation ApiException, up
          // unchanged.
          throw e;
        }
        // Only reached when the failure path itself throws; the caller then sees null.
        return null;
      }
        
    }
}
