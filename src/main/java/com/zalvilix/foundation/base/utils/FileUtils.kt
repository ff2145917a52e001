/*
 * File helpers: recursive deletion, buffered stream and character copying, creating, reading and
 * overwriting text files, copying a content Uri into a file, and publishing a bitmap or an
 * existing file as a shared picture. readFile and writeFile build on copyChars and createFile. The
 * two publishing methods follow one pattern. On API 29 and later they insert a pending MediaStore
 * row under Pictures/folderName, write the bytes, clear the pending flag and read back the stored
 * path. On older versions they write into folderName under the external storage root and broadcast
 * a media scan. Most failures are printed and returned as null or false instead of thrown.
 */
package com.zalvilix.foundation.base.utils

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import java.io.BufferedWriter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.Reader
import java.io.StringWriter
import java.io.Writer

object FileUtils {
    fun deleteFile(file: File) {
        deletePath(file.absolutePath)
    }

    /**
     * Children are deleted first, depth-first, because File.delete does not remove a directory
     * that still has entries. The results of delete are ignored.
     */
    fun deletePath(path: String) {
        val file = File(path)
        if (!file.exists()) {
            return
        }
        if (file.isFile) {
            file.delete()
        } else {
            // listFiles returns null when the directory cannot be listed; the directory itself is
            // then left in place.
            val files = file.listFiles() ?: return
            for (f in files) {
                deletePath(f.path)
            }
            file.delete()
        }
    }

    @Throws(IOException::class)
    fun copyStream(input: InputStream, output: OutputStream): Int {
        val buffer = ByteArray(1024 * 4)
        var n: Int
        var count = 0
        // The also block stores the read count in n before it is compared with -1, the
        // end-of-stream marker.
        while (-1 != (input.read(buffer).also { n = it })) {
            output.write(buffer, 0, n)
            count += n
        }
        return count
    }

    @Throws(IOException::class)
    fun copyChars(reader: Reader, writer: Writer): Int {
        val buffer = CharArray(1024 * 4)
        var n: Int
        var count = 0
        while (-1 != (reader.read(buffer).also { n = it })) {
            writer.write(buffer, 0, n)
            count += n
        }
        return count
    }

