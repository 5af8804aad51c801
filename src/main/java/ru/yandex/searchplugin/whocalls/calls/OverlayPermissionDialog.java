/*
 * Bottom sheet that asks the user to allow drawing over other apps and reports the outcome. A
 * button click dismisses the sheet if the permission is already held. Otherwise it marks an
 * overlay request on the shared PermissionReporter and launches the system permission screen
 * through the router. The returned activity result is checked, rechecked once after a delay on API
 * 26, and passed to the reporter; the sheet is dismissed only when the permission was granted.
 */
package ru.yandex.searchplugin.whocalls.calls;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.yandex.android.websearch.util.MainHandler;
import com.yandex.android.websearch.util.ViewFinder;

import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.presentation.overlay.card.InfoLayout;
import ru.yandex.searchplugin.whocalls.R;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.analytics.PermissionReporter;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public class OverlayPermissionDialog extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private static final int REQUEST_OVERLAY_PERMISSION = 1008;
    private static final long RECHECK_PERMISSION_DELAY_MS = 1_000L;

    private Button permissionButton;
    /**
     * Holds the pending delayed recheck so onDestroyView can remove it from the main handler.
     */
    private Runnable recheckTask;

    private PermissionReporter permissionReporter;
    private WhoCallsManager permissionHelper;
    protected WhoCallsSettings router;

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_whocalls_overlay_permission_dialog, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called only for its check: it throws if the fragment is not attached to a context,
        // before the component is read.
        requireContext();
        final WhoCallsComponent holder = WhoCallsComponentHolder.getComponent();
        router = holder.getRouter();
        permissionHelper = holder.getOverlayPermissionHelper();
        permissionReporter = holder.getPermissionReporter();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code are only passed to the superclass.
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            final boolean granted = WhoCalls.canDrawOverlays(permissionHelper.context);

            // On API 26 exactly, a denied result is not taken as final: the button is disabled and
            // the check runs again after RECHECK_PERMISSION_DELAY_MS, giving the permission state
            // time to update after return from the settings screen. Other versions, or a granted
            // result, are reported at once.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && !granted) {
                permissionButton.setEnabled(false);
                recheckTask = this::recheckPermission;
                MainHandler.getHandler().postDelayed(recheckTask, RECHECK_PERMISSION_DELAY_MS);
            } else {
                onPermissionResult(granted);
            }
        }
    }

    private void recheckPermission() {
        final boolean granted = WhoCalls.canDrawOverlays(permissionHelper.context);
        onPermissionResult(granted);
        // Re-enables the button that stayed disabled while the delayed check was pending.
        permissionButton.setEnabled(true);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        permissionButton = ViewFinder.findRequiredView(view, R.id.whocalls_overlay_permission_dialog_button);
        permissionButton.setOnClickListener(this::onPermissionButtonClicked);

        final InfoLayout infoLayout = ViewFinder.findRequiredView(view, R.id.whocalls_overlay_permission_info_layout);
        infoLayout.setStandaloneLogo(true);

        // Posted so it runs after layout, when the view's measured height is known.
        view.post(() -> expandBottomSheet(view));
    }

    @Override
    public final void onDestroyView() {
        permissionButton = null;
        // Removing the pending recheck keeps it from running after the view is gone, when
        // permissionButton is already null.
        if (recheckTask != null) {
            MainHandler.getHandler().removeCallbacks(recheckTask);
            recheckTask = null;
        }

        super.onDestroyView();
    }

    private static void expandBottomSheet(View view) {
        // Expects the content's parent to sit in a CoordinatorLayout; setting the peek height to
        // the content's full measured height shows the whole sheet without dragging. If no
        // behavior is attached, nothing changes.
        final View bottomSheet = (View) view.getParent();
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        @SuppressWarnings("unchecked") final BottomSheetBehavior<View> behavior = (BottomSheetBehavior<View>) params.getBehavior();
        if (behavior != null) {
            behavior.setPeekHeight(view.getMeasuredHeight());
        }
    }

    private void onPermissionButtonClicked(final View view) {
        if (WhoCalls.canDrawOverlays(permissionHelper.context)) {
            dismiss();
        } else {
            final Intent intent = WhoCalls.getOverlayPermissionIntent(permissionHelper.context);
            // When no intent is returned, nothing is logged or launched and the sheet stays open.
            if (intent != null) {
                permissionReporter.eventLogger.reportTag("system_permission_dialog.overlay", "WHOCALLS");
                // The flag must be set before launching so that reportOverlayResult logs the click
                // when the result arrives.
                permissionReporter.overlayRequested = true;
                router.launchIntent(this, intent);
            }
        }
    }

    private void onPermissionResult(boolean granted) {
        permissionReporter.reportOverlayResult(granted);
        // A denied permission leaves the sheet open so the user can try again.
        if (granted) {
            dismiss();
        }
    }
}
