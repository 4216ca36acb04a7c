/*
 * Styling settings for an ad template: text, background and call-to-action colors, plus an
 * optional call-to-action background drawable.
 */
package com.calldorado.base.views

import android.graphics.Color
import android.graphics.drawable.Drawable

/**
 * The default template 0 matches neither named constant.
 */
data class Template(val template: Int = 0,
                    val textColor: Int = Color.DKGRAY,
                    val backgroundColor: Int = Color.WHITE,
                    val ctaBackgroundColor: Int = Color.DKGRAY,
                    val ctaTextColor: Int = Color.WHITE,
                    val ctaBackgroundDrawable: Drawable? = null) {

    companion object {
        const val TEMPLATE1 = 1
        const val TEMPLATE2 = 2
    }
}
