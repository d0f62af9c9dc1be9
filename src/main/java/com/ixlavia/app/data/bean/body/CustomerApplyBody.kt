/*
 * Nine nullable strings for customer and contact details; generated equality compares all nine.
 */
package com.ixlavia.app.data.bean.body

data class CustomerApplyBody(
    val contactMobile: String?,
    val contactPerson: String?,
    val customerName: String?,
    val customerResource: String?,
    val regionId: String?,
    val scale: String?,
    val trade: String?,
    val tradeId: String?,
    val userId: String?
)
