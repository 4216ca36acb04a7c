/*
 * Base callbacks for ad failure, impression and clicks, each with an empty default body for
 * subclasses.
 */
package com.calldorado.base.listeners

import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.CalldoradoAdsError

abstract class AbstractListener {

    open fun onAdFailed(errors: Array<CalldoradoAdsError>?) {}
    open fun onAdImpression() {}
    open fun onAdClicked() {}
    open fun onAdClicked(adLoader: AdLoader) {}
}
