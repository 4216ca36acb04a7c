/*
 * Gson-mapped ad timeout settings; defaults are 60000 base milliseconds, 30000 base downspeed, and
 * smart timeout off.
 */
package com.calldorado.base.models

import com.google.gson.annotations.SerializedName

data class AdTimeout(
    @SerializedName("base_milliseconds")
    val baseMilliseconds: Long = 1000 * 60,
    @SerializedName("base_downspeed")
    val baseDownspeed: Long = 1000 * 30,
    @SerializedName("use_smart_timeout")
    val useSmartTimeout: Boolean = false
)
