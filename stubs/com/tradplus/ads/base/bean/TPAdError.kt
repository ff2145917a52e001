// Stand-in for TradPlus's TPAdError: why a load failed.
package com.tradplus.ads.base.bean

class TPAdError(val errorCode: Int, val errorMsg: String)
