/*
 * Reacts to the phone states of an incoming call, which arrive through onCallStateChanged from the
 * overlay service. Each event overwrites the shared currentCall and uuid fields and logs a session
 * event. Then, by state, it loads caller info for the ringing card, fetches search info and
 * contact data after the call, or dismisses the card. Asynchronous results come back through
 * callerInfoObserver, callEndObserver and inline callbacks, most of which check for an attached
 * view; dismissCard lets the view schedule its stop. bubbleShown links the ringing branch to the
 * close logging in updateCardPosition, and detachView cancels every fetcher.
 */
package ru.yandex.aon.library.search.presentation.overlay;

import android.text.TextUtils;

import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;

import dagger.Lazy;
import ru.yandex.aon.library.common.task.Task.ResultCallback;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.model.UserCallEvent;
import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.presentation.mvp.BasePresenter;
import ru.yandex.aon.library.search.presenter.ContactInfoFetcher;
import ru.yandex.aon.library.search.presenter.ContactLookup;
import ru.yandex.aon.library.search.presenter.LogUploader;
import ru.yandex.aon.library.search.presenter.NumberInfoFetcher;
import ru.yandex.aon.library.search.presenter.SearchResultFetcher;
import ru.yandex.aon.library.search.presenter.SpamChecker;
import ru.yandex.aon.library.search.info.InfoModel;
import ru.yandex.aon.library.search.presentation.common.ErrorMessageProvider;

public final class IncomingCallPresenter extends BasePresenter<OverlayContract.OverlayView> {
    private final Lazy<NumberInfoFetcher> callerInfoLoader;
    final Lazy<ContactInfoFetcher> notificationSender;
    private final Lazy<SearchResultFetcher> callEndTracker;
    private final Lazy<SpamChecker> contactLookup;
    private final Lazy<ContactLookup> callSettings;
    private final Lazy<LogUploader> statusTracker;
    private final ExecutorService executor;
    final Lazy<ErrorMessageProvider> navigator;
    String uuid;
    PhoneNumber currentCall;
    private boolean bubbleShown = false;

    @Inject
    IncomingCallPresenter(ExecutorService executor,
                          Lazy<ErrorMessageProvider> navigator,
                          Lazy<SearchResultFetcher> callEndTracker,
                          Lazy<SpamChecker> contactLookup,
                          Lazy<NumberInfoFetcher> callerInfoLoader,
                          Lazy<ContactInfoFetcher> notificationSender,
                          Lazy<ContactLookup> callSettings,
                          Lazy<LogUploader> statusTracker) {
        this.executor = executor;
        this.navigator = navigator;
        this.callEndTracker = callEndTracker;
        this.contactLookup = contactLookup;
        this.callerInfoLoader = callerInfoLoader;
        this.notificationSender = notificationSender;
        this.callSettings = callSettings;
        this.statusTracker = statusTracker;
    }

    /**
     * The ringing branch passes its spam verdict into the parameter named known, as is, so a null
     * verdict stays null.
     */
    private void loadCallerInfo(PhoneNumber call, Boolean known, String callUuid) {
        callerInfoLoader.get().fetch(call, known, callUuid,
                callerInfoObserver);
    }

    /**
     * Both call-end observers and most states finish here; without an attached view nothing is
     * scheduled.
     */
    void dismissCard() {
        if (isViewAttached()) {
            getView().scheduleStop();
        }
    }

    /**
     * Fills the card with the loaded info, then picks the notification: an empty or null title
     * shows the formatted number as an undefined caller, otherwise the title is shown with the
     * spam flag set when the type is SPAM.
     */
    private final ResultCallback<InfoModel> callerInfoObserver = new ResultCallback<InfoModel>() {
        @Override
        public void onResult(InfoModel info) {
            if (isViewAttached()) {
                getView().updateCaller(info);
                String title = info.title;

                if (TextUtils.isEmpty(title)) {
                    getView().setCallGuid(currentCall.getFormatted());
                } else {
                    String guid = currentCall.getFormatted();
                    getView().showOverlay(guid, title, info.type == InfoModel.Type.SPAM);
                }
            }
        }

        @Override
        public void onError(Throwable throwable) {
            // On failure the described error goes both to the notification, with the number as
            // title, and to the card description.
            if (!isViewAttached()) {
                return;
            }
            String errorMessage = navigator.get().describeError(throwable);
            getView().showNotification(currentCall.getFormatted(), errorMessage);
            getView().setCardName(errorMessage);
        }
    };

