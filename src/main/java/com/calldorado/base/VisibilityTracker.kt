/*
 * Reports once when an attached view has been more than half visible for a total of one second.
 * Each attach to a window calls resume, which launches a polling coroutine on the IO dispatcher.
 * Every 70 ms the loop checks isVisible and adds 70 to curSeenTime. At 1000 or more it calls
 * onViewed and then stop, which blocks any restart.
 */
package com.calldorado.base

import android.graphics.Rect
import android.view.View

import com.calldorado.base.listeners.DisplayedListenerHandler
import com.calldorado.base.logging.CLog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VisibilityTracker(val listener: OnSeenInterface?) {
    private val TAG = "7.0_VisibilityTracker"
    /**
     * A view counts as visible only when strictly more than this percent of its height shows.
     */
    private val VISIBLE_PERCENTAGE = 50
    /**
     * Milliseconds between checks, also added to curSeenTime on each visible check.
     */
    private val PERCISION_AMOUNT = 70L

    private var view: View? = null
    private var containerRect: Rect? = null

    /**
     * Sums visible ticks only and is never reset, so time seen across pauses and invisible gaps
     * adds up.
     */
    private var curSeenTime: Long = 0
    private var job: Job? = null
    /**
     * Set by stop and never cleared, so startTrackerThread returns at once afterwards.
     */
    private var stopped = false
    private var wasViewAttached = false

    private var mHasSentViewed = false

    /**
     * Use this method to attach a view to track
     * @param v needs to be set
     */
    fun attach(v: View?){
        try {
            if (v == null) {
                CLog.e(TAG, "attach: View cannot be null")
                return
            }
            containerRect = Rect()
            view = v
            // Tracking starts only when the view attaches to a window, through this listener
            // calling resume.
            v.addOnAttachStateChangeListener(onAttachStateChangeListener)
        } catch (e: Exception) {
            CLog.d(TAG,"convertMatrixStringToArray Exception " + e.message)
        }
    }

    fun pause() {
        try {
            job?.cancel()
            listener?.onPaused()
        } catch (e: Exception) {
            CLog.d(TAG,"pause Exception " + e.message)
        }
    }

    fun resume() {
        try {
            // Skips starting when a loop is already active, to avoid two loops adding ticks at
            // once.
            if (job?.isActive != true) {
                startTrackerThread()
                listener?.onResumed()
            }
        } catch (e: Exception) {
            CLog.d(TAG,"resume Exception " + e.message)
        }
    }

    fun stop() {
        try {
            CLog.d(TAG, "stop()")
            stopped = true
            job?.cancel()
            view?.removeOnAttachStateChangeListener(onAttachStateChangeListener)
        } catch (e: Exception) {
            CLog.d(TAG,"stop Exception " + e.message)
        }
    }

    private fun startTrackerThread() {
        try {
            if (stopped) {
                return
            }
            CLog.d(TAG, "startTrackerThread: ")
            job = CoroutineScope(Dispatchers.IO).launch {
                while (true) {
                    try {
                        if (isVisible()) {
                            curSeenTime += PERCISION_AMOUNT
                            // Example: 15 visible ticks give 1050 ms, the first total at or above
                            // 1000, so onViewed receives 1050.
                            if (curSeenTime >= 1000) {
                                if (!mHasSentViewed) {
                                    listener?.onViewed(curSeenTime)
                                    mHasSentViewed = true
                                    // stop cancels this same job, so the next delay throws, the
                                    // catch logs it and the loop returns.
                                    stop()
                                }
                            }
                        }
                        delay(PERCISION_AMOUNT)
                    } catch (e: Exception) {
                        CLog.d(TAG,"startTrackerThread.CoroutineScope.launch Exception " + e.message)
                        return@launch
                    }
                }
            }
        } catch (e: Exception) {
            CLog.d(TAG,"startTrackerThread Exception " + e.message)
        }
    }

    /**
     * Calculates if a view is visible enough to be considered "viewed"
     *
     * @return true if the view is visible
     */
    private fun isVisible(): Boolean {
        try {
            if (view == null) {
                return false
            }
            if (!view?.isShown!!) {
                return false
            }
            if (view?.height == 0) return false

            val location = IntArray(2)
            view!!.getLocationOnScreen(location)
            val top = location[1]
            val bot = top + view!!.height

            view!!.getGlobalVisibleRect(containerRect)

            if (containerRect == null)
                return false

            // Measures from the view's top when the view reaches the rect's bottom, else from the
            // rect's top to the view's bottom.
            var percent: Int = if (bot >= containerRect!!.bottom) {
                val visibleHeight = containerRect!!.bottom - top
                // Example: top 900, height 200 and rect bottom 1000 give 100 * 100 / 200 = 50,
                // which is not above 50, so false.
                visibleHeight * 100 / view!!.height
            } else {
                val visibleHeight = bot - containerRect!!.top
                visibleHeight * 100 / view!!.height
            }

            if (percent > 100) {
                percent = 100
            } else if (percent < 0) {
                percent = 0
            }

            CLog.d(TAG,"percent $percent")

            return percent > VISIBLE_PERCENTAGE

        } catch (e: Exception) {
            CLog.d(TAG,"isVisible Exception " + e.message)
        }
        return false
    }

    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) {
            try {
                this@VisibilityTracker.resume()

                // resume runs on every attach, but the displayed callbacks fire only on the first
                // attach.
                if(!wasViewAttached) {
                    wasViewAttached = true

                    DisplayedListenerHandler.invokeDisplayedListeners()
                    listener?.onDisplayed()
                }
            } catch (e: Exception) {
                CLog.d(TAG,"onAttachStateChangeListener.onViewAttachedToWindow Exception " + e.message)
            }
        }

        override fun onViewDetachedFromWindow(view: View) {
        }
    }

}
