/*
 * One page of QuestionRecordBean items with Int counters, where only records may be null.
 */
package com.ixlavia.app.data.bean

data class QuestionDataBean(val total: Int,
                            val size: Int,
                            val current: Int,
                            val pages: Int,
                            val records: List<QuestionRecordBean>?)
