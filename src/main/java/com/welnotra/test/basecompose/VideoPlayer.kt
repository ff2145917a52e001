/*
 * Compose functions that show ExoPlayer video in an Android PlayerView with no controls, zoomed to
 * fill. Two of them build and own an ExoPlayer, releasing it when their media source changes or
 * they leave composition: SimpleVideoPlayer, which plays a file path and by default pauses just
 * after the first frame, and the VideoPlayer overload taking a MediaSource. The VideoPlayer
 * overloads for a uri, a file or a raw resource only build a progressive media source and pass it
 * to that overload. It prepares the player, reports progress, follows a seek flow, retries errors
 * and ties play and pause to the host lifecycle. VideoPlayerWithCover lays an image over the
 * raw-resource player until its first frame is drawn.
 */
package com.welnotra.test.basecompose

import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.RawRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.zalvilix.foundation.base.utils.LogUtils
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.ui.res.painterResource
import java.io.File

/**
 * Plays the file at path. Unless keepPlayingAfterFirstFrame is true, playback pauses about 100 ms
 * after the first frame, leaving that frame on screen. onPlayerReady gets the player once prepare
 * has been called, onEnded fires on STATE_ENDED, and onLifecycleEvent receives each host lifecycle
 * event while the effect is active.
 */
@Composable
fun SimpleVideoPlayer(
    path: String,
    modifier: Modifier = Modifier,
    keepPlayingAfterFirstFrame: Boolean = false,
    repeatMode: Int = Player.REPEAT_MODE_OFF,
    onPlayerReady: ((Player) -> Unit)? = null,
    onLifecycleEvent: ((Lifecycle.Event) -> Unit)? = null,
    onPlayerClick: ((PlayerView) -> Unit)? = null,
    onEnded: (() -> Unit)? = null
) {
    val context = LocalContext.current
    val composableScope = rememberCoroutineScope()
    // Keyed on path: a new path gives a new source, which restarts the DisposableEffect below.
    // The player is keyed on the source too, as that effect releases the old one.
    val mediaSource = remember(path) {
        ProgressiveMediaSource.Factory(FileDataSource.Factory())
            .createMediaSource(MediaItem.fromUri(Uri.fromFile(File(path))))
    }
    val player = remember(mediaSource) {
        // Extension renderers are allowed, placed after the built-in ones of the same type, and
        // decoder fallback lets the player try another decoder when initialising one fails.
        DefaultRenderersFactory(context)
            .setExtensionRendererMode(
                DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON,
            )
            .setEnableDecoderFallback(true).let { renderersFactory ->
                ExoPlayer.Builder(context)
                    .setRenderersFactory(renderersFactory)
                    .build()
            }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        AndroidView(
            factory = {
                PlayerView(context).apply {
                    setPlayer(player)
                    useController = false
                    // zoom to fill
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    setOnClickListener {
                        onPlayerClick?.invoke(this)
                    }
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { it.player = player },
        )
    }

    // Remembered without a key, so it forwards to the onLifecycleEvent captured on first
    // composition.
    val observer = remember {
        LifecycleEventObserver { _, event -> onLifecycleEvent?.invoke(event) }
    }
    // Runs once per source: sets repeat mode and autoplay, prepares, attaches the listener and the
    // lifecycle observer. On dispose the player is released before the observer is removed.
    DisposableEffect(key1 = mediaSource) {
        player.repeatMode = repeatMode
        player.playWhenReady = true
        player.setMediaSource(mediaSource)
        player.prepare()

        player.addListener(object : Player.Listener {

            override fun onPlaybackStateChanged(playbackState: Int) {
                // playback ended
                if (playbackState == Player.STATE_ENDED) {
                    onEnded?.invoke()
                }
            }

            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                // The pause runs on the composition's coroutine scope; if the composable leaves
                // within those 100 ms the scope is cancelled and no pause happens.
                if (!keepPlayingAfterFirstFrame) {
                    composableScope.launch {
                        delay(100)
                        player.pause()
                    }
                }
            }
        })
        // Called right after prepare, which works asynchronously, so the player has its source but
        // may not yet have reached STATE_READY.
        onPlayerReady?.invoke(player)
        lifecycleOwner.lifecycle.addObserver(observer)

        onDispose {
            player.release()
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    uri: Uri,
    looping: Boolean = true,
    onProgress: ((progress: Int) -> Unit)? = null,
    seekFlow: StateFlow<Float>? = null,

    onFirstFrame: (() -> Unit)? = null,
    onPlayerError: (() -> Unit)? = null,
    onEnded: (() -> Unit)? = null,
) {

    val context = LocalContext.current
    // Remembered without a key, so the source is built once for this call site and a later uri
    // does not replace it.
    val mediaSource = remember {
        ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(MediaItem.fromUri(uri))
    }
    VideoPlayer(
        modifier = modifier,
        mediaSource = mediaSource,
        looping = looping,
        onProgress = onProgress,
        seekFlow = seekFlow,

        onFirstFrame = onFirstFrame,
        onPlayerError = onPlayerError,
        onEnded = onEnded
    )
}

@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    file: File?,
    looping: Boolean = true,
    onProgress: ((progress: Int) -> Unit)? = null,
    seekFlow: StateFlow<Float>? = null,

    onFirstFrame: (() -> Unit)? = null,
    onPlayerError: (() -> Unit)? = null,
    onEnded: (() -> Unit)? = null,
) {

    // A null file composes nothing. The remembered source has no key, so a later non-null file at
    // the same call site keeps the first source.
    file?.let { fileNN ->
        val mediaSource = remember {
            ProgressiveMediaSource.Factory(FileDataSource.Factory())
                .createMediaSource(MediaItem.fromUri(Uri.fromFile(fileNN)))
        }

        VideoPlayer(
            modifier = modifier,
            mediaSource = mediaSource,
            looping = looping,
            onProgress = onProgress,
            seekFlow = seekFlow,

            onFirstFrame = onFirstFrame,
            onPlayerError = onPlayerError,
            onEnded = onEnded
        )
    }

}

@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    @RawRes rawResId: Int?,
    looping: Boolean = true,
    onProgress: ((progress: Int) -> Unit)? = null,
    seekFlow: StateFlow<Float>? = null,

    onFirstFrame: (() -> Unit)? = null,
    onPlayerError: (() -> Unit)? = null,
    onEnded: (() -> Unit)? = null,
) {
    rawResId?.let { resId ->
        val context = LocalContext.current
        val mediaSource = remember {
            // Opening the raw data source fills in its uri, and that uri is what the media item
            // plays through DefaultDataSource. A null rawResId composes nothing, and the source is
            // built once per call site.
            val rawDataSpec = DataSpec(RawResourceDataSource.buildRawResourceUri(resId))
            val rawResourceDataSource = RawResourceDataSource(context)
            try {
                rawResourceDataSource.open(rawDataSpec)
            } catch (ignore: RawResourceDataSource.RawResourceDataSourceException) {
                ignore.printStackTrace()
            }
            ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
                .createMediaSource(MediaItem.fromUri(rawResourceDataSource.uri!!))
        }

        VideoPlayer(
            modifier = modifier,
            mediaSource = mediaSource,
            looping = looping,
            onProgress = onProgress,
            seekFlow = seekFlow,

            onFirstFrame = onFirstFrame,
            onPlayerError = onPlayerError,
            onEnded = onEnded
        )
    }

}


/**
 * Plays mediaSource and owns the player built for it. When bitmap is null, playback starts as soon
 * as the player is prepared; when it is given, play is called only by the cover's delayed
 * callback, which exists only if the bitmap is not recycled. onProgress gets a percentage every
 * 200 ms, and each non-negative value on seekFlow seeks to that fraction of the duration and holds
 * there.
 */
@Composable
fun VideoPlayer(
    modifier: Modifier = Modifier,
    mediaSource: MediaSource,
    looping: Boolean = true,
    onProgress: ((progress: Int) -> Unit)? = null,
    seekFlow: StateFlow<Float>? = null,
    bitmap: Bitmap? = null,

    onFirstFrame: (() -> Unit)? = null,
    onPlayerError: (() -> Unit)? = null,
    onEnded: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // The player is keyed on mediaSource, as onDispose below releases it; a new source gets a new
    // player. looping is read only when a player is built. Later changes do not alter the repeat
    // mode.
    val player = remember(mediaSource) {
        DefaultRenderersFactory(context)
            .setEnableDecoderFallback(true)
            .let { renderersFactory ->
                ExoPlayer.Builder(context)
                    .setRenderersFactory(renderersFactory)
                    .build().apply {
                        // repeat one / off
                        repeatMode = if (looping) {
                            Player.REPEAT_MODE_ONE
                        } else {
                            Player.REPEAT_MODE_OFF
                        }
                        // PREVIOUS_SYNC makes seeks land on the key frame at or before the target,
                        // so the shown position can be earlier than the one asked for.
                        setSeekParameters(SeekParameters.PREVIOUS_SYNC)
                    }
            }
    }

    // A new player gets a new observer. ON_RESUME and ON_PAUSE act only when isPlaying differs, so
    // a repeated event changes nothing.
    val observer = remember(player) {
        LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_DESTROY -> {
                    Log.d("VideoPlayer", "VideoPlayer release..")
                    player.release()
                }

                Lifecycle.Event.ON_RESUME -> {
                    Log.d("VideoPlayer", "VideoPlayer: onResume")
                    if (!player.isPlaying) {
                        player.play()
                    }
                }

                Lifecycle.Event.ON_PAUSE -> {
                    Log.d("VideoPlayer", "VideoPlayer: onPause")
                    if (player.isPlaying) {
                        player.pause()
                    }
                }
                else -> {}
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    val composableScope = rememberCoroutineScope()
    // A plain local, assigned inside the effect and read by its onDispose lambda, which stops the
    // progress loop when the effect ends.
    var progressJob: Job? = null
    // Remembered without a key, so the count is not reset for a new source and the two retries are
    // shared by every source this call site plays.
    val errorCount = remember { mutableStateOf(0) }
    DisposableEffect(key1 = mediaSource) {


        // Source setup is deferred 100 ms on the composition's scope, and the listener is added in
        // the same coroutine after prepare.
        composableScope.launch {
            delay(100)
            LogUtils.logWithTag("VideoPlayer", "exo player prepare")

            player.setMediaSource(mediaSource)
            player.prepare()

            // ExoPlayer's playWhenReady defaults to false, so with a bitmap the player waits for
            // the cover's delayed play call.
            if (bitmap == null) {
                LogUtils.logWithTag("VideoPlayer", "set play when ready")
                player.playWhenReady = true
            }


            player.addListener(object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // playback ended
                    if (playbackState == Player.STATE_ENDED) {
                        onEnded?.invoke()
                    }
                }

                // Every error raises the count and calls onPlayerError. Only an
                // ExoPlaybackException while the count is at most 2 re-prepares: first error count
                // 1, retry; second count 2, retry; third and later, no retry.
                override fun onPlayerError(error: PlaybackException) {
                    super.onPlayerError(error)
                    onPlayerError?.invoke()

                    errorCount.value = errorCount.value + 1
                    if (error is ExoPlaybackException && errorCount.value <= 2) {
                        // re-prepare the source, at most twice
                        player.setMediaSource(mediaSource)
                        player.prepare()
                    }
                }

                override fun onRenderedFirstFrame() {
                    super.onRenderedFirstFrame()

                    onFirstFrame?.invoke()
                }
            })

        }

        // Polls every 200 ms. Example: position 3000 ms of a 12000 ms duration gives 3000 * 100 /
        // 12000 = 25. Without looping the loop stops once progress reaches 100; with looping it
        // runs until the effect is disposed.
        progressJob = composableScope.launch {
            while (true) {
                val pos = player.currentPosition
                val per = pos * 100f / player.duration
                val progress = per.toInt()

                onProgress?.invoke(progress)
                delay(200)
                if (!looping && progress >= 100) {
                    break
                }
            }
        }

        //seek change
        composableScope.launch {
            // Values are fractions of the duration; negative ones are skipped. Example: 0.5 on an
            // 8000 ms video seeks to 4000 ms.
            seekFlow?.collect {
                if (it < 0) {
                    return@collect
                }
                LogUtils.logWithTag(
                    "VideoPlayer",
                    "seek -> ${player.duration * it}/${player.duration}"
                )
                player.seekTo((it * player.duration).toLong())
                // Speed and pitch of 0.001 together with playWhenReady false keep the player on
                // the sought frame.
                player.setPlaybackParameters(PlaybackParameters(0.001f, 0.001f))
                player.playWhenReady = false
            }
        }

        lifecycleOwner.lifecycle.addObserver(observer)

        // The observer is removed and the loop cancelled before release, so neither touches the
        // player after it is released.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            progressJob?.cancel()
            player.release()
        }
    }

    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // A new player gets a new view, so the cover and its delayed start apply to it as well.
        key(player) {
            AndroidView(
                factory = {
                    PlayerView(context).apply {
                        setPlayer(player)
                        layoutParams =
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        useController = false
                        // zoom to fill
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM

                    }.let { playerView ->
                        if (bitmap == null || bitmap.isRecycled) {
                            playerView
                        } else {
                            val frameLayout = FrameLayout(context)
                            frameLayout.layoutParams =
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                )
                            val iv = ImageView(context)
                            iv.layoutParams =
                                FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT
                                )
                            iv.scaleType = ImageView.ScaleType.CENTER_CROP
                            iv.setImageBitmap(bitmap)

                            // The image is added after the player view, so it draws on top of the
                            // video.
                            frameLayout.addView(playerView)
                            frameLayout.addView(iv)

                            // 600 ms after the view is built, playback starts and the image is
                            // hidden. INVISIBLE keeps its space in the layout.
                            frameLayout.postDelayed(
                                {
                                    player.play()
                                    iv.visibility = View.INVISIBLE
                                },
                                600,
                            )
                            frameLayout
                        }
                    }
                },
                modifier = Modifier.fillMaxSize(),
            )
        }
    }

}


