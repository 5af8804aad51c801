/*
 * Dialog pinned to the bottom of the screen that greets the user in one of two forms, chosen when
 * its view is created. If WhoCalls is initialized and reports that it can draw overlays now, the
 * title is hidden and the summary and button switch to help text. In that case the button
 * dismisses the dialog and passes the help link to the router. Otherwise the button only dismisses
 * the dialog.
 */
package ru.yandex.searchplugin.whocalls.calls;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.yandex.android.websearch.util.ViewFinder;

import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.callerid.R;
import ru.yandex.searchplugin.whocalls.WhoCallsManager;
import ru.yandex.searchplugin.whocalls.WhoCallsSettings;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponent;
import ru.yandex.searchplugin.whocalls.di.WhoCallsComponentHolder;

public class WelcomeDialog extends androidx.fragment.app.DialogFragment {
    private void onOkClicked(View view) {
        dismiss();
    }

    private void onHelpClicked(final WhoCallsSettings router, final WhoCallsManager permissionHelper, final View view) {
        dismiss();
        // The help link comes from the app-level R class, not the whocalls one.
        router.saveStringSetting(requireContext(), requireContext().getString(R.string.help_link_specific));
    }

    /**
     * Fragment tag used when the dialog is shown, taken from the fully qualified class name.
     */
    public static final String TAG = WelcomeDialog.class.getName();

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
        // The no-title feature is requested before the layout is inflated, because the platform
        // requires window features to be requested before content is added.
        requireDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        final int layoutId = ru.yandex.searchplugin.whocalls.R.layout.fragment_whocalls_welcome_dialog;
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Window settings are applied in onStart, once the dialog and its window exist; getWindow
        // can return null, and then the defaults stay.
        final Window window = requireDialog().getWindow();
        if (window != null) {
            final Resources resources = requireContext().getResources();
            // A transparent background inset by the margin dimension leaves that much empty space
            // around the dialog, which then spans the width at the bottom and wraps its content
            // height.
            window.setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),
                    resources.getDimensionPixelSize(
                            ru.yandex.searchplugin.whocalls.R.dimen.whocalls_welcome_dialog_margin)));
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final Button okButton = ViewFinder.findRequiredView(view,
                ru.yandex.searchplugin.whocalls.R.id.whocalls_promo_ok_button);
        final TextView summary = ViewFinder.findRequiredView(view,
                ru.yandex.searchplugin.whocalls.R.id.whocalls_promo_dialog_summary);

        requireContext();
        final WhoCallsComponent component = WhoCallsComponentHolder.getComponent();
        final WhoCallsManager permissionHelper = component.getOverlayPermissionHelper();
        final WhoCallsSettings router = component.getRouter();

        // The app name is formatted into the summary in both forms.
        final String appName = getString(R.string.app_name);
        summary.setText(getString(ru.yandex.searchplugin.whocalls.R.string.whocalls_welcome_summary, appName));
        // isInitialized is checked first, so canDrawOverlaysNow is never called before
        // initialization.
        final boolean permissionGranted = WhoCalls.isInitialized() && WhoCalls.canDrawOverlaysNow();
        if (permissionGranted) {
            okButton.setText(ru.yandex.searchplugin.whocalls.R.string.aon_help_button);
            okButton.setOnClickListener(v -> onHelpClicked(router, permissionHelper, v));
            final TextView title = ViewFinder.findRequiredView(view,
                    ru.yandex.searchplugin.whocalls.R.id.whocalls_promo_dialog_title);
            title.setVisibility(View.GONE);
            // Replaces the summary text set above with the help title text.
            summary.setText(getString(ru.yandex.searchplugin.whocalls.R.string.aon_help_title, appName));
        } else {
            okButton.setOnClickListener(this::onOkClicked);
        }
    }
}
