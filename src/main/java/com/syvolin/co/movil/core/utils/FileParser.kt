/*
 * Turns a content or file Uri into a filesystem path string. On KitKat and later, getPath first
 * matches document Uris from the external-storage, downloads and media providers by their
 * authority. It then builds the path from the document id or queries the matching content Uri.
 * Other content Uris are queried as they are, file Uris give their path part, and any other Uri
 * gives null. getDataColumn runs each query for the "_data" column.
 */
package com.syvolin.co.movil.core.utils

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore

object FileParser {
    fun getPath(context: Context, uri: Uri): String? {
        var selection: String?
        var selectionArgs: Array<String>?

        // DocumentProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A document id such as "primary:Download/a.txt" splits on ':' into the volume
                // type "primary" and the relative path "Download/a.txt".
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // Only the primary volume maps to a path here; any other volume type falls through
                // to the scheme checks after this block.
                if ("primary".equals(type, ignoreCase = true)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1]
                }

            } else if (isDownloadsDocument(uri)) {

                val id = DocumentsContract.getDocumentId(uri)
                // A "raw:" id carries the file path itself; another id that is not a number maps to
                // no path.
                if (id.startsWith("raw:")) return id.removePrefix("raw:")
                val contentUri = ContentUris.withAppendedId(
                    Uri.parse("content://downloads/public_downloads"), id.toLongOrNull() ?: return null)

                return getDataColumn(context, contentUri, null, null)

            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val type = split[0]

                // Only the image, video and audio types pick a MediaStore table; any other type
                // leaves contentUri null.
                var contentUri:Uri? = null
                when (type) {
                    "image" -> contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    "video" -> contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    "audio" -> contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                }

                // The part after ':' selects the single row by _id, so "image:15" queries the
                // images table for _id 15.
                selection = "_id=?"
                selectionArgs = arrayOf(split[1])

                return getDataColumn(context, contentUri, selection, selectionArgs)
            }

        }
        // A content Uri from no matched provider is queried directly, while a file Uri already
        // carries its path.
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            return getDataColumn(context, uri, null, null)
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {

            return uri.path
        }

        return null
    }

    /**
     * Asks the content resolver for the "_data" column only, with the given selection, and returns
     * that column from the first row.
     */
    private fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                              selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = "_data"
        val projection = arrayOf(column)

        // The finally block closes the cursor whether the query finds a row, finds none, or
        // throws.
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)

            // A null or empty cursor gives null, and any rows after the first are ignored.
            if (cursor != null && cursor.moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            if (cursor != null)
                cursor.close()
        }
        return null
    }

    /**
     * Each of these checks compares the Uri authority exactly with the authority of one system
     * documents provider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }
}
