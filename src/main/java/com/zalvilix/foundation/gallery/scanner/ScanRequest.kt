/*
 * Mutable query description that MediaScanner.request reads: target uri, projection, selection
 * clauses, sort order, limit and paging. The caller sets the vars and fills extProjection and
 * selectionClauses before collecting the flow. defaultProject is fixed at construction for the
 * running API level.
 */
package com.zalvilix.foundation.gallery.scanner

import android.net.Uri
import android.os.Build
import android.provider.MediaStore

class ScanRequest {
    /**
     * When set, the placeholder item is placed at the front of the summary album.
     */
    var includeAll: Boolean = false

    /**
     * When null, no query runs.
     */
    var uri: Uri? = null

    var mediaTypes: Int = 17

    var sortOrder: String = ""

    /**
     * Caps the count of entries in the summary album's all list; -1 means no cap.
     */
    var limit: Int = -1

    /**
     * Zero or less disables the snapshots emitted during the scan.
     */
    var pageSize: Int = 0

    /**
     * These columns are the ones parseCursor reads by name; from API 29 on, the list also has the
     * bucket name and duration.
     */
    val defaultProject =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            arrayListOf(
                MediaStore.Files.FileColumns._ID,                    //id
                MediaStore.Files.FileColumns.DISPLAY_NAME,           //名称
                MediaStore.Files.FileColumns.DATE_MODIFIED,          //修改时间（秒）
                MediaStore.Files.FileColumns.SIZE,                   //文件大小
                MediaStore.Files.FileColumns.DATA,                   //路径
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,    //父级文件夹名称
                MediaStore.Files.FileColumns.WIDTH,                  //宽
                MediaStore.Files.FileColumns.HEIGHT,                 //高
                MediaStore.Files.FileColumns.MIME_TYPE,              //类型
                MediaStore.Files.FileColumns.DURATION                //时长
            )
        } else {
            // Without a bucket column, parseCursor derives the album from the file path, and
            // without duration the item's duration stays 0.
            arrayListOf(
                MediaStore.Files.FileColumns._ID,                    //id
                MediaStore.Files.FileColumns.DISPLAY_NAME,           //名称
                MediaStore.Files.FileColumns.DATE_MODIFIED,          //修改时间（秒）
                MediaStore.Files.FileColumns.SIZE,                   //文件大小
                MediaStore.Files.FileColumns.DATA,                   //路径
                MediaStore.Files.FileColumns.WIDTH,                  //宽
                MediaStore.Files.FileColumns.HEIGHT,                 //高
                MediaStore.Files.FileColumns.MIME_TYPE,              //类型
            )
        }

    /**
     * These are appended after defaultProject, and their values land in each item's extras Bundle.
     */
    val extProjection = ArrayList<String>()

    /**
     * The clauses are joined with " and " into a single selection.
     */
    val selectionClauses = ArrayList<String>()
}
