/*
 * Runs a suspending request and turns any thrown Exception into ResultData.Error, with a message
 * picked by exception type, instead of letting it propagate. HTTP errors take their message from
 * convertStatusCode, and 401, 400 and 409 also get app codes; every other case keeps code 0. If a
 * LiveData is given, the same message is also posted as a ListModel holding only showError.
 */
@file:JvmName("RequestUtilKt")

package com.ixlavia.base

import android.net.ParseException
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonParseException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import org.json.JSONException
import retrofit2.HttpException

/*
 * description:统一把请求异常处理成ResultData.Error，code默认为0，
 * 同时通过model发送错误信息
 */
suspend fun <T> safeApiCall(
    model: MutableLiveData<ListModel<T>>? = null,
    call: suspend () -> ResultData<T>,
): ResultData<T> {
    return try {
        call()
    } catch (e: Exception) {
        var msg = ""
        var code = 0
        msg = if (e is UnknownHostException) {
            "未知请求异常"
        } else if (e is SocketTimeoutException) {
            "请求网络超时"
        } else if (e is retrofit2.HttpException) {
            // Only status 500 gives a non-empty text, so a 401 ends as code 40001 with an empty
            // message.
            convertStatusCode(e).let {
                if (e.code() == 401) {
                    code = 40001
                } else if (e.code() == 400) {
                    code = 40002
                }else if (e.code() == 409) {
                    code = 40008
                }
                it
            }
        } else if (e is JsonParseException
            || e is ParseException
            || e is JSONException
        ) {
            "数据解析错误"
        } else {
            "未知错误"
        }
        model?.postValue(ListModel(showError = msg))
        ResultData.Error(code, e, msg)
    }
}

/**
 * 这里是对网络异常的处理
 */
fun convertStatusCode(e: HttpException): String {
    return when {
        e.code() == 500 -> "系统繁忙~请稍后再试~"
        else -> "" //默认异常提示
    }
}
