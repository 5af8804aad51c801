package ru.yandex.aon.library.search.presentation.feedback.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.d;

import ru.yandex.aon.library.search.R;

/**
 * Shows a message read from the arguments under MESSAGE_KEY; it stays null when no arguments were
 * set.
 */
public class MessageFragment extends d {
    protected static final String MESSAGE_KEY = "message_key";
    private String message;
    private TextView titleView;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle arguments = this.g_3;
        if (arguments != null) {
            message = arguments.getString(MESSAGE_KEY);
        }
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // Subclass layouts must contain message_title, or this view is null and setText throws.
        titleView = (TextView) view.findViewById(R.id.message_title);
        titleView.setText(message);
    }

    @Override
    public void m() {
        titleView = null;
        super.m();
    }
}
