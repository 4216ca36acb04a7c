/*
 * Holds an ad load's error code and message, plus the mediated network's own code and message.
 */
package com.calldorado.base.models.debug

data class AdDebugError(
    val errorCode : Int?,
    val errorMessage : String?,
    val mediatedNetworkErrorCode : Int?,
    val mediatedNetworkErrorMessage : String?
)
