/*
 * Connects the calls library back to the host app: the library uses this object to report that its
 * screen was shown, to report the enabled setting, and to obtain a notifier and an error listener.
 * Both getters build a fresh object on every call, so nothing is shared between them beyond the
 * context, analytics listener and settings given at construction. Errors go to a reporter from the
 * metrics library whose API key is chosen from the app's package name.
 */
package ru.yandex.searchplugin.whocalls;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.android.metrics.MetricsHolder;
import com.yandex.android.metrics.SettingKey;
import com.yandex.android.listeners.ContextualIdListener;
import com.yandex.metrica.IReporterInternal;
import com.yandex.metrica.YandexMetricaInternal;

import ru.yandex.aon.library.search.ErrorListener;
import ru.yandex.aon.library.search.Notifier;

final class WhoCallsDelegate implements ru.yandex.aon.library.search.WhoCallsDelegate {
    private final Context context;
    private final ContextualIdListener analytics;
    private final WhoCallsSettings settings;

    WhoCallsDelegate(Context context, ContextualIdListener analytics, WhoCallsSettings settings) {
        this.context = context;
        this.analytics = analytics;
        this.settings = settings;
    }

    @Override
    public void start() {
        // Reports a fixed triple of values through the global metrics listener each time the
        // library starts.
        MetricsHolder.getListener().reportValues("whocalls_info", "SHOW", "WHOCALLS");
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Forwards the new enabled flag as the value of the WHOCALLS_ENABLED setting event.
        MetricsHolder.getListener().reportEvent(SettingKey.WHOCALLS_ENABLED, enabled);
    }

    @Override
    public Notifier getNotifier() {
        return new WhoCallsNotifier(context, analytics, settings);
    }

    @Override
    public ErrorListener getErrorListener() {
        return new MetricaErrorReporter(context);
    }

    private static final class MetricaErrorReporter implements ErrorListener {

        private final IReporterInternal reporter;

        private MetricaErrorReporter(Context context) {
            // Looks up a reporter for this context under the key chosen by getApiKey; it is kept
            // for every later onError call.
            reporter = YandexMetricaInternal.getReporter(context, getApiKey(context));
        }

        @Override
        public void onError(@NonNull String message, @Nullable Throwable throwable) {
            reporter.reportError(message, throwable);
        }

        private static String getApiKey(Context context) {
            String apiKey;
            // Four listed package names share the first key; any other package, e.g.
            // com.example.app, falls to the default key.
            switch (context.getPackageName()) {
                case "ru.yandex.searchplugin":
                case "ru.yandex.searchplugin.beta":
                case "ru.yandex.weatherplugin":
                case "ru.yandex.callerid":
                    apiKey = "YOUR_APPMETRICA_API_KEY";
                    break;
                default:
                    apiKey = "YOUR_OTHER_APPMETRICA_API_KEY";
                    break;
            }
            return apiKey;
        }
    }
}
