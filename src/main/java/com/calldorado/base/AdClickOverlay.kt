package com.calldorado.base

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.calldorado.base.listeners.AbstractListener
import com.calldorado.base.logging.CLog

/**
 * Lays a transparent view over an ad wrapper. It sees each tap first, tells the listener and lets
 * the touch through to the ad beneath.
 */
class AdClickOverlay(private val listener: AbstractListener?) {
    private val TAG = "7.0_AdClickOverlay"

    @SuppressLint("ClickableViewAccessibility")
    fun attach(view: ViewGroup?) {
        try {
            if (view == null) {
                CLog.e(TAG, "attach: View cannot be null")
                return
            }
            val overlay = View(view.context)
            overlay.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    listener?.onAdClicked()
                }
                // Not consumed, so the touch goes on to the ad beneath.
                false
            }
            view.addView(
                overlay,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        } catch (e: Exception) {
            CLog.d(TAG, "attach Exception ${e.message}")
        }
    }
}
