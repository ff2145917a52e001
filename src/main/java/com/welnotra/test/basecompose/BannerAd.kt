/*
 * Shows a banner ad in Compose by hosting a plain FrameLayout through AndroidView and asking
 * AdControlManager to render the loaded ad into that layout. The layout is remembered, so the same
 * view survives recomposition and stays the target the ad renders into. Loading restarts whenever
 * the descriptor changes and is skipped when AdLoadGate refuses it.
 */
package com.welnotra.test.basecompose

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.AdDescriptor
import app.ads.AdRequest
import com.zalvilix.ad.AdControlManager
import com.welnotra.test.common.ad.AdLoadGate

@Composable
fun BannerAd(modifier: Modifier = Modifier, descriptor: AdDescriptor) {
    val context = LocalContext.current
    val adLayout = remember {
        FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    LaunchedEffect(descriptor) {
        if (AdLoadGate.shouldLoadAd(descriptor).not()) return@LaunchedEffect
        // The load callback casts the context to ComponentActivity, so this composable must be
        // hosted in one or rendering throws. The composition's lifecycle owner is handed to the
        // request along with the descriptor.
        AdControlManager.loadAd(
            context,
            AdRequest(
                descriptor = descriptor,
                onAdLoaded = { adItem ->
                    val activity = context as ComponentActivity
                    adItem.adRenderer.renderAd(activity, adLayout)
                },
                lifecycleOwner = lifecycleOwner,
            )
        )
    }
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        AndroidView(
            factory = { adLayout },
            modifier = Modifier.fillMaxWidth()
        )
    }
}
