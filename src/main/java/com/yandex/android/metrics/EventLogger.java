/*
 * Turns metric callbacks into typed event objects and hands them to a SessionLogger, which the
 * provider supplies afresh on each call. Most callbacks build the event on the caller's thread.
 * They fill the common header (the AppClock time from SessionLogger.currentSessionId(), the
 * logger's sender id and its application info) and then call offerEvent. The UI-shown, UI-action
 * and trash callbacks work differently: they capture System.currentTimeMillis() and post an
 * EventTask to the logger's handler, which builds the event there by switching on its name. On
 * both paths, offerEvent later decides on the handler thread whether the event is sent, held or
 * dropped.
 */
package com.yandex.android.metrics;

import android.content.Intent;

import com.yandex.android.startup.LaunchType;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import javax.inject.Provider;

import ru.yandex.scarab.model.MobileSessionId;
import ru.yandex.scarab.model.Property;
import ru.yandex.scarab.events.AppLaunchStatusEvent;
import ru.yandex.scarab.events.CardHeightEvent;
import ru.yandex.scarab.events.CardsOrderEvent;
import ru.yandex.scarab.events.ContentShowedDiagnosticEvent;
import ru.yandex.scarab.events.ContentShowedEvent;
import ru.yandex.scarab.events.FullscreenTurnOnButtonClickedEvent;
import ru.yandex.scarab.events.MobileActivitiesNavigationEvent;
import ru.yandex.scarab.events.PullToRefreshEvent;
import ru.yandex.scarab.events.SearchAppSettingsEvent;
import ru.yandex.scarab.events.TabManagerPageNavigationEvent;
import ru.yandex.scarab.events.TrafficChartEvent;
import ru.yandex.scarab.events.TrashEvent;
import ru.yandex.scarab.events.TurnedOnEvent;
import ru.yandex.scarab.events.UiActionEvent;
import ru.yandex.scarab.events.UiShownEvent;
import ru.yandex.scarab.events.VerticalsOrderEvent;
import ru.yandex.scarab.events.WhoCallsFullscreenOpenedEvent;

/**
 * The provider is the only state; every method calls get on it again instead of keeping a logger,
 * so a provider that returns different loggers sends events to each in turn.
 */
public final class EventLogger implements MetricsListener {
    final Provider<SessionLogger> sessionProvider;

