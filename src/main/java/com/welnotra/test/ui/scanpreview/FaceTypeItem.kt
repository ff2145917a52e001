/*
 * Pairs a face type with the icon resources for its unselected and selected states.
 */
package com.welnotra.test.ui.scanpreview

data class FaceTypeItem(
    val type: FaceType,
    val unselectedIconResId: Int,
    val selectedIconResId: Int
)
