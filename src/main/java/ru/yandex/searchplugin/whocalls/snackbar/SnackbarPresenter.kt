/*
 * Shows a snackbar with an OK button that dismisses it. The model is built by copying the
 * SnackbarBuilder's values for the message with a fixed duration, and the view's action button is
 * then set up directly instead of through the model's button fields.
 */
package ru.yandex.searchplugin.whocalls.snackbar

import android.view.View
import ru.yandex.searchplugin.snackbar.SnackbarBuilder
import ru.yandex.searchplugin.snackbar.SnackbarModel
import ru.yandex.searchplugin.snackbar.SnackbarView
import ru.yandex.searchplugin.whocalls.R

object SnackbarPresenter {

    @JvmStatic
    fun showOkSnackbar(parent: View, message: Int) {
        val builder = SnackbarBuilder(message)
        // This fixed value goes to the model in place of any duration the builder holds.
        val duration = 5
        // The model takes the builder's values at this point.
        val model = SnackbarModel(builder.contentSetter, builder.bodyTypeface, builder.maxLines, duration,
                builder.onDismiss, builder.dismissOnAction, builder.buttonTextSetter, builder.buttonTypeface,
                builder.buttonClickListener, builder.highlightButton, builder.secondButtonTextSetter,
                builder.secondButtonTypeface, builder.secondButtonClickListener, builder.iconSetter,
                builder.titleTextSetter, builder.titleTypeface, builder.bottomPadding, builder.textColor)
        val view = SnackbarView(parent, model)

        // The button is set up after the model is built, so its text, typeface and listener here
        // do not come from the model's button setters.
        val button = view.actionButton
        button.setText(R.string.whocalls_snackbar_button_ok)
        button.typeface = view.model.bodyTypeface
        // Tapping OK only dismisses the system snackbar.
        button.setOnClickListener { view.systemSnackbar.dismiss() }
        button.visibility = View.VISIBLE
        view.systemSnackbar.show()
    }
}
