/*
 * Creates and caches the app-wide objects handed out through WhoCallsAppComponent. A builder that
 * must first receive an Application creates the component with a new Constants and
 * WorkerThreadFactory. Each cached object starts as a MemoizedSentinel in its own volatile field
 * and is swapped for the real instance on first request, so later calls return that same instance.
 * Some objects are built from others. The log sink takes the uuid holder, the task runner and a
 * provider of the telemetry config. The promo storage takes shared preferences, and the browser
 * component takes the application holder; each of these is created on demand the same way.
 */
package ru.yandex.whocalls.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.yandex.android.startup.Constants;
import com.yandex.android.startup.LogSink;
import com.yandex.android.startup.LogSinkFactory;
import com.yandex.android.startup.TimeoutNameListener;
import com.yandex.android.startup.UuidHolder;
import com.yandex.android.startup.UuidHolderFactory;
import com.yandex.android.websearch.TaskRunner;
import com.yandex.android.websearch.util.WorkerProvider;
import com.yandex.android.websearch.util.WorkerThreadFactory;
import com.yandex.browser.metrica.config.ApplicationHolder;
import com.yandex.browser.metrica.config.core.BrowserComponent;
import ru.yandex.whocalls.cid.WhoCallsPromoStorage;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import dagger.internal.DoubleCheck;
import dagger.internal.MemoizedSentinel;
import dagger.internal.Preconditions;

public final class AppComponentImpl implements WhoCallsAppComponent {

    private final Constants constants;

    private final WorkerThreadFactory workerThreadFactory;
    private final Application application;
    // Scoped bindings hold a sentinel until their instance is created on first access.
    private volatile Object taskRunner = new MemoizedSentinel();
    private volatile Object uuidHolder = new MemoizedSentinel();
    private volatile Object logSink = new MemoizedSentinel();
    private volatile Object unusedBinding = new MemoizedSentinel();
    private volatile Object promoStorage = new MemoizedSentinel();
    private volatile Object executorService = new MemoizedSentinel();
    private volatile Object otherUnusedBinding = new MemoizedSentinel();
    private volatile Object sharedPreferences = new MemoizedSentinel();
    private volatile Object applicationHolder = new MemoizedSentinel();
    private volatile Object browserComponent = new MemoizedSentinel();
    private volatile Object timeoutNameListener = new MemoizedSentinel();
    /**
     * Stays null until getCache first builds the log sink, which creates this provider and keeps
     * it here.
     */
    private volatile Provider<TimeoutNameListener> timeoutNameListenerProvider;

    /**
     * Constructor used by the builder; the trailing byte is ignored and the call goes straight to
     * the private constructor.
     */
    AppComponentImpl(Constants constants, WorkerThreadFactory workerThreadFactory, Application application, byte unused) {
        this(constants, workerThreadFactory, application);
    }

    /**
     * Returns a new builder on each call; withApplication must be called before build, or build
     * throws.
     */
    public static WhoCallsAppComponentBuilder builder() {
        return new AppComponentBuilder((byte) 0);
    }

