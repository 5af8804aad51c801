/*
 * Reports calls from the call log as cid.app.call.outgoing session events, starting from the last
 * saved sync date. run reads the start date from the DateStore, defaulting to one day back, and
 * fetches the calls updated since then. It dispatches one event per call with the encrypted
 * number, a known flag from the spam checker, the time, a random uuid and the duration. Spam
 * answers are memoised by normalized number in knownCache for the life of the task. The date is
 * checkpointed every fifth call and set to now at the end; errors go to deliverError.
 */
package ru.yandex.aon.library.search.presenter;

import androidx.collection.ArrayMap;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import ru.yandex.aon.library.common.dispatch.DelayedDispatcher;
import ru.yandex.aon.library.common.dispatch.Dispatcher;
import ru.yandex.aon.library.common.logging.Event;
import ru.yandex.aon.library.common.logging.SessionEvents;
import ru.yandex.aon.library.common.logging.SessionLogger;
import ru.yandex.aon.library.common.model.PhoneNumber;
import ru.yandex.aon.library.common.model.UserCall;
import ru.yandex.aon.library.common.preferences.DateStore;
import ru.yandex.aon.library.common.task.BaseTask;
import ru.yandex.aon.library.search.api.InfoProvider;
import ru.yandex.aon.library.search.api.InfoStorage;

/**
 * Task for call log synchronising
 */
public final class OutgoingCallLogUploader extends BaseTask<Void> implements LogUploader
{
    private final DateStore syncStore;
    private final InfoStorage callLogSource;
    private final InfoProvider spamChecker;
    /**
     * Maps each normalized number to the spam checker's answer, null included, so a repeated
     * number costs one lookup; nothing clears it, so answers carry over between syncs of this
     * instance.
     */
    private final Map<String, Boolean> knownCache;

    public OutgoingCallLogUploader(InfoStorage callLogSource,
                                   InfoProvider spamChecker,
                                   DateStore syncStore,
                                   Dispatcher dispatcher,
                                   DelayedDispatcher delayedDispatcher)
    {
        super(dispatcher, delayedDispatcher);
        knownCache = new HashMap();
        this.callLogSource = callLogSource;
        this.spamChecker = spamChecker;
        this.syncStore = syncStore;
    }

    @Override
    public final void sync(ResultCallback<Void> callback)
    {
        executeNow(callback);
    }

    @Override
    public final void run()
    {
        // Declared outside the try so that the finally block can tell whether any calls were
        // found, even after an exception.
        int callsCount = 0;

        try
        {
            Date beginDate = syncStore.getDate();
            if (beginDate == null)
            {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date());
                cal.add(Calendar.DAY_OF_YEAR, -1);
                beginDate = cal.getTime();
            }

            List<UserCall> calls = callLogSource.getUpdatedSince(beginDate);
            callsCount = calls.size();

            // The start event with the count is sent only when there is something to report.
            if (callsCount > 0)
            {
                Map<String, String> info = new ArrayMap<>();
                info.put("count", String.valueOf((long) callsCount));
                SessionLogger.getInstance().dispatch(Event.create("cid.app.call.outgoing.log.start", info));
            }

            for (int i = 0; i < callsCount; i++)
            {
                UserCall call = calls.get(i);
                PhoneNumber number = call.phone;
                String normalized = number.getNormalized();
                Boolean isSpam;

                // containsKey is used rather than a null check on get because a cached null answer
                // is valid and must not cause a new lookup.
                if (knownCache.containsKey(normalized))
                {
                    isSpam = knownCache.get(normalized);
                }
                else
                {
                    isSpam = spamChecker.hasInfo(number);
                    knownCache.put(normalized, isSpam);
                }

                String callerId = number.getEncrypted();
                String knownStatusString = null;

                // known is the inverse of the spam answer, so isSpam true gives known=false; with
                // no answer the key is left out of the event.
                if (isSpam != null)
                {
                    boolean knownStatus = !isSpam;
                    knownStatusString = String.valueOf(knownStatus);
                }

                long timestamp = call.getDate().getTime();
                // Each dispatched event gets its own random id, even for a call that a later sync
                // reports again.
                String uuidString = UUID.randomUUID().toString();
                long duration = call.duration;

                Map<String, String> info = new ArrayMap<>();
                info.put("caller_id", callerId);

                if (knownStatusString != null)
                {
                    info.put("known", knownStatusString);
                }

                info.put("timestamp", String.valueOf(timestamp));
                info.put("uuid", uuidString);
                info.put("duration", String.valueOf(duration));

                String name = "cid.app.call.outgoing";
                Event event = Event.create(name, info);
                SessionLogger.getInstance().dispatch(event);

                // Save progress after every fifth call.
                if ((i + 1) % 5 == 0)
                {
                    // The checkpoint is the call's own date, taken after the 5th, 10th and later
                    // multiples; a failure at call 7 leaves the date of call 5 stored for the next
                    // run.
                    syncStore.setDate(call.getDate());
                }
            }

            // Saved only after every call was reported, so a sync that fails partway starts again
            // from its last checkpoint.
            syncStore.setDate(new Date());
            deliverResult((Void) null);
        }
        catch (Exception ex)
        {
            // Any exception, including one from the date store or the call source, goes to the
            // caller, and the stored date keeps its last checkpoint.
            deliverError(ex);
        }
        finally
        {
            if (callsCount > 0)
            {
                // Runs on success and failure alike and uses the same callsCount > 0 test as the
                // start event.
                SessionEvents.logOutgoingCallFinish();
            }
        }
    }
}
