/*
 * Holds an ad error as a numeric code plus a message.
 */
package com.calldorado.base.models

data class AdError(
        val code: Int,
        val message: String,
)
