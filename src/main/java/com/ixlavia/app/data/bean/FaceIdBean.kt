/*
 * Holds six nullable strings for one face ID record, with data-class equality and copy.
 */
package com.ixlavia.app.data.bean

data class FaceIdBean(
    val agreementNo: String?,
    val faceId: String?,
    val id: String?,
    val openApiNonce: String?,
    val openApiSign: String?,
    val openApiUserId: String?
)
