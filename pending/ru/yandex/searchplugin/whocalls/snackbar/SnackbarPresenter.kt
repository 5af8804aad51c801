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
        builder.duration = 5
        // The model takes the builder's values at this point, so duration must be set before this
        // line.
        val model = SnackbarModel(builder.message, builder.messageResId, builder.duration, builder.actionText,
                builder.backgroundColor, builder.textColor, builder.actionTextColor, builder.typeface,
                builder.textSize, builder.actionTextSize, builder.paddingLeft, builder.paddingTop,
                builder.paddingRight, builder.paddingBottom, builder.marginHorizontal, builder.marginBottom,
                builder.icon, builder.maxLines)
        val view = SnackbarView(parent, model)

        val button = view.buttonView
        button.setText(R.string.whocalls_snackbar_button_ok)
        // Gives the button the same typeface as the message text.
        button.typeface = view.model.typeface
        button.setOnClickListener { view.systemSnackbar.dismiss() }
        button.visibility = View.VISIBLE
        // Shown only after the button is fully set up and made visible.
        view.systemSnackbar.show()
    }
}
