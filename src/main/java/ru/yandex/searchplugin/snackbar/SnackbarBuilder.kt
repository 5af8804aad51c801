/*
 * Holds mutable snackbar settings, starting from a body text styler plus defaults: highlighted
 * button, three lines, no dismissal on action, zero bottom padding and no text color.
 */
package ru.yandex.searchplugin.snackbar

import android.graphics.Typeface
import android.view.View
import ru.yandex.searchplugin.text.resource.PluginMarker
import ru.yandex.searchplugin.text.resource.ResourceTextBinder
import ru.yandex.searchplugin.text.resource.TextStyler

class SnackbarBuilder private constructor(val contentSetter: TextStyler) {

    var highlightButton = true
    var dismissOnAction = false
    var maxLines = 3
    var bottomPadding = 0

    var textColor: Int? = null

    var buttonTextSetter: TextStyler? = null
    var secondButtonTextSetter: TextStyler? = null

    var titleTextSetter: TextStyler? = null
    var iconSetter: PluginMarker? = null

    var titleTypeface: Typeface? = null
    var bodyTypeface: Typeface? = null
    var buttonTypeface: Typeface? = null
    var secondButtonTypeface: Typeface? = null

    var onDismiss: (() -> Unit)? = null
    /**
     * Defaults to a do-nothing listener so the click listeners are never null; the second button
     * gets its own separate do-nothing object.
     */
    var buttonClickListener: View.OnClickListener = NoOpClickListener
    var secondButtonClickListener: View.OnClickListener = NoOpSecondClickListener

    val timeout = 15000

    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    private object NoOpSecondClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    /**
     * Wraps the resource id in a ResourceTextBinder; since the primary constructor is private,
     * this is the only public way to create a builder.
     */
    constructor(contentRes: Int) : this(ResourceTextBinder(contentRes))
}
