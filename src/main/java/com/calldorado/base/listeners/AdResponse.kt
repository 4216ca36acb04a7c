/*
 * Open callbacks for a loader's status, waterfall position, provider nickname and errors, all with
 * empty bodies.
 */
package com.calldorado.base.listeners

import com.calldorado.base.Statuses
import com.calldorado.base.models.AdError

open class AdResponse(var listener: AdListener?) {

    open fun statusUpdate(status: Statuses) {}

    open fun indexInWF(index: Int, total: Int) {}

    open fun providerName(nickname: String) {}

    open fun errors(error: AdError) {}

}
