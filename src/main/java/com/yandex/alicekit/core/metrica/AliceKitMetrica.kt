/*
 * Builds a metrics reporter from the application context, tagged with an AliceKitVersion
 * environment value.
 */
package com.yandex.alicekit.core.metrica

import android.content.Context
import com.yandex.metrica.IReporterInternal
import com.yandex.metrica.YandexMetricaInternal

object AliceKitMetrica {

    @JvmStatic
    fun createReporter(context: Context): IReporterInternal {
        return YandexMetricaInternal.getReporter(
            context.applicationContext,
            "YOUR_APPMETRICA_API_KEY"
        ).apply {
            putAppEnvironmentValue("AliceKitVersion", "80.0")
        }
    }
}
