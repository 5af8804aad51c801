/*
 * Starts a service from a Provider<Intent> in stages. Once the caller's context passes
 * checkContext, the start is posted through the component's plugin config and then run on the
 * component's executor. There the intent is built and, if non-null, started via the application
 * context. A SecurityException at that point causes one retry on the main handler, and the retry's
 * outcome is reported as a metric.
 */
package ru.yandex.searchplugin.scheduling;

import android.content.Context;
import android.content.Intent;

import com.yandex.android.InitGuard;
import com.yandex.android.ServiceException;
import com.yandex.android.util.NamedRunnable;
import com.yandex.android.metrics.MetricsHolder;
import com.yandex.android.searchaccess.WebSearchAccess;
import com.yandex.android.websearch.SearchComponent;
import com.yandex.android.websearch.util.MainHandler;

import java.util.Map;
import java.util.Objects;

import javax.inject.Provider;

/* Starts services from a background executor, retrying on the main thread if the start is refused. */
public final class ServiceStarter {
    public static void startServiceSafely(Context caller, Provider<Intent> action) {
        // checkContext returns true, and nothing is started, for a null context or one whose
        // application context is null.
        if (!checkContext(caller)) {
            final Context context = Objects.requireNonNull(caller);
            final SearchComponent component = WebSearchAccess.getWebSearch();
            // Scheduler.DEFAULT_TIMEOUT is 30 000 ms, the timeout passed along with the posted
            // start.
            component.getPluginConfig().post(() -> startServiceAsync(component, action, context), Scheduler.DEFAULT_TIMEOUT);
        }
    }

    private static void startServiceAsync(final SearchComponent component, final Provider<Intent> provider, final Context context) {
        component.getExecutor().execute(new NamedRunnable("StartService") {
            @Override
            public final void execute() {
                final Intent intent = provider.get();
                if (intent != null) {
                    try {
                        context.getApplicationContext().startService(intent);
                    } catch (SecurityException e1) {
                        InitGuard.reset();
                        // Only SecurityException leads to the main-thread retry; other exceptions
                        // are not caught inside execute.
                        Runnable command = () -> startServiceOnMain(context, intent);
                        MainHandler.getHandler().post(command);
                    }
                }
            }

            private void startServiceOnMain(Context context, Intent intent) {
                try {
                    context.getApplicationContext().startService(intent);
                    // Success and failure of the retry go to distinct metric keys with a null
                    // payload map.
                    MetricsHolder.getListener().reportMap("ACTION_SERVICE_START_SUCCEEDED_ON_MAIN", (Map) null);
                } catch (SecurityException ignored) {
                    MetricsHolder.getListener().reportMap("ACTION_SERVICE_START_FAILED_ON_MAIN", (Map) null);
                }
            }
        });
    }

    /* Returns true if the context can't be used to start a service. */
    private static boolean checkContext(Context caller) {
        // Starts as unusable and becomes usable only when an application context is found.
        boolean useless = true;
        try {
            if (caller != null) {
                if (caller.getApplicationContext() != null) {
                    useless = false; // We should be able to use this context
                } else {
                    new StartServiceException("context.getApplicationContext() is null");
                }
            } else {
                new StartServiceException("context is null");
            }
        } catch (NullPointerException e) {
            new StartServiceException(e);
        }
        // InitGuard.reset runs once per rejected context, whichever check rejected it, including a
        // NullPointerException from getApplicationContext.
        if (useless) {
            InitGuard.reset();
        }
        return useless;
    }

    static final class StartServiceException extends ServiceException {
        StartServiceException(String detailMessage) {
            super(detailMessage);
        }

        StartServiceException(Throwable throwable) {
            super(throwable);
        }
    }
}
