/*
 * Exercises the number lookup through the call details presenter. Each details call injects a
 * fresh fragment and clears the recording view. It then starts the presenter with a missed call
 * for the number and waits for the rows it shows. The tests cover a known organization, the
 * traffic log entry and the cached answer after the server stops. They also cover a spam verdict
 * with its questionary data, and an unknown result both for a number the server lacks and when the
 * server is down.
 */
package ru.yandex.aon.library.search.presentation.details.calldetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.QuietView;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.calls.detail.CallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.FeedbackCallDetailsItem;
import ru.yandex.aon.library.search.calls.detail.InfoCallDetailsItem;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.info.InfoModel;

/** Number lookup: the call details ask the caller-ID server about the number through the search component. */
public class LookupTest extends CallerIdTestBase {
    // presenters hold their view weakly
    private final RecordingView view = new RecordingView();

    /** Looks the number up as the call details screen does and returns the rows it shows. */
    protected List<CallDetailsItem> details(String number) {
        // A new fragment and presenter for each lookup, so a second lookup in one test doesn't
        // reuse the first one's presenter.
        CallDetailsFragment fragment = new CallDetailsFragment();
        WhoCalls.getSubcomponent().getOverlayComponent().build().inject(fragment);
        // Clearing the view's reference makes await wait for this lookup's rows rather than return
        // the previous lookup's list.
        view.items.set(null);
        UserCall.Builder call = UserCall.missed();
        call.phone = phone(number);
        fragment.presenter.startWithCallItem(view, call.build());
        return await(view.items::get);
    }

    protected InfoModel info(String number) {
        // Takes the first row as the info row; any other first row fails the cast.
        return ((InfoCallDetailsItem) details(number).get(0)).info;
    }

    @Test
    public void knownNumberIsFoundThenServedFromTheCache() {
        List<CallDetailsItem> rows = details("+74951234567");
        InfoModel info = ((InfoCallDetailsItem) rows.get(0)).info;
        assertEquals(InfoModel.Type.ORGANIZATION, info.type);
        assertEquals("Pizza Roma", info.title);
        assertEquals("Pizzeria, Food delivery", info.description);
        // the lookup asks for the questionary, so the row for feedback comes next
        assertTrue(rows.get(1) instanceof FeedbackCallDetailsItem);

        // Lets pending network work settle, so the traffic log is complete before it is counted.
        awaitNetworkIdle();
        // the answer's size reaches the host's traffic log
        assertEquals(1, loggedTraffic.size());
        // One request with status 200 and a body of more than 100 bytes is logged.
        assertEquals(200, loggedTraffic.get(0).responseCode);
        assertTrue(loggedTraffic.get(0).responseSize > 100);
        // With the server stopped, the second lookup of the same number can only get its title
        // from what the first lookup cached.
        server.stop();
        InfoModel cached = info("+74951234567");
        assertEquals("Pizza Roma", cached.title);
        assertEquals(InfoModel.Type.ORGANIZATION, cached.type);
    }

    @Test
    public void spamNumberCarriesItsVerdict() {
        InfoModel info = info("+74957654321");
        assertEquals(InfoModel.Type.SPAM, info.type);
        assertEquals("Spam", info.title);
        // needFeedback and qdata are what the details screen hands on to the feedback screen.
        assertTrue(info.needFeedback);
        assertEquals("{\"questionary\":{\"name\":\"spam\",\"phone\":\"+74957654321\"}}", info.qdata);
    }

    @Test
    public void unknownNumberAndServerDownGiveAnUnknownResult() {
        InfoModel unknown = info("+70000000000");
        assertEquals(InfoModel.Type.UNKNOWN, unknown.type);
        // An unknown type comes with no title.
        assertNull(unknown.title);

        server.stop();
        // This number hasn't been looked up before, so no cache can answer. The failed request
        // ends as an unknown result, with no error.
        InfoModel down = info("+79161112233");
        assertEquals(InfoModel.Type.UNKNOWN, down.type);
        assertNull(down.title);
    }

    /**
     * Records only the list given to showItems; LookupTest.details polls it.
     */
    static final class RecordingView extends QuietView implements CallDetailsContract.View2 {
        final AtomicReference<List<CallDetailsItem>> items = new AtomicReference<>();

        @Override
        public void showItems(List<CallDetailsItem> list) {
            items.set(list);
        }

        @Override
        public void copyToClipboard(String text) {
        }

        @Override
        public void showPhoneCopiedMessage() {
        }

        @Override
        public void openFeedback(PhoneNumber searchResult, QuestionDialogAnswerEvent dialogResult, String qdata) {
        }

        @Override
        public void updateItem(int index, List<CallDetailsItem> list) {
        }
    }
}
