/*
 * Runs face detection on an image given either as a file or as a bitmap, and turns the detector's
 * asynchronous result into two callbacks. onSuccess receives the face list only when it holds at
 * least one face; onFail receives a text reason for an empty result or a detector failure. Both
 * overloads share the same listener logic and differ only in how the input image is built.
 */
package com.zalvilix.foudation.template.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import imageinput.InputImages
import facedetection.FaceDetector
import facedetection.FaceInfo

/**
 * 人脸检测封装：检测到人脸时回调结果，否则回调失败信息。
 */
class FaceSdkWrapper {

    companion object {

        fun detectFace(
            context: Context,
            file: File,
            onSuccess: (List<FaceInfo>) -> Unit,
            onFail: (String) -> Unit
        ) {
            // The file is wrapped as a file Uri so that the Uri-based image factory can read it.
            val inputImage = InputImages.fromUri(context, Uri.fromFile(file))
            FaceDetector.getInstance().process(inputImage)
                .addOnSuccessListener {
                    if (it.size > 0) {
                        onSuccess(it)
                    } else {
                        onFail("no face")
                    }
                }
                .addOnFailureListener {
                    // A null exception message becomes the literal text "null" through toString,
                    // so onFail always gets a non-null string.
                    onFail(it.message.toString())
                }
        }

        fun detectFace(bitmap: Bitmap, onSuccess: (List<FaceInfo>) -> Unit, onFail: (String) -> Unit) {
            val inputImage = InputImages.fromBitmap(bitmap, 0)
            FaceDetector.getInstance().process(inputImage)
                .addOnSuccessListener {
                    if (it.size > 0) {
                        onSuccess(it)
                    } else {
                        onFail("no face")
                    }
                }
                .addOnFailureListener {
                    onFail(it.message.toString())
                }
        }
    }
}
