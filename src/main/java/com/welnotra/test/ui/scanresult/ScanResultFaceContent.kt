/*
 * Draws the face result as a 160 dp box pinned to the top center of a captured BoxScope, and is
 * used as AnimatedVisibility content. It clips the bitmap at faceBitmapPath with a mask chosen
 * from faceType, then draws a matching outline over it at the same size.
 */
package com.welnotra.test.ui.scanresult

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.welnotra.R
import com.welnotra.test.basecompose.MaskImage
import com.welnotra.test.ui.scanpreview.FaceType

/**
 * The scope is captured at construction because align is only available inside a BoxScope. The
 * AnimatedVisibilityScope passed to invoke is never used.
 */
internal class ScanResultFaceContent(
    private val scope: BoxScope,
    private val faceBitmapPath: String,
    private val faceType: FaceType,
) : @Composable (AnimatedVisibilityScope) -> Unit {
    @Composable
    override fun invoke(visibilityScope: AnimatedVisibilityScope) {
        with(scope) {
            val modifier = Modifier
                .size(160.dp)
                .align(Alignment.TopCenter)

            Box(modifier) {
                // An empty path draws a blank box of the same size instead of the masked image, so
                // the outline still draws in the same place.
                if (faceBitmapPath.isEmpty()) {
                    Box(Modifier.matchParentSize())
                } else {
                    MaskImage(
                        Modifier.matchParentSize(),
                        when (faceType) {
                            FaceType.Diamond -> R.drawable.mask_diamond
                            FaceType.Round -> R.drawable.mask_circle
                            FaceType.Oval -> R.drawable.mask_oval
                            FaceType.Square -> R.drawable.mask_rectangle
                            FaceType.Heart -> R.drawable.mask_triangle
                        },
                        faceBitmapPath
                    )
                }
                // This image is drawn after the bitmap, so the outline sits on top of it.
                Image(
                    painter = painterResource(
                        when (faceType) {
                            FaceType.Diamond -> R.drawable.bg_scan_res_shape_diamond
                            FaceType.Round -> R.drawable.bg_scan_res_shape_circle
                            FaceType.Oval -> R.drawable.bg_scan_res_shape_oval
                            FaceType.Square -> R.drawable.bg_scan_res_shape_rectangle
                            FaceType.Heart -> R.drawable.bg_scan_res_shape_triangle
                        },
                    ),
                    contentDescription = "face image",
                    modifier = Modifier.matchParentSize(),
                )
            }
        }
    }
}
