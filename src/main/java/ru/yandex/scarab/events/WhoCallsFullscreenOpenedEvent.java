/*
 * Serializes a record of the Who calls fullscreen being opened into a SessionApi as flat dotted
 * keys, or writes a CommonFailureEvent in its place when writing fails and failOnError is false.
 * Beyond the common timestamp, sender, application, sequenceNumber and tags fields, it carries no
 * content of its own, so timestamp is the only required field. write checks it and the valid flags
 * of the nested objects, opens the event, writes four headers and emits keys in a fixed order. It
 * returns the type string on success, or the failure event's write result, or null.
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
 * Показ фулскрина Who calls.
 */
public final class WhoCallsFullscreenOpenedEvent extends Event
{
    // Время события (в миллисекундах с 1970)
    public java.math.BigInteger timestamp;
    // Данные о отправителе события
    public Sender sender;
    // Данные о приложении, откуда пришло событие
    public Application application;
    /**
     * sequenceNumber and tags are optional. Each is written only when it is non-null.
     */
    public java.lang.Long sequenceNumber;
    public Tags tags;
    /**
     * Written as the provider of every record and copied into the failure record, so both name the
     * same source.
     */
    private final static String PROVIDER = "MOBILE_SEARCH_APP";
    
    /**
     * The type literal set here is repeated in the header, in the return value and in the failure
     * info, and must match in all four places.
     */
    public WhoCallsFullscreenOpenedEvent() {
        eventType = "MOBILE_WHOCALLS_FULLSCREEN_OPENED_EVENT";
    }
    
