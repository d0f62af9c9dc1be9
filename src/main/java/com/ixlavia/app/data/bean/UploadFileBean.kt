/*
 * Describes one uploaded file by bucket, path, url, names, suffix, MD5 and size; every field is a
 * nullable string, size included.
 */
package com.ixlavia.app.data.bean

data class UploadFileBean(
    val bizType: String?,
    val bucket: String?,
    val contentType: String?,
    val fileMd5: String?,
    val id: String?,
    val originalFileName: String?,
    val path: String?,
    val size: String?,
    val suffix: String?,
    val uniqueFileName: String?,
    val url: String?
)
