/*
 * Styles a TextView by setting its text from a string resource id.
 */
package ru.yandex.searchplugin.text.resource

import android.widget.TextView

internal class ResourceTextBinder(private val textResId: Int) : TextStyler {

    override fun applyStyle(textView: TextView) {
        textView.setText(textResId)
    }

}
