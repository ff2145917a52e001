package com.welnotra.test.ui.hair

import com.zalvilix.foundation.libhttp.http.bean.body.ExtraStyleBean

/** Item key in the extra style list: the item itself. */
internal object ExtraStyleKeyLambda : Function2<Int, ExtraStyleBean, Any> {
  override fun invoke(index: Int, item: ExtraStyleBean): Any {
    // The bean itself is the key, so equal beans in the list would produce duplicate keys.
    return item
  }
}
