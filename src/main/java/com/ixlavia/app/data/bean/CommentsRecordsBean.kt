/*
 * Holds one top-level comment: its author, content, the comment it replies to, its block, top and
 * deleted flags, and an optional list of child replies as CommentsReplyBean.
 */
package com.ixlavia.app.data.bean

/**
 * Flag fields are non-null Ints, using 0 or 1 per their notes, and text fields may be null.
 * childrenCount is a String, so parse it before any arithmetic. A null replyList should be treated
 * as no replies.
 */
data class CommentsRecordsBean(
        //子评论总数
        val childrenCount: String?,
        //评论人id
        val commentAuthor: String?,
        //评论人
        val commentAuthorName: String?,
        //评论人头像
        val commentAuthorPic: String?,
        //是否屏蔽(0:否,1:是)
        val commentBlock: Int,
        //评论内容
        val commentContent: String?,
        //评论对象id
        val commentObjectId: String?,
        //被回复id
        val commentParent: String?,
        //被回复人
        val commentParentAuthorName: String?,
        //是否被回复(0:否,1:有人回复)
        val commentReply: Int,
        //置顶(0:不置顶,1:置顶)
        val commentTop: Int,
        //置顶评论id
        val commentTopId: String?,
        val createdBy: String?,
        val createdTime: String?,
        val deleted: Int,
        val id: String?,
        val tenantId: String?,
        //子评论列表
        val replyList: List<CommentsReplyBean>?
)
