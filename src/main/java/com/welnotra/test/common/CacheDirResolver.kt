/*
 * Resolves the app's cache locations, preferring the external cache, then the internal cache, then
 * the files directory. The path string is kept after the first call using a locked second check,
 * while the capture directory is checked and rebuilt on every call.
 */
package com.welnotra.test.common

import android.content.Context
import java.io.File

object CacheDirResolver {
    private var cachedExternalPath: String? = null

    /** 缓存目录路径：依次取外部缓存、内部缓存、files 目录，首次解析后缓存 */
    fun getExternalCachePath(context: Context): String = cachedExternalPath ?: synchronized(this) {
        // The second check inside the lock keeps a path that another thread already resolved.
        cachedExternalPath ?: (context.externalCacheDir?.absolutePath ?: context.cacheDir.absolutePath ?: context.filesDir.absolutePath).also { cachedExternalPath = it }
    } ?: throw Exception("ExternalCache is null")

    /**
     * 缓存目录下的 capture/ 目录；不存在时创建，若被同名文件占用则删除后重建。
     */
    fun getCaptureDir(context: Context): File = File(context.externalCacheDir ?: context.cacheDir ?: context.filesDir, "capture")
        .apply { if (!exists()) mkdirs() else if (isFile) { delete(); mkdirs() } }
}
