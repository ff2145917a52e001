package com.welnotra.test.ui.hair

import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.welnotra.R
import com.welnotra.test.basecompose.BannerAd
import com.welnotra.test.basecompose.DialogBox
import com.welnotra.test.common.ad.Ads
import kotlinx.coroutines.delay
import analytics.Analytics

// This part of the hair screen file holds the full-screen loading overlay shown while a result
// is being produced, and the panel that lets the user pick a sharing target.
@Composable
fun ResultLoading() {
    // Black at 0.4 alpha dims the screen behind the spinner.
    DialogBox(
        backgroundColor = Color.Black.copy(alpha = 0.4f),
        content = { Loading() }
    )
}

@Composable
fun ShareSelectionPanel(
    onShare: ((String) -> Unit)? = null,
    onDone: (() -> Unit)? = null,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // This spacer and the one after the row take equal weight, so the leftover height is split
        // evenly and the icons sit centred vertically.
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // A null onShare makes taps do nothing. The Unit key keeps the first onShare across
            // recompositions.
            Image(
                modifier = Modifier
                    .size(60.dp)
                    .pointerInput(Unit) { detectTapGestures { onShare?.invoke(ShareType.TIKTOK) } },
                painter = painterResource(R.drawable.ic_hair_tiktok),
                contentDescription = ""
            )
            Image(
                modifier = Modifier
                    .padding(start = 86.dp)
                    .size(60.dp)
                    .pointerInput(Unit) { detectTapGestures { onShare?.invoke(ShareType.MORE) } },
                painter = painterResource(R.drawable.ic_hair_share),
                contentDescription = ""
            )
        }
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .weight(1f))
        BannerAd(modifier = Modifier.fillMaxWidth(), unitId = Ads.shareNativeBanner)
    }
    // Runs once when the panel enters composition. After one second it calls onDone and then logs
    // the event. Leaving composition earlier cancels both. Because the key is Unit, a later onDone
    // is not picked up.
    LaunchedEffect(Unit) {
        delay(1000L)
        onDone?.invoke()
        Analytics.trackEvent("loox_ad_scene_reach", "share")
    }
}
