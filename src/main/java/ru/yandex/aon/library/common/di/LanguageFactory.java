/*
 * Shared, stateless factory that reads the current language from LocaleHolder on each get() call.
 */
package ru.yandex.aon.library.common.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import ru.yandex.aon.library.common.utils.LocaleHolder;

/**
 * This factory returns language as a string. Instances are later provided by dagger.
 */
public final class LanguageFactory implements Factory<String> {
    /**
     * The JVM initializes this holder class once, on the first getInstance() call, so the single
     * instance is created lazily and shared by all callers.
     */
    private static final class SingletonHolder {
        private static final LanguageFactory INSTANCE = new LanguageFactory();
    }

    public static LanguageFactory getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public final String get() {
        String locale = LocaleHolder.getInstance().getLanguage();
        // A null language becomes "", so checkNotNull cannot fail here and dependents always
        // receive a non-null String.
        return (String) Preconditions.checkNotNull(locale != null ? locale : "",
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
