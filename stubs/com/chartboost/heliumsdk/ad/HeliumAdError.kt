// Stand-in for Chartboost Helium's HeliumAdError: why a load failed.
package com.chartboost.heliumsdk.ad

class HeliumAdError(val errorCode: Int, val errorMessage: String)
