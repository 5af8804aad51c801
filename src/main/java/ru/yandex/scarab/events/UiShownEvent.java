/*
 * Serializes a record of a UI element being shown into a SessionApi as flat dotted keys, or writes
 * a CommonFailureEvent in its place when writing fails and failOnError is false. Callers fill the
 * public fields, then call write. write checks timestamp, uiType and screen for null and the valid
 * flag of each non-null nested object before opening the event. It then writes four headers and
 * emits keys in a fixed order, expanding tags, sender and application into prefixed keys and
 * skipping null optionals. It returns the type string on success, or the failure event's write
 * result, or null.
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
 * Показ элемента UI
 */
public final class UiShownEvent extends Event
{
    // Время события (в миллисекундах с 1970)
    public java.math.BigInteger timestamp;
    // Данные о отправителе события
    public Sender sender;
    // Данные о приложении, откуда пришло событие
    public Application application;
    // Тип показанного элемента UI
    public java.lang.String uiType;
    // Экран, на котором был показан элемент UI
    public java.lang.String screen;
    /**
     * sequenceNumber, tags and scope are optional. Each is written only when it is non-null.
     */
    public java.lang.Long sequenceNumber;
    public Tags tags;
    public java.lang.String scope;
    /**
     * Source label written under the provider key and reused as the failure event's provider,
     * keeping normal and failure records consistent.
     */
    private final static String PROVIDER = "MOBILE_SEARCH_APP";
    
    /**
     * eventType here, the scarab:type header and the string write returns are the same literal and
     * have to stay in step.
     */
    public UiShownEvent() {
        eventType = "UI_SHOWN_EVENT";
    }
    
    @Override
    public final java.lang.String write(SessionApi s, boolean failOnError) {
        try {
            // Validation finishes before beginEvent, so an invalid record throws without writing
            // anything and is handled by the catch below, whose diagnosis is the exception
            // message.
            if(timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            UnsignedValues.requireUnsigned(timestamp);
            // A null tags, sender or application is allowed and just omitted from the output; a
            // non-null one whose valid flag is false rejects the whole record.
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
            
            // uiType and screen are the only content fields this record requires; just null is
            // rejected, so an empty string is still written.
            if(uiType == null)
            {
                throw new ApiException("uiType is null.");
            }
            
            if(screen == null)
            {
                throw new ApiException("screen is null.");
            }
            
            
            
            s.beginEvent();
            
            // Schema version 1 is written here and passed again to EventInfoFactory on failure;
            // the flat format type matches the dotted key names used below.
            s.header("scarab:type", "UI_SHOWN_EVENT");
            s.header("scarab:version", 1);
            s.header("scarab:format.version", 3);
            s.header("scarab:format.type", "flat");
            s.key("timestamp");
            s.value(timestamp);
            
            // Reading the field once into a final local keeps the null test and the written value
            // consistent; the Long is unboxed to call the long overload of value.
            final Long fSequenceNumber = sequenceNumber;
            if(fSequenceNumber != null) {
                s.key("sequenceNumber");
                s.value((long)fSequenceNumber);
            }
            
            if(tags != null)
            {
                // When a version object exists, its major and minor parts are always written while
                // revision and build appear only if non-null; e.g. 2.0 with revision 5 writes
                // majorVersion=2, minorVersion=0 and revision=5, with no build key.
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
            
            // provider is written on every record, between the tags keys and the sender keys.
            s.key("provider");
            s.stringValue(PROVIDER);
            
            // Sender identifiers are written as strings under sender.<name> from each wrapper's
            // value field, except yandexLoginHash, which is a plain String; an identifier left
            // null produces no key.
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
            
            // application is expanded like tags: name and type as strings, version with major and
            // minor always and revision and build only when set.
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
            
            final java.lang.String fScope = scope;
            if(fScope != null)
            {                s.key("scope");
                s.stringValue(fScope);
            }
            
            // uiType and screen are written unconditionally because the checks above already
            // guarantee they are non-null.
            final java.lang.String fUiType = uiType;            s.key("uiType");
            s.stringValue(fUiType);
            
            final java.lang.String fScreen = screen;            s.key("screen");
            s.stringValue(fScreen);
            
            
            s.endEvent();
            return "UI_SHOWN_EVENT";
        }
        catch(Exception exception) {
            // failOnError decides between propagating the original exception and writing a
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
                    // The failure record uses the current time rather than this record's
                    // timestamp, so it carries a time even when a null timestamp caused the
                    // failure.
                    event.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                    event.provider = PROVIDER;
                    event.diagnosis = exception.getMessage();
                    // Collects the eight fields in the order write emits them, provider excluded,
                    // each passed through escapeJson and quoted; e.g. a null screen gives
                    // diagnosis "screen is null." and data whose last entry is "screen".
                    StringBuilder data = new StringBuilder();
                    data.append("{");
                    // If building any entry throws, the text built so far is kept and still closed
                    // with a brace, so the failure record is written with whatever was gathered.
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
                        data.append(",");
                        data.append("\"scope\":\"" + escapeJson(scope) + "\"");
                        data.append(",");
                        data.append("\"uiType\":\"" + escapeJson(uiType) + "\"");
                        data.append(",");
                        data.append("\"screen\":\"" + escapeJson(screen) + "\"");
                    }
                    catch(Exception ex2) {
                    }
                    data.append("}");
                    // Type name and version 1 mirror the headers so the failed payload can be
                    // matched to its schema; the failure record is written with the caller's
                    // failOnError flag.
                    event.failedEventInfo = EventInfoFactory.create("UI_SHOWN_EVENT", 1, data.toString(), "JSON");
                    return event.write(s, failOnError);
                }
                catch(Exception exception2) {
                    // When even the failure record cannot be built or written, write returns null
                    // without rethrowing.
                    return null;
                }
            }
        }
    }
    
}
