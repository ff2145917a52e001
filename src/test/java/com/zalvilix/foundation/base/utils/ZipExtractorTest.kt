/*
 * Checks ZipExtractor.unzip on archives built with zip4j in a temporary folder. An archive named
 * styles.zip unpacks into a sibling folder named styles. A name without a dot makes unzip return
 * false and leaves the file's bytes unchanged.
 */
package com.zalvilix.foundation.base.utils

import java.io.File
import java.nio.file.Files
import net.lingala.zip4j.ZipFile
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ZipExtractorTest {
    private val folder = Files.createTempDirectory("zip").toFile()

    private fun archive(name: String) = File(folder, name).also { zip ->
        val entry = File(folder, "style.txt").apply { writeText("hair") }
        // Built under a .tmp name and then renamed, so both names in the test get the same
        // one-entry archive.
        File(folder, "$name.tmp").also { ZipFile(it).addFile(entry); it.renameTo(zip) }
        entry.delete()
    }

    @Test
    fun anArchiveExtractsBesideItselfAndANameWithoutTheDotKeepsTheArchive() {
        archive("styles.zip")
        assertTrue(ZipExtractor.unzip(folder.path, "styles.zip"))
        assertEquals("hair", File(folder, "styles/style.txt").readText())

        val bytes = archive("styleszip").readBytes()
        assertFalse(ZipExtractor.unzip(folder.path, "styleszip"))
        assertArrayEquals(bytes, File(folder, "styleszip").readBytes())
    }
}
