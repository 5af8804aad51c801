/*
 * Shows a message title plus a summary line in the external-message layout. The factory stores
 * both strings in the arguments. Each lifecycle step calls MessageFragment first, so the title is
 * handled there and the summary here.
 */
package ru.yandex.aon.library.search.presentation.feedback.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.yandex.aon.library.search.R;

public class SummaryMessageFragment extends MessageFragment {
    private static final String SUMMARY_KEY = "summary_key";
    private String summary;
    private TextView summaryView;

    public static SummaryMessageFragment newInstance(String message, String summary) {
        Bundle bundle = new Bundle();
        // Uses the parent's key so MessageFragment.onCreate fills the title text; the summary gets
        // its own key.
        bundle.putString(MESSAGE_KEY, message);
        bundle.putString(SUMMARY_KEY, summary);
        SummaryMessageFragment fragment = new SummaryMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.aon_fragment_external_message_feedback, container, false);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The parent call must come first so that message is read as well.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            summary = bundle.getString(SUMMARY_KEY);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent binds message_title, so this layout must contain both message_title and
        // message_summary.
        super.onViewCreated(view, savedInstanceState);
        summaryView = (TextView) view.findViewById(R.id.message_summary);
        summaryView.setText(summary);
    }

    @Override
    public final void onDestroyView() {
        summaryView = null;
        super.onDestroyView();
    }
}