    @Override
    public final java.lang.String write(SessionApi s, boolean failOnError) {
        try {
            // timestamp is the only field that must be present; the checks run before beginEvent,
            // so a rejected record writes nothing and falls through to the catch.
            if(timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            UnsignedValues.requireUnsigned(timestamp);
            // Any of tags, sender and application may be null and is then omitted, but a non-null
            // one must report valid or the whole record is rejected.
            if(tags != null && !tags.valid)
            {
                throw new ApiException("tags is not valid.");
            }
            
            if(sender != null && !sender.valid)
            {
                throw new ApiException("sender is not valid.");
            }
            
            if(application != null && !application.valid)
            {
                throw new ApiException("application is not valid.");
            }
            
            
            
            s.beginEvent();
            
            // Schema version 1, format version 3 and the flat layout are declared before any key;
            // the version number is passed again to EventInfoFactory on failure.
            s.header("scarab:type", "MOBILE_WHOCALLS_FULLSCREEN_OPENED_EVENT");
            s.header("scarab:version", 1);
            s.header("scarab:format.version", 3);
            s.header("scarab:format.type", "flat");
            s.key("timestamp");
            s.value(timestamp);
            
            // A single read into a final local ties the null test to the written value; the Long
            // is unboxed for the long overload of value.
            final Long fSequenceNumber = sequenceNumber;
            if(fSequenceNumber != null) {
                s.key("sequenceNumber");
                s.value((long)fSequenceNumber);
            }
            
            if(tags != null)
            {
                // Major and minor parts are written whenever the version object exists, revision
                // and build only when non-null; e.g. 3.2 with no revision and no build writes just
                // majorVersion=3 and minorVersion=2.
                final Version tagsVersion = tags.version;
                if(tagsVersion != null)
                {
                    final Long majorVersion = tagsVersion.majorVersion;
                    s.key("tags.version.majorVersion");
                    s.value((long)majorVersion);
                    final Long minorVersion = tagsVersion.minorVersion;
                    s.key("tags.version.minorVersion");
                    s.value((long)minorVersion);
                    final Long revision = tagsVersion.revision;
                    if(revision != null)                    {
                        s.key("tags.version.revision");
                        s.value((long)revision);
                    }
                    final Long build = tagsVersion.build;
                    if(build != null)                    {
                        s.key("tags.version.build");
                        s.value((long)build);
                    }
                }
                final Boolean deprecated = tags.deprecated;
                if(deprecated != null)
                {                    s.key("tags.deprecated");
                    s.value(deprecated);
                }
                final TagPriority priority = tags.priority;
                if(priority != null)
                {                    s.key("tags.priority");
                    s.value(priority.value);
                }
            }
            
            // provider is written on every record, after any tags keys and before any sender keys.
            s.key("provider");
            s.stringValue(PROVIDER);
            
            // Identifiers are written as strings under sender.<name> from each wrapper's value
            // field, with yandexLoginHash already a plain String; null identifiers add no key, so
            // an empty sender contributes nothing.
            if(sender != null)
            {
                final Uuid uuid = sender.uuid;
                if(uuid != null)
                {
                    s.key("sender.uuid");
                    s.stringValue(uuid.value);
                }
                final YandexUid yandexUid = sender.yandexUid;
                if(yandexUid != null)
                {
                    s.key("sender.yandexUid");
                    s.stringValue(yandexUid.value);
                }
                final PlatformId platformId = sender.platformId;
                if(platformId != null)
                {
                    s.key("sender.platformId");
                    s.stringValue(platformId.value);
                }
                final PlatformId2 platformId2 = sender.platformId2;
                if(platformId2 != null)
                {
                    s.key("sender.platformId2");
                    s.stringValue(platformId2.value);
                }
                final DeviceId deviceId = sender.deviceId;
                if(deviceId != null)
                {
                    s.key("sender.deviceId");
                    s.stringValue(deviceId.value);
                }
                final YandexFuid yandexFuid = sender.yandexFuid;
                if(yandexFuid != null)
                {
                    s.key("sender.yandexFuid");
                    s.stringValue(yandexFuid.value);
                }
                final YandexLogin yandexLogin = sender.yandexLogin;
                if(yandexLogin != null)
                {
                    s.key("sender.yandexLogin");
                    s.stringValue(yandexLogin.value);
                }
                final java.lang.String yandexLoginHash = sender.yandexLoginHash;
                if(yandexLoginHash != null)
                {
                    s.key("sender.yandexLoginHash");
                    s.stringValue(yandexLoginHash);
                }
                final PassportUid passportUid = sender.passportUid;
                if(passportUid != null)
                {
                    s.key("sender.passportUid");
                    s.stringValue(passportUid.value);
                }
                final RobotUid robotUid = sender.robotUid;
                if(robotUid != null)
                {
                    s.key("sender.robotUid");
                    s.stringValue(robotUid.value);
                }
                final ICookie iCookie = sender.iCookie;
                if(iCookie != null)
                {
                    s.key("sender.iCookie");
                    s.stringValue(iCookie.value);
                }
            }
            
            // application follows the tags pattern: name and type as strings when set, version
            // with major and minor always and revision and build only when present.
            if(application != null)
            {
                final java.lang.String name = application.name;
                if(name != null)
                {
                    s.key("application.name");
                    s.stringValue(name);
                }
                final Version version = application.version;
                if(version != null)
                {
                    final Long majorVersion = version.majorVersion;
                    s.key("application.version.majorVersion");
                    s.value((long)majorVersion);
                    final Long minorVersion = version.minorVersion;
                    s.key("application.version.minorVersion");
                    s.value((long)minorVersion);
                    final Long revision = version.revision;
                    if(revision != null)                    {
                        s.key("application.version.revision");
                        s.value((long)revision);
                    }
                    final Long build = version.build;
                    if(build != null)                    {
                        s.key("application.version.build");
                        s.value((long)build);
                    }
                }
                final java.lang.String type = application.type;
                if(type != null)
                {                    s.key("application.type");
                    s.stringValue(type);
                }
            }
            
            
            // With no content fields, the record ends right after application; endEvent closes
            // what beginEvent opened, and the type string is returned.
            s.endEvent();
            return "MOBILE_WHOCALLS_FULLSCREEN_OPENED_EVENT";
        }
        catch(Exception exception) {
            // failOnError chooses between rethrowing the original exception and writing a
            // substitute failure record to the same session.
            if(failOnError) {
                throw exception;
            }
            else {
                try {
                    CommonFailureEvent event = new CommonFailureEvent();
                    if(timestamp == null) {
                        BigInteger.valueOf(System.currentTimeMillis());
                    }
                    // The current time, not this record's timestamp, stamps the failure record, so
                    // it has a time even when a null timestamp was the cause.
                    event.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                    event.provider = PROVIDER;
                    event.diagnosis = exception.getMessage();
                    // Gathers the five fields as quoted, escapeJson-processed values in write
                    // order; e.g. an invalid sender gives diagnosis "sender is not valid." and
                    // data with timestamp, sequenceNumber, tags, sender and application entries.
                    StringBuilder data = new StringBuilder();
                    data.append("{");
                    // An exception while building an entry keeps the text appended so far, and the
                    // closing brace is still added below.
                    try {
                        data.append("\"timestamp\":\"" + escapeJson(timestamp) + "\"");
                        data.append(",");
                        data.append("\"sequenceNumber\":\"" + escapeJson(sequenceNumber) + "\"");
                        data.append(",");
                        data.append("\"tags\":\"" + escapeJson(tags) + "\"");
                        data.append(",");
                        data.append("\"sender\":\"" + escapeJson(sender) + "\"");
                        data.append(",");
                        data.append("\"application\":\"" + escapeJson(application) + "\"");
                    }
                    catch(Exception ex2) {
                    }
                    data.append("}");
                    // The type name and version 1 match the headers so the failed payload can be
                    // tied to its schema; the same failOnError flag is passed on.
                    event.failedEventInfo = EventInfoFactory.create("MOBILE_WHOCALLS_FULLSCREEN_OPENED_EVENT", 1, data.toString(), "JSON");
                    return event.write(s, failOnError);
                }
                catch(Exception exception2) {
                    // If the failure record itself cannot be built or written, write returns null
                    // instead of throwing.
                    return null;
                }
            }
        }
    }
    
}
