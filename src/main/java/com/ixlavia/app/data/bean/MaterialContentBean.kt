/*
 * Describes one material item's metadata, storage and extra URLs, size, duration and content as
 * immutable data. Every field is nullable except the Boolean state.
 */
package com.ixlavia.app.data.bean

data class MaterialContentBean(
    val id: String?,
    val name: String?,
    val subjectCategoryId: String?,
    val description: String?,
    val cover: String?,
    val materialLibId: String?,
    val storageUrl: String?,
    val extraUrl: String?,
    val materialTemplateId: String?,
    val materialType: String?,
    val size: String?,
    val duration: String?,
    val widthHeight: String?,
    val content: String?,
    val materialLabel: String?,
    val state: Boolean,
    val tenantId: String?
)
