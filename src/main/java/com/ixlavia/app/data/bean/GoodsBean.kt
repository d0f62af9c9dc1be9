/*
 * Holds one goods listing's title, description, icon, link, school, prices and discount flag, all
 * as plain strings.
 */
package com.ixlavia.app.data.bean

data class GoodsBean(
    val goods_title: String,//商品名称
    val goods_desc: String,
    val goods_icon: String,
    val goods_url: String,
    val goods_school: String,//学校
    val goods_price: String,
    val goods_discount_price: String,
    val has_discount: String//有没有折扣

)
