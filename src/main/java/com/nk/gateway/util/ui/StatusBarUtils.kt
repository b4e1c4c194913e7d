package com.nk.gateway.util.ui

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object StatusBarUtils {

    /**
     * This tag lets repeated calls find and reuse one overlay instead of stacking new views.
     */
    private const val STATUS_BAR_OVERLAY_TAG = "custom_status_bar_color"

    /**
     * Sets the status bar color to the specified color.
     * Also handles light/dark status bar icons.
     *
     * @param activity The activity whose status bar is colored.
     * @param color The desired status bar color.
     */
    @JvmStatic
    fun setStatusBarColorCompat(activity: Activity, color: Int) {
        val window = activity.window

        val decorView = window.decorView as ViewGroup
        // Configure the window to draw behind status bar
        WindowCompat.setDecorFitsSystemWindows(window, false)

        // Try to find our overlay view
        var overlayView: View? = decorView.findViewWithTag(STATUS_BAR_OVERLAY_TAG)

        // Create overlay view if it doesn't exist and add it to decor view
        if (overlayView == null) {
            overlayView = View(activity).apply {
                tag = STATUS_BAR_OVERLAY_TAG
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    0 // Initially just to reserve
                )
            }
            // Index 0 places the overlay behind the existing decor children.
            decorView.addView(overlayView, 0)
        }

        // Listen for insets change and size the overlay to the status bar height
        ViewCompat.setOnApplyWindowInsetsListener(decorView) { _, insets ->
            val statusHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val overlay = overlayView!!
            val layoutParams = overlay.layoutParams
            if (layoutParams.height != statusHeight) {
                layoutParams.height = statusHeight
            }
            overlay.layoutParams = layoutParams
            overlay.setBackgroundColor(color)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }

        // Request insets to trigger listener at least once
        decorView.requestApplyInsets()

        // Configure status bar icon appearance based on color luminance
        val controller = WindowInsetsControllerCompat(window, decorView)
        // A value of true requests dark icons, for contrast on a light background.
        controller.isAppearanceLightStatusBars = isColorLight(color)
    }

    /**
     * Sets the status bar color from a color resource. From API 35, where the window's status bar
     * color is no longer drawn, this goes through [setStatusBarColorCompat].
     *
     * @param activity The activity whose status bar is colored.
     * @param colorResource The color resource of the desired status bar color.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun changeStatusBarColor(activity: Activity, @ColorRes colorResource: Int) {
        val color = ContextCompat.getColor(activity, colorResource)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            setStatusBarColorCompat(activity, color)
            return
        }
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * Calculates the luminance of a color to determine if it's light or dark.
     * This is used to determine if status bar icons should be light or dark to the color.
     *
     * @param color The color to check.
     * @return true if the color is light, false otherwise.
     */
    private fun isColorLight(color: Int): Boolean {
        // These are Rec. 709 luma weights: white gives 1.0 and pure red gives about 0.21, so red
        // gets light icons.
        val luminance = Color.red(color) / 255.0 * 0.2126 +
                Color.green(color) / 255.0 * 0.7152 +
                Color.blue(color) / 255.0 * 0.0722
        // Mid grey (128,128,128) gives about 0.502, so it counts as light.
        return luminance > 0.5
    }
}
