/*
 * Face type callback that ignores its argument and does nothing; visible only within this file.
 */
package com.welnotra.test.ui.scanpreview

private object PreviewFaceTypeAction : (FaceType) -> Unit {
    override fun invoke(_face: FaceType) {}
}
