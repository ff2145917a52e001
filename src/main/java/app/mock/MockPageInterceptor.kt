package app.mock

import android.app.Activity

/** 在被 [com.zalvilix.foundation.base.mock.MockPage] 标记的 Activity 创建时调用。 */
interface MockPageInterceptor {
    /**
     * Called on every creation, including recreation. Implementations need a public no-arg
     * constructor.
     */
    fun intercept(activity: Activity)
}
