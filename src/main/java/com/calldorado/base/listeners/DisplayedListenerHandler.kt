/*
 * Holds a single global callback; each set replaces it, and invoking with none does nothing.
 */
package com.calldorado.base.listeners

object DisplayedListenerHandler {

    private var adDisplayedListener: (() -> Unit)? = null

    fun setAdDisplayedListener(adDisplayed: () -> Unit) {
        adDisplayedListener = adDisplayed
    }

    fun invokeDisplayedListeners() {
        adDisplayedListener?.invoke()
    }
}
