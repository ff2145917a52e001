/*
 * Lists five face shapes, each with a lowercase name in nm.
 */
package com.welnotra.test.ui.scanpreview

enum class FaceType(val nm: String) {
    Square("square"),
    Round("round"),
    Oval("oval"),
    Diamond("diamond"),
    Heart("heart");
}
