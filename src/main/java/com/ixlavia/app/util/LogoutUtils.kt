/*
 * The steps run in a fixed order. The stored keys and the login flag are cleared first, then the
 * user tables are deleted off the main thread. Next the chat account and the push connection are
 * closed and "login_logout" is posted. The login screen starts last, on a cleared task.
 */
package com.ixlavia.app.util

import android.content.Intent
import com.coder.zzq.smartshow.toast.SmartToast
import com.farsunset.cim.sdk.android.CIMPushManager
import com.ixlavia.app.data.db.AppDatabase
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.base.BaseApplication
import com.ixlavia.base.loginState
import com.ixlavia.base.removeApplicationId
import com.ixlavia.base.removeAuthStatus
import com.ixlavia.base.removeEmployee
import com.ixlavia.base.removeEmployeeId
import com.ixlavia.base.removeSchoolId
import com.ixlavia.base.removeTenantId
import com.ixlavia.base.removeTenantName
import com.ixlavia.base.removeToken
import com.ixlavia.base.removeUserId
import com.ixlavia.base.removeUserInfoJson
import com.ixlavia.base.removeUserJson
import com.ixlavia.base.removeUserName
import com.ixlavia.im.app.ChatGlobal
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.concurrent.thread

/**
 * 退出登录：清除本地保存的会话（MMKV 和数据库里的用户），断开聊天，通知各页面（login_logout），
 * 回到登录页。会话失效时（40001 等）调用 logOut()，会提示重新登录；主动退出、注销、改密成功后
 * 调用 logOut(false)，页面已自己提示过。
 */
object LogoutUtils {

    @JvmStatic
    @JvmOverloads
    fun logOut(sessionExpired: Boolean = true) {
        val context = BaseApplication.CONTEXT
        if (sessionExpired) {
            SmartToast.info("登录已失效，请重新登录")
        }
        removeToken()
        removeUserId()
        removeUserName()
        removeApplicationId()
        removeTenantId()
        removeTenantName()
        removeAuthStatus()
        removeEmployee()
        removeEmployeeId()
        removeSchoolId()
        removeUserJson()
        removeUserInfoJson()
        loginState = false
        // The table deletes run on a plain thread that nothing waits for, so the login screen may
        // open before they finish.
        thread {
            AppDatabase.getInstance().userDao().deleteAll()
            AppDatabase.getInstance().userInfoDao().deleteAll()
            AppDatabase.getInstance().userInfo2Dao().deleteAll()
        }
        ChatGlobal.removeAccount()
        CIMPushManager.destroy(context)
        // Every observer of "login_logout" receives true once the local session has already been
        // cleared.
        LiveEventBus.get("login_logout", Boolean::class.java).post(true)
        // NEW_TASK lets the start work from a non-Activity context. CLEAR_TASK finishes the task's
        // existing activities, so Back cannot return to a logged-in screen.
        context.startActivity(
            Intent(context, PhoneLoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }
}
