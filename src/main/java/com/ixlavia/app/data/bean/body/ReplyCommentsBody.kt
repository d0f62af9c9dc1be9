/*
 * Carries eight nullable strings describing a comment: its author details, content, target object
 * and parent.
 */
package com.ixlavia.app.data.bean.body

data class ReplyCommentsBody(
    val commentAuthor: String?,
    val commentAuthorName: String?,
    val commentAuthorPic: String?,
    val commentAuthorRole: String?,
    val commentContent: String?,
    val commentObjectId: String?,
    val commentObjectType: String?,
    val commentParent: String?,
)