    /**
     * Used after the contact fetch in the ENDED and IDLE branches; a null call record skips the
     * system timestamp event, and either outcome dismisses the card.
     */
    final ResultCallback<UserCall> callEndObserver = new ResultCallback<UserCall>() {
        @Override
        public void onResult(UserCall callInfo) {
            if (callInfo != null) {
                Map<String, String> params = new ArrayMap<>();
                params.put("caller_id", callInfo.phone.getEncrypted());
                // The timestamp comes from the call record's date in milliseconds, while the other
                // events here use the current time.
                params.put("timestamp", String.valueOf(callInfo.getDate().getTime()));
                params.put("uuid", uuid);
                params.put("is_incoming", "true");
                SessionLogger.getInstance().logEvent(Event.create("cid.app.call.systemts", params));
            }
            dismissCard();
        }

        @Override
        public void onError(Throwable throwable) {
            dismissCard();
        }
    };

    public void onCallStateChanged(UserCallEvent callEvent) {
        // Callbacks below read these fields when they run, not when their request was made.
        currentCall = callEvent.number;
        uuid = callEvent.guid;

        switch (callEvent.state) {
            case ENDED: {
                statusTracker.get().sync(new NoOpCallback());
                // isSpam may be null; known is its negation, and a null known leaves that
                // parameter out of the log.
                Boolean isSpam = contactLookup.get().isSpam(currentCall);
                Boolean known = null;
                if (isSpam != null) {
                    known = !isSpam;
                }
                Map<String, String> params = new ArrayMap<>();
                params.put("caller_id", currentCall.getEncrypted());
                if (known != null) {
                    params.put("known", String.valueOf(known));
                }
                params.put("is_incoming", "true");
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("uuid", uuid);
                SessionLogger.getInstance().logEvent(Event.create("cid.app.call.end", params));
                // answered is true when the ContactLookup returns anything for the number.
                boolean answered = callSettings.get().lookup(currentCall) != null;
                // && binds before ||, so contact data is fetched directly when the number is known
                // not to be spam or the lookup found it. Otherwise, for example with isSpam null
                // and no lookup hit, search info is fetched first and may open the feedback
                // screen.
                if (isSpam != null && !isSpam || answered) {
                    notificationSender.get().fetchContact(currentCall, callEndObserver);
                } else {
                    callEndTracker.get().fetch(currentCall, new ResultCallback<InfoModel>() {
                        @Override
                        public void onResult(InfoModel info) {
                            // Without an attached view the result is dropped and the contact fetch
                            // never starts.
                            if (isViewAttached()) {
                                // Feedback opens only when the search info asks for it; the
                                // contact fetch follows either way.
                                if (info.needFeedback) {
                                    getView().startFeedbackActivity(currentCall,
                                            info.qdata);
                                }
                                notificationSender.get().fetchContact(currentCall, callEndObserver);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A failed search skips the contact fetch and goes straight to
                            // dismissal.
                            dismissCard();
                        }
                    });
                }
                break;
            }
            case IDLE: {
                statusTracker.get().sync(new NoOpCallback());
                Map<String, String> params = new ArrayMap<>();
                params.put("caller_id", currentCall.getEncrypted());
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("uuid", uuid);
                SessionLogger.getInstance().logEvent(Event.create("cid.app.call.incoming.deny", params));
                // false marks this as not a timeout, so the bubble close is logged with the
                // inverse flag, true.
                updateCardPosition(false);

                Boolean isSpam = contactLookup.get().isSpam(currentCall);
                // Unlike ENDED, only the spam verdict decides here: null or spam fetches search
                // info for a missed-call notification, while a known non-spam number goes straight
                // to the contact fetch.
                if (isSpam == null || isSpam) {
                    callEndTracker.get().fetch(currentCall, new ResultCallback<InfoModel>() {
                        @Override
                        public void onResult(InfoModel info) {
                            if (isViewAttached()) {
                                String title = info.title;
                                // The push event is logged and the notification updated only when
                                // a title came back; the contact fetch runs regardless.
                                if (!TextUtils.isEmpty(title)) {
                                    // pushType is fixed here, so utm_medium is always
                                    // missed-call-notification on this path.
                                    SessionEvents.PushType pushType = SessionEvents.PushType.MISSED_CALL;
                                    Map<String, String> pushParams = new ArrayMap<>();
                                    pushParams.put("caller_id", currentCall.getEncrypted());
                                    // utm_medium tells which kind of notification was sent
                                    if (pushType != null) {
                                        switch (pushType) {
                                            case ANSWERED_CALL:
                                                pushParams.put("utm_medium", "answered-call-notification");
                                                break;
                                            case MISSED_CALL:
                                                pushParams.put("utm_medium", "missed-call-notification");
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                    pushParams.put("uuid", uuid);
                                    SessionLogger.getInstance().logEvent(Event.create("cid.app.push.sent", pushParams));
                                    getView()
                                            .updateNotification(title,
                                                    currentCall,
                                                    info.type == InfoModel.Type.SPAM);
                                }

                                notificationSender.get()
                                        .fetchContact(currentCall, callEndObserver);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            dismissCard();
                        }
                    });
                } else {
                    notificationSender.get().fetchContact(currentCall, callEndObserver);
                }
                break;
            }
            // Answering the call logs the reply, closes the bubble as a non-timeout and dismisses
            // the card at once.
            case OFFHOOK: {
                Map<String, String> params = new ArrayMap<>();
                params.put("caller_id", currentCall.getEncrypted());
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("uuid", uuid);
                SessionLogger.getInstance().logEvent(Event.create("cid.app.call.incoming.reply", params));
                updateCardPosition(false);
                dismissCard();
                break;
            }
            case RINGING: {
                Boolean isSpam = contactLookup.get().isSpam(currentCall);
                Boolean known = null;
                if (isSpam != null) {
                    known = !isSpam;
                }
                Map<String, String> params = new ArrayMap<>();
                params.put("caller_id", currentCall.getEncrypted());
                if (known != null) {
                    params.put("known", String.valueOf(known));
                }
                params.put("timestamp", String.valueOf(System.currentTimeMillis()));
                params.put("uuid", uuid);
                // This event goes through dispatch rather than logEvent, as does the bubble event
                // below.
                SessionLogger.getInstance().dispatch(
                        Event.create("cid.app.call.incoming.receive", params));
                if (isViewAttached()) {
                    // A known non-spam number, or an overlay already showing, gets only a contact
                    // notification; break leaves the switch without building a new card.
                    if (isSpam != null && !isSpam || getView().isOverlayShown()) {
                        getView().showContactNotification(currentCall.getFormatted());
                        break;
                    }

                    // In OverlayService, hideOverlay adds the card window and registers the card
                    // listeners.
                    getView().hideOverlay();
                    // Copies into locals so the executor task uses this event's number and uuid
                    // even if a later event replaces the fields; the lambda also needs effectively
                    // final values.
                    PhoneNumber ringingCall = currentCall;
                    String ringingUuid = uuid;
                    executor.execute(() -> loadCallerInfo(ringingCall, isSpam, ringingUuid));

                    PhoneNumber phoneNumber = currentCall;
                    getView().setStatusText(phoneNumber.getFormatted());
                    getView().showLoadingCard(currentCall);

                    // In OverlayService this only calls start on the WhoCallsDelegate.
                    getView().removeOverlay();

                    // Logs where the card sits when shown, and setting bubbleShown lets
                    // updateCardPosition log its close later.
                    Pair<Integer, Integer> screenPosition =
                            getView().getScreenPosition();
                    Map<String, String> bubbleParams = new ArrayMap<>();
                    bubbleParams.put("x_coord", String.valueOf(screenPosition.first));
                    bubbleParams.put("y_coord", String.valueOf(screenPosition.second));
                    bubbleParams.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    bubbleParams.put("uuid", uuid);
                    SessionLogger.getInstance().dispatch(Event.create("cid.bubble.show", bubbleParams));
                    bubbleShown = true;
                }
                break;
            }
            // Any other state just dismisses the card.
            default:
                dismissCard();
        }
    }

    @Override
    public void detachView(OverlayContract.OverlayView view) {
        // Cancels all five fetchers before the view detaches.
        callEndTracker.get().cancel();
        contactLookup.get().cancel();
        callerInfoLoader.get().cancel();
        notificationSender.get().cancel();
        statusTracker.get().cancel();

        super.detachView(view);
    }

    /**
     * onCardRemove passes true and the call-state branches pass false, and the close log receives
     * !timeout. A close is logged only after the ringing branch has set bubbleShown, and removal
     * is scheduled only while the overlay shows.
     */
    void updateCardPosition(boolean timeout) {
        if (!isViewAttached()) {
            return;
        }
        if (bubbleShown) {
            Pair<Integer, Integer> position = getView().getViewPosition();
            SessionEvents.logBubbleClose(position.first, position.second, !timeout);
        }
        if (getView().isOverlayShown()) {
            getView().scheduleRemove();
        }
    }

    /** Callback that ignores the outcome of the log sync. */
    static final class NoOpCallback implements ResultCallback<Void> {
        /**
         * The private constructor means only IncomingCallPresenter creates instances.
         */
        private NoOpCallback() {
        }

        @Override
        public void onResult(Void result) {

        }

        @Override
        public void onError(Throwable throwable) {

        }
    }
}
