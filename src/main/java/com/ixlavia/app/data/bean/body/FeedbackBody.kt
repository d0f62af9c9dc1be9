package com.ixlavia.app.data.bean.body

import com.ixlavia.app.data.bean.ImageBean

//问题反馈body
data class FeedbackBody(
    val description_: String?,
    val appendixList: MutableList<ImageBean>,
    val remark: String?,
    val type: String?
)
