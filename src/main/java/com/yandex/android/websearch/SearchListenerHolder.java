/*
 * Holds one listener that receives search results as pairs of two strings.
 */
package com.yandex.android.websearch;

public interface SearchListenerHolder {
    void setListener(SearchListener listener);

    interface SearchListener {
        void onResult(SearchPair result);
    }

    public final class SearchPair {
        public final String first;
        public final String second;

        public SearchPair(String first, String second) {
            this.first = first;
            this.second = second;
        }
    }
}
