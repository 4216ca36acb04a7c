/*
 * Debug record of one ad unit's request, listing every network response it got.
 */
package com.calldorado.base.models.debug

data class AdDebugLog (
    val adUnitId :  String?,
    val adFormat :  String?,
    val networkPlacement :  String?,

    val networkResponse : List<AdDebugResponse>

)
