package com.ixlavia.app.data.bean.body

/**
 * @描述:点赞Body
 */
data class CategoryLikeBody(
        val bizId:String?,
        val bizType:String?,
        val thumbs:Int
)
