/*
 * Coil decoder factory that hands every fetched source to VideoFrameDecoder, so NetImage video
 * requests decode one still frame.
 */
package com.welnotra.test.basecompose

import coil.ImageLoader
import coil.decode.Decoder
import coil.decode.VideoFrameDecoder
import coil.fetch.SourceResult
import coil.request.Options

object VideoFrameDecoderFactory : Decoder.Factory {
    override fun create(result: SourceResult, options: Options, loader: ImageLoader): Decoder? {
        return VideoFrameDecoder(result.source, options)
    }
}
