package com.ixlavia.app.data.bean

/**
 * 公司信息
 * @property abbreviation String? 公司简称
 * @property authStatus String? 授权状态
 * @property authTime String? 授权时间
 * @property code String? 公司编号
 * @property createdBy String? 创建人
 * @property createdTime String? 创建时间
 * @property id String? ID
 * @property logo String? 公司logo
 * @property name String? 公司名称
 * @property updatedBy String? 修改人
 * @property updatedTime String? 修改时间
 */
data class CompanyBean(
    val abbreviation: String?,
    val authStatus: String?,
    val authTime: String?,
    val code: String?,
    val createdBy: String?,
    val createdTime: String?,
    val id: String?,
    val logo: String?,
    val name: String?,
    val updatedBy: String?,
    val updatedTime: String?
)
