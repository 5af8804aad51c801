/*
 * Acts as the overlay view for IncomingCallPresenter during a call. Call events from the base
 * service go to the presenter, which calls back here to update the foreground notification, fill
 * the caller card or start the feedback screen. The card is one lazily built CardOverlay kept in
 * the inherited overlayView field; once attached, it reports drags and removal back here. Fields
 * are injected in initialize, and the presenter is attached in onCreate and detached in onDestroy.
 */
package ru.yandex.aon.library.search.presentation.overlay;

import android.app.Notification;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.yandex.aon.library.common.model.Model;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCallEvent;
import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.telephony.CallOverlayService;
import ru.yandex.aon.library.common.utils.OverlayUtils;
import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.HostAppInfo;
import ru.yandex.aon.library.search.Notifier;
import ru.yandex.aon.library.search.R;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.WhoCallsDelegate;
import ru.yandex.aon.library.search.sync.SearchRefresher;
import ru.yandex.aon.library.search.info.InfoModel;
import ru.yandex.aon.library.search.presentation.feedback.ExternalFeedbackActivity;
import ru.yandex.aon.library.search.presentation.overlay.card.CardOverlay;
import ru.yandex.aon.library.search.presentation.overlay.card.InfoLayout;

/**
 * Service that shows the caller card overlay and the call notifications
 * while an incoming call is processed.
 */
