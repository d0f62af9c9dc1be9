/*
 * Error and ErrorMessage extend ResultData<Nothing>, so through the out variance either one fits
 * any ResultData<T>, such as the return type of safeApiCall.
 */
package com.ixlavia.base

sealed class ResultData<out T> {

    data class Success<out T>(val data: T) : ResultData<T>()

    data class Error(val code: Int, val exception: Exception, val message: String) :
        ResultData<Nothing>()

    data class ErrorMessage(val code: Int, val message: String) :
        ResultData<Nothing>()

    /**
     * Error prints only its exception, and ErrorMessage prints just its bare message.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
