/*
 * Contract for a store that runs work against its current FrequencyTable and reports the tables it
 * decides to discard.
 */
package com.yandex.android.websearch.net.logging;

public interface LogStore {

    interface EntryPredicate {

        boolean shouldDiscard(FrequencyTable frequencyTable);
    }

    interface DiscardListener {

        void onDiscard(FrequencyTable frequencyTable);
    }

    interface Performer {

        void perform(FrequencyTable frequencyTable);
    }

    void setDiscardListener(DiscardListener listener);

    void execute(Performer performer);
}
