/*
 * Static helpers in a companion object: language checks on the default locale, a two-button
 * Material dialog, the ANDROID_ID setting, a permission check over an array, a random
 * eight-character file name, and choosing a thumbnail or type icon for an attachment or a local
 * file. The methods keep no state between calls; each reads only its arguments and platform
 * values. setAttachmentImage tries the Attachment first and the File second, and in each branch
 * either hands the ImageView to Picasso and returns early or sets exactly one drawable resource.
 */
package com.mitanex.b12student.main.helpers

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.provider.Settings
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.mitanex.b12student.R
import com.mitanex.b12student.model.attachment.Attachment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.squareup.picasso.Picasso
import java.io.File
import java.util.Locale
import java.util.Locale.ROOT
import java.util.Locale.getDefault
import java.util.Random

class Utils {
    companion object {

        /**
         * Reads the default locale on every call, so the result follows any later change to the
         * default; the test is a substring match on the language code, so an empty code gives
         * false.
         */
        fun isDeviceArabic(): Boolean {
            val locale: Locale = getDefault()
            val language = locale.language

            return language.contains("ar")
        }

        /**
         * Same substring test as isDeviceArabic, here for the "fr" language code.
         */
        fun isDeviceFrench(): Boolean {
            val locale = getDefault()
            val language: String = locale.language

            return language.contains("fr")
        }

        fun showDialog(
            context: Context,
            title: String?,
            message: String?,
            positiveButton: String?,
            positiveButtonListener: DialogInterface.OnClickListener?,
            negativeButton: String?,
            negativeButtonListener: DialogInterface.OnClickListener?
        ) {
            // setCancelable(false) stops the back key and outside taps from dismissing the dialog,
            // so it closes only through one of its buttons.
            MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButton, positiveButtonListener)
                .setNegativeButton(negativeButton, negativeButtonListener)
                .setCancelable(false)
                .show()
        }


        fun getDeviceId(context: Context): String {
            // Read from the secure settings provider on every call; nothing is cached here.
            return Settings.Secure.getString(context.contentResolver,
                Settings.Secure.ANDROID_ID)
        }

