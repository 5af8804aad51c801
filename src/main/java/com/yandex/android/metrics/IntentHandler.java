/*
 * Callback that receives an Intent; NO_OP ignores every intent it is given.
 */
package com.yandex.android.metrics;

import android.content.Intent;

public interface IntentHandler {
    void onIntent(Intent intent);

    IntentHandler NO_OP = new IntentHandler() {
        @Override
        public void onIntent(Intent intent) {}
    };
}
