/*
 * Writes one fullscreen-turn-on-button-clicked event into a SessionApi as a flat list of dotted
 * keys, after checking the required timestamp and the valid flags of the optional nested objects.
 * The caller fills the public fields and then calls serialize, which opens the event with
 * beginEvent, writes fixed scarab attributes and then the fields in a fixed order, and closes it
 * with endEvent. If any step throws and rethrow is false, the fields are rendered into JSON-like
 * text and wrapped in a CommonFailureEvent, which is serialized into the same api instead. With
 * rethrow true the exception goes to the caller.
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

public final class FullscreenTurnOnButtonClickedEvent extends Event {
    /**
     * Written as the provider key on success; the failure path repeats this literal instead of
     * reading the constant, so both must be changed together.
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
        // Sets the inherited eventType to the same string used for the scarab:type attribute and
        // for the success return value; all three must stay equal.
        eventType = "MOBILE_WHOCALLS_FULLSCREEN_TURN_ON_BUTTON_CLICKED_EVENT";
    }

    @Override
    public final String serialize(SessionApi api, boolean rethrow) {
      try {
        
        // All checks run before beginEvent, so a rejected event writes nothing to api; e.g. a null
        // timestamp throws ApiException("timestamp is null.") and, with rethrow false, that
        // message becomes the failure event's diagnosis.
        if (timestamp == null) {
            throw new ApiException("timestamp is null.");
        }
        // A throw from UnsignedValues.requireUnsigned takes the same catch path as the null check
        // above.
        UnsignedValues.requireUnsigned(timestamp);
        
        // Nested objects are optional, but a present one must have valid set; a null one skips
        // both the check and all of its keys.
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
        // The fixed attributes are schema version 1, format version 3 and format type flat, which
        // is why nested fields are written as dotted keys such as tags.version.majorVersion.
        api.attribute("scarab:type", "MOBILE_WHOCALLS_FULLSCREEN_TURN_ON_BUTTON_CLICKED_EVENT");
        api.attribute("scarab:version", 1);
        api.attribute("scarab:format.version", 3);
        api.attribute("scarab:format.type", "flat");
        {
            // timestamp is the only caller field always written; keys follow in this order:
            // timestamp, sequenceNumber, tags, provider, sender, application.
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
                // majorVersion and minorVersion are unboxed without null checks, here and in
                // application.version, so both must be set whenever a version is present; a null
                // throws NullPointerException, which the catch below handles like any other
                // failure. revision and build are optional.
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
                api.value(value.value);
            }
        }
        {
            // provider comes from the class constant on every successful event, whatever fields
            // the caller set.
            String value = providerName;
            api.key("provider");
            api.stringValue(value);
        }
        if (sender != null) {
            Sender o = sender;
            // Each sender identifier is optional and written as a string from its wrapper's value
            // field; yandexLoginHash is already a String and is written as is.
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
        return "MOBILE_WHOCALLS_FULLSCREEN_TURN_ON_BUTTON_CLICKED_EVENT";
      } catch (Exception e) {
        // With rethrow false the failure is recorded instead of thrown, and the exception message
        // becomes the diagnosis.
        if (!rethrow) {
          try {
            //create failure event
            CommonFailureEvent failureEvent = new CommonFailureEvent();
            
            if (timestamp == null) {
                // the computed value is not stored
                BigInteger.valueOf(System.currentTimeMillis());
            }
            // The failure timestamp is the current time in milliseconds, not the event's own
            // timestamp, so it is set even when timestamp was null.
            failureEvent.timestamp = BigInteger.valueOf(System.currentTimeMillis());
            failureEvent.provider = "MOBILE_SEARCH_APP";
            failureEvent.diagnosis = e.getMessage();
            StringBuilder eventBuilder = new StringBuilder();
            eventBuilder.append("{");
            try{
                // Each field goes through the inherited escapeJson and is wrapped in quotes,
                // giving five string members; if escapeJson throws partway, the members added so
                // far stay and the closing brace is still appended below.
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
            // Identifies the failed event by its type string and schema version 1, matching the
            // success-path attributes, and tags the captured text as JSON.
            failureEvent.failedEventInfo = EventInfoFactory.create("MOBILE_WHOCALLS_FULLSCREEN_TURN_ON_BUTTON_CLICKED_EVENT", 1,
                    eventBuilder.toString(), "JSON");
            // Passes rethrow, which is false in this branch, so the failure event applies its own
            // handling instead of throwing.
            return failureEvent.serialize(api, rethrow);
          } catch (Exception ee) {
          }
        }else{
          // With rethrow true the original exception, including an ApiException from the checks,
          // reaches the caller unchanged.
          throw e;
        }
        // Reached only when building or serializing the failure event throws, so the caller gets
        // null instead of a type string.
        return null;
      }
        
    }
}
