/*
 * Serializes one settings-change record as a flat object of dotted keys, and falls back to a
 * failure record when that cannot be done. Callers fill the public fields and then call write with
 * a SessionApi. write first checks the timestamp and the valid flag of each non-null nested
 * object, then opens an object, writes four scarab header keys, and emits each set field in
 * declaration order. Nested Tags, Sender, Application and Property values are flattened into keys
 * such as tags.version.build or saveHistory.to, and most null members are skipped. On an
 * exception, write either rethrows it or builds a CommonFailureEvent with the message and a text
 * snapshot of all fields, then serializes that through the same api.
 */
package ru.yandex.scarab.events;

import java.math.BigInteger;

import ru.yandex.stats.events.ApiException;
import ru.yandex.stats.events.DeviceId;
import ru.yandex.stats.events.Event;
import ru.yandex.stats.events.YandexFuid;
import ru.yandex.stats.events.ICookie;
import ru.yandex.stats.events.YandexLogin;
import ru.yandex.stats.events.PassportUid;
import ru.yandex.stats.events.PlatformId;
import ru.yandex.stats.events.PlatformId2;
import ru.yandex.stats.events.RobotUid;
import ru.yandex.stats.events.Sender;
import ru.yandex.stats.events.SessionApi;
import ru.yandex.stats.events.YandexUid;
import ru.yandex.stats.events.UnsignedValues;
import ru.yandex.stats.events.Uuid;
import ru.yandex.stats.events.Version;
import ru.yandex.scarab.event.CommonFailureEvent;
import ru.yandex.scarab.factory.EventInfoFactory;
import ru.yandex.stats.events.Application;
import ru.yandex.scarab.model.Property;
import ru.yandex.scarab.model.TagPriority;
import ru.yandex.scarab.model.Tags;

/**
 * Reports about changing the application settings.
 */
public final class SearchAppSettingsEvent extends Event {

    /** Event timestamp. */
    public BigInteger timestamp;

    /** Sequence number. */
    public Long sequenceNumber;

    /** Version, deprecation and priority information. */
    public Tags tags;

    /** Identifiers of the sender. */
    public Sender sender;

    /** Information about the application. */
    public Application application;

    /**
     * A plain string with no validity check of its own; write emits it under the key scope only
     * when it is non-null.
     */
    public String scope;

    /** changing the "Save history" option. */
    public Property saveHistory;

    /** changing the "Sync history" option. */
    public Property syncHistory;

    /** changing the "Search suggestions" option. */
    public Property suggest;

    /** changing the "External browser" option. */
    public Property externalBrowser;

    /** changing the "Download confirmation" option. */
    public Property downloadConfirmation;

    /** changing the region option. */
    public Property regionAuto;

    /** changing the region option. */
    public Property regionManual;

    /** changing the voice search language option. */
    public Property voiceLanguage;

    /** changing the voice activation option. */
    public Property voiceActivation;

    /** changing the search bar option. */
    public Property searchBar;

    /** changing the option to show weather forecast in the search bar. */
    public Property searchBarWeather;

    /** changing the option to show traffic info in the search bar. */
    public Property searchBarTraffic;

    /** changing the option to show the quotes in the search bar. */
    public Property searchBarQuotes;

    /** changing the option to show elements of search bar on the lockscreen. */
    public Property searchBarLockscreen;

    /** changing the data collection option. */
    public Property collectData;

    /** changing the region window widget option. */
    public Property widgetRegionAuto;

    /** changing the region window widget option. */
    public Property widgetRegionManual;

    /** changing the widget application list window widget option. */
    public Property widgetAppsList;

    /** changing the country search option. */
    public Property searchCountry;

    /** changing the "Offline Search" option. */
    public Property offlineSearchEnabled;

    /**
     * changing "Allow to receive notifications" option for the News category.
     */
    public Property pushNotificationsNewsAllowed;

    /**
     * changing "Allow to receive notifications" option for all other categories.
     */
    public Property pushNotificationsOtherAllowed;

    /** changing permission to send notifications. */
    public Property pushNotificationsPermission;

    /** absence of services in the device */
    public Property pushNotificationsServicesNotInstalled;

    /** changing the search filtration level. */
    public Property filtrationLevel;

    /** changing the "Auto-upload photos and videos" option. */
    public Property diskAutouploadEnabled;

