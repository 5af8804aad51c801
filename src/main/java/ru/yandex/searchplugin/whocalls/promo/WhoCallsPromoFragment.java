/*
 * Drives the single-page promo that switches the caller feature on. onCreate pulls its
 * collaborators from the shared component and logs a show event, and onViewCreated wires up the
 * license notice and the enable button. A click, or the first onResume when force-enabled or when
 * a wizard flag was restored, runs continueSetup. That path either completes setup at once or asks
 * for phone and contacts permissions; onRequestPermissionsResult then logs the answers and either
 * completes setup or reports that the phone permission is needed. completeSetup enables the
 * feature and finishes the host activity.
 */
package ru.yandex.searchplugin.whocalls.promo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.yandex.android.permissions.Permissions;
import com.yandex.android.util.HtmlUtils;
import com.yandex.android.websearch.util.MainHandler;
import com.yandex.android.websearch.util.ViewFinder;

import java.util.List;

import ru.yandex.aon.library.common.utils.PermissionUtils;
import ru.yandex.searchplugin.whocalls.R;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.WhoCallsStateController;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;
import ru.yandex.searchplugin.whocalls.snackbar.SnackbarPresenter;

public class WhoCallsPromoFragment extends Fragment {
    private WhoCallsManager promoState;
    private WhoCallsStateController whoCallsState;

    private PermissionReporter promoStats;
    /**
     * Restored from and saved to the instance state under assistant_wizard_opened; when it is
     * true, the next onResume runs setup once and clears it.
     */
    private boolean wizardOpened;
    /**
     * Read from the arguments built by newInstance; like wizardOpened, it triggers setup on the
     * next resume and is then cleared, so later resumes of the same instance skip it.
     */
    private boolean forceEnabled;
    private WhoCallsSettings navigator;
    private WhoCallsSettings.WhoCallsSettingsListener pendingAction;
    private Runnable pendingRunnable;
    private TextView licenseNotice;
    private Button enableButton;

    private void clearPendingAction() {
        if (pendingAction != null) {
            pendingAction = null;
        }
    }

