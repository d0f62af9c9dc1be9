/*
 * Holds the metadata of one stored file; every field is nullable, so readers must handle any value
 * being absent.
 */
package com.ixlavia.app.data.bean

data class ImageBean (
        val bizType: String?,
        val bucket: String?,
        val contentType: String?,
        val fileType: FileTypeBean?,
        val id: String?,
        val originalFileName: String?,
        val path: String?,
        val size: String?,
        val storageType: StorageTypeBean?,
        val suffix: String?,
        val uniqueFileName: String?,
        val url: String?
)
