package com.welnotra.test.ui.hair

import com.zalvilix.foundation.libhttp.http.bean.body.StyleEntrance

/**
 * Only EntranceItem carries data. Its equality compares entrance, while Header and Footer are singletons.
 */
sealed class HairPanelItem {
    object Header : HairPanelItem()
    data class EntranceItem(val entrance: StyleEntrance) : HairPanelItem()
    object Footer : HairPanelItem()
}