    /** changing the option to auto-upload only over Wi-Fi. */
    public Property diskAutouploadOnlyWifi;

    /** changing the option to show the Disk auto-upload info snackbar. */
    public Property diskAutouploadInfoSnackbarEnabled;

    /** changing the option to enable the Who’s calling in the app. */
    public Property whocallsEnabled;

    /** changing the option to send the photos and videos to the Disk with unlimited autoupload. */
    public Property diskUnlimAutouploadEnabled;

    /** changing the offline option in the Who’s Calling settings in the app. */
    public Property whocallsOfflineEnabled;

    /** changing the option to intercept the own sites in the app. */
    public Property interceptYandexSitesEnabled;

    /** identifies the Show second sheet teaser in settings enabled */
    public Property secondSheetTeaserEnabled;

    /** identifies the Show Zen feed enabled */
    public Property zenFeedEnabled;

    /** identifies the Open less often the Zen feed enabled */
    public Property showLessZenFeedEnabled;

    /** Provider of this event. */
    private static final String APP_NAME = "MOBILE_SEARCH_APP";

    /**
     * Sets the eventType inherited from Event to the same type string that write emits under
     * scarab:type, returns on success and passes to EventInfoFactory on failure; all of these must
     * stay identical.
     */
    public SearchAppSettingsEvent() {
        eventType = "SEARCHAPP_SETTINGS_CHANGED_EVENT";
    }

