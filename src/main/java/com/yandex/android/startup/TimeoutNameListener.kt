/*
 * Contract for scheduling a named timeout in a given TimeUnit; NoOpTimeoutListener ignores every
 * call.
 */
package com.yandex.android.startup

import java.util.concurrent.TimeUnit

interface TimeoutNameListener {

    fun schedule(name: String, timeUnit: TimeUnit)


    class NoOpTimeoutListener : TimeoutNameListener {

        override fun schedule(name: String, timeUnit: TimeUnit) {}

    }
}
