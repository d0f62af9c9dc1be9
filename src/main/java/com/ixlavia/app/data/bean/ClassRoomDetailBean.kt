/*
 * Holds one classroom's details as an immutable value; every field except state is nullable, so
 * readers must handle missing values.
 */
package com.ixlavia.app.data.bean

/**
 * Equality and hashCode cover all fourteen values, with materialRelations compared element by
 * element; duration and studyTimes are strings, so arithmetic needs parsing first.
 */
data class ClassRoomDetailBean(val id: String?,
                               val classroomTemplateId: String?,
                               val classroomType: String?,
                               val state: Int,
                               val released: String?,
                               val tenantId: String?,
                               val studyTimes: String?,
                               val classroomTemplateType: String?,
                               val subjectCategoryId: String?,
                               val duration: String?,
                               val name: String?,
                               val introduce: String?,
                               val classroomContent: String?,
                               val materialRelations: List<MaterialRelationsBean>?
                               )
