/*
 * Drives the calls presenter without a screen. The fragment is injected from the overlay
 * subcomponent, and its presenter is attached to a recording view. The test then polls the last
 * list that view received until the row for the known number carries a title. Call log rows come
 * from the test CallLogProvider, and caller info comes from the server the base class runs. It
 * checks the date header, the looked-up title, the spam type, the grouping of repeated missed
 * calls and the type of an outgoing call.
 */
package ru.yandex.aon.library.search.presentation.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.CallLogProvider;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.QuietView;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.calls.item.CallItem;
import ru.yandex.aon.library.search.calls.item.DateItem;
import ru.yandex.aon.library.search.calls.item.Item;
import ru.yandex.aon.library.search.info.InfoModel;

/** Calls list: the calls list joins the call log with the caller info of the server and the cache. */
public class CallsTest extends CallerIdTestBase {
    /**
     * Holds the last list passed to showItems. The await lambda reads it while the presenter
     * writes it.
     */
    private final AtomicReference<List<Item>> shown = new AtomicReference<>();
    // presenters hold their view weakly
    private final RecordingView view = new RecordingView();

    /**
     * Returns the first CallItem whose raw number equals number, or null. The await lambda treats
     * null as not ready yet.
     */
    private static CallItem call(List<Item> items, String number) {
        for (Item item : items) {
            if (item instanceof CallItem && ((CallItem) item).call.phone.raw.equals(number)) {
                return (CallItem) item;
            }
        }
        return null;
    }

    @Test
    public void callLogRowsGetTheirCallerInfo() {
        CallLogProvider.install();
        // Four log entries over three numbers; the second and third entries share a number and are
        // both missed calls.
        CallLogProvider.addCall(context, "+74951234567", CallLog.Calls.INCOMING_TYPE, 10);
        CallLogProvider.addCall(context, "+74957654321", CallLog.Calls.MISSED_TYPE, 20);
        CallLogProvider.addCall(context, "+74957654321", CallLog.Calls.MISSED_TYPE, 30);
        CallLogProvider.addCall(context, "+70000000000", CallLog.Calls.OUTGOING_TYPE, 40);

        CallsFragment fragment = new CallsFragment();
        // Injection fills the fragment's presenter, which is used directly here without adding the
        // fragment to an activity.
        WhoCalls.getSubcomponent().getOverlayComponent().build().inject(fragment);
        fragment.presenter.attachView(view);

        // A shown list whose row for the first number still has no info or no title does not end
        // the wait. Only the list with the caller's title does.
        List<Item> items = await(() -> {
            List<Item> list = shown.get();
            CallItem pizza = list == null ? null : call(list, "+74951234567");
            return pizza != null && pizza.info != null && pizza.info.title != null ? list : null;
        });
        // A date header comes before the call rows.
        assertTrue(items.get(0) instanceof DateItem);
        assertEquals("Pizza Roma", call(items, "+74951234567").info.title);
        CallItem spam = call(items, "+74957654321");
        assertEquals(InfoModel.Type.SPAM, spam.info.type);
        // the two missed calls of one number make one row
        assertEquals(2, spam.call.group.size());
        // A number the server has no entry for still gets its row, typed from the call log.
        assertEquals(UserCall.CallType.OUTGOING, call(items, "+70000000000").call.type);
    }

    /**
     * Only showItems is recorded; every other callback of the view is ignored.
     */
    private final class RecordingView extends QuietView implements CallsContract.CallsView {
        @Override
        public void showItems(List<Item> items) {
            shown.set(items);
        }

        @Override
        public void initList() {
        }

        @Override
        public void saveItems(List<Item> items) {
        }

        @Override
        public void openCallDetails(UserCall call) {
        }

        @Override
        public void requestHelp() {
        }
    }
}
