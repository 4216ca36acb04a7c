package com.calldorado.base

/**
 * Told how an ad is seen: by VisibilityTracker while it tracks, and by CAdView with the total time.
 */
interface OnSeenInterface {
    fun onViewed(timeSeen: Long)
    fun onPaused()
    fun onResumed()
    fun onDisplayed()
}
