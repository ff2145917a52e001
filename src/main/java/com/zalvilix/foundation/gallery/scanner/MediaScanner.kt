/*
 * Runs one content-provider query described by a ScanRequest and groups the returned media rows
 * into albums, delivered as a Flow. request builds the projection and selection, walks the cursor,
 * and turns each row into an AlbumItemData through parseCursor. Each item goes into a summary
 * album and into a per-name album in albumTable, and images and videos also go into their own
 * lists. With pageSize set, snapshots are emitted during the scan. After the loop, including after
 * a caught error, a final list is emitted with the summary album first and then the named albums.
 */
package com.zalvilix.foundation.gallery.scanner

import album.AlbumData
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.collection.ArrayMap
import com.zalvilix.foundation.gallery.R
import com.zalvilix.foundation.gallery.data.AlbumItemData
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class MediaScanner {

    companion object {
        /**
         * Placeholder with blank fields and type 4096, a code that parseCursor never produces. It
         * counts toward all.size, so with includeAll and limit 10 the scan stops after 9 real
         * items.
         */
        val emptyItem = AlbumItemData(
            albumName = "",
            itemName = "",
            type = 4096,
            path = null,
            uri = Uri.EMPTY,
            sizeBytes = 0,
            widthPx = 0,
            heightPx = 0,
            durationMillis = 0L,
            createDate = 0L,
            degree = 0,
            extras = null
        )
    }

    var filter: ScanFilter = DefaultScanFilter()

    /**
     * The flow is cold, so each collection runs the query again. Since flow {} adds no dispatcher,
     * the query runs in the collector's context.
     */
    fun request(
        context: Context,
        request: ScanRequest
    ): Flow<List<AlbumData>> = flow {

        // Keyed by album name alone, so folders that share a bucket name merge into one album, and
        // rows with no name share the "" key.
        val albumTable: ArrayMap<String, AlbumData> = ArrayMap()
        // The same list object is cleared and refilled for every emission; a paged one emits a copy.
        val cache = ArrayList<AlbumData>()

        // The summary album is the first element of every emitted list.
        val sumAlbum = AlbumData(context.getString(R.string.gallery_lib_all))
        if (request.includeAll) {
            sumAlbum.all.add(emptyItem)
        }
        try {
            // With a null uri nothing is queried, and the only emission holds the summary album,
            // plus the placeholder when includeAll is set.
            request.uri?.also { queryUri ->
                val cursor = context.contentResolver.query(
                    queryUri,
                    buildProjection(request),
                    buildSelection(request.selectionClauses).also { Log.i("MediaScanner", "request: $it") },
                    null,
                    request.sortOrder
                )
                // use closes the cursor on break and on exception too; a null cursor yields no
                // rows.
                cursor?.use { c ->
                    while (c.moveToNext()) {
                        // Rows that parseCursor rejects are skipped, but the paging and limit
                        // checks below still run for them.
                        val item = parseCursor(context, c, request.extProjection, queryUri)
                        if (item != null) {
                            val parentName = item.albumName
                            // The first item seen for a name creates its album.
                            if (albumTable[parentName] == null) {
                                albumTable[item.albumName] = AlbumData(parentName)
                            }
                            sumAlbum.all.add(item)
                            albumTable[parentName]?.all?.add(item)
                            // Audio items (256) go only into the all lists.
                            when (item.type) {
                                16 -> {
                                    sumAlbum.images.add(item)
                                    albumTable[parentName]?.images?.add(item)
                                }
                                1 -> {
                                    sumAlbum.videos.add(item)
                                    albumTable[parentName]?.videos?.add(item)
                                }
                            }
                        }
                        // Snapshots come whenever the count in all reaches a multiple of pageSize;
                        // for example, pageSize 50 with 120 items gives snapshots at 50 and 100,
                        // then the final list at 120.
                        if (request.pageSize > 0 && sumAlbum.all.size % request.pageSize == 0) {
                            cache.clear()
                            cache.add(sumAlbum)
                            cache.addAll(albumTable.values)
                            Log.i("MediaScanner", "request: all ${sumAlbum.all.size}")
                            // The copy is shallow: the AlbumData objects are shared, so an earlier
                            // snapshot's lists keep growing as the scan goes on.
                            emit(ArrayList(cache))
                        }
                        // -1 disables the limit; the count includes the placeholder item.
                        if (request.limit != -1 && sumAlbum.all.size >= request.limit) break
                    }
                }
            }
        } catch (e: Exception) {
            // A collector that stops early (first, take) cancels the flow: that must end it.
            if (e is CancellationException) throw e
            // Other errors, such as a provider failure, are only printed, and the partial result
            // still reaches the final emission.
            e.printStackTrace()
        }
        // The final emission hands out the reused cache list itself, not a copy.
        cache.clear()
        cache.add(sumAlbum)
        cache.addAll(albumTable.values)
        emit(cache)
    }

    /**
     * Joins the clauses with " and ", so ["a=1", "b=2"] gives "a=1 and b=2". No selection args are
     * passed, so the clauses must carry their own values.
     */
    private fun buildSelection(selections: List<String>): String {
        val selectionBuilder = StringBuilder()
        for (i in 0 until selections.size) {
            selectionBuilder.append(selections[i])
            if (i < selections.size - 1) {
                selectionBuilder.append(" and ")
            }
        }
        return selectionBuilder.toString()
    }

    // default columns followed by the extra columns of the request
    private fun buildProjection(request: ScanRequest): Array<String> {
        // With 8 default and 2 extra columns the array has 10 slots, and slot 9 takes
        // extProjection[1].
        return Array(request.defaultProject.size + request.extProjection.size) {
            if (it < request.defaultProject.size) {
                request.defaultProject[it]
            } else {
                request.extProjection[it - request.defaultProject.size]
            }
        }
    }

    /**
     * Reads every column by name and returns null for rows with no mime type or with an unhandled
     * mime prefix.
     */
    private fun parseCursor(
        context: Context,
        cursor: Cursor,
        extProjection: List<String>,
        queryUri: Uri
    ): AlbumItemData? {
        val id = cursor.getLong(cursor.getColumnIndex("_id"))
        val name = cursor.getString(cursor.getColumnIndex("_display_name")) ?: ""
        val dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"))
        val size = cursor.getLong(cursor.getColumnIndex("_size"))
        val path = cursor.getString(cursor.getColumnIndex("_data")) ?: ""
        val bucketIndex = cursor.getColumnIndex("bucket_display_name")
        // From API 29 the album is the bucket column. Earlier it is the parent folder of _data, so
        // "/sdcard/DCIM/Camera/a.jpg" gives "Camera".
        val albumName = if (Build.VERSION.SDK_INT >= 29) {
            (if (cursor.isNull(bucketIndex)) null else cursor.getString(bucketIndex)) ?: ""
        } else {
            File(path).parentFile?.name ?: ""
        }
        val width = cursor.getInt(cursor.getColumnIndex("width"))
        val height = cursor.getInt(cursor.getColumnIndex("height"))
        val mimeIndex = cursor.getColumnIndex("mime_type")
        if (mimeIndex == -1) {
            Log.i("MediaScanner", "parseCursor: $path")
        }
        // A null mime type drops the row.
        val mimeType = cursor.getString(mimeIndex) ?: return null
        val uri = ContentUris.withAppendedId(queryUri, id)
        // The type comes from the text before the first '/': "image/jpeg" gives "image" and so 16,
        // and any other prefix drops the row.
        val type = when (mimeType.substringBefore('/')) {
            "video" -> 1
            "image" -> 16
            "audio" -> 256
            else -> return null
        }
        val extras = Bundle()
        // Each extra column is stored under its own name with the cursor's type; null fields are
        // left out of the Bundle.
        for (column in extProjection) {
            val index = cursor.getColumnIndex(column)
            when (cursor.getType(index)) {
                Cursor.FIELD_TYPE_INTEGER -> extras.putLong(column, cursor.getLong(index))
                Cursor.FIELD_TYPE_FLOAT -> extras.putFloat(column, cursor.getFloat(index))
                Cursor.FIELD_TYPE_STRING -> extras.putString(column, cursor.getString(index))
                Cursor.FIELD_TYPE_BLOB -> extras.putByteArray(column, cursor.getBlob(index))
            }
        }
        // Nothing sets this from the cursor, so every item has degree 0.
        var degree = 0
        val durationIndex = cursor.getColumnIndex("duration")
        // Before API 29 the projection has no duration column, so the duration stays 0.
        val duration = (if (durationIndex < 0 || cursor.isNull(durationIndex)) null else cursor.getLong(durationIndex)) ?: 0L

        // These are positional arguments and must follow the constructor's parameter order.
        return AlbumItemData(
            albumName, name, type, path, uri, size, width, height, duration, dateModified, degree, extras
        )
    }

}
