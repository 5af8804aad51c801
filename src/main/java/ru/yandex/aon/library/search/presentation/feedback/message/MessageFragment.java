/*
 * Shows a message text in a title view. onCreate reads the text from the arguments bundle,
 * onViewCreated binds it, and onDestroyView drops the view reference. Subclasses supply the layout
 * and reuse MESSAGE_KEY in their factories.
 */
package ru.yandex.aon.library.search.presentation.feedback.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import ru.yandex.aon.library.search.R;

public class MessageFragment extends Fragment {
    protected static final String MESSAGE_KEY = "message_key";
    private String message;
    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, message stays null.
            message = arguments.getString(MESSAGE_KEY);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every layout used by a subclass needs a view with this id, or this call returns null and
        // setText throws.
        titleView = (TextView) view.findViewById(R.id.message_title);
        titleView.setText(message);
    }

    @Override
    public void onDestroyView() {
        // Releases the destroyed hierarchy while the fragment instance may still live on.
        titleView = null;
        super.onDestroyView();
    }
}
