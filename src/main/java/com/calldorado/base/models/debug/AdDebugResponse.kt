package com.calldorado.base.models.debug

internal data class AdDebugResponse (
    val adLoadedState : String?,
    val networkName : String?,
    val isBidding : Boolean?,
    val latency : Long?,
    val error : AdDebugError?
){
    /**
     * Exact, case-sensitive match on "AD_LOADED"; a null state counts as not loaded.
     */
    fun isAdLoaded() : Boolean {
        return adLoadedState == "AD_LOADED"
    }
}
