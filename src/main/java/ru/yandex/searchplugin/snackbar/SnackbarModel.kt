/*
 * Immutable set of every snackbar setting, which SnackbarView reads once in its init block; only
 * code in the same module can construct it. A non-null secondButtonTextSetter selects the
 * two-button layout, which disables the title and is the only case where highlightButton matters,
 * and a non-null onDismiss turns on swipe-to-dismiss.
 */
package ru.yandex.searchplugin.snackbar

import android.graphics.Typeface
import android.view.View
import ru.yandex.searchplugin.text.resource.PluginMarker
import ru.yandex.searchplugin.text.resource.TextStyler

/**
 * duration goes straight to Snackbar.make. dismissOnAction covers both buttons, while textColor is
 * applied only to the first one.
 */
class SnackbarModel internal constructor(internal val bodyTextSetter: TextStyler,
                                         internal val bodyTypeface: Typeface?,

                                         internal val maxLines: Int,
                                         internal val duration: Int,
                                         internal val onDismiss: (() -> Unit)?,
                                         internal val dismissOnAction: Boolean,

                                         internal val buttonTextSetter: TextStyler?,
                                         val buttonTypeface: Typeface?,
                                         internal val buttonClickListener: View.OnClickListener,
                                         internal val highlightButton: Boolean,

                                         internal val secondButtonTextSetter: TextStyler?,
                                         internal val secondButtonTypeface: Typeface?,
                                         internal val secondButtonClickListener: View.OnClickListener,

                                         internal val iconSetter: PluginMarker?,

                                         internal val titleTextSetter: TextStyler?,
                                         internal val titleTypeface: Typeface?,

                                         internal val bottomPadding: Int,

                                         internal val textColor: Int?)
