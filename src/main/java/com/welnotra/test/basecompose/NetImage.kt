/*
 * Shows one image picked from a string source. Strings that start with "http" or end in "mp4" load
 * through Coil: as a video frame when isVideo is set, otherwise as a cached network image. Any
 * other non-empty string is decoded as a local file path. A null or empty string falls back to
 * drawableRes, and with neither nothing is drawn. The state overload only unwraps its MutableState
 * and forwards to the url overload. While loading and on failure, Coil shows a flat color from
 * colorRes, or from R.color.color_placeholder when colorRes is null.
 */
package com.welnotra.test.basecompose

import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.core.content.res.ResourcesCompat
import coil.compose.AsyncImage
import coil.compose.rememberAsyncImagePainter
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.videoFrameOption
import coil.request.videoFramePercent
import com.welnotra.R

/**
 * Reading imageState.value during composition subscribes this call to the state, so assigning a
 * new string recomposes and reloads. Video mode can't be reached through this overload, because
 * isVideo is always passed as false.
 */
@Composable
fun NetImage(
    imageState: MutableState<String>,
    modifier: Modifier = Modifier,
    contentDescription: String = "",
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    @DrawableRes drawableRes: Int? = null,
    @ColorRes colorRes: Int? = null,
) {
    NetImage(
        imageState.value,
        modifier,
        contentDescription,
        alignment,
        contentScale,
        alpha,
        colorFilter,
        drawableRes,
        colorRes,
        false
    )
}

@Composable
fun NetImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentDescription: String = "",
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null,
    @DrawableRes drawableRes: Int? = null,
    @ColorRes colorRes: Int? = null,
    isVideo: Boolean = false,
) {
    val context = LocalContext.current

    if (!url.isNullOrEmpty() && (url.startsWith("http") || url.endsWith("mp4"))) {

        if (isVideo) {
            // Setting the decoder factory on the request makes Coil decode the data with
            // VideoFrameDecoder rather than as a still image.
            val videoFrameRequest = ImageRequest.Builder(LocalContext.current)
                .data(url)
                .decoderFactory(VideoFrameDecoderFactory)
                // The closest frame, taken at the end of the video
                .videoFrameOption(MediaMetadataRetriever.OPTION_CLOSEST)
                .videoFramePercent(1.0)
                .build()

            // Only the modifier and contentScale are forwarded here; the caller's
            // contentDescription, alignment, alpha and colorFilter are not applied to the video
            // cover. On failure the stack trace is printed and the error color stays shown.
            AsyncImage(

                videoFrameRequest,
                "video cover",
                modifier = modifier,
                placeholder = ColorPainter(
                    Color(
                        ResourcesCompat.getColor(
                            context.resources,
                            colorRes ?: R.color.color_placeholder,
                            null
                        )
                    )
                ),

                error = ColorPainter(
                    Color(
                        ResourcesCompat.getColor(
                            context.resources,
                            colorRes ?: R.color.color_placeholder,
                            null
                        )
                    )
                ),
                onError = { it.result.throwable.printStackTrace() },
                contentScale = contentScale,
            )
        } else {
            // Network and disk caching are enabled for the request, and allowHardware(false) makes
            // Coil produce software bitmaps instead of hardware ones. The same resolved color
            // drawable serves as both placeholder and error image.
            Image(
                painter = rememberAsyncImagePainter(
                    ImageRequest.Builder(LocalContext.current)
                        .networkCachePolicy(CachePolicy.ENABLED)
                        .diskCachePolicy(CachePolicy.ENABLED)
                        .allowHardware(false)
                        .placeholder(
                            ColorDrawable(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    colorRes ?: R.color.color_placeholder,
                                    null
                                )
                            )
                        )
                        .error(
                            ColorDrawable(
                                ResourcesCompat.getColor(
                                    context.resources,
                                    colorRes ?: R.color.color_placeholder,
                                    null
                                )
                            )
                        )
                        .data(url)
                        .build()
                ),
                contentDescription = contentDescription,
                modifier = modifier,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
                colorFilter = colorFilter
            )
        }
    } else if (!url.isNullOrEmpty()) {
        // Keyed on url, so a later url for the same call site decodes and shows its own file.
        val bitmap = remember(url) {
            // This decode runs synchronously during composition, once per distinct url, and yields
            // null when the path cannot be read or decoded.
            BitmapFactory.decodeFile(url)
        }
        // When decoding yields null, nothing is drawn and no placeholder color is shown;
        // drawableRes is not used as a fallback.
        bitmap?.let {
            Image(
                painter = BitmapPainter(bitmap.asImageBitmap()),
                contentDescription = contentDescription,
                modifier = modifier,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha,
                colorFilter = colorFilter
            )
        }

    } else if (drawableRes != null) {
        // drawableRes is reached only when url is null or empty, so it never replaces a failed
        // network or file load.
        Image(
            painter = painterResource(id = drawableRes),
            contentDescription = contentDescription,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
    }
}
