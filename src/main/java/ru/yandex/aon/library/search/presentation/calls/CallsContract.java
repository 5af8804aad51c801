/*
 * Declares the view side of the calls screen, which CallsPresenter drives and CallsFragment
 * implements: preparing and caching the list, showing items, opening a call and requesting help.
 */
package ru.yandex.aon.library.search.presentation.calls;

import java.util.List;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.calls.item.Item;
import ru.yandex.aon.library.search.presentation.transition.BaseView;

public interface CallsContract {

    interface CallsView extends BaseView {
        void showItems(final List<Item> items);
        void initList();

        void saveItems(List<Item> items);

        void openCallDetails(UserCall call);

        void requestHelp();
    }
}
