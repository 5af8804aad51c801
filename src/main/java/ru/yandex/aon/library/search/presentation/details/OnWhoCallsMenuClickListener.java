/*
 * Single callback that is notified when a settings menu item is tapped.
 */
package ru.yandex.aon.library.search.presentation.details;

public interface OnWhoCallsMenuClickListener {

    void onSettingsMenuClick();

}
