/*
 * Base for permission managers bound to an Activity. It holds result callbacks keyed by integer
 * request code and a metrics reporter for errors.
 */
package com.yandex.alicekit.core.permissions

import android.app.Activity
import android.util.SparseArray
import com.yandex.alicekit.core.metrica.AliceKitMetrica
import ru.yandex.aon.library.common.utils.PermissionUtils

abstract class PermissionManager(internal val activity: Activity) {

    internal val callbacks: SparseArray<(PermissionRequest) -> Unit> = SparseArray()

    /**
     * Lazy, so the reporter is created only the first time it is read.
     */
    internal val reporter by lazy {
        AliceKitMetrica.createReporter(activity)
    }

    internal inner class PermissionRequest(
            permissions: Array<String>, grantResults: IntArray) {

        /**
         * Holds what PermissionUtils.filterGranted returns for the paired permission and result
         * arrays.
         */
        private val parsedPermissions =
            PermissionUtils.filterGranted(permissions, grantResults)
    }
}
