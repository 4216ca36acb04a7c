/*
 * Ends a waterfall with a possibly null winning loader, an error array, or cancellation.
 */
package com.calldorado.base.listeners

import com.calldorado.base.loaders.AdLoader
import com.calldorado.base.models.CalldoradoAdsError

interface OnWaterfallFinishedListener {

    fun onWaterfallSuccess(adLoader: AdLoader?)

    fun onWaterfallFail(errors:Array<CalldoradoAdsError>)

    fun onWaterfallCanceled()
}
