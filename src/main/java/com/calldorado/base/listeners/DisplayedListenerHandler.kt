package com.calldorado.base.listeners

object DisplayedListenerHandler {

    /**
     * Holds one callback; each set call replaces the previous one.
     */
    private var adDisplayedListenerList: (() -> Unit)? = null

    fun setAdDisplayedListener(adDisplayed: () -> Unit) {
        adDisplayedListenerList = adDisplayed
    }

    fun invokeDisplayedListeners() {
        adDisplayedListenerList?.invoke()
    }
}
