/*
 * Uploads local files or content URIs as publicly readable objects to a configured OSS bucket and
 * reports the object's URL, key and ETag through UploadCallback. Each upload first calls
 * ensureInitialized, which builds the shared OSSClient through initClient and waits on a one-shot
 * latch. It then derives an object key from the date, the device's Android ID and the current
 * time, and submits an asynchronous put whose listener forwards the SDK result. Requests are
 * signed on the device by OssRequestSigner from the configured secret pair.
 */
package oss.upload

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider
import com.alibaba.sdk.android.oss.common.utils.OSSUtils
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import config.AppConfig
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicBoolean

object OssUploader {

    private val baseUrl = AppConfig.baseUrl()
    private val secretId = AppConfig.secretId()
    private val secretKey = AppConfig.secretKey()
    private val bucket = AppConfig.bucket()

    /**
     * Both are set together in initClient; once the latch is counted down, every later await
     * returns at once.
     */
    private val initialized = AtomicBoolean(false)
    private val readyLatch = CountDownLatch(1)

    interface UploadCallback {
        fun onSuccess(objectUrl: String, objectKey: String, eTag: String)
        fun onFailure()
    }

    /**
     * Reading this before initClient has assigned it throws UninitializedPropertyAccessException,
     * so every upload path goes through ensureInitialized first.
     */
    lateinit var ossClient: OSSClient

    class OssRequestSigner : OSSCustomSignerCredentialProvider() {
        override fun signContent(content: String?): String {
            // The SDK passes the string to sign, and the signature comes from the configured id
            // and key.
            return OSSUtils.sign(secretId, secretKey, content)
        }
    }

    class FileUploadListener(
        private val objectKey: String,
        private val callBack: UploadCallback
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
            // The URL is rebuilt from the same key that was put in the request, so it names the
            // object just written.
            callBack.onSuccess(buildObjectUrl(objectKey), objectKey, result.eTag)
        }

        override fun onFailure(
            request: PutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            callBack.onFailure()
        }
    }

    class UriUploadListener(
        private val objectKey: String,
        private val callBack: UploadCallback
    ) : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult) {
            callBack.onSuccess(buildObjectUrl(objectKey), objectKey, result.eTag)
        }

        override fun onFailure(
            request: PutObjectRequest?,
            clientException: ClientException?,
            serviceException: ServiceException?
        ) {
            callBack.onFailure()
        }
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun buildObjectUrl(uploadKey: String): String {
        return "$baseUrl/$uploadKey"
    }

    // Key layout: image/loox/<yyyyMMdd>/<android id>/<millis><random digit>[.<extension>]
    fun generateObjectKey(context: Context, fileName: String): String {
        // The first dot is used, so "photo.tar.gz" gives extension "tar.gz", and a name without a
        // dot gives no extension.
        val index = fileName.indexOf(".")
        val extName = if (index < 0) "" else fileName.substring(index + 1)
        val now = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH)
            .format(Calendar.getInstance().time)
        // This is a single digit from 0 to 9 appended after the millis, so millis 1700000000000
        // with digit 7 gives "17000000000007".
        val random = (Math.random() * 10).toInt()
        var objectName = ""
        if ("" == extName) {
            objectName += System.currentTimeMillis().toString() + random
        } else {
            objectName += "" + System.currentTimeMillis() + random + "." + extName
        }
        return "image/loox" + "/" + now + "/" + getAndroidId(context) + "/" + objectName
    }

    fun initClient(context: Context) {
        val signer = OssRequestSigner()
        val conf = ClientConfiguration()
        // Both timeouts are 15000 milliseconds; a failed request is retried up to 2 times.
        conf.connectionTimeout = 15 * 1000
        conf.socketTimeout = 15 * 1000
        conf.maxConcurrentRequest = 5
        conf.maxErrorRetry = 2
        val endpoint = AppConfig.uploadEndpoint()
        ossClient = OSSClient(context, endpoint, signer, conf)
        // The flag is set before the latch opens, so a caller that sees the flag set skips
        // waiting.
        initialized.set(true)
        readyLatch.countDown()
    }

    fun uploadUri(context: Context, uploadUri: Uri, callBack: UploadCallback) {
        ensureInitialized(context)
        // The last path segment supplies the extension; last() throws NoSuchElementException if
        // the URI has no path segments.
        val fileName = uploadUri.pathSegments.last()
        val objectKey = generateObjectKey(context, fileName)
        val put = PutObjectRequest(bucket, objectKey, uploadUri)
        val metadata = ObjectMetadata()
        // The header asks OSS to store the object with a public-read ACL, which lets the URL from
        // buildObjectUrl be fetched directly.
        metadata.setHeader("x-oss-object-acl", "public-read")
        put.metadata = metadata

        ossClient.asyncPutObject(put, UriUploadListener(objectKey, callBack))
    }

    fun uploadFile(context: Context, uploadFile: File, callBack: UploadCallback) {
        ensureInitialized(context)
        val fileName = uploadFile.name
        val objectKey = generateObjectKey(context, fileName)
        val put = PutObjectRequest(bucket, objectKey, uploadFile.path)
        val metadata = ObjectMetadata()
        metadata.setHeader("x-oss-object-acl", "public-read")
        put.metadata = metadata

        ossClient.asyncPutObject(put, FileUploadListener(objectKey, callBack))
    }

    // Builds the client on a background thread and blocks until it is ready.
    fun ensureInitialized(context: Context) {
        if (initialized.get()) {
            return
        }
        Thread { initClient(context) }.start()
        try {
            // The calling thread blocks until initClient counts the latch down; on interruption
            // the stack trace is printed and the method returns.
            readyLatch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }
}
