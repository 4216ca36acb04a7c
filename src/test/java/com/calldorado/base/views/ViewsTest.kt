/*
 * Robolectric tests for CAdView and VisibilityTracker: how long an ad counts as seen, when it is
 * reported as displayed, and how a tap on the wrapper reaches both the overlay and the loader's
 * listener. A RecordingSeen gathers event names in heard and on-screen durations in viewed. The
 * timing tests sleep on the test thread and then poll, because viewed only fills after real time
 * passes. Attaching a wrapper from getView to a window is what yields the resumed and then
 * displayed events.
 */
package com.calldorado.base.views

import android.app.Activity
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.calldorado.base.AdClickOverlay
import com.calldorado.base.PlainNativeLoader
import com.calldorado.base.RecordingListener
import com.calldorado.base.RecordingSeen
import com.calldorado.base.VisibilityTracker
import com.calldorado.base.idleMain
import com.calldorado.base.listeners.AbstractListener
import com.calldorado.base.listeners.BannerListener
import com.calldorado.base.listeners.DisplayedListenerHandler
import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.profile
import com.calldorado.base.providers.AppLovinBannerBiddingLoader
import com.calldorado.base.resetAppLovin
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewsTest {
    /**
     * A resumed activity, so any view set as its content is attached to a window.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * A tap at the centre: down, then up 10 ms later, then a main-looper idle before the caller
     * checks any counts.
     */
    private fun tap(view: ViewGroup) {
        val x = view.width / 2f
        val y = view.height / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        idleMain()
    }

    @Test
    fun adViewAddsUpTheTimeSeenWithoutPausedTime() {
        val seen = RecordingSeen()
        // The view has no ad view, and it counts time seen from creation, since the first 200 ms
        // are included.
        val view = CAdView(activity, PlainNativeLoader(activity, null))
        view.listener = seen

        Thread.sleep(200)
        view.onPause()
        Thread.sleep(600)
        // A repeated pause is harmless: the 600 ms between the two pauses still counts as paused
        // time.
        view.onPause()
        view.onResume()
        Thread.sleep(200)
        // destroy reports the total seen time once.
        view.destroy()

        // 400 ms seen; the 600 ms paused would push it past 1000.
        assertEquals(1, seen.viewed.size)
        assertTrue(seen.viewed[0] in 400L..900L)
    }

    @Test
    fun bannerWrapperHoldsTheAdAndReportsDisplayAndTaps() {
        // The shared AppLovin state is reset before this banner loads.
        resetAppLovin()
        val loader = AppLovinBannerBiddingLoader(activity, RecordingListener(), profile())
        var adClicks = 0
        var overlayClicks = 0
        // Counts the clicks that reach the loader's own listener, kept apart from the overlay's
        // count.
        loader.attachAdEventListener(object : BannerListener() {
            override fun onAdClicked(adLoader: AdLoader) {
                adClicks++
            }
        })
        // The load completes only when the main looper runs, hence the idle before the view is
        // taken.
        loader.loadAd()
        idleMain()
        val seen = RecordingSeen()
        val adView = loader.getCAdView()
        adView.listener = seen
        // The tracker reports to the same recorder as the view, so heard and viewed collect in one
        // place.
        adView.setVisibilityTracker(VisibilityTracker(seen))
        adView.setAdOverlay(AdClickOverlay(object : AbstractListener() {
            override fun onAdClicked() {
                overlayClicks++
            }
        }))

        val wrapper = adView.getView()!!
        // The wrapper holds the loader's own ad view as its first child.
        assertSame(loader.getAdView(), wrapper.getChildAt(0))
        activity.setContentView(wrapper)
        idleMain()
        // One tap must reach both the overlay and the loader's BannerListener exactly once.
        tap(wrapper)

        assertEquals(listOf("resumed", "displayed"), seen.heard)
        assertEquals(1 to 1, overlayClicks to adClicks)
        adView.destroy()
        assertEquals(1, seen.viewed.size)
    }

    @Test
    fun nativeWrapperTakesTheLoadersViewFromItsOldParent() {
        // inner starts inside another parent, and Android lets a view have only one parent, so the
        // wrapper must detach it before adding it.
        val inner = FrameLayout(activity)
        FrameLayout(activity).addView(inner)
        val seen = RecordingSeen()
        val adView = PlainNativeLoader(activity, inner).getCAdView()
        adView.setVisibilityTracker(VisibilityTracker(seen))

        val wrapper = adView.getView()!!
        assertSame(inner, wrapper.getChildAt(0))
        activity.setContentView(wrapper)
        // No idle is run, so attaching the wrapper reports resumed and displayed straight away.
        assertEquals(listOf("resumed", "displayed"), seen.heard)
    }

    @Test
    fun trackerReportsDisplayedOnceAndViewedOnceAfterASecondOnScreen() {
        var handlerCalls = 0
        // The global displayed handler must fire once even though the view is attached, removed
        // and attached again.
        DisplayedListenerHandler.setAdDisplayedListener { handlerCalls++ }
        val seen = RecordingSeen()
        val tracker = VisibilityTracker(seen)
        val view = TextView(activity).apply { text = "ad" }
        // Attaching null first must neither throw nor count as a display.
        tracker.attach(null)
        tracker.attach(view)
        val root = FrameLayout(activity)
        activity.setContentView(root)
        root.addView(view)
        root.removeView(view)
        root.addView(view)
        idleMain()

        // Polls for up to 5 s, because viewed is only reported after more than a second on screen
        // in real time.
        val deadline = System.nanoTime() + 5_000_000_000L
        while (seen.viewed.isEmpty() && System.nanoTime() < deadline) Thread.sleep(50)
        // Leaves time for an unwanted second viewed report to arrive before the count is checked.
        Thread.sleep(300)
        assertEquals(1, handlerCalls)
        assertEquals(listOf("resumed", "displayed"), seen.heard)
        assertEquals(1, seen.viewed.size)
        assertTrue(seen.viewed[0] >= 1000)
        // Pausing must report "paused" as the newest event.
        tracker.pause()
        assertEquals("paused", seen.heard.last())
    }

    @Test
    fun trackerCountsOnlyMoreThanHalfOnScreen() {
        val root = FrameLayout(activity)
        activity.setContentView(root)
        idleMain()
        // The bottom edge of the visible window area and the root's top edge, both in screen
        // coordinates, used to place children against the window bottom.
        val windowBottom = Rect().also { root.getGlobalVisibleRect(it) }.bottom
        val rootTop = IntArray(2).also { root.getLocationOnScreen(it) }[1]
        // Adds a 200 px tall view with topMargin = windowBottom - rootTop - visiblePixels, so only
        // visiblePixels of it sit above the window bottom.
        fun watch(visiblePixels: Int) = RecordingSeen().also {
            val view = View(activity)
            VisibilityTracker(it).attach(view)
            root.addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200)
                .apply { topMargin = windowBottom - rootTop - visiblePixels })
        }
        // 100 of 200 px is exactly half and must not count, while 102 px is 51% and must count.
        val half = watch(100)
        val more = watch(102)
        idleMain()

        val deadline = System.nanoTime() + 5_000_000_000L
        // Waits only on the view that is more than half visible; the half-visible view gets the
        // same time and must stay empty.
        while (more.viewed.isEmpty() && System.nanoTime() < deadline) Thread.sleep(50)
        Thread.sleep(300)
        assertEquals(1, more.viewed.size)
        assertTrue(half.viewed.isEmpty())
    }
}
