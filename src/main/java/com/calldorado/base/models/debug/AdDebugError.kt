package com.calldorado.base.models.debug

/**
 * All fields are nullable; absent codes stay null rather than defaulting.
 */
internal data class AdDebugError(
    val errorCode : Int?,
    val message : String?,
    val mediatedNetworkErrorCode : Int?,
    val mediatedNetworkErrorMessage : String?
)
