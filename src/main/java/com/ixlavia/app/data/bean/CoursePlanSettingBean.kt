/*
 * Integer settings held by CoursePlanDetailBean.settingResultVO; none may be null.
 */
package com.ixlavia.app.data.bean

data class CoursePlanSettingBean(
    val passMode: Int,
    val speedSwitch: Int,
    val commentSwitch: Int,
    val learnRequire: Int
)
