/*
 * Six selectable banner sizes; ordinals follow declaration order, so BANNER is 0.
 */
package com.calldorado.base.models

enum class BannerSize {
    BANNER,
    LARGE_BANNER,
    MEDIUM_RECTANGLE,
    SMART_BANNER,
    FULL_BANNER,
    LEADERBOARD
}
