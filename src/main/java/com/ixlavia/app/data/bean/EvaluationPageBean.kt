/*
 * Wraps one page of EvaluationBean records with its paging counters; records may be null.
 */
package com.ixlavia.app.data.bean

data class EvaluationPageBean(
        val current: Int,//当前页码
        val pages: Int,//总页数
        val size: Int,//每页数
        val total: Int,//总条数
        val records: MutableList<EvaluationBean>?
)
