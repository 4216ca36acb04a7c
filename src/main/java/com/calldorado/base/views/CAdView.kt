package com.calldorado.base.views

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.calldorado.base.AdClickOverlay
import com.calldorado.base.OnSeenInterface
import com.calldorado.base.VisibilityTracker
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.logging.CLog

/**
 * Ad wrapper of the SDK ads used to track the visibility and click on ads
 * Also used to wrap the layout and to initiate the click overlay
 */

open class CAdView(val context: Context?,
                   val adLoader: AdLoader) {

    companion object {
        const val TAG = "CAdView"
    }

    /**
     * Used to track the visibility of the ad
     */
    protected var tracker: VisibilityTracker? = null
    protected var overlay: AdClickOverlay? = null
    /**
     * Counting starts at construction, so time before the first onResume is included. A value of
     * zero marks the paused state.
     */
    private var timeStart = System.currentTimeMillis()
    private var timeTotal: Long = 0
    lateinit var listener: OnSeenInterface

    /**
     * Used to return the layout used to show an ad,
     * this is needed to initiate the click overlay with so we can track clicks as well
     * in the overlay
     *
     * @return raw view
     */
    open fun getView(): ViewGroup? {
        return null
    }


    /**
     * Builds a new wrapper on every call. On any exception the wrapper is still returned, possibly
     * empty and without tracker or overlay.
     */
    protected fun wrapAdView(loaderView: () -> ViewGroup?): ViewGroup {
        val adLayout = RelativeLayout(context)
        try {
            val adView: ViewGroup? = loaderView()


            val nativeAdLayout = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)


            nativeAdLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
            adView?.layoutParams = nativeAdLayout

            // A view can have only one parent; addView throws while it is still attached
            // elsewhere.
            if(adView?.parent != null) {
                (adView.parent as ViewGroup).removeView(adView)
            }

            adLayout.addView(adView)
            // Tracker and overlay watch the wrapper, not the inner ad view.
            tracker?.attach(adLayout)
            overlay?.attach(adLayout)

        } catch (e: Exception) {
            CLog.d(TAG, "getView Exception ${e.message}")
        }
        return adLayout
    }

    /**
     * Call this method to stop the visibility tracking and report the total time the ad was viewed
     * This method should always be called onDestroy of the parent activity
     */
    open fun destroy() {

        try {
            // Skipped while paused, so the paused interval is never added.
            if (timeStart > 0) {
                val timeNow = System.currentTimeMillis()
                timeTotal += (timeNow - timeStart)
            }

            tracker?.stop()

            // Throws if listener was never set; the catch below swallows it after the tracker has
            // already stopped.
            listener.onViewed(timeTotal)
            CLog.d(TAG, "Total time is $timeTotal ms.")
        } catch (e: Exception) {
            CLog.d(TAG, "destroy Exception ${e.message}")
        }
    }


    /**
     * Call this method to pause the visibility tracking and add the time seen so far to the total
     * This method should always be called onPause of the parent activity
     */
    fun onPause() {
        try {
            tracker?.pause()

            val timePaused = System.currentTimeMillis()
            if (timeStart > 0) {
                // Example: started at 1000, paused at 4000, adds 3000 ms to the total.
                timeTotal += timePaused - timeStart
            }
            // Zeroing keeps a second onPause or a later destroy from adding the same interval
            // again.
            timeStart = 0
        } catch (e: Exception) {
            CLog.d(TAG, "onPause Exception ${e.message}")
        }
    }


    /**
     * Call this method to let track that the ad has been seen again, if an activity went
     * on and off the screen
     * This method should always be called onResume of the parent activity
     */
    fun onResume() {
        try {
            tracker?.resume()

            // Starts a fresh interval; time since the previous start that onPause has not added is
            // dropped.
            timeStart = System.currentTimeMillis()
        } catch (e: Exception) {
            CLog.d(TAG, "onResume Exception ${e.message}")
        }
    }

    fun setVisibilityTracker(tracker: VisibilityTracker?) {
        this.tracker = tracker
    }

    fun setAdOverlay(overlay: AdClickOverlay?) {
        this.overlay = overlay
    }
}