    /**
     * Creates the uuid holder once, using the pattern every cached getter below repeats. It reads
     * the volatile field, and if the field still holds the sentinel it locks on that sentinel,
     * reads again, and creates only if the field is still unset, so two racing threads build a
     * single instance. Each field has its own sentinel, so first creation of one object does not
     * wait on the lock of another.
     */
    private UuidHolder uuidHolder() {
        Object current;
        Object result = this.uuidHolder;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.uuidHolder;
                if (current instanceof MemoizedSentinel) {
                    current = UuidHolderFactory.provideUuidHolder();
                    // reentrantCheck returns the new instance, or throws IllegalStateException if
                    // creation recursively stored a different instance in this field.
                    this.uuidHolder = DoubleCheck.reentrantCheck(this.uuidHolder, current);
                }
            }
            // Either the instance just created or the one another thread stored while this thread
            // waited for the lock.
            result = current;
        }
        return (UuidHolder) result;
    }

    /**
     * Built once from the application; getCidComponent reads it to create the promo storage.
     */
    private SharedPreferences sharedPreferences() {
        Object current;
        Object result = this.sharedPreferences;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.sharedPreferences;
                if (current instanceof MemoizedSentinel) {
                    current = PreferencesFactory.providePreferences(this.application);
                    this.sharedPreferences = DoubleCheck.reentrantCheck(this.sharedPreferences, current);
                }
            }
            result = current;
        }
        return (SharedPreferences) result;
    }

    /**
     * Built once from the application; getBrowserComponent wraps it.
     */
    private ApplicationHolder applicationHolder() {
        Object current;
        Object result = this.applicationHolder;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.applicationHolder;
                if (current instanceof MemoizedSentinel) {
                    current = BrowserServiceFactory.provideBrowserService(this.application);
                    this.applicationHolder = DoubleCheck.reentrantCheck(this.applicationHolder, current);
                }
            }
            result = current;
        }
        return (ApplicationHolder) result;
    }

    /**
     * getCache also calls this, so the log sink and outside callers share one task runner made
     * from the component's worker thread factory.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final TaskRunner getTaskRunner() {
        Object current;
        Object result = this.taskRunner;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.taskRunner;
                if (current instanceof MemoizedSentinel) {
                    current = WorkerProvider.createWorker(this.workerThreadFactory);
                    this.taskRunner = DoubleCheck.reentrantCheck(this.taskRunner, current);
                }
            }
            result = current;
        }
        return (TaskRunner) result;
    }

    /**
     * Creates the LogSink once. Its inputs are resolved while this sentinel's lock is held, so the
     * first call may also create the uuid holder and the task runner through their own getters.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final LogSink getCache() {
        Object current;
        Object result = this.logSink;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.logSink;
                if (current instanceof MemoizedSentinel) {
                    Application application = this.application;
                    UuidHolder uuidHolder = uuidHolder();
                    TaskRunner taskRunner = getTaskRunner();
                    // The telemetry config goes in as a provider, not a value, so it is only
                    // created when the log sink calls get(), not while this lock is held.
                    Provider<TimeoutNameListener> provider = this.timeoutNameListenerProvider;
                    if (provider == null) {
                        provider = new SwitchingProvider<>();
                        this.timeoutNameListenerProvider = provider;
                    }
                    current = LogSinkFactory.provideLogSink(application, uuidHolder, taskRunner, provider);
                    this.logSink = DoubleCheck.reentrantCheck(this.logSink, current);
                }
            }
            result = current;
        }
        return (LogSink) result;
    }

    /**
     * Returns the Application passed to the builder; nothing is created here.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final Application getApplication() {
        return this.application;
    }

    /**
     * Creates the promo storage once over the shared preferences, creating those first if they
     * don't exist yet.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final WhoCallsPromoStorage getCidComponent() {
        Object current;
        Object result = this.promoStorage;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.promoStorage;
                if (current instanceof MemoizedSentinel) {
                    current = new WhoCallsPromoStorage(sharedPreferences());
                    this.promoStorage = DoubleCheck.reentrantCheck(this.promoStorage, current);
                }
            }
            result = current;
        }
        return (WhoCallsPromoStorage) result;
    }

    /**
     * Creates the executor on the first call and returns the same ExecutorService on every later
     * call.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final ExecutorService getExecutorService() {
        Object current;
        Object result = this.executorService;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.executorService;
                if (current instanceof MemoizedSentinel) {
                    current = ExecutorFactory.provideExecutor();
                    this.executorService = DoubleCheck.reentrantCheck(this.executorService, current);
                }
            }
            result = current;
        }
        return (ExecutorService) result;
    }

    /**
     * The first call may create both the application holder and this wrapper around it.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final BrowserComponent getBrowserComponent() {
        Object current;
        Object result = this.browserComponent;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.browserComponent;
                if (current instanceof MemoizedSentinel) {
                    current = new BrowserComponent(applicationHolder());
                    this.browserComponent = DoubleCheck.reentrantCheck(this.browserComponent, current);
                }
            }
            result = current;
        }
        return (BrowserComponent) result;
    }

    /**
     * Also reached through SwitchingProvider when the log sink asks its provider for the config;
     * both paths yield the same cached instance.
     */
    @Override // ru.yandex.whocalls.di.WhoCallsAppComponent
    public final TimeoutNameListener getTelemetryConfig() {
        Object current;
        Object result = this.timeoutNameListener;
        if (result instanceof MemoizedSentinel) {
            synchronized (result) {
                current = this.timeoutNameListener;
                if (current instanceof MemoizedSentinel) {
                    current = TelemetryConfigFactory.provideTelemetryConfig();
                    this.timeoutNameListener = DoubleCheck.reentrantCheck(this.timeoutNameListener, current);
                }
            }
            result = current;
        }
        return (TimeoutNameListener) result;
    }

    /**
     * Only stores the inputs; no cached object exists until its getter is first called.
     */
    private AppComponentImpl(Constants constants, WorkerThreadFactory workerThreadFactory, Application application) {
        this.workerThreadFactory = workerThreadFactory;
        this.application = application;
        this.constants = constants;
    }

    /**
     * Provider that routes get() to a component getter chosen by id; the only constructor sets id
     * 0, which maps to getTelemetryConfig on the enclosing component.
     */
    final class SwitchingProvider<T> implements Provider<T> {
        private final int id;

        SwitchingProvider() {
            this.id = 0;
        }

        @Override // javax.inject.Provider
        public final T get() {
            switch (this.id) {
                case 0:
                    return (T) AppComponentImpl.this.getTelemetryConfig();
                // Any other id throws an AssertionError carrying that id.
                default:
                    throw new AssertionError(this.id);
            }
        }
    }

    static final class AppComponentBuilder implements WhoCallsAppComponentBuilder {

        private Application application;

        private AppComponentBuilder() {
        }

        @Override // ru.yandex.whocalls.di.WhoCallsAppComponent.WhoCallsAppComponentBuilder
        public final WhoCallsAppComponentBuilder withApplication(Application application) {
            // checkNotNull throws NullPointerException, so a null application fails here rather
            // than at build.
            this.application = Preconditions.checkNotNull(application);
            return this;
        }

        @Override // ru.yandex.whocalls.di.WhoCallsAppComponent.WhoCallsAppComponentBuilder
        public final WhoCallsAppComponent build() {
            // Throws IllegalStateException naming Application if withApplication was never called.
            Preconditions.checkBuilderRequirement(this.application, Application.class);
            // Each build returns a separate component with its own Constants and
            // WorkerThreadFactory, so cached objects are not shared between components.
            return new AppComponentImpl(new Constants(), new WorkerThreadFactory(), this.application, (byte) 0);
        }

        /**
         * Constructor used by builder(); the byte argument is ignored.
         */
        AppComponentBuilder(byte unused) {
            this();
        }
    }
}
