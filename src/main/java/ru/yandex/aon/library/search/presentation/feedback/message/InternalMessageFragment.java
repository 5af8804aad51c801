/*
 * Shows a feedback message in the internal-message layout. newInstance puts the text into the
 * arguments, and MessageFragment reads it back and binds it to the title view.
 */
package ru.yandex.aon.library.search.presentation.feedback.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.yandex.aon.library.search.R;

public class InternalMessageFragment extends MessageFragment {

    /**
     * Use this factory rather than the constructor: the framework restores arguments when it
     * re-creates the fragment, but not fields.
     */
    public static InternalMessageFragment newInstance(String message) {
        Bundle bundle = new Bundle();
        bundle.putString(InternalMessageFragment.MESSAGE_KEY, message);
        InternalMessageFragment fragment = new InternalMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aon_fragment_internal_message_feedback, container, false);
    }
}
