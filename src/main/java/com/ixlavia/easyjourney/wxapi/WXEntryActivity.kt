/*
 * Receives the WeChat SDK callback intent and hands it to IWXAPI.handleIntent. An authorization
 * answer becomes either a toast or a stored code plus an event. Every path ends in finish, so the
 * page never stays on screen.
 */
package com.ixlavia.easyjourney.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.setWeChatCode
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调页：WeChat calls this activity back after SendAuth.Req (login in PhoneLogin/PassWordLogin,
 * binding in Setting). An accepted auth stores its code (setWeChatCode), which the WXOPEN_OAUTH2 login
 * and the bind requests read, and posts "wechat_login", on which those screens start the request.
 * Any other answer (cancelled, denied, share results) only closes this page.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        // handleIntent returns false for an intent it cannot parse, and then no callback will come
        // to close the page.
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the callback now being handled when the running
        // instance is reused.
        setIntent(intent)
        if (!api.handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            when (resp.errCode) {
                BaseResp.ErrCode.ERR_OK -> {
                    // The code is stored before the event is posted, so receivers of wechat_login
                    // already find it.
                    setWeChatCode(resp.code)
                    LiveEventBus.get(BaseConstants.wechat_login, Boolean::class.java).post(true)
                }
                BaseResp.ErrCode.ERR_USER_CANCEL -> SmartToast.info("已取消微信授权")
                BaseResp.ErrCode.ERR_AUTH_DENIED -> SmartToast.info("已拒绝微信授权")
                else -> SmartToast.info("微信授权失败")
            }
        }
        // Reached for every response type, including non-auth ones, which otherwise have no
        // effect.
        finish()
    }
}
