/*
 * Holds one shared, mutable aspect ratio string, empty until assigned.
 */
package com.calldorado.base.providers.applovin

object InitializeAppLovin {

    var aspectRatio: String = ""




}
