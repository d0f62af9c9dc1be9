package com.ixlavia.base

/**
 * Every field except isDefault is nullable, so absent values stay null. Times, ids and status are
 * kept as raw strings and are never parsed or validated here.
 */
data class Tenant(
    val abbreviation: String?, // 简称
    val address: String?, // 注册地址
    val cityId: String?, // 市id
    val cityName: String?, // 市
    val code: String?, // 编码
    val contactEmail: String?, // 联系人邮箱
    val contactPerson: String?, // 联系人
    val contactPhone: String?, // 电话
    val createdBy: String?, // 创建人id
    val createdName: String?,  // 创建人姓名
    val createdTime: String?,  // 创建时间
    val creditCode: String?, // 统一社会信用代码
    val describe: String?, // 描述
    val districtId: String?, // 区县id
    val districtName: String?, // 区县
    val expirationTime: String?, // 过期时间
    val id: String?, // id
    val isDefault: Boolean, // 是否默认
    val name: String?, // 名称
    val provinceId: String?, // 省id
    val provinceName: String?, // 省
    val reviewComments: String?, // 审核意见
    val status: String?, // 状态
    val updatedTime: String?// 修改时间
)