public class OverlayService extends CallOverlayService
        implements OverlayCardView.OnCardPositionChangeListener,
        OverlayCardView.OnCardRemoveListener,
        OverlayContract.OverlayView {
    @Inject
    public IncomingCallPresenter presenter;

    @Inject
    public WhoCallsDelegate searchManager;
    @Inject
    public HostAppInfo config;

    @Inject
    public Provider<SearchRefresher> overlayPermissionChecker;

    @Inject
    public Provider<ErrorListener> crashReporter;

    private Notifier notificationFactory;

    /**
     * Creates the card on first use; later calls cast the stored overlayView back, so every card
     * method here shares one instance.
     */
    private CardOverlay getCardOverlay() {
        if (overlayView == null) {
            overlayView = new CardOverlay(this);
        }
        return (CardOverlay) overlayView;
    }

    @Override
    public Notification buildNotification(PhoneNumber caller) {
        // The number is the title and the app name the text, with no spam styling.
        return notificationFactory.createNotification(caller.getFormatted(),
                getString(R.string.aon_name), false).build();
    }

    @Override
    public Notification createNotification() {
        return notificationFactory.createNotification(
                getString(R.string.aon_name),
                getString(R.string.aon_name), false).build();
    }

    @Override
    public void initialize() {

        // Injection comes first because searchManager is read next; notificationFactory is set
        // only here, so the notification methods depend on initialize having run.
        WhoCalls.getSubcomponent().getServiceComponent().build().inject(this);
        notificationFactory = searchManager.getNotifier();
    }

    @Override
    public void reportCallProcessingError(String errorMsg) {
        // A new exception is passed only to go with the message; it is not thrown.
        crashReporter.get().onError(errorMsg, new IllegalStateException());
    }

    @Override
    public void setStatusText(String statusText) {
        // setProgress(0, 0, true) shows an indeterminate bar while the caller info loads.
        Notification notification = notificationFactory.createNotification(statusText,
                getString(R.string.aon_foreground_notification_loading,
                        getString(config.appName)),
                false)
                .setProgress(0, 0, true)
                .build();
        updateNotification(notification);
    }

    @Override
    public void showLoadingCard(PhoneNumber caller) {

        // Shows the number and the loading text on the card, while the title stays hidden until
        // info arrives.
        CardOverlay cardOverlay = getCardOverlay();
        cardOverlay.setVisibility(View.VISIBLE);
        String phoneText = caller.getFormatted();
        String statusText = getString(R.string.aon_foreground_notification_loading,
                getString(config.appName));
        InfoLayout infoLayout = cardOverlay.infoLayout;
        infoLayout.phoneView.setVisibility(View.VISIBLE);
        infoLayout.phoneView.setText(phoneText);
        infoLayout.titleView.setVisibility(View.GONE);
        infoLayout.setDescription(statusText);

    }

    @Override
    public void setCardName(String description) {
        InfoLayout infoLayout = getCardOverlay().infoLayout;
        infoLayout.descriptionView.setText(description);
        // The description is also recoloured to the light text colour; the presenter sends error
        // messages here.
        int color = ContextCompat.getColor(infoLayout.getContext(), R.color.aon_light_text_color);
        infoLayout.descriptionView.setTextColor(color);
    }

    @Override
    public void hideOverlay() {
        // Layout params are taken before attaching, so the window opens at the position the card
        // reports; the listeners route drags and removal to onPositionChanged and onCardRemove.
        CardOverlay cardOverlay = getCardOverlay();
        WindowManager.LayoutParams params = cardOverlay.getLayoutParams();
        cardOverlay.setStandaloneLogo(config.isStandalone);
        cardOverlay.setViewParams(params);
        addOverlay(cardOverlay);
        cardOverlay.setWindowManager(windowManager);
        cardOverlay.setOnCardPositionChangeListener(this);
        cardOverlay.setOnCardRemoveListener(this);
    }

    @Override
    public void removeOverlay() {
        searchManager.start();
    }

    @Override
    public void updateNotification(String title, PhoneNumber caller, boolean isSpam) {
        // Unlike the other notification methods, this hands the data to the Notifier instead of
        // building a notification and passing it to updateNotification.
        notificationFactory.showNotification(title, caller, isSpam);
    }

    @Override
    public void showNotification(String title, String text) {
        Notification notification = notificationFactory.createNotification(title, text, false).build();
        updateNotification(notification);
    }

    @Override
    public void setCallGuid(String guid) {
        // The number is the title and a fixed undefined-caller string the text; the presenter uses
        // this when the info has no title.
        Notification notification = notificationFactory.createNotification(guid,
                getString(R.string.aon_foreground_notification_undefined),
                false)
                .build();
        updateNotification(notification);
    }

    @Override
    public void updateCaller(Model info) {
        CardOverlay cardOverlay = getCardOverlay();
        cardOverlay.setVisibility(View.VISIBLE);
        // The cast relies on the presenter passing an InfoModel, as callerInfoObserver does.
        cardOverlay.setInfo((InfoModel) info);
    }

    @Override
    public void onCallEvent(UserCallEvent callEvent) {
        presenter.onCallStateChanged(callEvent);
    }

    @Override
    public void startFeedbackActivity(PhoneNumber phoneNumber, String qdata) {
        // On Android 10 and later a service may start an activity from the background only under
        // exemptions such as overlay permission, so without that permission the attempt is
        // reported instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !OverlayUtils.canDrawOverlays(this)) {
            reportCallProcessingError("Background activity tried to start without overlay permission");
        } else {
            ExternalFeedbackActivity.start(this, phoneNumber, qdata);
        }
    }

    @Override
    public void showOverlay(String statusText, String description, boolean isSpam) {
        // Posts a notification with the number as title, the info title as text and the spam flag;
        // the card itself is filled by updateCaller.
        Notification notification = notificationFactory.createNotification(statusText, description, isSpam).build();
        updateNotification(notification);
    }

    @Override
    public void showContactNotification(String contactName) {
        Notification notification = notificationFactory.createNotification(contactName,
                getString(R.string.aon_calls_contact_title), false).build();
        updateNotification(notification);
    }

    @Override
    public void onOverlayReady() {
        // The first overlay shown marks the flag; later ones find it set.
        SearchRefresher checker = overlayPermissionChecker.get();
        if (!checker.isOverlayShown()) {
            checker.markOverlayShownAsync();
        }
    }

    @Override
    public Pair<Integer, Integer> getScreenPosition() {
        return getCardOverlay().getPosition();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // presenter is an injected field, so initialize must have set it before this runs.
        presenter.attachView(this);
    }

    @Override
    public void onPositionChanged(boolean panStarted) {
        // Drags are not logged while no view is attached to the presenter.
        if (!presenter.isViewAttached()) {
            return;
        }

        IncomingCallPresenter callPresenter = presenter;
        // The coordinates come from this service's getViewPosition, reached through the
        // presenter's view reference.
        Pair<Integer, Integer> coords = callPresenter.getView().getViewPosition();

        Map<String, String> params = new ArrayMap<>();
        params.put("x_coord", String.valueOf(coords.first));
        params.put("y_coord", String.valueOf(coords.second));
        String eventName = panStarted ? "cid.bubble.pan.start" : "cid.bubble.pan.finish";
        SessionLogger.getInstance().logEvent(Event.create(eventName, params));

    }

    @Override
    public void onDestroy() {
        // Detaching first cancels all presenter fetchers; the touch listener is cleared before the
        // base service is destroyed.
        presenter.detachView(this);
        if (overlayView != null) {
            overlayView.setOnTouchListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onCardRemove() {
        IncomingCallPresenter callPresenter = presenter;
        // true marks the removal as a timeout, so the bubble close logs false before the card is
        // dismissed.
        callPresenter.updateCardPosition(true);
        callPresenter.dismissCard();
    }
}
