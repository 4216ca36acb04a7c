/*
 * Ad failure details; each field is nullable and defaults to 0 or an empty string.
 */
package com.calldorado.base.models

data class CalldoradoAdsError(
    val code: Int? = 0,
    val message: String? = "",
    val domain: String? = "",
    val provider: String? = "",
    val adKey: String? = ""
)
