package ru.yandex.whocalls.deeplink;

import android.content.Intent;

import com.yandex.android.metrics.IntentHandler;
import com.yandex.metrica.YandexMetrica;


public final class DeepLinkHandler implements IntentHandler {
    // Reports the app open with the intent's data URI, if there is one.
    @Override
    public final void onIntent(Intent intent) {
        String dataString;
        // A null intent is treated like an intent without data, so neither sends an app-open
        // event.
        if (intent != null) {
            dataString = intent.getDataString();
        } else {
            dataString = null;
        }
        if (dataString != null) {
            YandexMetrica.reportAppOpen(dataString);
        }
    }
}
