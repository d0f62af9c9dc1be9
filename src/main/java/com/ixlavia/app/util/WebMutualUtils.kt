/*
 * Serves as the native side of calls made from web pages. The getters build a WebHostBean
 * envelope, which is a type tag plus a result bean, and return it as JSON for the page to read.
 * The navigation methods launch native screens on the UI thread. The rest download files or
 * images, save Base64 images, or hand requests to the WeChat SDK. Every member sits in the
 * companion object. The only shared state is appType, which is read once from the manifest
 * placeholder "APP". Download and save methods cast the given Context to BaseActivity to show a
 * non-cancelable loading dialog, and each end path closes it again.
 */
package com.ixlavia.app.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ThreadUtils
import com.coder.zzq.smartshow.dialog.LoadingDialog
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.app.data.bean.EmployeeInfoBody
import com.ixlavia.app.data.bean.SchoolTokenBean
import com.ixlavia.app.data.bean.StudyTypeBean
import com.ixlavia.app.data.bean.WebAppTypeBean
import com.ixlavia.app.data.bean.WebHostBean
import com.ixlavia.app.data.bean.WebTokenBean
import com.ixlavia.app.data.bean.WebUserDataBean
import com.ixlavia.app.data.bean.WebVersionBean
import com.ixlavia.app.ui.CeCollegeActivity
import com.ixlavia.app.ui.CompanyManagementActivity
import com.ixlavia.app.ui.CourseActivity
import com.ixlavia.app.ui.CustomWebActivity
import com.ixlavia.app.ui.OtherCourseActivity
import com.ixlavia.app.ui.PassWordLoginActivity
import com.ixlavia.app.ui.PhoneLoginActivity
import com.ixlavia.app.ui.SettingActivity
import com.ixlavia.app.ui.TransparentWebActivity
import com.ixlavia.base.BaseActivity
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getLoginState
import com.ixlavia.base.getSiteName
import com.ixlavia.base.getSiteTenantId
import com.ixlavia.base.getTenantId
import com.ixlavia.base.getTenantName
import com.ixlavia.base.getToken
import com.ixlavia.base.getUserFromJson
import com.ixlavia.base.getUserInfoFromJson
import com.ixlavia.im.ui.ChatActivity
import com.ixlavia.im.ui.GroupChatActivity
import com.ixlavia.im.ui.OrgAddressActivity
import com.liulishuo.filedownloader.BaseDownloadTask
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.blankj.utilcode.util.ImageUtils
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 文件描述:js调用Android方法工具类
 */
