/*
 * Nullable resource ints for a custom native ad layout and its child views, plus a zone name.
 */
package com.calldorado.base.models

import androidx.annotation.IntegerRes

data class CustomAppLovinNativeAdsView(
    @IntegerRes val layout:Int?,
    @IntegerRes val title:Int?,
    @IntegerRes val body:Int?,
    @IntegerRes val mediaContent:Int?,
    @IntegerRes val callToAction:Int?,
    @IntegerRes val icon:Int?,
    @IntegerRes val options:Int?,
val zoneName:String?)
