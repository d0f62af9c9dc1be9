/*
 * Carries one employee record as nullable strings plus a mutable checked flag.
 */
package com.ixlavia.app.data.bean

/**
 * Checked is the only var, so selection can be toggled in place; being in the constructor, it also
 * feeds equals and hashCode, so toggling it changes equality.
 */
data class OrgEmployeeBean(val id: String?,
                           val createdTime: String?,
                           val createdBy: String?,
                           val updatedTime: String?,
                           val updatedBy: String?,
                           val userId: String?,
                           val mainOrgId: String?,
                           val realName: String?,
                           val positionStatus: String?,
                           val activeStatus: String?,
                           val createdOrgId: String?,
                           var checked:Boolean
) {
}
