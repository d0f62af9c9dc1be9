/*
 * Carries page, navigation and share settings, each nullable, with flag fields such as isShowNav
 * held as strings rather than booleans.
 */
package com.ixlavia.app.data.bean

/**
 * sharePicVo is typed Any?, so callers must check its runtime type before use; every other
 * property is a String?.
 */
data class GlobalSettingBean(
    val templateTitle: String?,
    val templateType: String?,
    val pageTitle: String?,
    val pageBackgroundColor: String?,
    val isShowNav: String?,
    val navBackgroundColor: String?,
    val navTitleColor: String?,
    val navBackTextColor: String?,
    val navBackIconColor: String?,
    val isNavBack: String?,
    val navBackText: String?,
    val isFixed: String?,
    val isShare: String?,
    val shareTitle: String?,
    val shareDesc: String?,
    val shareLink: String?,
    val sharePicVo: Any?
)
