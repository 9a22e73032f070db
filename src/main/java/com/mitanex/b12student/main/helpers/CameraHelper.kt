/*
 * Captures front-camera photos and window screenshots as JPEG files in the external cache
 * directory, reporting each outcome through a (success, uri) callback. startCamera binds a preview
 * and an ImageCapture use case to the activity lifecycle once the camera provider is ready, and
 * stores that ImageCapture in the shared companion field. takeCameraPhoto reads the field, so it
 * can only capture after startCamera's listener has run and binding succeeded; otherwise it
 * reports failure. takeScreenShot needs no camera: it draws the window's root view into a bitmap.
 */
package com.mitanex.b12student.main.helpers

import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.mitanex.b12student.R
import com.mitanex.b12student.main.helpers.Extensions.Companion.notNull
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Locale

class CameraHelper {
    companion object {
        private const val FILENAME_FORMAT = "yyyy-MM-dd-HH-mm-ss-SSS"
        /**
         * startCamera sets this when binding and clears it if binding throws; takeCameraPhoto
         * treats null as a failed capture.
         */
        internal var imageCapture: ImageCapture? = null

        /**
         * Uses a folder named by the app_name string inside the first external media directory,
         * creating it if needed. With no such directory, or one that could not be created, it
         * falls back to internal filesDir.
         */
        fun getOutputDirectory(context: Activity): File {
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, context.resources.getString(R.string.app_name)).apply { mkdirs() }
            }
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else context.filesDir
        }

        fun takeCameraPhoto(context: Activity, callback: (success: Boolean, uri: Uri?) -> Unit) {
            imageCapture.notNull { imageCapture ->
                val timeStamp: String = SimpleDateFormat(FILENAME_FORMAT, Locale.US)
                    .format(System.currentTimeMillis())
                // createTempFile puts random characters between the timestamp prefix and the
                // suffix, so captures in the same millisecond still get distinct files.
                val photoFile: File = File.createTempFile(timeStamp,".jpg", context.externalCacheDir)
                val outputOption: ImageCapture.OutputFileOptions =
                    ImageCapture.OutputFileOptions.Builder(photoFile).build()
                // The callback runs on the main thread once the file is written or the capture
                // fails.
                imageCapture.takePicture(
                    outputOption,
                    ContextCompat.getMainExecutor(context),
                    object : ImageCapture.OnImageSavedCallback {
                        override fun onError(exc: ImageCaptureException) {
                            callback(false, null)
                        }

                        override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                            val uri = Uri.fromFile(photoFile)
                            callback(true, uri)
                        }
                    })
            }
            // Covers the case where notNull skipped the capture, so the caller still gets an
            // answer.
            if (imageCapture == null) {
                callback(false, null)
            }
        }

        fun takeScreenShot(context: Activity, callback: (success: Boolean, uri: Uri?) -> Unit){
            val bitmap = takeScreenShotOfView(context.window.decorView.rootView)
            val timeStamp: String = SimpleDateFormat(FILENAME_FORMAT, Locale.US).format(System.currentTimeMillis())
            val imageFile = File.createTempFile(timeStamp,".jpg", context.externalCacheDir)

            var fOutputStream: OutputStream? = null
            try {
                fOutputStream = FileOutputStream(imageFile)
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 70, fOutputStream)
                fOutputStream.flush()
            } catch (error: FileNotFoundException) {
                callback(false, null)
                return
            } catch (error: IOException) {
                callback(false, null)
                return
            } finally {
                // Runs on success and on both failure paths; the early returns skip the success
                // callback.
                fOutputStream?.close()
            }

            val uri = Uri.fromFile(imageFile)
            callback(true, uri)
        }

        private fun takeScreenShotOfView(v: View): Bitmap {
            v.isDrawingCacheEnabled = true
            v.buildDrawingCache(true)
            // Copies the cache bitmap, because the drawing cache it comes from is released when
            // caching is disabled on the next line.
            val b = Bitmap.createBitmap(v.drawingCache)
            v.isDrawingCacheEnabled = false
            return b
        }

        fun startCamera(context: AppCompatActivity, previewView: PreviewView) {

            val cameraProviderFuture = ProcessCameraProvider.getInstance(context)

            // The listener runs on the main thread after the provider future completes, so get()
            // does not block.
            cameraProviderFuture.addListener({
                val cameraProvider = cameraProviderFuture.get()

                val preview = Preview.Builder()
                    .build()
                preview.setSurfaceProvider(previewView.surfaceProvider)

                val imageCapture = ImageCapture.Builder()
                    .build()

                // Published before binding; the catch below clears it again if binding throws.
                this.imageCapture = imageCapture

                val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

                try {
                    // Releases use cases bound earlier, so a repeated startCamera rebinds instead
                    // of adding a second set.
                    cameraProvider.unbindAll()

                    cameraProvider.bindToLifecycle(context,
                        cameraSelector,
                        preview,
                        imageCapture)

                } catch(exc: Exception) {
                    // Unbound, the capture could never run; takeCameraPhoto reports failure instead.
                    this.imageCapture = null
                }

            }, ContextCompat.getMainExecutor(context))
        }
    }
}
