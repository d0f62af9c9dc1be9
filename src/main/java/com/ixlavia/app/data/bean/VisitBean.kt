package com.ixlavia.app.data.bean

/**
 * visitType is a string code: "0" means visitor and "1" means student.
 */
data class VisitBean(
    val visitType: String?, // 0：游客  1：学生
)
