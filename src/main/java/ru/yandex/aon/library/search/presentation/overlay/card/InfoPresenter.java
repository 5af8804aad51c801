/*
 * Presenter for the info card whose own step formats the model's phone number and passes it to the
 * view's setPhone.
 */
package ru.yandex.aon.library.search.presentation.overlay.card;

import ru.yandex.aon.library.common.presentation.mvp.BasePresenter;
import ru.yandex.aon.library.search.info.InfoModel;

public final class InfoPresenter extends BasePresenter<InfoContract.View2> {
    /**
     * Calls getView() directly, so callers check isViewAttached first, as InfoLayout.setInfo does.
     */
    final void showPhone(InfoModel infoModel) {
        getView().setPhone(infoModel.phoneNumber.getFormatted());
    }
}
