package com.ixlavia.app.data.bean.body

/**
 *  学员评价
 */
data class StudentEvaluateBody(val classesId:String?,val studentId:String?,val relateId:String?,val evaluateType:String?,val evaluateLevel:String?)