        /**
         * Stops at the first permission that is not granted; an empty array never enters the loop
         * and yields true.
         */
        fun allPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false
                }
            }
            return true
        }

        fun getRandomFileName(extension: String): String {
            // Ten digits plus 26 lowercase letters give 36 symbols, so there are 36^8 possible
            // names before the extension.
            val chars = "0123456789qwertyuiopasdfghjklzxcvbnm"
            val fileName = StringBuilder(8)
            val rnd = Random()
            // 0..7 is inclusive, giving eight characters to match the builder's initial capacity.
            for (i in 0..7)
                fileName.append(chars[rnd.nextInt(chars.length)])
            // The extension is appended as given, so the caller supplies the dot:
            // getRandomFileName(".jpg") returns something like "k3x09amq.jpg".
            return fileName.append(extension).toString()
        }

        /**
         * The attachment wins when both are non-null; the file is used only when attachment is
         * null, and with neither the generic image icon is set.
         */
        fun setAttachmentImage(attachment: Attachment?, file: File?, img: ImageView) {
            if (attachment != null) {
                // file type 2 is shown as an image
                if (attachment.fileType == 2) {
                    // The thumbnail URL is used when non-null, otherwise the full file URL; the
                    // placeholder shows while Picasso loads, and fit() scales the result to the
                    // view's measured size.
                    Picasso.get().load(attachment.fileThumbnailURL ?: attachment.fileURL).placeholder(R.drawable.ic_image).fit().into(img)
                } else {
                    val extension = attachment.fileExtension
                    // Image branches call Picasso and return from the whole method, so
                    // setImageResource never runs and cannot replace the image Picasso is loading.
                    img.setImageResource(
                        when {
                            // Matching is by substring in branch order and the first hit wins, so
                            // "JPEG" lowercased to "jpeg" does not contain ".jp" while ".jpeg"
                            // does.
                            extension.lowercase(getDefault()).contains(".jp") -> {
                                Picasso.get().load(attachment.fileThumbnailURL ?: attachment.fileURL).placeholder(R.drawable.ic_image).fit().into(img)
                                return
                            }
                            extension.lowercase(getDefault()).contains(".pn") -> {
                                Picasso.get().load(attachment.fileThumbnailURL ?: attachment.fileURL).placeholder(R.drawable.ic_image).fit().into(img)
                                return
                            }
                            extension.lowercase(getDefault()).contains(".gif") -> {
                                Picasso.get().load(attachment.fileThumbnailURL ?: attachment.fileURL).placeholder(R.drawable.ic_image).fit().into(img)
                                return
                            }
                            extension.lowercase(getDefault()).contains(".tif") -> {
                                Picasso.get().load(attachment.fileThumbnailURL ?: attachment.fileURL).placeholder(R.drawable.ic_image).fit().into(img)
                                return
                            }
                            // These checks have no leading dot, so "pptx" matches "pp" and "xlsx"
                            // matches "xl"; anything unmatched falls back to the generic image
                            // icon.
                            extension.lowercase(getDefault()).contains("pp") -> R.drawable.ic_file_powerpoint
                            extension.lowercase(getDefault()).contains("pdf") -> R.drawable.ic_file_pdf
                            extension.lowercase(getDefault()).contains("doc") -> R.drawable.ic_file_word
                            extension.lowercase(getDefault()).contains("xl") -> R.drawable.ic_file_excel
                            extension.lowercase(getDefault()).contains("mp3") -> R.drawable.ic_file_audio
                            extension.lowercase(getDefault()).contains("wav") -> R.drawable.ic_file_audio
                            extension.lowercase(getDefault()).contains("3ga") -> R.drawable.ic_file_audio
                            extension.lowercase(getDefault()).contains("aiff") -> R.drawable.ic_file_audio
                            extension.lowercase(getDefault()).contains("aac") -> R.drawable.ic_file_audio
                            extension.lowercase(getDefault()).contains("m4a") -> R.drawable.ic_file_audio
                            extension.lowercase(getDefault()).contains("mp4") -> R.drawable.ic_file_video
                            extension.lowercase(getDefault()).contains("mkv") -> R.drawable.ic_file_video
                            extension.lowercase(getDefault()).contains("flv") -> R.drawable.ic_file_video
                            extension.lowercase(getDefault()).contains("mpg") -> R.drawable.ic_file_video
                            else -> R.drawable.ic_image
                        }
                    )
                }
            } else if (file != null) {
                // The whole file name is searched, so a pattern can match anywhere:
                // "report.pdf.doc" contains ".pdf", which is tested before ".doc", and gets the
                // PDF icon.
                val fileName = file.name
                img.setImageResource(
                    when {
                        // In this branch document, audio and video checks come before the image
                        // checks, the reverse of the attachment branch; every pattern here starts
                        // with a dot.
                        fileName.lowercase(getDefault()).contains(".pp") -> R.drawable.ic_file_powerpoint
                        fileName.lowercase(getDefault()).contains(".pdf") -> R.drawable.ic_file_pdf
                        fileName.lowercase(getDefault()).contains(".doc") -> R.drawable.ic_file_word
                        // Lowercased with the root locale rather than the default one; for the
                        // ASCII letters in ".xl" both give the same result.
                        fileName.lowercase(ROOT).contains(".xl") -> R.drawable.ic_file_excel
                        fileName.lowercase(getDefault()).contains(".mp3") -> R.drawable.ic_file_audio
                        fileName.lowercase(getDefault()).contains(".wav") -> R.drawable.ic_file_audio
                        fileName.lowercase(getDefault()).contains(".3ga") -> R.drawable.ic_file_audio
                        fileName.lowercase(getDefault()).contains(".aiff") -> R.drawable.ic_file_audio
                        fileName.lowercase(getDefault()).contains(".aac") -> R.drawable.ic_file_audio
                        fileName.lowercase(getDefault()).contains(".m4a") -> R.drawable.ic_file_audio
                        fileName.lowercase(getDefault()).contains(".mp4") -> R.drawable.ic_file_video
                        fileName.lowercase(getDefault()).contains(".mkv") -> R.drawable.ic_file_video
                        fileName.lowercase(getDefault()).contains(".flv") -> R.drawable.ic_file_video
                        fileName.lowercase(getDefault()).contains(".mpg") -> R.drawable.ic_file_video
                        fileName.lowercase(getDefault()).contains(".jp") -> {
                            // Picasso loads the local File directly, fitted to the view with the
                            // same placeholder as the remote case, and the return skips the
                            // setImageResource call.
                            Picasso.get()
                                .load(file)
                                .fit()
                                .placeholder(R.drawable.ic_image)
                                .into(img)
                            return
                        }
                        fileName.lowercase(getDefault()).contains(".pn") -> {
                            Picasso.get()
                                .load(file)
                                .fit()
                                .placeholder(R.drawable.ic_image)
                                .into(img)
                            return
                        }
                        fileName.lowercase(getDefault()).contains(".gif") -> {
                            Picasso.get()
                                .load(file)
                                .fit()
                                .placeholder(R.drawable.ic_image)
                                .into(img)
                            return
                        }
                        fileName.lowercase(getDefault()).contains(".tif") -> {
                            Picasso.get()
                                .load(file)
                                .fit()
                                .placeholder(R.drawable.ic_image)
                                .into(img)
                            return
                        }
                        else -> R.drawable.ic_image
                    }
                )
            } else {
                // Reached only when both attachment and file are null.
                img.setImageResource(R.drawable.ic_image)
            }
        }
    }
}
