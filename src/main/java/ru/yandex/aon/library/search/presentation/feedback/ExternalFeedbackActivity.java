/*
 * Runs the feedback flow right after a call in a new task, shown over the lock screen, with fast
 * fades when it opens and closes. start passes no answer event, so the flow always begins at the
 * first question. Because isAfterCall returns true, the presenter saves the collected answers when
 * the user backs out, and the base class shows the summary message. The phone header is filled
 * after the base onCreate has read the number from the intent.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import ru.yandex.aon.library.search.R;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;

import ru.yandex.aon.library.common.model.PhoneNumber;

/**
 * Activity for obtaining feedback after a call.
 *
 * @see InternalFeedbackActivity
 * @see #isAfterCall()
 */
public class ExternalFeedbackActivity extends BaseFeedbackActivity {

    /**
     * Starts feedback activity with selected {@code phone}.
     *
     * @param context parent context
     * @param phone   selected phone
     * @param qdata  additional data for feedback request
     */
    public static void start(final Context context, final PhoneNumber phone, String qdata) {
        final Intent intent =
            createIntent(context, phone, null, qdata, ExternalFeedbackActivity.class);
        // NEW_TASK lets a non-activity context start this activity, and CLEAR_TASK removes what
        // was already in that task; both are single-bit flags, so + gives the same value as |.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);

        final Bundle options = ActivityOptionsCompat.makeCustomAnimation(context,
            R.anim.aon_anim_fast_fade_in, R.anim.aon_anim_fast_fade_out).toBundle();
        context.startActivity(intent, options);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the exit uses the same fast fade as the entry.
        overridePendingTransition(R.anim.aon_anim_fast_fade_in, R.anim.aon_anim_fast_fade_out);
    }

    @Override
    public final boolean isAfterCall() {
        return true;
    }

    @Override
    public final void initLayout() {
        setContentView(R.layout.aon_activity_external_feedback);
    }

    @Override
    public final void addWindowFlags() {
        // SHOW_WHEN_LOCKED lets the window appear over the keyguard; NOT_TOUCH_MODAL passes
        // touches outside the window to the windows behind it.
        getWindow().addFlags(
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so phone has already been read; the layout must contain
        // feedback_phone, because the view is used without a null check.
        final TextView textPhone = (TextView) findViewById(R.id.feedback_phone);
        if (phone != null) {
            textPhone.setText(phone.getFormatted());
        }
    }
}