    private void finishHost() {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Shared path for the button click and the resume trigger. On API 28 and later the manager is
     * first marked as the default assistant. If its conditions already allow enabling, setup
     * completes; otherwise the reporter is notified and the system permission dialog is requested
     * with code 75, and the answer arrives in onRequestPermissionsResult.
     */
    private void continueSetup() {
        if (Build.VERSION.SDK_INT >= 28) {
            promoState.markAsDefaultAssistant();
        }

        clearPendingAction();

        if (promoState.isEnabledByConditions()) {
            completeSetup();
        } else {
            promoStats.reportSystemDialogsShown();
            requestPermissions(Permissions.PHONE_CALL_CONTACTS_PERMISSIONS, 75);
        }
    }

    public static WhoCallsPromoFragment newInstance(final boolean forceEnabled) {
        final Bundle bundle = new Bundle();
        bundle.putBoolean("whocalls_force_enable", forceEnabled);
        final WhoCallsPromoFragment fragment = new WhoCallsPromoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (pendingAction != null) {
            pendingAction = null;
        }
    }

    /**
     * requireContext throws when the fragment is not attached, so the component lookups below only
     * run with a host. The promo dot is hidden as soon as the screen is created, whether or not
     * setup later finishes.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            wizardOpened = savedInstanceState.getBoolean("assistant_wizard_opened");
        }

        final Bundle args = getArguments();
        if (args != null) {
            forceEnabled = args.getBoolean("whocalls_force_enable");
        }

        requireContext();
        final WhoCallsComponent component = WhoCallsComponentHolder.getComponent();
        navigator = component.getRouter();
        promoState = component.getOverlayPermissionHelper();
        promoStats = component.getPermissionReporter();
        promoStats.eventLogger.reportValues("whocalls_promo", "SHOW", "WHOCALLS");
        whoCallsState = component.getNotificationHelper();
        if (whoCallsState.isPromoDotNeeded()) {
            whoCallsState.hidePromoDot();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_whocalls_single_page_promo, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enableButton = (Button) ViewFinder.findRequiredView(view, R.id.whocalls_promo_enable_button);
        licenseNotice = (TextView) ViewFinder.findRequiredView(view, R.id.whocalls_license_notice);

        final String licenseLink = getString(ru.yandex.callerid.R.string.license_link);

        // The link is formatted into the notice string, which is then parsed as HTML; a tap
        // anywhere on the notice hands the same link to openLicenseLink.
        final Spanned noticeText =
                HtmlUtils.fromHtml(getString(ru.yandex.callerid.R.string.welcome_license_notice, licenseLink));

        licenseNotice.setText(noticeText);

        licenseNotice.setOnClickListener(v -> openLicenseLink(licenseLink, v));

        enableButton.setOnClickListener(this::onEnableClicked);

        // The stub is inflated with the image title layout and then given the height from the
        // dimension resource. The casts assume the stub sits in a ConstraintLayout and that the
        // inflated root is an ImageView.
        final ViewStub titleStub = (ViewStub) ViewFinder.findRequiredView(view, R.id.whocalls_promo_title);
        titleStub.setLayoutResource(R.layout.whocalls_promo_image_title);
        final ImageView titleView = (ImageView) titleStub.inflate();
        final ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.height = requireContext().getResources()
                .getDimensionPixelSize(R.dimen.whocalls_single_page_promo_title_height);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Both triggers are cleared before continueSetup, so the resume that follows the
        // permission dialog closing does not start the flow again.
        if (wizardOpened || forceEnabled) {
            wizardOpened = false;
            forceEnabled = false;

            continueSetup();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    private void openLicenseLink(final String licenseLink, final View view) {
        navigator.saveStringSetting(requireContext(), licenseLink);
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        out.putBoolean("assistant_wizard_opened", wizardOpened);
        super.onSaveInstanceState(out);
    }

    @Override
    public final void onDestroyView() {
        // Views are dropped because the fragment can outlive its view. The pending runnable is
        // removed from the main handler so that it cannot run after the view is gone.
        enableButton = null;
        licenseNotice = null;

        if (pendingRunnable != null) {
            MainHandler.getHandler().removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final List<String> granted = PermissionUtils.filterGranted(permissions, grantResults);

        // Answers are logged only while the reporter's systemDialogsShown flag is set, as "phone"
        // and "contacts", each with .yes or .no. The flag is reset afterwards in every case, so a
        // later result is logged only if the flag is set again.
        if (promoStats.systemDialogsShown) {
            final List<String> grantedPermissions = PermissionUtils.filterGranted(permissions, grantResults);
            final boolean hasPhonePermission = Permissions.hasPhoneCallPermission(grantedPermissions);
            final String phoneAnswer = hasPhonePermission ? ".yes" : ".no";
            promoStats.eventLogger.reportValues("system_permission_dialog.phone" + phoneAnswer, "CLICK", "WHOCALLS");
            final boolean hasContactsPermission = Permissions.containsContactsPermission(grantedPermissions);
            final String contactsAnswer = hasContactsPermission ? ".yes" : ".no";
            promoStats.eventLogger.reportValues("system_permission_dialog.contacts" + contactsAnswer, "CLICK", "WHOCALLS");
        }
        promoStats.systemDialogsShown = false;

        // The phone permission alone is enough to finish, even if contacts were refused.
        // Otherwise, if the phone permission is still not held, the navigator stores the
        // permission-required message and the method returns. If it turns out to be held, a
        // snackbar with the same message is shown on the fragment's view, or skipped when there is
        // no view.
        if (Permissions.hasPhoneCallPermission(granted)) {
            completeSetup();
            return;
        }

        final Context context = requireContext();
        if (!PermissionUtils.checkPermission(context, Permissions.PHONE_CALL_PERMISSIONS)) {
            navigator.saveIntSetting(context, R.string.whocalls_setting_phone_permission_required);
            return;
        }

        final int messageId = R.string.whocalls_setting_phone_permission_required;

        final View snackbarParent = getView();
        if (snackbarParent != null) {
            SnackbarPresenter.showOkSnackbar(snackbarParent, messageId);
        }
    }

    private void onEnableClicked(View view) {
        promoStats.eventLogger.reportValues("whocalls_promo.enable", "CLICK", "WHOCALLS");
        continueSetup();
    }

    /**
     * isEnabled is read before enable is called and its negation is saved, so the stored value is
     * true only when this call switched the state on. Already enabled gives false and no enable
     * call; disabled gives true followed by enable. The host is finished in both cases.
     */
    private void completeSetup() {
        promoState.setEnabled(true);
        promoStats.flush();
        final boolean isAlreadyEnabled = whoCallsState.isEnabled();
        navigator.saveBooleanSetting(requireContext(), !isAlreadyEnabled);
        if (!isAlreadyEnabled) {
            whoCallsState.enable();
        }
        finishHost();
    }
}
