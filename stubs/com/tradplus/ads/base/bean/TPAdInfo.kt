// Stand-in for TradPlus's TPAdInfo: what a loaded ad came from.
package com.tradplus.ads.base.bean

class TPAdInfo(val tpAdUnitId: String)
