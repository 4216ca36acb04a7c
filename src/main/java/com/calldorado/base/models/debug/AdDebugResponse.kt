/*
 * One mediated network's result for an ad request: load state, bidding flag, latency and error.
 */
package com.calldorado.base.models.debug

data class AdDebugResponse (
    val adLoadState : String?,
    val mediatedNetwork : String?,
    val isBidding : Boolean?,
    val latencyMillis : Long?,
    val error : AdDebugError?
){
    /**
     * Exact, case-sensitive match on AD_LOADED, so a null or differently cased state gives false.
     */
    fun isAdLoaded() : Boolean {
        return adLoadState == "AD_LOADED"
    }
}