/**
 * Shows the raw-resource player with the coverResId image on top until the first frame renders,
 * then removes the image. The caller's onFirstFrame is still called first. The caller's modifier
 * goes to the player, while the outer Box always fills its parent.
 */
@Composable
fun VideoPlayerWithCover(
    modifier: Modifier = Modifier,
    @RawRes rawResId: Int?,
    coverResId: Int,
    looping: Boolean = true,
    onProgress: ((progress: Int) -> Unit)? = null,
    seekFlow: StateFlow<Float>? = null,

    onFirstFrame: (() -> Unit)? = null,
    onPlayerError: (() -> Unit)? = null,
    onEnded: (() -> Unit)? = null,
) {
    val showCover = remember { mutableStateOf(true) }

    Box(modifier = Modifier.fillMaxSize()) {
        VideoPlayer(
            modifier = modifier,
            rawResId = rawResId,
            looping = looping,
            onProgress = onProgress,
            seekFlow = seekFlow,
            onFirstFrame = {
                onFirstFrame?.invoke()

                //cleanup cover
                showCover.value = false

            },
            onPlayerError = onPlayerError,
            onEnded = onEnded
        )

        // Drawn after the player in the Box, so it covers the video. showCover is only ever set to
        // false, so the cover stays gone for the rest of this call site's life.
        if (showCover.value) {
            Image(
                painter = painterResource(coverResId),
                contentDescription = "",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }


}
