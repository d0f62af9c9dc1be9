package com.ixlavia.app.data.bean

// 多校详情
data class NewSchoolDetailBean(
    val id: String?, //住校服务点学校分配ID
    val industry: String?, //行业
    val logo: String?, //LOGO
    val name: String?, //学校名称
    val projectName: String?, //学校CODE
    val tenantId: String?, //租户ID
    val universityId: String?, //学校ID
    val website: String?, //网址
    val buSchoolEnrollDistrictList: List<SchoolEnrollDistrictBean>?,
    val buSchoolServicePointList: List<SchoolLocationBean>?,
    val educationalInstitution: SchoolEducationBean?
)
