/*
 * Checks AppUtil's album saving and sharing, and MediaScanner's grouping of media rows, all
 * against FakeMediaStore registered under MediaStore.AUTHORITY. Each test's resolver calls
 * therefore land in that store's rows list. Saving is checked through the row and file it leaves.
 * Sharing is checked through the chooser intent that the activity or application starts. Scanning
 * is checked through the album lists the scanner's flow emits, after add puts rows straight into
 * the store.
 */
package com.zalvilix.foundation.gallery

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.zalvilix.foundation.base.component.BaseApp
import com.zalvilix.foundation.base.utils.AppUtil
import com.zalvilix.foundation.gallery.scanner.MediaScanner
import com.zalvilix.foundation.gallery.scanner.ScanRequest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryTest {
    /**
     * JUnit builds a new test instance per test, so each test registers a fresh store with empty
     * rows.
     */
    private val media = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)

    private fun redBitmap() = Bitmap.createBitmap(24, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }

    @Test
    fun aBitmapSavedToTheAlbumLandsInTheNamedFolder() {
        assertTrue(AppUtil.saveBitmapToAlbum(redBitmap(), "LOOX"))

        val row = media.rows.single()
        val file = File(row["_data"] as String)
        // The folder comes from FakeMediaStore joining external storage, the inserted relative
        // path and the display name.
        assertEquals(File(Environment.getExternalStorageDirectory(), "Pictures/LOOX"), file.parentFile)
        // IS_PENDING must be set back to 0 by an update after the bytes are written.
        assertEquals(0, row[MediaStore.MediaColumns.IS_PENDING])
        assertEquals(24, BitmapFactory.decodeFile(file.path).width)
    }

    @Test
    fun aSharedBitmapGetsAContentUriOfTheAppFileProvider() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppUtil.shareBitmap(redBitmap(), activity, "my style")

        val chooser = shadowOf(activity).nextStartedActivity
        // The chooser carries the send intent in EXTRA_INTENT, and the picture is that intent's
        // EXTRA_STREAM.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        assertEquals("content", uri.scheme)
        assertEquals("com.welnotra.provider", uri.authority)
        // Reading the URI back through the resolver shows the file provider serves the written
        // bitmap, 24 pixels wide.
        val shared = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertEquals(24, BitmapFactory.decodeByteArray(shared, 0, shared.size).width)

        // From the application, as ScanViewModel and the hair screen may share, the chooser needs a new task.
        val app = BaseApp.getApp()
        AppUtil.shareBitmap(redBitmap(), app, "my style")
        // A one-byte file is enough, because only the started intent is checked, not the picture.
        AppUtil.shareImageFile(File(app.cacheDir, "style.jpg").apply { writeBytes(byteArrayOf(1)) }.path, app, "my style")
        repeat(2) { assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).nextStartedActivity?.action) }
    }

    /**
     * Adds a row straight to the store with the columns the scanner reads. Ids follow the store's
     * numbering, so the third row added has id 3.
     */
    private fun add(name: String, album: String, mime: String?, duration: Long? = null) = media.rows.add(
        mutableMapOf(
            "_id" to media.rows.size + 1L, "_display_name" to name, "date_modified" to 1L, "_size" to 10L,
            "_data" to "/sdcard/$album/$name", "bucket_display_name" to album, "width" to 4, "height" to 3,
            "mime_type" to mime, "duration" to duration, "datetaken" to 1_700_000_000_123L
        )
    )

    @Test
    fun theScannerGroupsImagesAndVideosIntoAlbums() {
        add("a.jpg", "Camera", "image/jpeg")
        add("b.mp4", "Camera", "video/mp4", 1500L)
        add("c.png", "LOOX", "image/png")
        // No MIME type: the test expects d.bin to be left out of every album, including All.
        add("d.bin", "LOOX", null)
        val queryUri = MediaStore.Files.getContentUri("external")

        val albums = runBlocking {
            MediaScanner().request(BaseApp.getApp(), ScanRequest().apply { uri = queryUri }).toList()
        }.last()

        assertEquals("All", albums[0].name)
        // All comes first. The order of the other albums is not checked, only their names.
        assertEquals(setOf("Camera", "LOOX"), albums.drop(1).map { it.name }.toSet())
        val all = albums[0]
        val camera = albums.single { it.name == "Camera" }
        val loox = albums.single { it.name == "LOOX" }
        // All keeps the insertion order and splits its items into images and videos by MIME type.
        assertEquals(listOf("a.jpg", "b.mp4", "c.png"), all.all.map { it.itemName })
        assertEquals(listOf("a.jpg", "c.png"), all.images.map { it.itemName })
        assertEquals(listOf("b.mp4"), camera.videos.map { it.itemName })
        assertEquals(1500L, camera.videos[0].durationMillis)
        // An item's URI is the query URI with its row id appended, and c.png was added third.
        assertEquals(ContentUris.withAppendedId(queryUri, 3), loox.images.single().uri)
        assertEquals(listOf("c.png"), loox.all.map { it.itemName })
    }

    @Test
    fun pagedScanSnapshotsKeepTheirAlbumsAndAnEarlyStopEndsTheScan() {
        add("a.jpg", "Camera", "image/jpeg")
        add("c.png", "LOOX", "image/png")
        val paged = ScanRequest().apply {
            uri = MediaStore.Files.getContentUri("external")
            // One row per page gives one snapshot per page: Camera after a.jpg, LOOX as well after
            // c.png, and a third snapshot repeating the full set.
            pageSize = 1
            // datetaken is added to the projection and comes back in each item's extras.
            extProjection.add("datetaken")
        }

        val snapshots = runBlocking { MediaScanner().request(BaseApp.getApp(), paged).toList() }
        assertEquals(listOf(setOf("All", "Camera"), setOf("All", "Camera", "LOOX"), setOf("All", "Camera", "LOOX")), snapshots.map { albums -> albums.map { it.name }.toSet() })
        assertEquals(1_700_000_000_123L, snapshots.last()[0].all[0].extras!!.getLong("datetaken"))

        // first() takes the first snapshot and cancels the collection, which must end the scan
        // with only the first page's albums.
        val first = runBlocking { MediaScanner().request(BaseApp.getApp(), paged).first() }
        assertEquals(setOf("All", "Camera"), first.map { it.name }.toSet())
    }
}
