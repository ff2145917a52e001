/*
 * Clips an image to the shape of a drawable mask using Compose alpha blending. One overload takes
 * a bitmap that is already loaded: it draws the mask first, then draws the image with SrcIn. The
 * other loads the image from a path through Coil's AsyncImage: it draws that content first, then
 * draws the mask with DstIn. Both stretch the mask to the full drawn size. Both draw inside a
 * graphicsLayer whose alpha is below 1, so blending happens in an offscreen layer rather than
 * against whatever lies behind.
 */
package com.welnotra.test.basecompose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.welnotra.R

@Composable
fun MaskImage(modifier: Modifier, @DrawableRes maskRes: Int, srcImg: ImageBitmap){
    val mask = ImageBitmap.imageResource(maskRes)
    Canvas(
        modifier = modifier.graphicsLayer {
            // Required for BlendMode.SrcIn on Draw step.
            alpha = 0.99f
        }
    ) {
        // The mask is drawn first because SrcIn needs it as the destination; it is stretched to
        // the canvas size whatever its aspect ratio.
        drawImage(
            image = mask,
            dstSize = IntSize(size.width.toInt(), size.height.toInt())
        )

        // SrcIn keeps image pixels only where the mask has alpha, so a 200×200 canvas shows the
        // stretched image within the mask's opaque shape.
        drawImage(
            image = srcImg,
            dstSize = IntSize(size.width.toInt(), size.height.toInt()),
            blendMode = BlendMode.SrcIn
        )
    }

}

@Composable
fun MaskImage(modifier: Modifier, @DrawableRes maskRes: Int, srcImgPath: String){
    val mask = ImageBitmap.imageResource(maskRes)
    val request = ImageRequest.Builder(LocalContext.current)
        .data(srcImgPath)
        .crossfade(false)
        .allowHardware(true) // Enable hardware bitmaps
        .build()
    // Crop fills the whole bounds, so the image covers the area the mask is stretched over.
    AsyncImage(
        model = request,
        contentDescription = "",
        modifier = modifier
            .graphicsLayer {
            // Required for BlendMode.DstIn on Draw step.
            alpha = 0.99f
            }
            .drawWithContent {
                // Content must be drawn before the mask, otherwise DstIn has no destination to
                // keep.
                drawContent()
                drawImage(
                    image = mask,
                    dstSize = IntSize(width = size.width.toInt(), height = size.height.toInt()),
                    blendMode = BlendMode.DstIn
                )
            },
        contentScale = ContentScale.Crop
    )

}

@Composable
@Preview
fun MaskImagePreview() {
    // The white background makes the transparent area outside the mask visible in the preview.
    Box(modifier = Modifier.background(Color.White)){
        MaskImage(Modifier.size(200.dp), R.drawable.mask_diamond, ImageBitmap.imageResource(R.drawable.img_more_hair_man))
    }
}