    /**
     * Returns the type string when this event was written. When it was not and rethrow is false,
     * it returns the result of serializing a failure event, or null when that fallback itself
     * throws. With rethrow true, the caught exception is thrown again unchanged. Because write
     * declares no checked exceptions, only an unchecked exception can reach the catch, and that is
     * what gets rethrown.
     */
    @Override
    public final String write(SessionApi api, boolean rethrow) {
        // All checks run before api.startObject, so a missing timestamp or an invalid nested
        // object is reported before any key of this object reaches the stream.
        try {

            // Checking that the required fields are set and valid.

            if (timestamp == null) {
                // timestamp is the only field whose absence fails the write; sequenceNumber, scope
                // and every nested object may be null and are then simply left out of the output.
                throw new ApiException("timestamp is null.");
            } else {
                // The sign check is delegated to UnsignedValues; anything it throws is caught by
                // the same handler as the ApiExceptions raised here and becomes the failure
                // diagnosis.
                UnsignedValues.requireUnsigned(timestamp);
            }

            // Each nested object carries its own valid flag, set outside this method; only a
            // non-null object whose flag is false is rejected. The first failing field in this
            // order supplies the message: if both sender and suggest are invalid, the diagnosis
            // reads sender is not valid.
            if (tags != null && !tags.valid) {
                throw new ApiException("tags is not valid.");
            }

            // Sender is judged as a whole through its flag; the identifier wrappers written below
            // are not checked one by one here.
            if (sender != null && !sender.valid) {
                throw new ApiException("sender is not valid.");
            }

            // Application is checked as a whole; its nested Version has no separate check in this
            // method.
            if (application != null && !application.valid) {
                throw new ApiException("application is not valid.");
            }

            // Every Property field gets the same null-or-valid test, in the order the fields are
            // declared and later written. Adding a setting needs a check here, a write block below
            // and an entry in the failure snapshot, or the three lists drift apart.
            if (saveHistory != null && !saveHistory.valid) {
                throw new ApiException("saveHistory is not valid.");
            }

            if (syncHistory != null && !syncHistory.valid) {
                throw new ApiException("syncHistory is not valid.");
            }

            if (suggest != null && !suggest.valid) {
                throw new ApiException("suggest is not valid.");
            }

            if (externalBrowser != null && !externalBrowser.valid) {
                throw new ApiException("externalBrowser is not valid.");
            }

            if (downloadConfirmation != null && !downloadConfirmation.valid) {
                throw new ApiException("downloadConfirmation is not valid.");
            }

            // regionAuto and regionManual are checked independently, so one event may carry
            // either, both or neither of them.
            if (regionAuto != null && !regionAuto.valid) {
                throw new ApiException("regionAuto is not valid.");
            }

            if (regionManual != null && !regionManual.valid) {
                throw new ApiException("regionManual is not valid.");
            }

            if (voiceLanguage != null && !voiceLanguage.valid) {
                throw new ApiException("voiceLanguage is not valid.");
            }

            if (voiceActivation != null && !voiceActivation.valid) {
                throw new ApiException("voiceActivation is not valid.");
            }

            // searchBar and its four sub-option fields that follow are validated separately; an
            // invalid sub-option fails the whole event even when searchBar itself is fine.
            if (searchBar != null && !searchBar.valid) {
                throw new ApiException("searchBar is not valid.");
            }

            if (searchBarWeather != null && !searchBarWeather.valid) {
                throw new ApiException("searchBarWeather is not valid.");
            }

            if (searchBarTraffic != null && !searchBarTraffic.valid) {
                throw new ApiException("searchBarTraffic is not valid.");
            }

            if (searchBarQuotes != null && !searchBarQuotes.valid) {
                throw new ApiException("searchBarQuotes is not valid.");
            }

            if (searchBarLockscreen != null && !searchBarLockscreen.valid) {
                throw new ApiException("searchBarLockscreen is not valid.");
            }

            if (collectData != null && !collectData.valid) {
                throw new ApiException("collectData is not valid.");
            }

            // The widget region pair mirrors the app region pair above, with the same independent
            // checks.
            if (widgetRegionAuto != null && !widgetRegionAuto.valid) {
                throw new ApiException("widgetRegionAuto is not valid.");
            }

            if (widgetRegionManual != null && !widgetRegionManual.valid) {
                throw new ApiException("widgetRegionManual is not valid.");
            }

            if (widgetAppsList != null && !widgetAppsList.valid) {
                throw new ApiException("widgetAppsList is not valid.");
            }

            if (searchCountry != null && !searchCountry.valid) {
                throw new ApiException("searchCountry is not valid.");
            }

            if (offlineSearchEnabled != null && !offlineSearchEnabled.valid) {
                throw new ApiException("offlineSearchEnabled is not valid.");
            }

            // The four push notification fields are checked one after another; any one of them
            // being invalid stops the write before output begins.
            if (pushNotificationsNewsAllowed != null && !pushNotificationsNewsAllowed.valid) {
                throw new ApiException("pushNotificationsNewsAllowed is not valid.");
            }

            if (pushNotificationsOtherAllowed != null && !pushNotificationsOtherAllowed.valid) {
                throw new ApiException("pushNotificationsOtherAllowed is not valid.");
            }

            if (pushNotificationsPermission != null && !pushNotificationsPermission.valid) {
                throw new ApiException("pushNotificationsPermission is not valid.");
            }

            if (pushNotificationsServicesNotInstalled != null && !pushNotificationsServicesNotInstalled.valid) {
                throw new ApiException("pushNotificationsServicesNotInstalled is not valid.");
            }

            if (filtrationLevel != null && !filtrationLevel.valid) {
                throw new ApiException("filtrationLevel is not valid.");
            }

            // The three disk auto-upload fields and the later unlimited auto-upload field are
            // separate Properties, each with its own flag.
            if (diskAutouploadEnabled != null && !diskAutouploadEnabled.valid) {
                throw new ApiException("diskAutouploadEnabled is not valid.");
            }

            if (diskAutouploadOnlyWifi != null && !diskAutouploadOnlyWifi.valid) {
                throw new ApiException("diskAutouploadOnlyWifi is not valid.");
            }

            if (diskAutouploadInfoSnackbarEnabled != null && !diskAutouploadInfoSnackbarEnabled.valid) {
                throw new ApiException("diskAutouploadInfoSnackbarEnabled is not valid.");
            }

            if (whocallsEnabled != null && !whocallsEnabled.valid) {
                throw new ApiException("whocallsEnabled is not valid.");
            }

            if (diskUnlimAutouploadEnabled != null && !diskUnlimAutouploadEnabled.valid) {
                throw new ApiException("diskUnlimAutouploadEnabled is not valid.");
            }

            if (whocallsOfflineEnabled != null && !whocallsOfflineEnabled.valid) {
                throw new ApiException("whocallsOfflineEnabled is not valid.");
            }

            if (interceptYandexSitesEnabled != null && !interceptYandexSitesEnabled.valid) {
                throw new ApiException("interceptYandexSitesEnabled is not valid.");
            }

            if (secondSheetTeaserEnabled != null && !secondSheetTeaserEnabled.valid) {
                throw new ApiException("secondSheetTeaserEnabled is not valid.");
            }

            if (zenFeedEnabled != null && !zenFeedEnabled.valid) {
                throw new ApiException("zenFeedEnabled is not valid.");
            }

            // Last check; passing it means the timestamp passed the sign check and every supplied
            // nested object reported valid.
            if (showLessZenFeedEnabled != null && !showLessZenFeedEnabled.valid) {
                throw new ApiException("showLessZenFeedEnabled is not valid.");
            }

            // Writing the fields to the stream.

            api.startObject();
            // These four header keys come before any data key. The type string must match
            // eventType and the return value. Version 11 must match the number given to
            // EventInfoFactory in the failure path, so a schema change needs both updated.
            api.writeNamedValue("scarab:type", "SEARCHAPP_SETTINGS_CHANGED_EVENT");
            api.writeNamedValue("scarab:version", 11);
            // The format version and the flat type describe the layout: nested objects never open
            // sub-objects and appear instead as dotted key paths on this single object.
            api.writeNamedValue("scarab:format.version", 3);
            api.writeNamedValue("scarab:format.type", "flat");
            {

                // Written without a null check because validation above already guaranteed the
                // timestamp is set.
                BigInteger name = this.timestamp;
                api.writeKey("timestamp");
                api.writeValue(name);
            }

            {

                // Optional counter: when null, no sequenceNumber key appears at all, rather than a
                // key with an empty value.
                Long name = this.sequenceNumber;
                if (name != null) {
                    api.writeKey("sequenceNumber");
                    api.writeValue(name);
                }
            }

            {

                // Tags is flattened: nothing is written when it is null, otherwise each present
                // member becomes a key prefixed with tags.
                Tags msg = this.tags;

                if (msg != null) {
                    {

                        Version msg2 = msg.version;

                        // Example: a version with majorVersion 2, minorVersion 5, revision null
                        // and build 7 yields tags.version.majorVersion 2,
                        // tags.version.minorVersion 5 and tags.version.build 7, with no revision
                        // key.
                        if (msg2 != null) {
                            {

                                // Major and minor are written whenever the Version object exists,
                                // with no null check of their own, unlike revision and build
                                // below.
                                Long name = msg2.majorVersion;
                                api.writeKey("tags.version.majorVersion");
                                api.writeValue(name);
                            }

                            {

                                Long name = msg2.minorVersion;
                                api.writeKey("tags.version.minorVersion");
                                api.writeValue(name);
                            }

                            {

                                // revision and build are the optional parts of a version; each is
                                // emitted only when set.
                                Long name = msg2.revision;
                                if (name != null) {
                                    api.writeKey("tags.version.revision");
                                    api.writeValue(name);
                                }
                            }

                            {

                                Long name = msg2.build;
                                if (name != null) {
                                    api.writeKey("tags.version.build");
                                    api.writeValue(name);
                                }
                            }
                        }
                    }

                    {

                        // deprecated is a Boolean wrapper, so null means not stated and writes no
                        // key, while an explicit false is written as a value.
                        Boolean name = msg.deprecated;
                        if (name != null) {
                            api.writeKey("tags.deprecated");
                            api.writeValue(name);
                        }
                    }

                    {

                        // The priority wrapper is written through its value member, not as the
                        // wrapper object itself.
                        TagPriority name = msg.priority;
                        if (name != null) {
                            api.writeKey("tags.priority");
                            api.writeValue(name.value);
                        }
                    }
                }

            }

            {

                // provider comes from the class constant rather than a caller-set field, so each
                // written event carries the same provider value.
                String name = APP_NAME;
                api.writeKey("provider");
                api.writeValue(name);
            }

            {

                // Each sender identifier is optional; a valid Sender with all members null still
                // passes validation but adds no keys.
                Sender msg = this.sender;

                if (msg != null) {
                    {

                        // Most identifiers are typed wrappers and are written through their value
                        // member; yandexLoginHash further down is the one plain String.
                        Uuid name = msg.uuid;
                        if (name != null) {
                            api.writeKey("sender.uuid");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        YandexUid name = msg.yandexUid;
                        if (name != null) {
                            api.writeKey("sender.yandexUid");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        // platformId and platformId2 are distinct fields with distinct keys;
                        // filling one does not fill the other.
                        PlatformId name = msg.platformId;
                        if (name != null) {
                            api.writeKey("sender.platformId");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        PlatformId2 name = msg.platformId2;
                        if (name != null) {
                            api.writeKey("sender.platformId2");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        DeviceId name = msg.deviceId;
                        if (name != null) {
                            api.writeKey("sender.deviceId");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        YandexFuid name = msg.yandexFuid;
                        if (name != null) {
                            api.writeKey("sender.yandexFuid");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        YandexLogin name = msg.yandexLogin;
                        if (name != null) {
                            api.writeKey("sender.yandexLogin");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        // A plain string written as is, unlike the wrapped identifiers around it.
                        String name = msg.yandexLoginHash;
                        if (name != null) {
                            api.writeKey("sender.yandexLoginHash");
                            api.writeValue(name);
                        }
                    }

                    {

                        PassportUid name = msg.passportUid;
                        if (name != null) {
                            api.writeKey("sender.passportUid");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        RobotUid name = msg.robotUid;
                        if (name != null) {
                            api.writeKey("sender.robotUid");
                            api.writeValue(name.value);
                        }
                    }

                    {

                        // Last sender key; the order of these blocks fixes the order in which
                        // sender keys appear in the stream.
                        ICookie name = msg.iCookie;
                        if (name != null) {
                            api.writeKey("sender.iCookie");
                            api.writeValue(name.value);
                        }
                    }
                }

            }

            {

                // Application mirrors Tags: it is skipped entirely when null. Its Version is
                // flattened under application.version by the same rule, so major and minor are
                // written whenever that Version exists.
                Application msg = this.application;

                if (msg != null) {
                    {

                        // The application name is optional and keyed as application.name when
                        // present.
                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("application.name");
                            api.writeValue(name);
                        }
                    }

                    {

                        Version msg2 = msg.version;

                        if (msg2 != null) {
                            {

                                Long name = msg2.majorVersion;
                                api.writeKey("application.version.majorVersion");
                                api.writeValue(name);
                            }

                            {

                                Long name = msg2.minorVersion;
                                api.writeKey("application.version.minorVersion");
                                api.writeValue(name);
                            }

                            {

                                Long name = msg2.revision;
                                if (name != null) {
                                    api.writeKey("application.version.revision");
                                    api.writeValue(name);
                                }
                            }

                            {

                                Long name = msg2.build;
                                if (name != null) {
                                    api.writeKey("application.version.build");
                                    api.writeValue(name);
                                }
                            }
                        }
                    }

                    {

                        // application.type is the last application key and, like the name, appears
                        // only when non-null.
                        String name = msg.type;
                        if (name != null) {
                            api.writeKey("application.type");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Written after the sender and application groups and before the settings, keeping
                // the output order equal to the declaration order.
                String name = this.scope;
                if (name != null) {
                    api.writeKey("scope");
                    api.writeValue(name);
                }
            }

            {

                // Each Property becomes a pair of keys: its name member under .from and its value
                // member under .to. Example: a saveHistory with name off and value on yields
                // saveHistory.from off and saveHistory.to on; with name null, only saveHistory.to
                // appears.
                Property msg = this.saveHistory;

                if (msg != null) {
                    {

                        // The Property's name member supplies the from side of the recorded
                        // change.
                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("saveHistory.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        // The value member supplies the to side. The two halves are tested
                        // separately, so one Property may contribute zero, one or two keys.
                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("saveHistory.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Same pair layout under the syncHistory prefix; it is independent of saveHistory,
                // so either may be written without the other.
                Property msg = this.syncHistory;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("syncHistory.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("syncHistory.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The suggest setting uses the field name itself as its key prefix, as every
                // Property block does.
                Property msg = this.suggest;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("suggest.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("suggest.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The block layout repeats for each setting, and only the field read and the key
                // prefix differ, so a copy made for a new setting must change both.
                Property msg = this.externalBrowser;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("externalBrowser.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("externalBrowser.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // A null downloadConfirmation adds nothing; there is no default value written in
                // its place.
                Property msg = this.downloadConfirmation;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("downloadConfirmation.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("downloadConfirmation.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Auto and manual region changes go to separate key prefixes; a caller recording
                // one kind of change fills only the matching field.
                Property msg = this.regionAuto;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("regionAuto.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("regionAuto.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Manual region counterpart of the block above, written immediately after it.
                Property msg = this.regionManual;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("regionManual.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("regionManual.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The voice language change is written as a from/to pair of strings, whatever form
                // the caller gave them.
                Property msg = this.voiceLanguage;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("voiceLanguage.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("voiceLanguage.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The voice activation pair follows the voice language pair in both the validation
                // order and the key order.
                Property msg = this.voiceActivation;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("voiceActivation.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("voiceActivation.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // searchBar and the four searchBar sub-option fields below use separate keys;
                // setting a sub-option does not cause searchBar itself to be written.
                Property msg = this.searchBar;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("searchBar.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("searchBar.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Weather sub-option of the search bar, under its own searchBarWeather prefix.
                Property msg = this.searchBarWeather;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("searchBarWeather.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("searchBarWeather.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Traffic sub-option, written only when its Property object exists.
                Property msg = this.searchBarTraffic;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("searchBarTraffic.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("searchBarTraffic.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Quotes sub-option, following the same null-skipping rule.
                Property msg = this.searchBarQuotes;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("searchBarQuotes.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("searchBarQuotes.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Lockscreen sub-option; this is the last of the searchBar group.
                Property msg = this.searchBarLockscreen;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("searchBarLockscreen.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("searchBarLockscreen.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The data collection setting is written in the same from/to form as the others;
                // nothing here treats it specially.
                Property msg = this.collectData;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("collectData.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("collectData.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Widget region keys use their own widget prefix, so they never collide with the
                // app-level regionAuto and regionManual keys.
                Property msg = this.widgetRegionAuto;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("widgetRegionAuto.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("widgetRegionAuto.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Manual counterpart of the widget region block above.
                Property msg = this.widgetRegionManual;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("widgetRegionManual.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("widgetRegionManual.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The widget app list setting, skipped when null.
                Property msg = this.widgetAppsList;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("widgetAppsList.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("widgetAppsList.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The search country change, written as a from/to pair of strings.
                Property msg = this.searchCountry;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("searchCountry.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("searchCountry.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The offline search flag's old and new values are carried as strings in the
                // Property, not as booleans.
                Property msg = this.offlineSearchEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("offlineSearchEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("offlineSearchEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The push notification fields are written in the order News, other categories,
                // permission, then services; each is skipped when null.
                Property msg = this.pushNotificationsNewsAllowed;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("pushNotificationsNewsAllowed.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("pushNotificationsNewsAllowed.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Covers all categories other than News, under a separate key from the News
                // setting.
                Property msg = this.pushNotificationsOtherAllowed;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("pushNotificationsOtherAllowed.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("pushNotificationsOtherAllowed.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The permission change is recorded separately from the per-category allow
                // settings above.
                Property msg = this.pushNotificationsPermission;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("pushNotificationsPermission.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("pushNotificationsPermission.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The services-not-installed state is still carried in a Property, so it uses the
                // same from and to keys as a change.
                Property msg = this.pushNotificationsServicesNotInstalled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("pushNotificationsServicesNotInstalled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("pushNotificationsServicesNotInstalled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The filtration level change is recorded as strings on both sides; any level
                // names are passed through unchanged.
                Property msg = this.filtrationLevel;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("filtrationLevel.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("filtrationLevel.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The first of three disk auto-upload settings, written in declaration order.
                Property msg = this.diskAutouploadEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("diskAutouploadEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("diskAutouploadEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The Wi-Fi-only auto-upload option has its own prefix, independent of the main
                // auto-upload flag.
                Property msg = this.diskAutouploadOnlyWifi;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("diskAutouploadOnlyWifi.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("diskAutouploadOnlyWifi.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The info snackbar option, the last of the three adjacent disk settings.
                Property msg = this.diskAutouploadInfoSnackbarEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("diskAutouploadInfoSnackbarEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("diskAutouploadInfoSnackbarEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The first of two caller-identification settings; the offline one is written two
                // blocks later.
                Property msg = this.whocallsEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("whocallsEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("whocallsEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // Unlimited auto-upload is declared apart from the other disk settings and is
                // therefore written here, between the two caller-identification blocks.
                Property msg = this.diskUnlimAutouploadEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("diskUnlimAutouploadEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("diskUnlimAutouploadEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The offline counterpart of whocallsEnabled, written only when set.
                Property msg = this.whocallsOfflineEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("whocallsOfflineEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("whocallsOfflineEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The site interception option, skipped when null like every other setting.
                Property msg = this.interceptYandexSitesEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("interceptYandexSitesEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("interceptYandexSitesEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The teaser setting, written with the same pair layout.
                Property msg = this.secondSheetTeaserEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("secondSheetTeaserEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("secondSheetTeaserEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The feed setting, immediately followed by its show-less counterpart.
                Property msg = this.zenFeedEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("zenFeedEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("zenFeedEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            {

                // The last data block; nothing after it adds keys before the object is closed.
                Property msg = this.showLessZenFeedEnabled;

                if (msg != null) {
                    {

                        String name = msg.name;
                        if (name != null) {
                            api.writeKey("showLessZenFeedEnabled.from");
                            api.writeValue(name);
                        }
                    }

                    {

                        String name = msg.value;
                        if (name != null) {
                            api.writeKey("showLessZenFeedEnabled.to");
                            api.writeValue(name);
                        }
                    }
                }

            }

            // Closing the object completes the record; the returned string is the same literal as
            // eventType and the header key.
            api.endObject();
            return "SEARCHAPP_SETTINGS_CHANGED_EVENT";
        } catch (Exception exception) {
            // With rethrow set, the caller handles the exception, and this method makes no further
            // api calls.
            if (rethrow) {
                throw exception;
            } else {
                try {
                    // Otherwise the failure is reported as a separate CommonFailureEvent written
                    // through the same api.
                    final CommonFailureEvent er = new CommonFailureEvent();
                    if (timestamp == null) {
                        BigInteger.valueOf(System.currentTimeMillis());
                    }
                    // The failure record is stamped with the current wall-clock time in
                    // milliseconds, not with this event's timestamp, which may be the very missing
                    // value that caused the failure.
                    er.timestamp = BigInteger.valueOf(System.currentTimeMillis());
                    // The same provider string as APP_NAME, repeated here as a literal; the two
                    // must stay in step.
                    er.provider = "MOBILE_SEARCH_APP";
                    // The diagnosis is the exception message, for example timestamp is null. when
                    // the required field was missing. It can be null for exceptions thrown without
                    // a message.
                    er.diagnosis = exception.getMessage();

                    // Builds a JSON-style snapshot of every field in declaration order, so the
                    // rejected data can be inspected alongside the diagnosis.
                    final StringBuilder sb = new StringBuilder();
                    sb.append("{");
                    // escapeJson is inherited from Event. If any call throws, the inner catch
                    // keeps whatever was appended up to that point, and the closing brace below is
                    // still added.
                    try {
                        // Each value is wrapped in double quotes, so numbers and nested objects
                        // all appear as strings, in whatever text form escapeJson returns.
                        sb.append("\"timestamp\":\"" + escapeJson(timestamp) + "\"");
                        sb.append(",");
                        // Null fields are still listed in the snapshot, unlike in the normal
                        // write; how they read depends on escapeJson.
                        sb.append("\"sequenceNumber\":\"" + escapeJson(sequenceNumber) + "\"");
                        sb.append(",");
                        sb.append("\"tags\":\"" + escapeJson(tags) + "\"");
                        sb.append(",");
                        sb.append("\"sender\":\"" + escapeJson(sender) + "\"");
                        sb.append(",");
                        sb.append("\"application\":\"" + escapeJson(application) + "\"");
                        sb.append(",");
                        sb.append("\"scope\":\"" + escapeJson(scope) + "\"");
                        sb.append(",");
                        // Property fields are passed whole here, not split into from and to keys
                        // as in the normal write.
                        sb.append("\"saveHistory\":\"" + escapeJson(saveHistory) + "\"");
                        sb.append(",");
                        sb.append("\"syncHistory\":\"" + escapeJson(syncHistory) + "\"");
                        sb.append(",");
                        sb.append("\"suggest\":\"" + escapeJson(suggest) + "\"");
                        sb.append(",");
                        sb.append("\"externalBrowser\":\"" + escapeJson(externalBrowser) + "\"");
                        sb.append(",");
                        sb.append("\"downloadConfirmation\":\"" + escapeJson(downloadConfirmation) + "\"");
                        sb.append(",");
                        sb.append("\"regionAuto\":\"" + escapeJson(regionAuto) + "\"");
                        sb.append(",");
                        sb.append("\"regionManual\":\"" + escapeJson(regionManual) + "\"");
                        sb.append(",");
                        sb.append("\"voiceLanguage\":\"" + escapeJson(voiceLanguage) + "\"");
                        sb.append(",");
                        sb.append("\"voiceActivation\":\"" + escapeJson(voiceActivation) + "\"");
                        sb.append(",");
                        sb.append("\"searchBar\":\"" + escapeJson(searchBar) + "\"");
                        sb.append(",");
                        sb.append("\"searchBarWeather\":\"" + escapeJson(searchBarWeather) + "\"");
                        sb.append(",");
                        sb.append("\"searchBarTraffic\":\"" + escapeJson(searchBarTraffic) + "\"");
                        sb.append(",");
                        sb.append("\"searchBarQuotes\":\"" + escapeJson(searchBarQuotes) + "\"");
                        sb.append(",");
                        sb.append("\"searchBarLockscreen\":\"" + escapeJson(searchBarLockscreen) + "\"");
                        sb.append(",");
                        sb.append("\"collectData\":\"" + escapeJson(collectData) + "\"");
                        sb.append(",");
                        sb.append("\"widgetRegionAuto\":\"" + escapeJson(widgetRegionAuto) + "\"");
                        sb.append(",");
                        sb.append("\"widgetRegionManual\":\"" + escapeJson(widgetRegionManual) + "\"");
                        sb.append(",");
                        sb.append("\"widgetAppsList\":\"" + escapeJson(widgetAppsList) + "\"");
                        sb.append(",");
                        sb.append("\"searchCountry\":\"" + escapeJson(searchCountry) + "\"");
                        sb.append(",");
                        sb.append("\"offlineSearchEnabled\":\"" + escapeJson(offlineSearchEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"pushNotificationsNewsAllowed\":\"" + escapeJson(pushNotificationsNewsAllowed) + "\"");
                        sb.append(",");
                        sb.append("\"pushNotificationsOtherAllowed\":\"" + escapeJson(pushNotificationsOtherAllowed) + "\"");
                        sb.append(",");
                        sb.append("\"pushNotificationsPermission\":\"" + escapeJson(pushNotificationsPermission) + "\"");
                        sb.append(",");
                        sb.append("\"pushNotificationsServicesNotInstalled\":\"" + escapeJson(pushNotificationsServicesNotInstalled) + "\"");
                        sb.append(",");
                        sb.append("\"filtrationLevel\":\"" + escapeJson(filtrationLevel) + "\"");
                        sb.append(",");
                        sb.append("\"diskAutouploadEnabled\":\"" + escapeJson(diskAutouploadEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"diskAutouploadOnlyWifi\":\"" + escapeJson(diskAutouploadOnlyWifi) + "\"");
                        sb.append(",");
                        sb.append("\"diskAutouploadInfoSnackbarEnabled\":\"" + escapeJson(diskAutouploadInfoSnackbarEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"whocallsEnabled\":\"" + escapeJson(whocallsEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"diskUnlimAutouploadEnabled\":\"" + escapeJson(diskUnlimAutouploadEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"whocallsOfflineEnabled\":\"" + escapeJson(whocallsOfflineEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"interceptYandexSitesEnabled\":\"" + escapeJson(interceptYandexSitesEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"secondSheetTeaserEnabled\":\"" + escapeJson(secondSheetTeaserEnabled) + "\"");
                        sb.append(",");
                        sb.append("\"zenFeedEnabled\":\"" + escapeJson(zenFeedEnabled) + "\"");
                        sb.append(",");
                        // The final entry has no trailing comma, so a complete snapshot is a
                        // well-formed single-level object.
                        sb.append("\"showLessZenFeedEnabled\":\"" + escapeJson(showLessZenFeedEnabled) + "\"");
                    } catch (final Exception ee) {
                    }
                    // Appended outside the inner try so the text always ends with a brace, even
                    // when the snapshot was cut short.
                    sb.append("}");
                    // Records this event's type, the same schema version 11 as the header, the
                    // snapshot text and the format label JSON.
                    er.failedEventInfo = EventInfoFactory.create("SEARCHAPP_SETTINGS_CHANGED_EVENT", 11, sb.toString(), "JSON");

                    // rethrow is always false on this path, so it is passed on as false.
                    // Tells the caller that a failure event was written instead of this event.
                    return er.serialize(api, rethrow);
                } catch (final Exception ignore) {
                    // Any exception while building or serializing the failure record ends here, so
                    // a null return tells the caller that the fallback itself failed.
                    return null;
                }
            }
        }
    }
}
