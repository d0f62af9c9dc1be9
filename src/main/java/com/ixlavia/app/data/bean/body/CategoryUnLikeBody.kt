package com.ixlavia.app.data.bean.body

/**
 * @描述:取消点赞的Body
 */
data class CategoryUnLikeBody(val bizId:String?,val bizType:String?)
