/*
 * Supplies shared core objects: a private preferences file, a fixed-size worker pool and an
 * ApplicationHolder wrapped around the application.
 */
package ru.yandex.whocalls.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.math.MathUtils
import com.yandex.android.util.NamedThreadFactory
import com.yandex.browser.metrica.config.ApplicationHolder
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object CoreModule {

    @JvmStatic
    fun provideAppPreferences(
        application: Application
    ): SharedPreferences {
        return application.getSharedPreferences("whocalls_app_preferences", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun provideExecutor(): ExecutorService {
        // The pool size follows the CPU count but is held within 2..6. For example, 1 core gives 2
        // threads, 4 cores give 4, and 8 cores give 6.
        val corePoolSize = MathUtils.clamp(Runtime.getRuntime().availableProcessors(), 2, 6)
        // Core and maximum sizes are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of adding threads. AbortPolicy therefore rejects work only once the pool
        // is shut down.
        return ThreadPoolExecutor(corePoolSize, corePoolSize, 0L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                NamedThreadFactory("WhoCallsExecutor"),
                ThreadPoolExecutor.AbortPolicy())
    }

    @JvmStatic
    fun provideBrowserStorage(
        application: Application
    ): ApplicationHolder {
        return ApplicationHolder(application)
    }
}
