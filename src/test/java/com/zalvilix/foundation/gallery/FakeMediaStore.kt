/*
 * Rows live in the public rows list, which tests also fill and read directly. query, update and
 * openFile pick rows through rowsOf, so a URI ending in a numeric id acts on that one row and any
 * other URI acts on all rows. The selection and sort arguments are not used, and delete removes
 * nothing and reports 0.
 */
package com.zalvilix.foundation.gallery

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import java.io.File

/**
 * Test double of the system MediaStore ("media" authority): keeps rows in memory, places each
 * inserted file at <external storage>/<relative_path>/<_display_name>, answers queries of a
 * collection with all rows and of an item with its row.
 */
class FakeMediaStore : ContentProvider() {
    val rows = ArrayList<MutableMap<String, Any?>>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids are the row count plus one, so they stay unique as long as rows are only appended.
        val id = rows.size + 1L
        val row = mutableMapOf<String, Any?>("_id" to id)
        values?.keySet()?.forEach { row[it] = values.get(it) }
        val relative = row[MediaStore.MediaColumns.RELATIVE_PATH]
        // A missing relative path becomes the text "null" inside the path. _data is the file that
        // openFile later opens.
        row["_data"] = File(Environment.getExternalStorageDirectory(), "$relative/${row["_display_name"]}").path
        rows.add(row)
        return ContentUris.withAppendedId(uri, id)
    }

    private fun rowsOf(uri: Uri) =
        uri.lastPathSegment?.toLongOrNull()?.let { id -> rows.filter { it["_id"] == id } } ?: rows

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        // Without a projection, only _id and _data are returned.
        val columns = projection ?: arrayOf("_id", "_data")
        val cursor = MatrixCursor(columns)
        rowsOf(uri).forEach { row -> cursor.addRow(columns.map { row[it] }) }
        return cursor
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val matched = rowsOf(uri)
        matched.forEach { row -> values?.keySet()?.forEach { row[it] = values.get(it) } }
        return matched.size
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // single() throws unless exactly one row matches, so the URI must name an existing item.
        // The parent folder is created because nothing else creates it.
        val file = File(rowsOf(uri).single()["_data"] as String)
        file.parentFile!!.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null
}
