/*
 * Subclasses supply a native ad's root view group and one integer per ad element, from headline
 * and call-to-action to options view.
 */
package com.calldorado.base.views

import android.content.Context
import android.view.ViewGroup

abstract class CNativeLayout(val context: Context) {
    abstract val layout: ViewGroup
    abstract val headlineView: Int
    abstract val ctaButton: Int
    abstract val mediaView: Int
    abstract val advertiserView: Int
    abstract val adBodyView: Int
    abstract val iconView: Int
    abstract val adAttribution: Int
    abstract val cAdOptionsView: Int
}