    /**
     * The provider is stored as given; it is not called until the first callback arrives.
     */
    public EventLogger(Provider<SessionLogger> sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    /**
     * Bundles the name, the caller-side time and the arguments into an EventTask and posts it to
     * the logger's handler. The params must match, by position and type, what the matching case in
     * EventTask.run casts them to; a mismatch fails there, on the handler thread, not here.
     */
    private void postEvent(String what, long time, Object... params) {
        SessionLogger logger = this.sessionProvider.get();
        EventTask task = new EventTask(what, time, params);
        logger.handler.post(task);
    }

    @Override
    public final void onStart() {
        SessionLogger logger = this.sessionProvider.get();
        // Only the three header fields are set on this event; it carries no payload of its own.
        WhoCallsFullscreenOpenedEvent event = new WhoCallsFullscreenOpenedEvent();
        event.timestamp = SessionLogger.currentSessionId();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        logger.offerEvent(event);
    }

    @Override
    public final void onIntent(Intent intent) {
        // The volatile intentHandler is read once, so the null check and the call use the same
        // reference even if setIntentHandler runs in between; with no handler set, the intent is
        // ignored.
        IntentHandler handler = this.sessionProvider.get().intentHandler;
        if (handler != null) {
            handler.onIntent(intent);
        }
    }

    @Override
    public final void reportEvent(SettingKey which, boolean value) {
        // The setting is taken to have just flipped, so the old value is the negation of the new
        // one: value true gives Property("false", "true").
        Boolean oldValue = !value;
        Boolean newValue = value;
        SessionLogger logger = this.sessionProvider.get();
        SearchAppSettingsEvent event = new SearchAppSettingsEvent();
        String oldText = String.valueOf(oldValue);
        String newText = String.valueOf(newValue);
        Property property = new Property(oldText, newText);
        // Only the one field matching the key is filled; every other setting field stays as the
        // event class initialises it.
        switch (which) {
            case SAVE_HISTORY:
                event.saveHistory = property;
                break;
            case SYNC_HISTORY:
                event.syncHistory = property;
                break;
            case EXTERNAL_BROWSER:
                event.externalBrowser = property;
                break;
            case DOWNLOAD_CONFIRMATION:
                event.downloadConfirmation = property;
                break;
            case REGION_AUTO:
                event.regionAuto = property;
                break;
            case REGION_MANUAL:
                event.regionManual = property;
                break;
            case VOICE_LANGUAGE:
                event.voiceLanguage = property;
                break;
            case VOICE_ACTIVATION:
                event.voiceActivation = property;
                break;
            case SEARCH_BAR:
                event.searchBar = property;
                break;
            case SEARCH_BAR_WEATHER:
                event.searchBarWeather = property;
                break;
            case SEARCH_BAR_TRAFFIC:
                event.searchBarTraffic = property;
                break;
            case SEARCH_BAR_QUOTES:
                event.searchBarQuotes = property;
                break;
            case SEARCH_BAR_LOCKSCREEN:
                event.searchBarLockscreen = property;
                break;
            case WIDGET_REGION_AUTO:
                event.widgetRegionAuto = property;
                break;
            case WIDGET_REGION_MANUAL:
                event.widgetRegionManual = property;
                break;
            case WIDGET_APPS_LIST:
                event.widgetAppsList = property;
                break;
            case PUSH_NOTIFICATIONS_NEWS_ALLOWED:
                event.pushNotificationsNewsAllowed = property;
                break;
            case PUSH_NOTIFICATIONS_OTHER_ALLOWED:
                event.pushNotificationsOtherAllowed = property;
                break;
            case PUSH_NOTIFICATIONS_PERMISSION:
                event.pushNotificationsPermission = property;
                break;
            case PUSH_NOTIFICATIONS_SERVICES_NOT_INSTALLED:
                event.pushNotificationsServicesNotInstalled = property;
                break;
            case SEARCH_COUNTRY:
                event.searchCountry = property;
                break;
            case OFFLINE_SEARCH_ENABLED:
                event.offlineSearchEnabled = property;
                break;
            case FILTRATION_LEVEL:
                event.filtrationLevel = property;
                break;
            case DISK_AUTOUPLOAD_ENABLED:
                event.diskAutouploadEnabled = property;
                break;
            case DISK_AUTOUPLOAD_ONLY_WIFI:
                event.diskAutouploadOnlyWifi = property;
                break;
            case DISK_AUTOUPLOAD_INFO_SNACKBAR_ENABLED:
                event.diskAutouploadInfoSnackbarEnabled = property;
                break;
            case WHOCALLS_ENABLED:
                event.whocallsEnabled = property;
                break;
            case WHOCALLS_OFFLINE_ENABLED:
                event.whocallsOfflineEnabled = property;
                break;
            case DISK_UNLIM_AUTOUPLOAD_ENABLED:
                event.diskUnlimAutouploadEnabled = property;
                break;
            case INTERCEPT_YANDEX_SITES_ENABLED:
                event.interceptYandexSitesEnabled = property;
                break;
            case ZEN_FEED_STATUS_ENABLED:
                event.zenFeedEnabled = property;
                break;
            case SHOW_LESS_ZEN_FEED_ENABLED:
                event.showLessZenFeedEnabled = property;
                break;
            // A key with no case here returns before the header is filled, so no event is offered.
            default: {
                new StringBuilder("Unsupported type: ").append(which);
                return;
            }
        }
        // The header is filled only after a key has matched, which lets the default branch leave
        // without touching the logger.
        event.timestamp = SessionLogger.currentSessionId();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        logger.offerEvent(event);
    }

    @Override
    public final void reportState(RequestRecord record) {
        SessionLogger logger = this.sessionProvider.get();
        TrafficChartEvent event = new TrafficChartEvent();
        event.timestamp = SessionLogger.currentSessionId();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        // The record's fields map across under different names: timestamp becomes date (wrapped in
        // a BigInteger), query becomes name, type becomes bins and ids becomes frequencyArray.
        event.date = BigInteger.valueOf(record.timestamp);
        event.name = record.query;
        event.bins = record.type;
        event.frequencyArray = record.ids;
        logger.offerEvent(event);
    }

    @Override
    public final void reportValue(String component, String subcomp) {
        SessionLogger logger = this.sessionProvider.get();
        MobileActivitiesNavigationEvent event = new MobileActivitiesNavigationEvent();
        event.timestamp = SessionLogger.currentSessionId();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        // subcomp fills actionType and component fills name.
        event.actionType = subcomp;
        event.name = component;
        logger.offerEvent(event);
    }

    @Override
    public final void reportValues(String action, String component, String where) {
        // Posts five arguments in the order the UI_ACTION_EVENT case reads them; target and
        // payload are always null on this path.
        this.postEvent("UI_ACTION_EVENT", System.currentTimeMillis(), action, component, where, null, null);
    }

    @Override
    public final void reportMap(String event, Map<String, String> params) {
        // The map object itself is posted and formatted later on the handler thread, so changes
        // the caller makes after this returns can appear in the logged text.
        this.postEvent("TRASH_EVENT", System.currentTimeMillis(), event, params);
    }

    @Override
    public final void reportRequest(MobileSessionId sourceSession, String connection, String event) {
        SessionLogger logger = this.sessionProvider.get();
        AppLaunchStatusEvent launchEvent = new AppLaunchStatusEvent();
        launchEvent.sender = logger.idGenerator.getSessionId();
        launchEvent.application = logger.sessionInfo;
        launchEvent.timestamp = SessionLogger.currentSessionId();
        // This path never sets launchType and always sends an empty launch path; the event
        // argument fills activatedBy.
        launchEvent.connectionType = connection;
        launchEvent.launchPath = "";
        launchEvent.activatedBy = event;
        launchEvent.mobileSessionId = sourceSession;
        logger.offerEvent(launchEvent);
    }

    @Override
    public final void reportRequestDetails(MobileSessionId sourceSession, String connectionType, String launchPath, LaunchType launchType) {
        SessionLogger logger = this.sessionProvider.get();
        AppLaunchStatusEvent event = new AppLaunchStatusEvent();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        event.timestamp = SessionLogger.currentSessionId();
        event.connectionType = connectionType;
        event.launchPath = launchPath;
        event.mobileSessionId = sourceSession;
        // launchType must not be null, since toString is called on it directly.
        event.launchType = launchType.toString();
        logger.offerEvent(event);
    }

    @Override
    public final void onResume() {
        SessionLogger logger = this.sessionProvider.get();
        // Sends a FullscreenTurnOnButtonClickedEvent that carries only the header fields.
        FullscreenTurnOnButtonClickedEvent event = new FullscreenTurnOnButtonClickedEvent();
        event.timestamp = SessionLogger.currentSessionId();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        logger.offerEvent(event);
    }

    @Override
    public final void reportTag(String component, String count) {
        // component and count become uiType and screen in the UI_SHOWN_EVENT case.
        this.postEvent("UI_SHOWN_EVENT", System.currentTimeMillis(), component, count);
    }

    @Override
    public final void onPause() {
        SessionLogger logger = this.sessionProvider.get();
        // Sends a TurnedOnEvent that carries only the header fields.
        TurnedOnEvent event = new TurnedOnEvent();
        event.timestamp = SessionLogger.currentSessionId();
        event.sender = logger.idGenerator.getSessionId();
        event.application = logger.sessionInfo;
        logger.offerEvent(event);
    }

    /** Builds the event named by {@code what} on the logger's handler thread. */
    final class EventTask implements Runnable {
        private final String what;
        /**
         * Captured when postEvent runs, so the event's timestamp is the call time and not the time
         * this task runs.
         */
        private final long time;
        private final Object[] params;

        EventTask(String what, long time, Object... params) {
            this.what = what;
            this.time = time;
            // This is the varargs array postEvent received, passed through as is.
            this.params = params;
        }

        @Override
        public final void run() {
            EventLogger eventLogger = EventLogger.this;
            // Each case reads its params by position, fetches the logger again and builds the
            // event on the handler thread. offerEvent then posts a further step to the same
            // handler.
            switch (what) {
                case "MORDA_CONTENT_SHOWED_EVENT": {
                    // One name yields two events with the same time and the scope "MORDA": a
                    // ContentShowedEvent, then a ContentShowedDiagnosticEvent, offered in that
                    // order.
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    ContentShowedEvent shownEvent = new ContentShowedEvent();
                    shownEvent.timestamp = BigInteger.valueOf(time);
                    shownEvent.sender = logger.idGenerator.getSessionId();
                    shownEvent.application = logger.sessionInfo;
                    shownEvent.scope = "MORDA";
                    logger.offerEvent(shownEvent);
                    ContentShowedDiagnosticEvent diagnosticEvent = new ContentShowedDiagnosticEvent();
                    diagnosticEvent.timestamp = BigInteger.valueOf(time);
                    diagnosticEvent.sender = logger.idGenerator.getSessionId();
                    diagnosticEvent.application = logger.sessionInfo;
                    diagnosticEvent.scope = "MORDA";
                    logger.offerEvent(diagnosticEvent);
                    return;
                }
                case "MOBILE_MORDA_VERTICALS_ORDER_EVENT": {
                    // A missing params[0] or one that is not a String throws inside run, on the
                    // handler thread.
                    String verticals = (String) params[0];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    VerticalsOrderEvent event = new VerticalsOrderEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.verticalsOrder = verticals;
                    logger.offerEvent(event);
                    return;
                }
                case "MOBILE_MORDA_CARD_HEIGHT_EVENT": {
                    String cardId = (String) params[0];
                    // The Integer is unboxed, so a null height throws NullPointerException.
                    int height = (Integer) params[1];
                    String details = (String) params[2];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    CardHeightEvent event = new CardHeightEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.cardType = cardId;
                    event.state = details;
                    event.height = height;
                    logger.offerEvent(event);
                    return;
                }
                case "MOBILE_MORDA_CARDS_ORDER_EVENT": {
                    // Both lists are stored as given, without a copy; params[0] fills list and
                    // params[1] fills listLoaded.
                    List cardIds = (List) params[0];
                    List cardTypes = (List) params[1];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    CardsOrderEvent event = new CardsOrderEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.list = cardIds;
                    event.listLoaded = cardTypes;
                    logger.offerEvent(event);
                    return;
                }
                case "MORDA_PTR_EVENT": {
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    PullToRefreshEvent event = new PullToRefreshEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.scope = "MORDA";
                    logger.offerEvent(event);
                    return;
                }
                case "UI_SHOWN_EVENT": {
                    String component = (String) params[0];
                    String count = (String) params[1];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    UiShownEvent event = new UiShownEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.uiType = component;
                    event.screen = count;
                    logger.offerEvent(event);
                    return;
                }
                case "UI_ACTION_EVENT": {
                    String action = (String) params[0];
                    String component = (String) params[1];
                    String location = (String) params[2];
                    // The null target and payload that reportValues sends pass through these casts
                    // and leave info and feedId null.
                    String target = (String) params[3];
                    String payload = (String) params[4];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    UiActionEvent event = new UiActionEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.uiUsed = action;
                    event.method = component;
                    event.screen = location;
                    event.info = target;
                    event.feedId = payload;
                    logger.offerEvent(event);
                    return;
                }
                case "MOBILE_TAB_MANAGER_PAGE_NAVIGATION_EVENT": {
                    String sourcePage = (String) params[0];
                    String targetPage = (String) params[1];
                    String sourceTab = (String) params[2];
                    String targetTab = (String) params[3];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    TabManagerPageNavigationEvent event = new TabManagerPageNavigationEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    // The four strings map in order to tabId, pageId, scope and actionType.
                    event.tabId = sourcePage;
                    event.pageId = targetPage;
                    event.scope = sourceTab;
                    event.actionType = targetTab;
                    logger.offerEvent(event);
                    return;
                }
                case "TRASH_EVENT": {
                    String name = (String) params[0];
                    Map<String, String> map = (Map<String, String>) params[1];
                    SessionLogger logger = eventLogger.sessionProvider.get();
                    TrashEvent event = new TrashEvent();
                    event.timestamp = BigInteger.valueOf(time);
                    event.sender = logger.idGenerator.getSessionId();
                    event.application = logger.sessionInfo;
                    event.trashAction = name;
                    String payload;
                    // A null or empty map yields an empty string, never null.
                    if (map == null || map.isEmpty()) {
                        payload = "";
                    } else {
                        // One "key=value" line per entry
                        StringBuilder builder = new StringBuilder();
                        // For a map holding a→1 and b→2 this gives "a=1\nb=2\n", in the map's
                        // iteration order and with a trailing newline; a null key or value appears
                        // as the text null.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            builder.append(entry.getKey());
                            builder.append('=');
                            builder.append(entry.getValue());
                            builder.append('\n');
                        }
                        payload = builder.toString();
                    }
                    event.trashParams = payload;
                    logger.offerEvent(event);
                    return;
                }
                // An unknown name is dropped without a trace: no event is built and nothing is
                // offered.
                default:
                    return;
            }
        }
    }
}
