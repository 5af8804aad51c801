/*
 * Sealed parcelable base that dialog types extend with an id and finish message.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcelable

sealed class Dialog(
        open val id: String,
        private val finishMessage: String
) : Parcelable
