/*
 * Pairs a nullable name with a check flag; both stay reassignable.
 */
package com.ixlavia.app.data.bean

data class ConversationSortBean (var name : String? , var check : Boolean)
