/*
 * Lists the display operations that InfoLayout implements and that InfoPresenter and
 * InfoLayout.setInfo call to fill the caller-info card.
 */
package ru.yandex.aon.library.search.presentation.overlay.card;

public interface InfoContract {

    interface View2 {
        void hideSmallTitle();

        void setDescription(String str);

        void setNegative();

        void setNeutral();

        void setPhone(String str);

        void setSmallTitle(String str);

        void setTitle(String str);

        void setUndefined();
    }
}
