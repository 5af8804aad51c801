/*
 * Serializes one user-interface action record into a SessionApi as flat dotted keys. If that fails
 * and failOnError is false, it writes a CommonFailureEvent instead. Callers fill the public fields
 * and call write. write first checks the required fields (timestamp, uiUsed, screen, method) and
 * the valid flags of any nested objects. It then opens the event, writes four scarab headers and
 * emits keys in a fixed order, expanding tags, sender and application into prefixed keys and
 * skipping null optionals. On success it returns the type string; on error it rethrows, or returns
 * the failure event's own write result, or null.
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
 * Действие пользователя
 */
public final class UiActionEvent extends Event
{
    // Время события (в миллисекундах с 1970)
    public java.math.BigInteger timestamp;
    // Данные о отправителе события
    public Sender sender;
    // Данные о приложении, откуда пришло событие
    public Application application;
    // Использованный элемент интерфейса
    public java.lang.String uiUsed;
    // Экран, с которого произошло действие пользователя.
    public java.lang.String screen;
    // Метод, в рамках которого произошло действие пользователя.
    public java.lang.String method;
    // Дополнительная информация о действии
    public java.lang.String info;
    // Идентификатор фида
    public java.lang.String feedId;
    /**
     * sequenceNumber, tags and scope are optional. Each is written only when it is non-null.
     */
    public java.lang.Long sequenceNumber;
    public Tags tags;
    public java.lang.String scope;
    /**
     * Fixed source label: written under the provider key of every record and copied into the
     * failure event's provider field, so both records carry the same value.
     */
    private final static String PROVIDER = "MOBILE_SEARCH_APP";
    
    /**
     * Sets the inherited eventType to the same string used for the scarab:type header and as
     * write's return value, so the three must change together.
     */
    public UiActionEvent() {
        eventType = "UI_ACTION_EVENT";
    }
    
    @Override
    public final java.lang.String write(SessionApi s, boolean failOnError) {
        try {
            // Every check runs before beginEvent, so a rejected record throws before anything
            // reaches the session and lands in the catch below, where the message becomes the
            // failure event's diagnosis.
            if(timestamp == null) {
                throw new ApiException("timestamp is null.");
            }
            UnsignedValues.requireUnsigned(timestamp);
            // Nested objects are optional, but a non-null one must have its valid flag set; a null
            // tags, sender or application is simply left out of the output.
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
            
            // Only null is rejected for uiUsed, screen and method; an empty string passes and is
            // written as is.
            if(uiUsed == null)
            {
                throw new ApiException("uiUsed is null.");
            }
            
            if(screen == null)
            {
                throw new ApiException("screen is null.");
            }
            
            if(method == null)
            {
                throw new ApiException("method is null.");
            }
            
            
            
            s.beginEvent();
            
            // Headers give the record type, schema version 2 (the same number handed to
            // EventInfoFactory on failure), format version 3 and the flat layout that the dotted
            // keys below follow.
            s.header("scarab:type", "UI_ACTION_EVENT");
            s.header("scarab:version", 2);
            s.header("scarab:format.version", 3);
            s.header("scarab:format.type", "flat");
            s.key("timestamp");
            s.value(timestamp);
            
            // The field is copied into a final local so the null test and the written value come
            // from one read; the Long is then unboxed for the long overload of value.
            final Long fSequenceNumber = sequenceNumber;
            if(fSequenceNumber != null) {
                s.key("sequenceNumber");
                s.value((long)fSequenceNumber);
            }
            
            if(tags != null)
            {
                // majorVersion and minorVersion are written whenever a version object exists,
                // revision and build only when non-null; e.g. version 4.1 with build 7 and no
                // revision yields tags.version.majorVersion=4, tags.version.minorVersion=1 and
                // tags.version.build=7, with no revision key.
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
                // deprecated is passed as the Boolean itself and priority as its value field, each
                // only when non-null.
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
            
            // provider is written on every record, after the tags keys and before the sender keys,
            // whatever the fields hold.
            s.key("provider");
            s.stringValue(PROVIDER);
            
            // Each sender identifier goes out as a string under sender.<name>, taken from its
            // wrapper's value field (yandexLoginHash is already a plain String); absent
            // identifiers add no key, so a sender holding only a uuid writes just sender.uuid.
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
            
            // Same expansion as for tags under the application prefix: name and type as strings,
            // version with major and minor always and revision and build only when present.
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
            
            // The required strings are written without a null test because the checks above
            // already rejected null; the optional info and feedId follow them.
            final java.lang.String fUiUsed = uiUsed;            s.key("uiUsed");
            s.stringValue(fUiUsed);
            
            final java.lang.String fScreen = screen;            s.key("screen");
            s.stringValue(fScreen);
            
            final java.lang.String fMethod = method;            s.key("method");
            s.stringValue(fMethod);
            
            final java.lang.String fInfo = info;
            if(fInfo != null)
            {                s.key("info");
                s.stringValue(fInfo);
            }
            
            final java.lang.String fFeedId = feedId;
            if(fFeedId != null)
            {                s.key("feedId");
                s.stringValue(fFeedId);
            }
            
            
            // endEvent closes the record opened by beginEvent, and the returned type string tells
            // the caller the record was written normally.
            s.endEvent();
            return "UI_ACTION_EVENT";
        }
        catch(Exception exception) {
            // With failOnError the original exception propagates unchanged; otherwise a
            // CommonFailureEvent describing this record is written to the same session in its
            // place.
            if(failOnError) {
                throw exception;
            }
            else {
                try {
                    CommonFailureEvent event = new CommonFailureEvent();
                    if(timestamp == null) {
                        BigInteger.valueOf(System.currentTimeMillis());
                    }
                    // The failure record is stamped with the current time, not with this record's
                    // timestamp, so it has a time even when the timestamp check is what failed.
                    event.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                    event.provider = PROVIDER;
                    event.diagnosis = exception.getMessage();
                    // Builds a JSON-style object of all eleven fields in the order write emits
                    // them (provider excluded), each value passed through escapeJson and wrapped
                    // in quotes; e.g. a null method gives diagnosis "method is null." and data
                    // starting {"timestamp":"...".
                    StringBuilder data = new StringBuilder();
                    data.append("{");
                    // If building any entry throws, the entries appended so far are kept and the
                    // closing brace is still added, so the failure event goes out with whatever
                    // data was gathered.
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
                        data.append("\"uiUsed\":\"" + escapeJson(uiUsed) + "\"");
                        data.append(",");
                        data.append("\"screen\":\"" + escapeJson(screen) + "\"");
                        data.append(",");
                        data.append("\"method\":\"" + escapeJson(method) + "\"");
                        data.append(",");
                        data.append("\"info\":\"" + escapeJson(info) + "\"");
                        data.append(",");
                        data.append("\"feedId\":\"" + escapeJson(feedId) + "\"");
                    }
                    catch(Exception ex2) {
                    }
                    data.append("}");
                    // The type name and version 2 match the headers above so the failed record can
                    // be tied to its schema; the failure event is written with the same
                    // failOnError flag.
                    event.failedEventInfo = EventInfoFactory.create("UI_ACTION_EVENT", 2, data.toString(), "JSON");
                    return event.write(s, failOnError);
                }
                catch(Exception exception2) {
                    // If the failure event cannot be built or written, write returns null and
                    // nothing is rethrown.
                    return null;
                }
            }
        }
    }
    
}
