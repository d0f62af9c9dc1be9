/*
 * Wraps a GetEvaluationBody model together with non-null current and size integers.
 */
package com.ixlavia.app.data.bean.body

data class EvaluationPageBody(
    val current:Int,
    val size:Int,
    val model:GetEvaluationBody
)