class WebMutualUtils {
    companion object {

        /**
         * Read once when the companion object is initialised. getUserData uses it to pick the
         * tenant, while appVersionToWeb and getAppTypeInfo read the placeholder again themselves.
         */
        private val appType: Int = ManifestPlaceholdersUtil.getInt("APP")

        /**
         * 获取登录token(学院)
         */
        fun getSchoolToken(): String {
            // When logged out, an empty SchoolTokenBean is still sent under the same
            // "GETCOLLEGETOKEN" tag. The page therefore gets an envelope in both cases and must
            // check the token field itself.
            if (getLoginState()) {
                val data = SchoolTokenBean().apply {
                    this.exchangeToken = getToken()
                }
                val bean =
                    WebHostBean<SchoolTokenBean>().apply {
                        this.result = data
                        this.type = "GETCOLLEGETOKEN"
                    }

                return GsonUtils.toJson(bean)
            }

            val data = SchoolTokenBean()
            val bean =
                WebHostBean<SchoolTokenBean>().apply {
                    this.result = data
                    this.type = "GETCOLLEGETOKEN"
                }

            return GsonUtils.toJson(bean)
        }

        /**
         * 获取登录token
         */
        fun getAppToken(): String {
            // Same pattern as getSchoolToken, but under the "needToken" tag with a WebTokenBean.
            // The logged-out branch wraps a bean with no token set.
            if (getLoginState()) {
                val data = WebTokenBean().apply {
                    this.token = getToken()
                }
                val bean =
                    WebHostBean<WebTokenBean>().apply {
                        this.result = data
                        this.type = "needToken"
                    }
                return GsonUtils.toJson(bean)
            }

            val data = WebTokenBean()
            val bean =
                WebHostBean<WebTokenBean>().apply {
                    this.result = data
                    this.type = "needToken"
                }
            return GsonUtils.toJson(bean)
        }

        /**
         * 获取用户信息
         */
        fun getUserData(): String {
            val userInfo = getUserFromJson()
            val profile = getUserInfoFromJson()
            val data = WebUserDataBean().apply {
                // Example: with getTenantId() == "0", or any tenant when appType is 1, the site
                // tenant id is sent. Otherwise, for example tenant "42" with APP 2, "42" is sent.
                // The employeeInfo block below repeats this same choice for both id and name.
                if (getTenantId() == "0" || appType == 1) {
                    this.tenantId = getSiteTenantId()
                } else {
                    this.tenantId = getTenantId()
                }

                // If no stored user is found, only tenantId is filled. The token, ids and expiry
                // fields stay unset rather than causing an error.
                if (userInfo != null) {
                    applicationId = com.ixlavia.base.getApplicationId()
                    employeeId = com.ixlavia.base.getEmployeeId()
                    expiration = userInfo.expiration
                    expire = userInfo.expire
                    token = com.ixlavia.base.getToken()
                    userId = com.ixlavia.base.getUserId()
                    // Both userId and id carry the same value from getUserId().
                    id = com.ixlavia.base.getUserId()
                }
            }

            // Inside this apply block, the plain data.* assignments write the profile onto the
            // outer WebUserDataBean. Only authStatus, tenantId, tenantName and id land on the
            // EmployeeInfoBody.
            val employeeInfo = EmployeeInfoBody().apply {

                if (getTenantId() == "0" || appType == 1) {
                    this.tenantId = getSiteTenantId()
                    this.tenantName = getSiteName()
                } else {
                    this.tenantId = getTenantId()
                    this.tenantName = getTenantName()
                }

                if (profile != null) {
                    data.avatar = profile.avatar
                    data.email = profile.email
                    // The flag and numeric-like profile fields are turned into strings with
                    // toString() before being put on the bean.
                    data.employee = profile.isEmployee.toString()
                    data.mobile = profile.mobile
                    data.nickName = profile.nickName
                    data.sex = profile.sex
                    data.state = profile.state.toString()
                    data.idCard = profile.idCard
                    data.isCertificated = profile.isCertificated.toString()
                    data.realName = profile.realName

                    val child = profile.employeeInfo
                    // mainOrgId, positionId and authStatus are copied only when the profile
                    // carries an employeeInfo child. Without one, they stay unset.
                    if (child != null) {
                        data.mainOrgId = child.mainOrgId
                        data.positionId = child.positionId
                        this.authStatus = child.authStatus
                    }


                    // This id is set only when a profile exists, so a missing profile leaves
                    // employeeInfo with just the tenant fields.
                    this.id = com.ixlavia.base.getUserId()
                }
            }

            // The employee block is attached even when the profile is null, so the result always
            // nests an employeeInfo object.
            data.employeeInfo = employeeInfo

            val bean =
                WebHostBean<WebUserDataBean>().apply {
                    this.result = data
                    this.type = "needUserData"
                }

            return GsonUtils.toJson(bean)
        }

        /**
         * 确保goLogin  仅有单次跳转，即只触发一次跳转
         */
        fun goLogin() {
            // Work goes ahead only when DoubleClickUtil.isFastClick() returns true. Otherwise the
            // call is dropped silently. Every navigation method below uses the same gate.
            if (DoubleClickUtil.isFastClick()) {
                // If either login screen is already in the activity stack, nothing happens. This
                // way repeated calls from the page do not log out again or stack another login
                // screen.
                if (ActivityUtils.isActivityExistsInStack(PhoneLoginActivity::class.java)) {
                    return
                } else if (ActivityUtils.isActivityExistsInStack(PassWordLoginActivity::class.java)) {
                    return
                } else {
                    LogoutUtils.logOut()
                }
            }
        }

        /**
         * 跳转其他web页面
         */
        fun goOtherWeb(url: String) {
            if (DoubleClickUtil.isFastClick()) {
                // The call can arrive off the main thread, so launching is posted to the UI
                // thread. The top activity is used as the Context because the caller passes none.
                ThreadUtils.runOnUiThread {
                    CustomWebActivity.startActivity(ActivityUtils.getTopActivity() as Context, url)
                }
            }
        }

        /**
         * 设置
         */
        fun goSetting() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    ActivityUtils.startActivity(SettingActivity::class.java)
                }
            }
        }


        /**
         * 企业信息
         */
        fun goCompany() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    ActivityUtils.startActivity(CompanyManagementActivity::class.java)
                }
            }
        }

        /**
         * 班级
         */
        fun goClass(json: String) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // The full JSON is parsed here, and the same raw string is also handed on to
                    // the launched screen.
                    val studyType = GsonUtils.fromJson(json, StudyTypeBean::class.java)
                    // Only classroomType "0" opens a screen, and any other value does nothing. An
                    // empty or null ignoreClass goes to CourseActivity, and a non-empty one goes
                    // to OtherCourseActivity.
                    if (studyType.classroomType == "0") {
                        if (studyType.ignoreClass.isNullOrEmpty()) {
                            CourseActivity.startActivity(ActivityUtils.getTopActivity() as Context, json, null)
                        } else {
                            OtherCourseActivity.startActivity(ActivityUtils.getTopActivity() as Context, json)
                        }
                    }
                }
            }
        }

        /**
         * 聊天(JS方法调用)
         */
        fun goChat(chatID: String, chatName: String, chatType: String) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // chatType "1" opens a group chat and "2" opens a single chat, while any other
                    // value is ignored. For the group case, chatID must parse as a Long, whereas
                    // the single chat takes it as a string.
                    if (chatType == "1") {   //群聊
                        GroupChatActivity.startActivity(
                            ActivityUtils.getTopActivity() as Context, chatID.toLong(),
                            chatName
                        )
                    } else if (chatType == "2") {  //单聊
                        ChatActivity.startActivity(
                            ActivityUtils.getTopActivity() as Context, chatID,
                            chatName
                        )
                    }
                }
            }
        }

        /**
         * 学院
         */
        fun goCeCollege(json: String) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {

                    // The JSON is passed on unparsed, so CeCollegeActivity owns reading it.
                    CeCollegeActivity.startActivity(
                        ActivityUtils.getTopActivity() as Context,
                        json
                    )
                }
            }
        }

        /**
         * 通讯录
         */
        fun goContacts() {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    ActivityUtils.startActivity(OrgAddressActivity::class.java)
                }
            }
        }

        /**
         * app版本传入web
         */
        fun appVersionToWeb(): String {
            val appVersion = ManifestPlaceholdersUtil.getInt("APP")
            val data = WebVersionBean()

            // Only two values are reported. APP 1 maps to "1" and any other value maps to "2", so
            // for example APP 3 also becomes "2".
            if (appVersion == 1) {
                data.version = "1"
            } else {
                data.version = "2"
            }

            val bean =
                WebHostBean<WebVersionBean>().apply {
                    this.result = data
                    this.type = "appVersion"
                }

            return GsonUtils.toJson(bean)
        }

        /**
         * 应用类型信息传入web（judgeApp）：在应用内、版本（APP 1/2/3）与平台
         */
        fun getAppTypeInfo(): String {
            // Unlike appVersionToWeb, the raw placeholder value is sent as a string, so APP 3 is
            // reported as "3".
            val data = WebAppTypeBean(appType = ManifestPlaceholdersUtil.getInt("APP").toString())
            val bean =
                WebHostBean<WebAppTypeBean>().apply {
                    this.result = data
                    this.type = "judgeApp"
                }
            return GsonUtils.toJson(bean)
        }

        /**
         * 跳转透明标题栏web页面，type 为透明方式
         */
        fun goTransparentTitleBarWeb(context: Context, url: String, type: Int) {
            if (DoubleClickUtil.isFastClick()) {
                ThreadUtils.runOnUiThread {
                    // Uses the caller's Context rather than the top activity. type is passed
                    // through unchanged to TransparentWebActivity.
                    TransparentWebActivity.startActivity(context, url, type)
                }
            }

        }

        /**
         * 文件下载
         */
        fun downLoadFile(url: String, name: String, suffix: String, context: Context) {
            // name and suffix are joined directly with no separator, for example name "report" and
            // suffix ".pdf" give downLoadPath/report.pdf.
            val path = BaseConstants.downLoadPath + "/" + name + suffix
            // The check runs before any dialog is shown. A name such as "../x" resolves outside
            // the download folder and ends with only the failure toast.
            if (!isInsideFolder(BaseConstants.downLoadPath + "/", path)) {
                SmartToast.showAtTop("下载失败，请重试")
                return
            }
            val dialog = LoadingDialog().large().cancelable(false).cancelableOnTouchOutside(false).message("正在下载")
            // The dialog cannot be cancelled by the user. Each terminal callback (warn, completed,
            // error, paused) must dismiss it, or it stays on screen.
            dialog.showInActivity(context as BaseActivity)
            FileDownloader.getImpl()
                .create(url)
                .setPath(path)//@setPath ：文件目录@：文件名
                .setListener(object : FileDownloadListener() {
                    override fun started(task: BaseDownloadTask) {
                        super.started(task)

                    }

                    override fun warn(task: BaseDownloadTask) {
                        dialog.dismiss()
                        SmartToast.showAtTop("下载失败，请重试")
                    }

                    override fun completed(task: BaseDownloadTask) {
                        dialog.dismiss()
                        // The toast shows the download folder, not the full file path.
                        SmartToast.showAtTop("下载成功，文件保存在：${BaseConstants.downLoadPath}")
                        //下载成功
                    }

                    // pending and progress are left empty, so no progress is shown, just the
                    // spinner.
                    override fun pending(
                        task: BaseDownloadTask,
                        soFarBytes: Int,
                        totalBytes: Int
                    ) {

                    }

                    override fun progress(
                        task: BaseDownloadTask,
                        soFarBytes: Int,
                        totalBytes: Int
                    ) {

                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        dialog.dismiss()
                        SmartToast.showAtTop("下载失败，请重试")
                        //下载出现问题
                    }

                    override fun paused(
                        task: BaseDownloadTask,
                        soFarBytes: Int,
                        totalBytes: Int
                    ) {
                        dialog.dismiss()
                        SmartToast.showAtTop("下载暂停")
                    }
                }).start()
        }

        /**
         * 判断文件路径是否位于指定目录之内
         */
        private fun isInsideFolder(folder: String, filePath: String): Boolean {
            // Both paths are canonicalised first, so ".." segments and symbolic links are resolved
            // before the comparison.
            return try {
                val base = File(folder).canonicalFile
                // The walk starts at the file's parent, so the file itself is never compared.
                // Example: folder /d and file /d/a/b.txt check /d/a, then /d, and return true. A
                // filePath equal to the folder itself only reaches its ancestors and returns
                // false.
                var parent = File(filePath).canonicalFile.parentFile
                while (parent != null) {
                    if (parent == base) {
                        return true
                    }
                    parent = parent.parentFile
                }
                false
            } catch (e: IOException) {
                false
            }
        }

        /**
         * 打开企业微信客服（微信客户端）：corpId 为企业 ID，url 为客服链接
         */
        fun weChatCustomerService(context: Context, corpId: String, url: String) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, BaseConstants.WECHAT_APP_ID, false)
            // When WeChat is not installed, only a toast is shown and no request is built. This
            // method does not call registerApp before sendReq, unlike shareApplet.
            if (!api.isWXAppInstalled) {
                SmartToast.showAtTop("请先安装微信")
                return
            }
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = corpId
            req.url = url
            api.sendReq(req)
        }

        /**
         * 分享小程序给微信好友：userName 为小程序原始 ID，path 为页面路径，imgUrl 为封面，
         * 封面先下载到下载目录，再压缩为缩略图
         */
        fun shareApplet(context: Context, userName: String, path: String, imgUrl: String, title: String) {
            val api: IWXAPI = WXAPIFactory.createWXAPI(context, BaseConstants.WECHAT_APP_ID, false)
            api.registerApp(BaseConstants.WECHAT_APP_ID)
            // The cover is saved under a millisecond timestamp name, so each share writes a new
            // file.
            val coverPath: String = BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".png"
            FileDownloader.getImpl()
                .create(imgUrl)
                .setPath(coverPath)
                .setListener(object : FileDownloadListener() {
                    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    }

                    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                    }

                    // No loading dialog is used here, so warn and error only show the failure
                    // toast. pending, progress and paused do nothing.
                    override fun warn(task: BaseDownloadTask) {
                        SmartToast.showAtTop("分享失败，请重试")
                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        SmartToast.showAtTop("分享失败，请重试")
                    }

                    override fun completed(task: BaseDownloadTask) {
                        val miniProgram = WXMiniProgramObject()
                        miniProgram.webpageUrl = com.ixlavia.base.WebHostUrl
                        // The mini program is opened as the release build and sent to a chat
                        // session (WXSceneSession). webpageUrl is taken from WebHostUrl.
                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
                        miniProgram.userName = userName
                        miniProgram.path = path
                        val msg = WXMediaMessage(miniProgram)
                        msg.title = title
                        // 小程序封面不超过 128KB
                        BitmapFactory.decodeFile(coverPath)?.let { cover ->
                            val thumb = Bitmap.createScaledBitmap(cover, 500, 400, true)
                            // Example: any decoded cover is scaled to 500×400 and JPEG-encoded at
                            // quality 60 to keep the thumbnail small. If decodeFile returns null,
                            // the message is still sent, just without thumbnail data.
                            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.JPEG, 60)
                        }
                        val req = SendMessageToWX.Req()
                        // Appending the current time gives each request its own transaction
                        // string.
                        req.transaction = "miniProgram" + System.currentTimeMillis()
                        req.message = msg
                        req.scene = SendMessageToWX.Req.WXSceneSession
                        api.sendReq(req)
                    }
                }).start()
        }

        /**
         * web图片下载
         */
        fun downLoadImage(img: String, context: Context) {
            if (DoubleClickUtil.isFastClick()) {
                // Input that RegexUtils accepts as a URL is downloaded. Anything else is treated
                // as an inline Base64 image string and handed to baseStrImage.
                if (RegexUtils.isURL(img)) {
                    val dialog =
                        LoadingDialog().large().cancelable(false).cancelableOnTouchOutside(false)
                            .message("正在下载")
                    dialog.showInActivity(context as BaseActivity)
                    // Despite the name, this is the local target file path, timestamped with a
                    // .png extension whatever the image's real format.
                    val urlStr: String =
                        BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".png"

                    FileDownloader.getImpl()
                        .create(img)
                        .setPath(urlStr)//@setPath ：文件目录@：文件名
                        .setListener(object : FileDownloadListener() {
                            override fun started(task: BaseDownloadTask) {
                                super.started(task)

                            }

                            override fun warn(task: BaseDownloadTask) {
                                dialog.dismiss()
                                SmartToast.showAtTop("下载失败，请重试")
                            }

                            override fun completed(task: BaseDownloadTask) {
                                dialog.dismiss()
                                SmartToast.showAtTop("下载成功")
                                //下载成功
                                val file = File(urlStr)

                                if (file.exists()) {
                                    // After the file is written, a media-scanner broadcast is sent
                                    // for it, so it can appear in the gallery. This is skipped if
                                    // the file is not found.
                                    val uri = Uri.fromFile(file)// 通知图库更新
                                    val scannerIntent =
                                        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                                    scannerIntent.data = uri
                                    context.sendBroadcast(scannerIntent)
                                }
                            }

                            override fun pending(
                                task: BaseDownloadTask,
                                soFarBytes: Int,
                                totalBytes: Int
                            ) {

                            }

                            override fun progress(
                                task: BaseDownloadTask,
                                soFarBytes: Int,
                                totalBytes: Int
                            ) {

                            }

                            override fun error(task: BaseDownloadTask, e: Throwable) {
                                dialog.dismiss()
                                SmartToast.showAtTop("下载失败，请重试")
                                //下载出现问题
                            }

                            // Pausing is treated as an end state: the dialog closes and no resume
                            // is attempted.
                            override fun paused(
                                task: BaseDownloadTask,
                                soFarBytes: Int,
                                totalBytes: Int
                            ) {
                                dialog.dismiss()
                                SmartToast.showAtTop("下载暂停")
                            }

                        }).start()

                } else {
                    baseStrImage(img, context)
                }
            }
        }

        /**
         * base64字符串加载
         */
        private fun baseStrImage(codeStr: String, context: Context) {
            val dialog =
                LoadingDialog().large().cancelable(false).cancelableOnTouchOutside(false)
                    .message("正在保存")
            dialog.showInActivity(context as BaseActivity)
            // Expects a data-URI-like string such as "data:image/png;base64,<payload>" and uses
            // only the second comma-separated segment. With no comma, split[1] throws, and the
            // catch below reports failure.
            val split = codeStr.split(",")
            var myBitmap: Bitmap? = null
            try {
                // Invalid Base64 throws IllegalArgumentException, which is handled by the same
                // catch block.
                val b = Base64
                    .decode(split[1], Base64.DEFAULT)
                myBitmap = BitmapFactory.decodeByteArray(b, 0, b.size)
                if (myBitmap == null) {
                    dialog.dismiss()
                    SmartToast.showAtTop("保存失败")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                dialog.dismiss()
                SmartToast.showAtTop("保存失败")
            }

            // decodeByteArray returns null for bytes that are not an image without throwing, so
            // a null bitmap dismisses the dialog and shows the "保存失败" toast inside the try.
            if (myBitmap != null) {
                // Dialog ownership passes to saveImageToGallery here, which dismisses it on
                // success or IOException.
                saveImageToGallery(myBitmap, dialog, context)
            }

        }

        /**
         * base64图片保存
         */
        private fun saveImageToGallery(
            bmp: Bitmap,
            loadingDialog: LoadingDialog,
            context: Context
        ) {
            // 首先保存图片
            val filename = System.currentTimeMillis().toString() + ".png"
            // 保存的路径
            val filePath = File(BaseConstants.downLoadPath, filename)
            // Kept outside the try so the finally block can close it even when compress or flush
            // fails.
            var fos: FileOutputStream? = null
            try {
                // A missing download directory makes this throw FileNotFoundException, which is an
                // IOException and leads to the failure toast.
                fos = FileOutputStream(filePath)
                // PNG is lossless, so the quality value 100 is ignored by compress.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.flush()
                //图片保存成功后，通知更新媒体库
                context.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(filePath.path))
                    )
                )
                // The success toast comes only after the write and the broadcast have both
                // returned without exception.
                loadingDialog.dismiss()
                SmartToast.showAtTop("保存成功")
            } catch (e: IOException) {
                e.printStackTrace()
                loadingDialog.dismiss()
                SmartToast.showAtTop("保存失败")
            } finally {
                try {
                    // Close errors are only printed, since the success or failure toast has
                    // already been shown by this point.
                    fos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
    }
}
