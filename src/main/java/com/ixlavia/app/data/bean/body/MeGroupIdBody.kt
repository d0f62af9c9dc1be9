/*
 * Holds nullable founder and tenantId strings, used as the model of MeGroupBody.
 */
package com.ixlavia.app.data.bean.body

data class MeGroupIdBody(val founder:String?,val tenantId:String?)
