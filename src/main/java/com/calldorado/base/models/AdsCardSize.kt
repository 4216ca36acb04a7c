/*
 * Two size choices for an ads card: medium rectangle or banner.
 */
package com.calldorado.base.models

enum class AdsCardSize {
    MEDIUM_RECTANGLE,
    BANNER
}
