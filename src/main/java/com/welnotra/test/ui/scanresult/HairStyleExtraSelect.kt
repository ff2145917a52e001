/*
 * An index callback that ignores the index it gets and always passes this hairStyle's extraStyle
 * to onSelect.
 */
package com.welnotra.test.ui.scanresult

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

internal class HairStyleExtraSelect(
    private val onSelect: (ExtraStyleBean) -> Unit,
    private val hairStyle: HairStyle,
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        onSelect(hairStyle.extraStyle)
    }
}
