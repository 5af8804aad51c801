/*
 * Runs the feedback flow inside the app as a bottom sheet that opens fully expanded and can be
 * dismissed by dragging. Because isAfterCall returns false, backing out does not save the answers,
 * and the plain internal message is shown. The caller can pass a starting answer event, which the
 * base onCreate replays. Closing the sheet by dragging takes the same presenter path as the close
 * button.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import ru.yandex.aon.library.search.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;

/**
 * Activity for obtaining feedback not after a call (displayed as bottom sheet).
 *
 * @see ExternalFeedbackActivity
 * @see #isAfterCall()
 */
public class InternalFeedbackActivity extends BaseFeedbackActivity {
    /**
     * Creates feedback intent.
     *
     * @param context parent context
     * @param phone  selected phone
     * @param startAnswerEvent answer dialog event
     * @param qdata additional data for feedback request
     * @return intent for {@link InternalFeedbackActivity}
     */
    public static Intent createIntent(final Context context, final PhoneNumber phone,
                                      final QuestionDialogAnswerEvent startAnswerEvent,
                                      String qdata) {
        // Delegates to the base builder with this class as the target, so the base extras and tel:
        // data are set the same way for both variants.
        return createIntent(context, phone, startAnswerEvent, qdata, InternalFeedbackActivity.class);
    }

    @Override
    public final boolean isAfterCall() {
        return false;
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.aon_activity_internal_feedback);
    }

    @Override
    public final void addWindowFlags() {
        // Only NOT_TOUCH_MODAL is added, so, unlike the after-call variant, this window is not
        // shown over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hideable with collapsing skipped and zero peek height, so dragging the expanded sheet
        // down takes it straight to hidden.
        final BottomSheetBehavior bottomSheetBehavior =
            BottomSheetBehavior.from(findViewById(R.id.feedback_bottom_sheet));
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setSkipCollapsed(true);
        bottomSheetBehavior.setPeekHeight(0);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull final View view, final int state) {
                // Only HIDDEN or COLLAPSED counts as closing; dragging, settling and expanded
                // states are ignored. A closed sheet then goes through handleBackPress, which
                // finishes the activity.
                if (state != BottomSheetBehavior.STATE_HIDDEN &&
                    state != BottomSheetBehavior.STATE_COLLAPSED) {
                    return;
                }

                presenter.handleBackPress();
            }

            @Override
            public void onSlide(@NonNull final View view, final float slideOffset) {
            }
        });
    }
}
