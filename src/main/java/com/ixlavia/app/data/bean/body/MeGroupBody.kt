/*
 * Bundles two Int values, current and size, with a nullable MeGroupIdBody model.
 */
package com.ixlavia.app.data.bean.body

data class MeGroupBody(val current:Int,val size:Int,val model: MeGroupIdBody?)
