/*
 * Describes a home-screen event by an integer type, an optional payload and an optional source
 * tag.
 */
package com.welnotra.test.ui.home

data class HomeEvent(val type: Int, val data: Any? = null, val from: String? = null) 
{
    override fun toString(): String = "Event(type=$type, data=$data, from=$from)"

    companion object {
        const val GENDER_CHANGED = 1
        const val SKIN_CHANGED = 2
    }
}
