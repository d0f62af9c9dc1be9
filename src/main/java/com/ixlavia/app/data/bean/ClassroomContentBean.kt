/*
 * Pairs an optional global setting with an optional list of pages.
 */
package com.ixlavia.app.data.bean

data class ClassroomContentBean(val globalSetting: GlobalSettingBean?,
                                val pageData: List<PageDataBean>?
                                )
