/*
 * A named, typed ad zone with its profiles; toString prints only the name.
 */
package com.calldorado.base.models

data class AdZone(
    val name: String,
    val type: String,
    val profiles: List<AdProfileModel>
) {
    override fun toString(): String {
        return name
    }
}
