/*
 * Builds a Material snackbar, replaces its content with an inflated custom layout, and configures
 * everything from a SnackbarModel in one init pass. The layout is chosen first, by whether a
 * second button exists, and later steps depend on that choice: the title and the multiline margin
 * shift apply only to the one-button layout, and button highlighting applies only to the
 * two-button one. The result is exposed through systemSnackbar and actionButton.
 */
package ru.yandex.searchplugin.snackbar

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.yandex.browser.base.views.ViewFinder
import ru.yandex.common.util.LayoutUtils

internal class SnackbarView(
        parentView: View,
        val model: SnackbarModel) {

    /**
     * Created with empty text because the default content that would show it is removed below;
     * model.duration is passed through unchanged.
     */
    val systemSnackbar: Snackbar = Snackbar.make(parentView, "", model.duration)

    private val textView: TextView
    val actionButton: TextView

    init {
        // Strips the system snackbar view of its children, background, padding and touch listener
        // and stretches it to the parent's width, so only the inflated layout is seen and handles
        // touches.
        val snackbarLayout = systemSnackbar.view as ViewGroup
        snackbarLayout.removeAllViews()
        snackbarLayout.setBackground(null)
        snackbarLayout.setPadding(0, 0, 0, 0)
        LayoutUtils.matchParentWidth(snackbarLayout)
        snackbarLayout.setOnTouchListener(null)

        val hasTwoButtons = model.secondButtonTextSetter != null

        // Add bar layout.
        val layoutId = if (hasTwoButtons)
            R.layout.snackbar_two_button_layout
        else
            R.layout.snackbar_side_button_layout
        // When a root is given, inflate attaches the layout and returns that root, so
        // snackbarContent is the snackbar view itself and the padding set below pads the whole
        // bar.
        val snackbarContent = LayoutInflater.from(parentView.context).inflate(
                layoutId, snackbarLayout)

        // Add dismiss.
        val snackbarCard: View = ViewFinder.findView(snackbarContent, R.id.snackbar_card)
        if (model.onDismiss != null) {
            // Runs when a swipe-out animation ends: the bar is hidden first, then dismissed, then
            // onDismiss is called.
            snackbarCard.setOnTouchListener(SwipeDismissTouchListener {
                val snackbarView = systemSnackbar.view
                snackbarView.visibility = View.INVISIBLE
                systemSnackbar.dismiss()
                model.onDismiss.invoke()
            })
        } else {
            // Consumes every touch on the card, so without a dismiss callback it cannot be swiped.
            snackbarCard.setOnTouchListener(NoOpTouchListener)
        }

        // Apply bottom padding.
        snackbarContent.setPadding(0, 0, 0, model.bottomPadding)

        // Find children.
        textView = snackbarContent.findViewById(R.id.snackbar_text)
        actionButton = snackbarContent.findViewById(R.id.snackbar_action_button)

        // Apply body text.
        textView.apply {
            model.bodyTextSetter.applyStyle(this)
            setTypeface(model.bodyTypeface)
            maxLines = model.maxLines
        }

        // Apply icon.
        val iconView: ImageView = snackbarContent.findViewById(R.id.snackbar_icon)
        // Shown only when iconSetter is set; otherwise the view keeps the visibility set in the
        // layout.
        if (model.iconSetter != null) {
            iconView.visibility = View.VISIBLE
        }

        // Shift the margins around the main text if it takes more than one line.
        if (!hasTwoButtons && model.titleTextSetter == null) {
            // lineCount is only known after layout, so the check is posted. For example, a body
            // that wraps to two lines gets both shifted margins, while a single line keeps the
            // layout's margins.
            textView.post {
                val isMultiline = textView.lineCount > 1
                if (isMultiline) {
                    applyShiftedTopMargin(textView)
                    applyShiftedBottomMargin(textView)
                }
            }
        }

        // Apply action button.
        if (model.buttonTextSetter != null) {
            val buttonView = actionButton
            buttonView.apply {
                model.buttonTextSetter.applyStyle(this)
                setTypeface(model.buttonTypeface)
                // The model's listener runs first, and the bar is dismissed afterwards only when
                // dismissOnAction is set.
                setOnClickListener { v ->
                    model.buttonClickListener.onClick(v)
                    if (model.dismissOnAction) {
                        systemSnackbar.dismiss()
                    }
                }
            }

            // Highlighted button of the two-button layout: own background and text color,
            // bottom margins of the body text and icon adjusted.
            if (hasTwoButtons && model.highlightButton) {
                buttonView.setBackgroundResource(R.drawable.highlighted_button_background)
                buttonView.setTextColor(ContextCompat.getColor(buttonView.context, R.color.highlighted_button_text_color))
                val newMargin = buttonView.resources.getDimensionPixelSize(
                        R.dimen.snackbar_highlighted_icon_text_margin_bottom)
                LayoutUtils.setMargins(textView, newMargin, 1)
                LayoutUtils.setMargins(iconView, newMargin, 1)
            }
            // Non-highlighted button of the two-button layout gets an extra bottom margin.
            if (hasTwoButtons && !model.highlightButton) {
                val sizeHeight = buttonView.resources
                        .getDimensionPixelSize(R.dimen.snackbar_non_highlighted_exra_margin_bottom)
                LayoutUtils.setMargins(buttonView, sizeHeight, 1)
            }
            buttonView.visibility = View.VISIBLE
        }

        // Apply second action button.
        if (model.secondButtonTextSetter != null) {
            // Shares dismissOnAction with the first button, but highlighting, textColor and margin
            // changes are never applied to it.
            val secondButtonView: TextView = snackbarContent.findViewById(R.id.snackbar_second_action_button)
            secondButtonView.apply {
                model.secondButtonTextSetter.applyStyle(this)
                setTypeface(model.secondButtonTypeface)
                setOnClickListener { v ->
                    model.secondButtonClickListener.onClick(v)
                    if (model.dismissOnAction) {
                        systemSnackbar.dismiss()
                    }
                }
            }
        }

        // TODO: how to handle secondButtonTextSetter?
        if (model.textColor != null) {
            // Only the first action button takes textColor, in either layout.
            actionButton.setTextColor(model.textColor)
        }

        // Gives the system snackbar view a fixed id from the shared UI resources.
        systemSnackbar.view.id = com.yandex.android.ui.R.id.yandex_snackbar

        // Apply title.
        if (!hasTwoButtons && model.titleTextSetter != null) {
            snackbarContent.findViewById<TextView>(R.id.snackbar_title).apply {
                visibility = View.VISIBLE
                typeface = model.titleTypeface
                model.titleTextSetter?.applyStyle(this)
            }
            // Shift the title down and give the body text the shifted bottom margin.
            applyShiftedTopMargin(snackbarContent.findViewById(R.id.snackbar_title))
            applyShiftedBottomMargin(textView)
        }
    }

    /**
     * Returning true marks each touch as handled, so the card's own touch handling never runs.
     */
    private object NoOpTouchListener : View.OnTouchListener {

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return true
        }
    }

    companion object {

        // Sets the shifted top margin.
        private fun applyShiftedTopMargin(v: View) {
            // Each helper reads a dimension in pixels and passes it, with the number shown, to
            // LayoutUtils.setMargins. They are used for multiline body text and for the title
            // layout.
            val sizeHeight = v.resources.getDimensionPixelSize(R.dimen.snackbar_shifted_text_margin_top)
            LayoutUtils.setMargins(v, sizeHeight, 8)
        }

        // Sets the shifted bottom margin.
        private fun applyShiftedBottomMargin(v: View) {
            val sizeHeight = v.resources.getDimensionPixelSize(R.dimen.snackbar_shifted_text_margin_bottom)
            LayoutUtils.setMargins(v, sizeHeight, 1)
        }
    }
}
