package ru.yandex.aon.library.search.presentation.feedback;

import ru.yandex.aon.library.search.feedback.CacheItem;

/**
 * Feedback presenter contract. This interface is a contract between presenter and view layers.
 */
public interface FeedbackContract {

    /**
     * Implemented by BaseFeedbackActivity. The presenter calls these only after checking that the
     * view is attached. showQuestion receives null for the first question of the flow.
     */
    interface View2 {
        /**
         * Show progress indicator.
         */
        void showLoading();

        /**
         * Hide progress indicator.
         */
        void hideLoading();

        /**
         * Whether the view was opened after a call.
         *
         * @return true if opened after a call
         */
        boolean isAfterCall();

        /**
         * Show a feedback question.
         *
         * @param results question dialog ID to show
         */
        void showQuestion(final String results);

        /**
         * Final step of feedback flow: close view and return cache item with results.
         *
         * @param item result for feedback screen
         */
        void finishWithFeedback(CacheItem item);

        /**
         * Final step of feedback flow: close view with delay
         * and return cache item with results.
         *
         * @param item result for feedback screen
         */
        void finishWithFeedbackDelayed(CacheItem item);

        /**
         * Show message to user.
         *
         * @param message message to show
         */
        void showFeedbackMessage(String message);
    }
}
