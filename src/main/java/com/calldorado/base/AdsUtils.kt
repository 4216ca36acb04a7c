package com.calldorado.base

import android.text.TextUtils
import android.view.View
import java.util.Locale

object AdsUtils {

    /**
     * True when the default locale lays text out right to left.
     */
    fun isRightToLeftLanguage(): Boolean {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
    }
}
