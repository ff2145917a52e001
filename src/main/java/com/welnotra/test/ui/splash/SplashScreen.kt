/*
 * Plays a full-screen splash video over a cover image, choosing the first-launch clip when
 * firstSplash is true, and calls onContinue when reported progress hits 100; onRenderFirstFrame
 * passes straight to the player.
 */
package com.welnotra.test.ui.splash

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.welnotra.R
import com.welnotra.test.basecompose.VideoPlayerWithCover

@Composable
fun SplashScreen(
    firstSplash: Boolean,
    onRenderFirstFrame: () -> Unit,
    onContinue: () -> Unit,
) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        val videoRes = if (firstSplash) R.raw.first_splash else R.raw.splash
        // Continue once the video reports full progress
        val onProgress = remember(onContinue) {
            { progress: Int ->
                if (progress == 100) {
                    onContinue()
                }
                Unit
            }
        }
        // With looping false the clip plays through once rather than restarting.
        VideoPlayerWithCover(
            Modifier.fillMaxSize(),
            rawResId = videoRes,
            coverResId = R.drawable.img_splash_cover,
            looping = false,
            onProgress = onProgress,
            onFirstFrame = onRenderFirstFrame,
        )
    }
}
