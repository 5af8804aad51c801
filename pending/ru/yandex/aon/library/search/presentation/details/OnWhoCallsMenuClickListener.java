package ru.yandex.aon.library.search.presentation.details;

import kotlin.f_2;

@f_2
public interface OnWhoCallsMenuClickListener {

    /**
     * Called when the settings item of the toolbar menu is chosen.
     */
    void onSettingsMenuClick();

}
