package com.calldorado.base.models.debug

/**
 * Debug record for one ad unit; networkResponse may be empty but is never null.
 */
internal data class AdDebugLog (
    val adUnit :  String?,
    val adFormat :  String?,
    val networkPlacement :  String?,

    val networkResponse : List<AdDebugResponse>

)
