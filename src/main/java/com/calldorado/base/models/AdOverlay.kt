/*
 * Overlay settings mapped by Gson from the JSON keys overlay_matrix and is_continued.
 */
package com.calldorado.base.models

import com.google.gson.annotations.SerializedName

data class AdOverlay(
	@SerializedName("overlay_matrix")
    var overlayMatrix: String = "",

    @SerializedName("is_continued")
    var isContinued: Boolean = false
)
