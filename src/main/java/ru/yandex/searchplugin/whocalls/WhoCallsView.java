/*
 * Combines the call-details button listener and the call-list item listener into one type a host
 * can implement.
 */
package ru.yandex.searchplugin.whocalls;

import ru.yandex.aon.library.search.presentation.details.calldetails.CallDetailsFragment;
import ru.yandex.aon.library.search.presentation.calls.CallsFragment;

public interface WhoCallsView extends CallDetailsFragment.OnCallDetailsButtonClickListener,
                                      CallsFragment.CallItemListener {
}
