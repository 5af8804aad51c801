/*
 * Shows dialog content inside a sheet driven by BottomSheetBehavior, and dims the screen itself by
 * tinting a backdrop view instead of using the window dim. Each setContentView call wraps the
 * content in a container holding a coordinator, the sheet frame and a touch-outside view. The
 * sheet starts hidden, and a pre-draw runnable then moves it to initialState. cancel and dismiss
 * only slide the sheet to STATE_HIDDEN; SheetCallback then calls them again once the sheet is
 * hidden, and cancelPending chooses which one. The backdrop color follows the slide offset and is
 * kept across instance state.
 */
package com.yandex.browser.base.bottomsheet

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.google.android.material.animation.ArgbEvaluatorCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.yandex.browser.design.R

/**
 * A zero theme is resolved through resolveTheme; a preset behavior, if given, is installed on the
 * sheet when content is set.
 */
class BottomSheetDialog private constructor(
        private val activity: Activity,
        theme: Int,
        behavior: BottomSheetBehavior<FrameLayout>? = null,
        internal val initialState: Int = BottomSheetBehavior.STATE_EXPANDED
): AppCompatDialog(activity, resolveTheme(activity, theme)) {

    /**
     * No preset behavior, so the sheet opens expanded.
     */
    constructor(activity: Activity, theme: Int) :
            this(activity, theme, null, BottomSheetBehavior.STATE_EXPANDED)

    /**
     * Mirrors the Dialog cancelable flag, because isHideable, backdrop taps and the accessibility
     * dismiss action all read it.
     */
    private var cancelable = false
    private var cancelOnTouchOutside = true
    /**
     * True once cancelOnTouchOutside holds a final value, either read from the theme or set
     * explicitly.
     */
    private var cancelOnTouchResolved = false
    /**
     * Set by cancel() so that reaching STATE_HIDDEN ends in cancel() rather than dismiss().
     */
    private var cancelPending = false
    /**
     * On the first onStart the pre-draw runnable sets the state; later starts reopen a sheet left
     * hidden.
     */
    private var shownBefore = false

    /**
     * Assigned only in inflateContainer, so saving or restoring state before content is set would
     * fail.
     */
    private lateinit var touchOutsideView: View
    /**
     * Holds the constructor's behavior until inflateContainer attaches it, then holds the instance
     * BottomSheetBehavior.from returns.
     */
    internal var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    init {
        // bottomSheetBehavior is still null here, so this only sets the flag; inflateContainer
        // applies isHideable later.
        setCancelable(true)

        setCanceledOnTouchOutside(true)

        // Runs in init, so it comes before any setContentView call.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        // Turn off shadowing on window level, since we animate that ourselves
        window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        // Default to cancelable
        cancelable = true

        bottomSheetBehavior = behavior

        // Follow the activity's fullscreen mode
        if (activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0) {
            window?.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            // Hides both bars with sticky immersion, so a swipe shows them only for a short time.
            window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }


    /**
     * At least one source is required. When both are given, view is used and layoutResId is
     * ignored.
     */
    private fun inflateContainer(
            @LayoutRes layoutResId: Int = 0,
            view: View? = null,
            params: ViewGroup.LayoutParams? = null
    ):View{
        require(layoutResId != 0 || view != null) { "Target view and layout is empty, nothing to show" }

        val container = View.inflate(context, R.layout.bro_design_bottom_sheet_dialog, null)

        val coordinatorLayout: CoordinatorLayout =
                container.findViewById(R.id.coordinator)

        val contentView: View? =
                if (layoutResId != 0 && view == null) {
                    // The coordinator is passed only to produce layout params; the view is not
                    // attached to it here.
                    layoutInflater.inflate(layoutResId, coordinatorLayout, false)
                } else { view }

        val bottomSheet: FrameLayout =
                coordinatorLayout.findViewById(R.id.design_bottom_sheet)

        bottomSheetBehavior?.let {
            val params: CoordinatorLayout.LayoutParams = bottomSheet.layoutParams as CoordinatorLayout.LayoutParams
            // The preset behavior goes into the sheet's layout params first, so that from()
            // returns that same instance.
            params.setBehavior(it)
        }

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        bottomSheetBehavior?.addBottomSheetCallback(SheetCallback())
        bottomSheetBehavior?.isHideable = cancelable
        // The sheet starts hidden so the pre-draw runnable can animate it to initialState.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        if (params == null) {
            bottomSheet.addView(contentView)
        } else {
            bottomSheet.addView(contentView, params)
        }

        // We treat the CoordinatorLayout as outside the dialog though it is technically inside.
        coordinatorLayout.findViewById<View>(R.id.touch_outside).let {
            // A tap cancels only when the dialog is cancelable, showing and set to close on
            // outside touches.
            it.setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    if (cancelable && isShowing && shouldCancelOnTouchOutside()) {
                        cancel()
                    }
                }
            })

            touchOutsideView = it
        }

        ViewCompat.setAccessibilityDelegate(bottomSheet as View, object: AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // ACTION_DISMISS is offered only while cancelable, and the same flag is passed to
                // setDismissable.
                info.setDismissable(if (cancelable) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS)
                    true
                } else {
                    false
                })
            }

            override fun performAccessibilityAction(host: View, action: Int, args: Bundle?): Boolean {
                // This routes through cancel(), so the sheet slides out before the dialog closes.
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                    cancel()
                    return true
                }
                return super.performAccessibilityAction(host, action, args)
            }
        })

        // Consume the event and prevent it from falling through
        bottomSheet.setOnTouchListener(TouchConsumer)

        // Runs once just before the container first draws, then removes itself.
        OneShotPreDrawListener.add(container, PeekHeightRunnable(container, this))

        return container
    }


    /**
     * Skips the sheet animation and closes the dialog at once, whatever the sheet state is.
     */
    fun dismissDirectly(){
        super.dismiss()
    }

    private fun shouldCancelOnTouchOutside(): Boolean {
        if (!cancelOnTouchResolved) {
            // The theme attribute is read only while nothing has set a value; the result is
            // cached.
            val a = context.obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
            cancelOnTouchOutside = a.getBoolean(0, true)
            a.recycle()
            cancelOnTouchResolved = true
        }

        return cancelOnTouchOutside
    }

    override fun cancel() {
        bottomSheetBehavior?.let {
            // super.cancel runs only when the state already is STATE_HIDDEN. Otherwise it returns
            // after setting STATE_HIDDEN.
            if (it.state != BottomSheetBehavior.STATE_HIDDEN) {
                // Trace: an expanded sheet sets the flag, then animates to hidden; onStateChanged
                // clears the flag and calls cancel() again, and that call now reaches
                // super.cancel.
                cancelPending = true
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                return
            }
        }
        // With no behavior yet, for example before content is set, the dialog cancels at once.
        super.cancel()
    }

    override fun dismiss() {
        bottomSheetBehavior?.let {
            // Same rule as cancel(): the dialog closes only once the state is STATE_HIDDEN.
            if (it.state !=  BottomSheetBehavior.STATE_HIDDEN) {
                // Clearing this makes the hidden transition finish as a dismiss, even if a cancel
                // was pending.
                cancelPending = false
                // Forced on because a non-cancelable sheet is not hideable and could not reach
                // STATE_HIDDEN; onStart restores the flag.
                it.isHideable = true
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
                return
            }
        }
        super.dismiss()
    }

    override fun onStart() {
        super.onStart()
        bottomSheetBehavior?.let {
            // A sheet that was dismissed stays hidden, so a repeated show must open it again.
            if (shownBefore && it.state == BottomSheetBehavior.STATE_HIDDEN) {
                it.state = initialState
            }
            // Undoes any isHideable forced on by dismiss().
            it.isHideable = cancelable
        }
        shownBefore = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window
        dialogWindow?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // The light-status-bar flag and the status bar color are copied from the activity,
                // so icons stay readable over the same bar color.
                val isLightStatusBar = activity.window.decorView.rootView.systemUiVisibility and
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0
                dialogWindow.decorView.rootView.systemUiVisibility = if (isLightStatusBar) {
                    dialogWindow.decorView.rootView.systemUiVisibility or
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    dialogWindow.decorView.rootView.systemUiVisibility and
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                }
                dialogWindow.setStatusBarColor(activity.window.statusBarColor)
            }
            // The window fills the screen so the backdrop can cover everything around the sheet.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if(savedInstanceState.containsKey(TOUCH_OUTSIDE_VIEW_VISIBILITY)){
            // Restores the backdrop tint saved below, so it matches the sheet's position.
            touchOutsideView.setBackgroundColor(savedInstanceState.getInt(TOUCH_OUTSIDE_VIEW_VISIBILITY))
        }
    }

    override fun onSaveInstanceState(): Bundle {
        val savedInstanceState:Bundle = super.onSaveInstanceState()
        val background = touchOutsideView.background
        // Only a plain color background is saved; any other drawable leaves the key unset.
        if(background is ColorDrawable){
            savedInstanceState.putInt(TOUCH_OUTSIDE_VIEW_VISIBILITY, background.color)
        }
        return savedInstanceState
    }


    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        // isHideable is touched only when the flag really changes.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable
            bottomSheetBehavior?.isHideable = cancelable
        }
    }

    override fun setCanceledOnTouchOutside(cancelOnTouchOutside: Boolean) {
        super.setCanceledOnTouchOutside(cancelOnTouchOutside)
        // Closing on outside touches requires a cancelable dialog, so enabling it also turns
        // cancelable on.
        if (cancelOnTouchOutside && !cancelable) {
            setCancelable(true)
        }
        this.cancelOnTouchOutside = cancelOnTouchOutside
        this.cancelOnTouchResolved = true
    }

    override fun setContentView(@LayoutRes layoutResId: Int) {
        // Each call builds a new container, sheet and behavior.
        super.setContentView(inflateContainer(layoutResId))
    }

    override fun setContentView(view: View) {
        super.setContentView(inflateContainer(view = view))
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        super.setContentView(inflateContainer(view = view, params = params))
    }

    companion object{
        private const val TOUCH_OUTSIDE_VIEW_VISIBILITY = "touch_outside_view_visibility"

        private fun resolveTheme(context: Context, theme:Int):Int{
            // An explicit theme wins; otherwise the bottomSheetDialogTheme attribute is used, and
            // the default style is used last.
            if(theme!=0){
                return theme
            }

            val outValue = TypedValue()
            return if(context.theme.resolveAttribute(R.attr.bottomSheetDialogTheme, outValue, true))
                outValue.resourceId
            else
                R.style.BottomSheetDialogStyle
        }
    }
    /**
     * Drives the backdrop tint from the sheet's movement and completes a close once the sheet is
     * hidden.
     */
    private inner class SheetCallback:BottomSheetBehavior.BottomSheetCallback(){
        private val argbEvaluator: ArgbEvaluatorCompat = ArgbEvaluatorCompat.getInstance()
        private val outsideColor = ContextCompat.getColor(context,
                R.color.bro_bottom_sheet_dialog_outside_background_color)
        private val transparentColor =  ContextCompat.getColor(context, android.R.color.transparent)

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // slideOffset runs from -1 when hidden to 0 when collapsed. Example: -0.5 gives 0.5, a
            // color halfway between transparent and full, while 0.3 gives 1.3, clamped to 1, which
            // is the full outside color.
            val fraction = MathUtils.clamp(slideOffset + 1f, 0f, 1f)
            val color:Int = when{
                fraction < 0 -> argbEvaluator.evaluate(-fraction, outsideColor, transparentColor)
                fraction >= 0 -> argbEvaluator.evaluate(fraction, transparentColor, outsideColor)
                else -> outsideColor
            }
            touchOutsideView.setBackgroundColor(color)
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            // A user swipe that hides the sheet, with nothing pending, closes the dialog through
            // dismiss(), not cancel().
            if (newState == BottomSheetBehavior.STATE_HIDDEN && isShowing) {
                if (cancelPending) {
                    cancelPending = false
                    cancel()
                } else {
                    dismiss()
                }
            }
        }

    }
}
