/*
 * Pairs a File with a fixed key and a bucket string that can be reassigned.
 */
package com.ixlavia.im.data.bean

import java.io.File

data class ChatFileResource(val key: String, var bucket: String, val file: File)
