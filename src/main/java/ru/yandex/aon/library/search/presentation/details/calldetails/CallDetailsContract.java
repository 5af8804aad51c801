package ru.yandex.aon.library.search.presentation.details.calldetails;

import java.util.List;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.presentation.transition.BaseView;

/**
 * Contract between CallDetailsPresenter and CallDetailsFragment.
 */
public interface CallDetailsContract {

    /**
     * The presenter drives this view through these calls and through the state toggles inherited
     * from BaseView.
     */
    interface View2 extends BaseView {

        /**
         * Show call details
         *
         * @param items Items to show
         */
        void showItems(List<CallDetailsItem> items);

        /**
         * Put string data to clipboard
         *
         * @param text data to put into clipboard
         */
        void copyToClipboard(String text);

        /**
         * Show message displaying that phone number was copied
         */
        void showPhoneCopiedMessage();

        /**
         * Opens internal feedback screen.
         *
         * @param searchResult info about selected phone number
         * @param dialogResult result of work with feedback wizard, choice of answer
         * @param qdata question 'qdata'
         */
        void openFeedback(PhoneNumber searchResult, QuestionDialogAnswerEvent dialogResult, String qdata);

        /**
         * Обновляет view
         *
         * @param index Номер обновляемой позиции
         * @param items новый список
         */
        void updateItem(int index, List<CallDetailsItem> items);
    }
}
