package com.zalvilix.foundation.base.utils

import java.io.File
import java.nio.charset.Charset
import net.lingala.zip4j.ZipFile

object ZipExtractor {

    fun unzip(folder: String, fileName: String): Boolean {
        // Only names ending in ".zip" are accepted (without the dot the target would be the archive
        // itself); a missing archive also returns false.
        if (!fileName.endsWith(".zip")) {
            return false
        }
        val zippedFile = File(folder, fileName)
        if (!zippedFile.exists()) {
            return false
        }
        // Every ".zip" in the name is removed, so "a.zip" extracts into a folder named "a" beside
        // the archive.
        val extractTo = File(folder, fileName.replace(".zip", ""))
        if (!extractTo.exists()) {
            extractTo.mkdirs()
        } else {
            // A plain file holding the target name is replaced by a directory; an existing
            // directory is reused and entries are extracted over it.
            if (extractTo.isFile) {
                extractTo.delete()
                extractTo.mkdirs()
            }
        }
        try {
            val zipFile = ZipFile(zippedFile)
            //注意编码格式
            zipFile.charset = Charset.forName("GBK")
            zipFile.extractAll(extractTo.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
        return true

    }
}
