package com.ixlavia.app.data.bean

/**
 * 传给网页的用户信息；布尔和数字值以字符串传递
 */
data class WebUserDataBean(
    var tenantId: String? = null,
    var applicationId: String? = null,
    var employeeId: String? = null,
    var expiration: String? = null,
    var expire: String? = null,
    var token: String? = null,
    var userId: String? = null,
    var id: String? = null,
    var avatar: String? = null,
    var email: String? = null,
    var employee: String? = null,
    var mobile: String? = null,
    var nickName: String? = null,
    var sex: String? = null,
    var state: String? = null,
    var idCard: String? = null,
    var isCertificated: String? = null,
    var realName: String? = null,
    var mainOrgId: String? = null,
    var positionId: String? = null,
    var employeeInfo: EmployeeInfoBody? = null
)
