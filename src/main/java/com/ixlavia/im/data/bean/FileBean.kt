/*
 * Holds the descriptive fields of one stored file; every field, size included, is a nullable
 * String.
 */
package com.ixlavia.im.data.bean

data class FileBean(val bizType: String?, val bucket: String?, val contentType: String?, val fileMd5: String?,
                    val id: String?, val originalFileName: String?, val path: String?, val size: String?,
                    val suffix: String?, val uniqueFileName: String?, val url:String?) {

}
