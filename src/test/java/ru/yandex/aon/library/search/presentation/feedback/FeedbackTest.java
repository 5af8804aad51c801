/*
 * Checks how feedback answers are stored and resent. The presenter comes from an injected
 * InternalFeedbackActivity that is never started, attached to a recording view. answerSpam submits
 * one answer and waits for the delayed finish and for the network to settle. Rows for the spam
 * number are counted in the feedback_cache and feedback_backup tables. A successful send leaves no
 * backup row, and an answer sent while the server is down is backed up and resent once the server
 * is back. A refused resend keeps its backup row and still reports the sync as loaded.
 */
package ru.yandex.aon.library.search.presentation.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import com.squareup.moshi.Moshi;

import callerid.server.CallerIdServer;
import ru.yandex.aon.library.common.data.network.models.FeedbackResponse;
import ru.yandex.aon.library.common.data.network.models.InfoResponse;
import ru.yandex.aon.library.common.data.network.models.OfflineUpdateResponse;
import ru.yandex.aon.library.common.data.network.models.QuestionaryResponse;
import ru.yandex.aon.library.common.task.Task;
import ru.yandex.aon.library.search.CallerIdTestBase;
import ru.yandex.aon.library.search.QuietView;
import ru.yandex.aon.library.search.WhoCalls;
import ru.yandex.aon.library.search.api.ItemCache;
import ru.yandex.aon.library.search.cache.FeedbackDataSource;
import ru.yandex.aon.library.search.database.SearchDatabase;
import ru.yandex.aon.library.search.database.mapping.FeedbackMapper;
import ru.yandex.aon.library.search.dialog.Answer;
import ru.yandex.aon.library.search.dialog.QuestionDialogAnswerEvent;
import ru.yandex.aon.library.search.feedback.CacheItem;
import ru.yandex.aon.library.search.network.SearchApi;

/** Feedback answers: the answers of the questionary are kept, and resent after a failure. */
public class FeedbackTest extends CallerIdTestBase {
    private static final String SPAM = "+74957654321";

    private FeedbackPresenter presenter;
    /**
     * Set only by finishWithFeedbackDelayed; answerSpam waits on it.
     */
    private final AtomicReference<CacheItem> finished = new AtomicReference<>();
    // presenters hold their view weakly
    private final RecordingView view = new RecordingView();

    private FeedbackPresenter feedbackPresenter() {
        // The activity is only instantiated, never run through its lifecycle; it serves as an
        // injection target for the presenter.
        InternalFeedbackActivity activity = new InternalFeedbackActivity();
        WhoCalls.getSubcomponent().getFeedbackComponent().build().injectFeedback(activity);
        activity.presenter.attachView(view, phone(SPAM), null);
        return activity.presenter;
    }

    private void answerSpam() {
        presenter = feedbackPresenter();
        // One answer that maps the question "spam" to "yes" and carries the tag "spam".
        presenter.onAnswerSelected(new QuestionDialogAnswerEvent("kind", "Thank you",
            new Answer("Yes", Collections.singletonMap("spam", "yes"), "spam", null)));
        // Waiting for both the finish and the network means the database rows are final before
        // they are counted.
        await(finished::get);
        awaitNetworkIdle();
    }

    /**
     * Counts the rows for the spam number in one table, opening and closing a SearchDatabase on
     * each call.
     */
    private long rows(String table) {
        SearchDatabase database = new SearchDatabase(context);
        try {
            SQLiteDatabase db = database.getReadableDatabase();
            return DatabaseUtils.queryNumEntries(db, table, "number = ?", new String[]{SPAM});
        } finally {
            database.close();
        }
    }

    @Test
    public void answersAreKept() {
        answerSpam();

        // The finished item's tags come from the answer's tag.
        assertEquals(Collections.singletonList("spam"), finished.get().tags);
        assertEquals(1, rows("feedback_cache"));
        assertEquals(0, rows("feedback_backup"));
    }

