/*
 * Fragment base whose interceptBackPress is queried by BaseActivity.onBackPressed; override it to
 * return true to consume the press.
 */
package com.zalvilix.foundation.base.component

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment() {

    open fun interceptBackPress(): Boolean {
        return false
    }

}
