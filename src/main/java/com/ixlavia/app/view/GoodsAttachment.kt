/*
 * Carries a goods record as an IM custom attachment of type 1001. packData writes the eight fields
 * of the held GoodsBean into a JSONObject, and parseData rebuilds the bean from such an object, so
 * both must use the same keys. The getters return a field, or an empty string when no bean is
 * held. getContent returns a fixed label instead of any goods field.
 */
package com.ixlavia.app.view

import com.ixlavia.app.data.bean.GoodsBean
import com.netease.yunxin.kit.corekit.im.custom.CustomAttachment
import org.json.JSONObject

class GoodsAttachment : CustomAttachment(1001) {

    /**
     * Null until setData is called with a bean or parseData succeeds; every getter checks it
     * first.
     */
    private var customBean: GoodsBean? = null

    fun setData(customBean: GoodsBean?) {
        this.customBean = customBean
    }

    override fun packData(): JSONObject {
        // With no bean this stays empty, and parsing it back yields a bean whose eight fields are
        // all empty strings.
        val data = JSONObject()
        try {
            if (customBean != null) {
                data.put("goods_title", customBean!!.goods_title)
                data.put("goods_desc", customBean!!.goods_desc)
                data.put("goods_icon", customBean!!.goods_icon)
                data.put("goods_url", customBean!!.goods_url)
                data.put("goods_school", customBean!!.goods_school)
                data.put("goods_price", customBean!!.goods_price)
                data.put("goods_discount_price", customBean!!.goods_discount_price)
                data.put("has_discount", customBean!!.has_discount)
            }
        } catch (e: Exception) {
            // A failed put is only printed, and the object keeps whatever keys were written before
            // it.
            e.printStackTrace()
        }
        return data
    }

    override fun parseData(data: JSONObject?) {
        if (data != null) {
            try {
                // A missing key becomes an empty string. A present value of another JSON type is
                // turned into a string by getString.
                val goods_title = if (data.has("goods_title")) data.getString("goods_title") else ""
                val goods_desc = if (data.has("goods_desc")) data.getString("goods_desc") else ""
                val goods_icon = if (data.has("goods_icon")) data.getString("goods_icon") else ""
                val goods_url = if (data.has("goods_url")) data.getString("goods_url") else ""
                val goods_school = if (data.has("goods_school")) data.getString("goods_school") else ""
                val goods_price = if (data.has("goods_price")) data.getString("goods_price") else ""
                val goods_discount_price = if (data.has("goods_discount_price")) data.getString("goods_discount_price") else ""
                val has_discount = if (data.has("has_discount")) data.getString("has_discount") else ""

                // The bean is replaced only when every read succeeds. Null data or an exception
                // leaves the previous bean in place.
                customBean = GoodsBean(goods_title,goods_desc,goods_icon,goods_url,goods_school,goods_price,goods_discount_price,has_discount)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * This getter and the seven after it follow the same rule: an empty string when no bean is
     * held, otherwise the matching field.
     */
    fun getGoodsTitle():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_title
    }

    fun getGoodsDesc():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_desc
    }

    fun getGoodsIcon():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_icon
    }

    fun getGoodsUrl():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_url
    }

    fun getGoodsSchool():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_school
    }

    fun getGoodsPrice():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_price
    }

    fun getGoodsDiscountPrice():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.goods_discount_price
    }

    fun getHasDiscount():String{
        if(customBean == null){
            return ""
        }
        return customBean!!.has_discount
    }

    /**
     * The label is the same whatever goods the attachment holds.
     */
    override fun getContent(): String {
        return "[培训项目]"
    }
}
