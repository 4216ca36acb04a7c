/*
 * Lists the ad providers as lowercase constants, such as facebook and applovin.
 */
package com.calldorado.base.models

enum class AdProvider{
    facebook,
    dfp,
    mopub_open_bidding,
    dfp_open_bidding,
    applovin
}
