/*
 * Sealed parcelable base for dialog buttons, each identified by an id.
 */
package ru.yandex.aon.library.search.dialog

import android.os.Parcelable

sealed class QuestionButton(open val id: String): Parcelable
