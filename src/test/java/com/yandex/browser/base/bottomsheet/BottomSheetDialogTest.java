/*
 * Checks BottomSheetDialog inside a Robolectric activity. Content set on the dialog is placed in
 * the design_bottom_sheet frame and expanded on show. Cancel first hides the sheet, then closes
 * the dialog and fires the cancel listener. The same dialog can be shown again and closed by
 * dismiss while not cancelable.
 */
package com.yandex.browser.base.bottomsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.R;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetDialogTest {

    @Test
    public void contentSitsInTheSheetAndCancelClosesOnceTheSheetIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat_Light);
        BottomSheetDialog dialog = new BottomSheetDialog(activity, 0);
        TextView content = new TextView(activity);
        dialog.setContentView(content);
        dialog.show();
        // Runs the posted layout work so the sheet reaches its expanded state.
        shadowOf(Looper.getMainLooper()).idle();

        FrameLayout sheet = dialog.findViewById(com.yandex.browser.design.R.id.design_bottom_sheet);
        assertEquals(sheet, content.getParent());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());

        // Cancelling hides the sheet first; the dialog closes once the sheet is hidden, as a cancel.
        boolean[] cancelled = {false};
        dialog.setOnCancelListener(d -> cancelled[0] = true);
        dialog.cancel();
        // Right after cancel the sheet is still hiding, so the dialog still shows.
        assertTrue(dialog.isShowing());
        // A second of main-looper time lets the hide finish, which closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, BottomSheetBehavior.from(sheet).getState());
        assertFalse(dialog.isShowing());
        assertTrue(cancelled[0]);

        // Shown again, the sheet is back; a dialog that can't be cancelled still closes on dismiss.
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        // Cancelable is turned off after showing, yet dismiss still hides the sheet and closes the
        // dialog.
        dialog.setCancelable(false);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
    }
}
