/*
 * Routes runtime permission results from a host fragment back to a permission manager.
 * PermissionHostFragment creates a FragmentPermissionManager around itself in onAttach, so
 * attaching must happen before any result arrives. Each result is logged. It is then passed,
 * wrapped as a PermissionRequest, to the callback stored under its request code.
 */
package com.yandex.alicekit.core.permissions

import android.content.Context
import androidx.fragment.app.Fragment
import ru.yandex.aon.library.common.utils.PermissionUtils

class FragmentPermissionManager private constructor(private val fragment: Fragment) :
    PermissionManager(fragment.requireActivity()) {

    companion object {
    }

    class PermissionHostFragment : Fragment() {

        companion object {
        }

        /**
         * Set in onAttach; reading it earlier throws UninitializedPropertyAccessException.
         */
        lateinit var permissionManager: FragmentPermissionManager

        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            PermissionUtils.logPermissions(permissionManager.activity, permissions)
            // SparseArray.get returns null for a request code with no stored callback, which leads
            // to the error report below.
            val callback = permissionManager.callbacks.get(requestCode)
            if (callback == null || callback.invoke(
                    permissionManager.PermissionRequest(
                        permissions, grantResults
                    )
                ) == null
            ) {
                permissionManager.reporter.reportError(
                    "PermissionManager: Unexpected result with requestCode: $requestCode",
                    null,
                    null
                )
            }
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)
            // Each attach builds a new manager with an empty callbacks array, so callbacks stored
            // on an earlier manager are not carried over.
            permissionManager =
                FragmentPermissionManager(this)
        }
    }
}
