/*
 * Pairs an id with two totals, kept as nullable strings, not numbers.
 */
package com.ixlavia.app.data.bean

data class QuestionCountBean(val id: String?,
                             val myQuestionTotal: String?,
                             val questionTotal: String?)