    @Test
    public void answersTheServerMissedAreResentLater() throws Exception {
        // each round: the server is down when the answers are sent, and back for the resend
        for (int round = 1; round <= 2; round++) {
            // The port is kept so the restarted server listens where the library's client already
            // points.
            int port = server.port();
            server.stop();
            finished.set(null);
            // With the server stopped, the answer lands in the backup table.
            answerSpam();
            assertEquals(1, rows("feedback_backup"));

            // Reassigning the field makes the next round's port() and stop() act on the restarted
            // server.
            server = CallerIdServer.start(CallerIdServer.DEFAULT_DATA, serverDir, port);
            AtomicReference<Boolean> resent = new AtomicReference<>();
            // The resend here is driven by clearCalls. After its callback, the server holds the
            // answer and the backup table is empty.
            presenter.sessionProvider.get().clearCalls(new Task.ResultCallback<Void>() {
                @Override
                public void onResult(Void result) {
                    resent.set(true);
                }

                @Override
                public void onError(Throwable error) {
                    resent.set(false);
                }
            });
            // True only through onResult; an error gives false and fails the test.
            assertTrue(await(resent::get));
            assertEquals(1, server.feedbackCount(SPAM));
            // The server keeps the answers map under "categories".
            assertEquals(Collections.singletonMap("spam", "yes"), server.feedback().get(0).get("categories"));
            assertEquals(0, rows("feedback_backup"));
        }
    }

    @Test
    public void aResendThatTheServerRefusesKeepsTheAnswersAndEndsTheSync() {
        // The data source is built directly, without injection, so the refusing API is the only
        // server it talks to.
        FeedbackDataSource source = new FeedbackDataSource(new RefusingApi(), new SearchDatabase(context),
            new FeedbackMapper(new Moshi.Builder().build(), "RU"));
        source.putItemThen(new CacheItem(Collections.singletonMap("spam", "yes"), "guid", 0L, phone(SPAM),
            Collections.emptyList(), false), () -> { });
        AtomicReference<Boolean> synced = new AtomicReference<>();
        source.loadAll(new ItemCache.LoadCallback() {
            @Override
            public void onLoaded() {
                synced.set(true);
            }

            @Override
            public void onError(Throwable error) {
                synced.set(false);
            }
        });
        // Read at once without await, so with this API loadAll has already called back before
        // returning. A refused resend still ends in onLoaded.
        assertEquals(Boolean.TRUE, synced.get());
        // The refused answer stays in the backup table.
        assertEquals(1, rows("feedback_backup"));
    }

    /** A server that takes no feedback: it answers with a status other than ok. */
    private static final class RefusingApi implements SearchApi {
        @Override
        public void getInfo(String number, String verticals, String callId, Boolean isContact,
                            boolean needQuestionary, Callback<List<InfoResponse>> callback) {
            // The other calls throw, so any lookup or update the data source made would fail the
            // test.
            throw new UnsupportedOperationException();
        }

        @Override
        public OfflineUpdateResponse offlineUpdate(long lastUpdateTime, String hash, int version) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void getQuestionary(String qdata, Callback<QuestionaryResponse> callback) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void sendFeedback(String number, Map<String, String> answers, String callGuid, long timestamp,
                                 boolean isConversation, Callback<FeedbackResponse> callback) {
            // Answers at once with a "refused" status instead of failing.
            callback.onSuccess(new FeedbackResponse("refused"));
        }
    }

    private final class RecordingView extends QuietView implements FeedbackContract.View2 {
        @Override
        public boolean isAfterCall() {
            return false;
        }

        @Override
        public void showQuestion(String dialogId) {
        }

        @Override
        public void finishWithFeedback(CacheItem item) {
        }

        @Override
        public void finishWithFeedbackDelayed(CacheItem item) {
            // Only the delayed finish is recorded; finishWithFeedback is ignored, so answerSpam
            // waits for the delayed path.
            finished.set(item);
        }

        @Override
        public void showFeedbackMessage(String message) {
        }
    }
}
