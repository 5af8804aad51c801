/*
 * Sealed parcelable base for events carrying a dialog id and finish message.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcelable

sealed class DialogEvent(
        private val dialogId: String,
        private val finishMessage: String
) : Parcelable