    /**
     * 将uri的文件复制到指定的文本
     */
    fun copyUriToFile(context: Context, uri: Uri, outputFile: File): Boolean {
        try {
            // The target is created before the source is opened, so an empty file can remain when
            // the provider returns no stream.
            if (!outputFile.exists()) {
                outputFile.createNewFile()
            }
            val inputStream: InputStream = context.contentResolver.openInputStream(uri) ?: return false
            // FileOutputStream truncates any old content, and use closes both streams even when
            // the copy throws.
            inputStream.use { input -> FileOutputStream(outputFile).use { copyStream(input, it) } }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * A directory path is returned untouched. With isEdit an existing file is deleted, so the
     * caller gets a new empty file. For example, createFile("a/b/c.txt", false) creates a/b first
     * if it is missing.
     */
    fun createFile(path: String, isEdit: Boolean): File {
        val file = File(path)
        if (file.isDirectory) {
            return file
        }
        if (isEdit) {
            if (file.exists()) {
                file.delete()
            }
        }
        if (!file.exists()) {
            val parentFile = file.parentFile
            if (null != parentFile && !parentFile.exists()) {
                parentFile.mkdirs()
            }
            try {
                // A failed createNewFile is only printed, so the returned File may not exist.
                file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return file
    }

    /**
     * 读取文件内容
     */
    fun readFile(path: String?): String? {
        // A null or empty path, or a file that does not exist, gives null instead of an error.
        if (null == path || "" == path) {
            return null
        }
        val file = File(path)
        if (!file.exists()) {
            return null
        }
        var inputStream: FileInputStream? = null
        try {
            inputStream = FileInputStream(file)
            // The return runs inside try, so the finally block still closes the stream.
            return readStream(inputStream, "UTF-8")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    /**
     * Closing the reader also closes inputStream. Any read or decoding error gives null.
     */
    private fun readStream(inputStream: InputStream, charset: String): String? {
        var reader: InputStreamReader? = null
        try {
            val writer = StringWriter()
            reader = InputStreamReader(inputStream, charset)
            copyChars(reader, writer)
            return writer.toString()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        } finally {
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
        return null
    }

    fun saveBitmap(context: Context, bitmap: Bitmap, fileName: String?, folderName: String): String? {
        val resolver = context.contentResolver
        // Build.VERSION_CODES.P is API 28, so this branch runs on API 29 and later, where
        // MediaStore accepts RELATIVE_PATH and IS_PENDING.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            // IS_PENDING 1 hides the new row from other apps until the bytes are written; the
            // update further down sets it back to 0.
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName)
            values.put(MediaStore.Images.Media.VOLUME_NAME, folderName)
            try {
                // A failed insert returns null before anything is written.
                val fileUri = resolver.insert(contentUri, values) ?: return null
                // A null descriptor throws NullPointerException, which neither catch handles, so
                // it reaches the caller.
                val pfd = resolver.openFileDescriptor(fileUri, "w")!!
                val outputStream = FileOutputStream(pfd.fileDescriptor)
                val baos = ByteArrayOutputStream()
                // The PNG format ignores the quality value. The whole image is encoded in memory
                // first, then copied in 1 KiB chunks.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val byteArray = baos.toByteArray()
                val bais = ByteArrayInputStream(byteArray)
                var len: Int
                val bytes = ByteArray(1024)
                while (bais.read(bytes).also { len = it } > 0) {
                    outputStream.write(bytes, 0, len)
                }
                outputStream.flush()
                baos.flush()
                baos.close()
                outputStream.close()
                bais.close()
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                // Setting IS_PENDING to 0 publishes the finished image.
                resolver.update(fileUri, values, null, null)
                val mediaProjection = arrayOf(MediaStore.Images.Media.DATA)
                // The DATA column gives the file-system path. If the column is missing, index 0 is
                // read; if the cursor is empty, null is returned even though the image was saved.
                val cursor = resolver.query(fileUri, mediaProjection, null, null, null)
                var imgPath: String? = null
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        imgPath = cursor.getString(if (columnIndex >= 0) columnIndex else 0)
                    }
                }
                cursor?.close()
                pfd.close()
                return imgPath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // Before API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE; without it
            // nothing is written.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // todo 暂时没有权限则返回空
                return null
            }
            val rootPath = Environment.getExternalStorageDirectory()
            // This folder sits directly under the external storage root, not under Pictures as in
            // the branch above.
            val dir = File(rootPath, folderName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fileImage: File
            try {
                fileImage = File(dir, fileName)
                val fileOutputStream = FileOutputStream(fileImage)

                //把位图已PNG模式写入到输出流中（100表示不压缩）
                val baos = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val byteArray = baos.toByteArray()
                val bais = ByteArrayInputStream(byteArray)

                //写入到传递过来的文件目录中
                var len: Int
                val bytes = ByteArray(1024)
                while (bais.read(bytes).also { len = it } > 0) {
                    fileOutputStream.write(bytes, 0, len)
                }
                //再此关闭流
                baos.flush()
                baos.close()
                fileOutputStream.flush()
                fileOutputStream.close()
                bais.close()

                //通知相册更新
                val uri = Uri.fromFile(fileImage)
                // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new file so
                // that gallery apps can list it.
                context.applicationContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                return fileImage.absolutePath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun saveFileToMedia(context: Context, filePath: String, fileName: String?, folderName: String): String? {
        val file = File(filePath)
        // A null or empty name, or a missing source file, returns null before any MediaStore row
        // or folder is created.
        if (fileName.isNullOrEmpty() || !file.exists()) {
            return null
        }
        val resolver = context.contentResolver
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            val contentUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            values.put(MediaStore.Images.Media.IS_PENDING, 1)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*")
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folderName)
            values.put(MediaStore.Images.Media.VOLUME_NAME, folderName)
            try {
                val fileUri = resolver.insert(contentUri, values) ?: return null
                val pfd = resolver.openFileDescriptor(fileUri, "w")!!
                val outputStream = FileOutputStream(pfd.fileDescriptor)
                val inputStream = FileInputStream(file)
                var len: Int
                val bytes = ByteArray(1024)
                // The source is streamed straight into the descriptor, so unlike saveBitmap no
                // in-memory copy is made.
                while (inputStream.read(bytes).also { len = it } > 0) {
                    outputStream.write(bytes, 0, len)
                }
                outputStream.flush()
                outputStream.close()
                inputStream.close()
                values.clear()
                values.put(MediaStore.Images.Media.IS_PENDING, 0)
                resolver.update(fileUri, values, null, null)
                val mediaProjection = arrayOf(MediaStore.Images.Media.DATA)
                val cursor = resolver.query(fileUri, mediaProjection, null, null, null)
                var imgPath: String? = null
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        val columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                        imgPath = cursor.getString(if (columnIndex >= 0) columnIndex else 0)
                    }
                }
                cursor?.close()
                pfd.close()
                return imgPath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else {
            // Same permission rule as in saveBitmap: without it the method returns null.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                // todo 暂时没有权限则返回空
                return null
            }
            val rootPath = Environment.getExternalStorageDirectory()
            val dir = File(rootPath, folderName)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fileImage: File
            try {
                fileImage = File(dir, fileName)
                val fileOutputStream = FileOutputStream(fileImage)
                val inputStream = FileInputStream(file)
                //写入到传递过来的文件目录中
                var len: Int
                val bytes = ByteArray(1024)
                while (inputStream.read(bytes).also { len = it } > 0) {
                    fileOutputStream.write(bytes, 0, len)
                }
                //再此关闭流
                fileOutputStream.flush()
                fileOutputStream.close()
                inputStream.close()

                //通知相册更新
                val uri = Uri.fromFile(fileImage)
                context.applicationContext.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
                return fileImage.absolutePath
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    fun writeFile(filePath: String, content: String) {
        // isEdit true deletes any existing file, so content replaces the old text instead of being
        // appended.
        val file = createFile(filePath, true)
        if (file.isDirectory) {
            return
        }
        var writer: BufferedWriter? = null
        try {
            // FileWriter uses the platform default charset. IO errors are only printed, and the
            // caller gets no result.
            writer = BufferedWriter(FileWriter(file))
            writer.write(content)
            writer.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (writer != null) {
                try {
                    writer.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
