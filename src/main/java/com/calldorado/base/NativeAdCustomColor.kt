/*
 * Holds five nullable @ColorInt values, all defaulting to null, for native ad background, button
 * and text.
 */
package com.calldorado.base

import androidx.annotation.ColorInt

data class NativeAdCustomColor(
    @ColorInt val adBackgroundColor: Int? = null,
    @ColorInt val ctaButtonColor: Int? = null,
    @ColorInt val ctaButtonOutlineColor: Int? = null,
    @ColorInt val ctaButtonTextColor: Int? = null,
    @ColorInt val textColor: Int? = null
)
