/*
 * Shows a school's photo album as category tabs over a pager of album pages, and shares the album
 * to WeChat as a web page link with a thumbnail. initData requests the tabs, and the tab observer
 * builds one SchoolAlbumFragment per tab, so tab position and page position line up. The tab strip
 * and the ViewPager2 update each other on clicks and swipes. The title bar's right button loads
 * school info, which is kept in mSchoolInfoBean and opens WeChatShareDialog. An Int later posted
 * on the "wechat_share3" LiveEventBus channel picks the share target and starts building the
 * thumbnail, which goes through storage permission checks, saving or downloading, optional Luban
 * compression and finally shareWebPage.
 */
package com.ixlavia.app.ui

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolAlbumTabBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.body.CategoryTabBody
import com.ixlavia.app.data.vm.SchoolAlbumViewModel
import com.ixlavia.app.ui.adapter.SchoolAlbumTabAdapter
import com.ixlavia.app.ui.dialog.WeChatShareDialog
import com.ixlavia.app.ui.fragment.SchoolAlbumFragment
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getSchoolId
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.lxj.xpopup.XPopup
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import java.io.File
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * Gets its ViewModel through initVM; the base class is expected to call initView, initData and
 * startObserve.
 */
class SchoolAlbumActivity : BaseVMActivity<SchoolAlbumViewModel>() {

    /**
     * Filled only by the tab observer, one fragment per tab in list order, so index i here is the
     * page shown for tab i in mTabAdapter.
     */
    private val mFragmentList: MutableList<Fragment> = mutableListOf()
    private val mTabAdapter by lazy {
        SchoolAlbumTabAdapter()
    }
    /**
     * Set in initView before the page callback that uses it is registered; the callback scrolls
     * the horizontal tab strip so the selected tab stays in view.
     */
    private lateinit var tabLayoutManager: LinearLayoutManager

    /**
     * Sends only the school id; the other four fields of the body are null. The answer arrives
     * through mTabStatus in startObserve.
     */
    override fun initData() {
        val body = CategoryTabBody(getSchoolId(), null, null, null, null)
        mViewModel.getCategoryTab(body)
    }

    override fun startObserve() {
        mViewModel.apply {
            // Each emission carries loading, success, error and error-code fields, and each is
            // checked on its own, so one emission can hide the progress dialog and also show a
            // toast or trigger a logout.
            mSchoolInfoStatus.observe(this@SchoolAlbumActivity) {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let { bean ->
                    dismissProgressDialog()
                    // Stored before the dialog opens so the later share event can read the project
                    // name, university name and logo from it.
                    mSchoolInfoBean = bean
                    doShare()
                }
                it.showError?.let { s ->
                    dismissProgressDialog()
                    showToast(s)
                }
                // Code 40001 calls LogoutUtils.logOut(); code 40008 posts true on the
                // "handler_999" channel. Both checks read the same code, so at most one of them
                // acts.
                it.errorCode?.let { code ->
                    if (code == 40001) {
                        LogoutUtils.logOut()
                    }
                }
                it.errorCode?.let { code ->
                    if (code == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
            }

            // Same loading, error and error-code handling as the school info observer; only the
            // success branch differs.
            mTabStatus.observe(this@SchoolAlbumActivity) {
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let { list ->
                    dismissProgressDialog()
                    // An empty list leaves the pager without an adapter and the tab strip
                    // unchanged.
                    if (list.isNotEmpty()) {
                        val allList = ArrayList<SchoolAlbumTabBean>()

                        for (i in list.indices) {
                            // The first tab keeps its key and id but shows the fixed label "本项目相册"
                            // in place of its own name; for tabs [A, B] the labels become
                            // ["本项目相册", B's name].
                            if (i == 0) {
                                allList.add(
                                    SchoolAlbumTabBean(
                                        list[i].categoryTabKey,
                                        "本项目相册",
                                        list[i].id,
                                        false
                                    )
                                )
                            } else {
                                allList.add(
                                    SchoolAlbumTabBean(
                                        list[i].categoryTabKey,
                                        list[i].categoryTabName,
                                        list[i].id,
                                        false
                                    )
                                )
                            }
                            // Each page is created from the tab's categoryTabKey, the same key
                            // given to the tab bean at this index.
                            mFragmentList.add(SchoolAlbumFragment.newInstance(list[i].categoryTabKey))
                        }
                        mTabAdapter.setList(allList)
                        // Highlights the first tab so the strip matches the page shown by
                        // setCurrentItem(0).
                        mTabAdapter.setCheck(0)
                        findViewById<ViewPager2>(R.id.viewPager).adapter =
                            AppViewPagerAdapter(this@SchoolAlbumActivity, mFragmentList)
                        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(0)
                    }
                }
                it.showError?.let { s ->
                    dismissProgressDialog()
                    showToast(s)
                }
                it.errorCode?.let { code ->
                    if (code == 40001) {
                        LogoutUtils.logOut()
                    }
                }
                it.errorCode?.let { code ->
                    if (code == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The left button closes the screen; the right button starts the share flow by loading the
        // school info.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
                CommonTitleBar.ACTION_RIGHT_BUTTON -> {
                    // The result goes to mSchoolInfoStatus, whose success branch opens the share
                    // dialog.
                    mViewModel.getInfoByTenantId(getSchoolId())
                }
            }
        }

        // Moving the pager also fires onPageSelected, which calls setCheck again and scrolls the
        // strip to the same position.
        mTabAdapter.setOnItemClickListener { adapter, view, position ->
            mTabAdapter.setCheck(position)
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(position)
        }

        tabLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = tabLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mTabAdapter

        // Keeps the tab strip in step with swipes: the swiped-to page's tab is highlighted and
        // scrolled into view.
        findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    mTabAdapter.setCheck(position)
                    tabLayoutManager.scrollToPosition(position)
                }
            })

        // The posted Int is passed through as the share type: 0 sends to a chat and 1 to the
        // timeline in shareWebPage.
        LiveEventBus.get("wechat_share3", Int::class.java).observe(this) {
            // An event that comes before any school info has loaded is ignored.
            mSchoolInfoBean?.let { it1 ->
                val url =
                    "https://digitalschool.example/pages/main/home/page/album-list/index?schoolId=${getSchoolId()}"
                // Title is built as projectName + "-" + universityName; for "Art" and "City
                // University" it reads "Art-City University".
                val title = it1.projectName + "-" + it1.universityName
                val img = it1.logo

                // With no logo, the launcher icon is shared right away with no storage permission
                // or file work.
                if (img.isNullOrEmpty()) {
                    val bitmap = ImageUtils.getBitmap(R.mipmap.ic_launcher)
                    shareWebPage(bitmap, url, title, "[相册媒体]", it)
                } else {
                    // The logo may be a URL or a comma-separated string whose second part is
                    // base64 image data; inShare handles both.
                    inShare(url, title, "[相册媒体]", img, it)
                }
            }
        }
    }

    /**
     * Read once when the activity is built; shareWebPage uses it to choose the shareAppClient
     * value.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    /**
     * Written by the school info observer and read by the share event; null until the first
     * successful info load.
     */
    private var mSchoolInfoBean: SchoolDetailBean? = null

    /**
     * The popup can't be closed by back or outside touch, and it is kept rather than destroyed
     * when dismissed. The 3 given to WeChatShareDialog matches the "wechat_share3" channel read in
     * initView.
     */
    private fun doShare() {
        XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(false)
            .enableDrag(false)
            .isDestroyOnDismiss(false)
            .isViewMode(true)
            .asCustom(WeChatShareDialog(this, 3))
            .show()
    }

    /**
     * The three branches below run the same image steps. A URL is downloaded; otherwise base64
     * data is decoded and saved as JPEG. Then files over 100 KiB go to Luban and smaller ones are
     * shared directly. They differ only in how storage access is checked first.
     */
    private fun inShare(url: String, title: String, content: String, img: String, shareType: Int) {
        // On Android 11 and later the app needs all-files access; without it, only a settings page
        // is offered and nothing is shared in this call, so the user must start the share again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
//用于Android R系统 访问管理全部文件的特殊权限
            if (!Environment.isExternalStorageManager()) {
                EnsureDialog().apply {
                    title("权限使用说明")
                    message("需要申请SD卡读写权限，用于下载保存图片")
                    confirmBtn("确定") { _, _, _ ->
                        dismiss()
                        val intent =
                            Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                        // The "package:" URI makes the settings screen open on this app's own
                        // entry.
                        val uri: Uri = Uri.parse("package:" + packageName)
                        intent.data = uri
                        startActivity(intent)
                    }
                    cancelBtn("取消") { _, _, _ ->
                        dismiss()
                    }
                    showInActivity(this@SchoolAlbumActivity)
                }
            } else {
                if (RegexUtils.isURL(img)) {
                    downLoadImageFile(url, title, content, img, shareType)
                } else {
                    // Only the part after the first comma is decoded. With no comma, allImg[1]
                    // throws, the catch below takes it, bitmap stays null and nothing is shared.
                    val allImg = img.split(",")
                    var bitmap: Bitmap? = null
                    try {
                        val imageAsBytes = Base64.decode(allImg[1], Base64.DEFAULT)
                        bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        // The file name comes from the current time in milliseconds, so each save
                        // writes a new file in BaseConstants.downLoadPath.
                        val filePath = "${BaseConstants.downLoadPath}/${System.currentTimeMillis()}.jpeg"

                        val isSuccess = ImageUtils.save(
                            bitmap,
                            filePath,
                            Bitmap.CompressFormat.JPEG
                        )

                        // If saving fails or the file is missing, the flow ends with no message to
                        // the user.
                        if (isSuccess) {
                            val file = File(filePath)

                            if (file.exists()) {
                                // The limit is 100 * 1024 = 102400 bytes. A 150 KB file goes
                                // through the asynchronous Luban step, while an 80 KB file is
                                // decoded at half size and shared at once.
                                if (file.length() > 100 * 1024) {
                                    doCompress(url,title,content,shareType,file)
                                } else {
                                    shareWebPage(
                                        compressImage(file.path),
                                        url,
                                        title,
                                        content,
                                        shareType
                                    )
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // Below Android 11 only WRITE_EXTERNAL_STORAGE is checked; if it is already granted,
            // the same image steps run with no dialog.
            if (XXPermissions.isGranted(this, arrayOf(WRITE_EXTERNAL_STORAGE))) {
                if (RegexUtils.isURL(img)) {
                    downLoadImageFile(url, title, content, img, shareType)
                } else {
                    val allImg = img.split(",")
                    var bitmap: Bitmap? = null
                    try {
                        val imageAsBytes = Base64.decode(allImg[1], Base64.DEFAULT)
                        bitmap = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        val filePath = "${BaseConstants.downLoadPath}/${System.currentTimeMillis()}.jpeg"

                        val isSuccess = ImageUtils.save(
                            bitmap,
                            filePath,
                            Bitmap.CompressFormat.JPEG
                        )

                        if (isSuccess) {
                            val file = File(filePath)

                            if (file.exists()) {
                                if (file.length() > 100 * 1024) {
                                    doCompress(url,title,content,shareType,file)
                                } else {
                                    shareWebPage(
                                        compressImage(file.path),
                                        url,
                                        title,
                                        content,
                                        shareType
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // Explains why storage access is needed before the system request; cancelling here
                // ends the share.
                EnsureDialog().apply {
                    title("权限使用说明")
                    message("需要申请SD卡读写权限，用于下载保存图片")
                    confirmBtn("确定") { _, _, _ ->
                        dismiss()
                        XXPermissions.with(this@SchoolAlbumActivity)
                            .permission(
                                WRITE_EXTERNAL_STORAGE,
                            )
                            .request(object : OnPermissionCallback {

                                // Runs the same image steps as the branches above once the system
                                // request returns a grant.
                                override fun onGranted(permissions: List<String?>, allGranted: Boolean) {
                                    if (RegexUtils.isURL(img)) {
                                        downLoadImageFile(url, title, content, img, shareType)
                                    } else {
                                        val allImg = img.split(",")
                                        var bitmap: Bitmap? = null
                                        try {
                                            val imageAsBytes =
                                                Base64.decode(allImg[1], Base64.DEFAULT)
                                            bitmap = BitmapFactory.decodeByteArray(
                                                imageAsBytes,
                                                0,
                                                imageAsBytes.size
                                            )
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        if (bitmap != null) {
                                            val filePath =
                                                "${BaseConstants.downLoadPath}/${System.currentTimeMillis()}.jpeg"

                                            val isSuccess = ImageUtils.save(
                                                bitmap,
                                                filePath,
                                                Bitmap.CompressFormat.JPEG
                                            )

                                            if (isSuccess) {
                                                val file = File(filePath)

                                                if (file.exists()) {
                                                    if (file.length() > 100 * 1024) {
                                                        doCompress(url,title,content,shareType,file)
                                                    } else {
                                                        shareWebPage(
                                                            compressImage(file.path),
                                                            url,
                                                            title,
                                                            content,
                                                            shareType
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Acts only when the user chose not to be asked again: a dialog
                                // then offers the app's permission settings page. A plain denial
                                // ends the share with no message.
                                override fun onDenied(
                                    permissions: List<String?>,
                                    doNotAskAgain: Boolean
                                ) {
                                    if (doNotAskAgain) {
                                        EnsureDialog().let {
                                            it.title("授权提醒")
                                            it.message("您需要给予APP相应权限，才能继续使用")
                                            it.cancelBtn("拒绝") { _, _, _ ->
                                                it.dismiss()
                                            }
                                            it.confirmBtn("去授权") { _, _, _ ->
                                                it.dismiss()
                                                XXPermissions.startPermissionActivity(
                                                    this@SchoolAlbumActivity,
                                                    permissions
                                                )
                                            }
                                            it.showInActivity(this@SchoolAlbumActivity)
                                        }
                                    }
                                }

                            })
                    }
                    cancelBtn("取消") { _, _, _ ->
                        dismiss()
                    }
                    showInActivity(this@SchoolAlbumActivity)
                }
            }
        }
    }

    /**
     * Luban works asynchronously; the progress dialog is shown in onStart and hidden in both
     * onSuccess and onError. Only onSuccess goes on to share, and its file parameter is the
     * compressed output, not the input file.
     */
    internal fun doCompress(url: String, title: String, content: String, shareType: Int,file: File) {
        Luban.with(this)
            .load(file) // 传入要压缩的图片
            .setTargetDir(BaseConstants.downLoadPath) // 设置压缩后文件存储位置
            .setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    showProgressDialog("正在加载")
                } // 压缩开始前调用，可以在方法内启动 loading UI

                // A null compressed file ends the flow with the progress dialog already hidden.
                override fun onSuccess(file: File?) {
                    dismissProgressDialog()
                    // 压缩成功后调用，返回压缩后的图片文件
                    file?.let { compressFile ->
                        shareWebPage(
                            compressImage(compressFile.path),
                            url,
                            title,
                            content,
                            shareType
                        )
                    }
                }

                override fun onError(e: Throwable?) {
                    if (e != null) {
                        e.printStackTrace()
                    }
                    dismissProgressDialog()
                    // 当压缩过去出现问题时调用
                }
            }).launch() //启动压缩
    }

    /**
     * Downloads the image to a new timestamped JPEG path, then makes the same size check as
     * inShare. Paused, error and warn only hide the progress dialog, so those outcomes share
     * nothing.
     */
    internal fun downLoadImageFile(url: String, title: String, content: String, img: String, shareType: Int) {
        val fileUri = "${BaseConstants.downLoadPath}/${System.currentTimeMillis()}.jpeg"
        FileDownloader.getImpl()
            .create(img)
            .setPath(fileUri)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun started(task: BaseDownloadTask?) {
                    super.started(task)

                    showProgressDialog("正在加载")
                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun completed(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                    // Reads the file from the path given to setPath above, not from the task.
                    val file = File(fileUri)
                    if (file.exists()) {
                        if (file.length() > 100 * 1024) {
                            doCompress(url,title,content,shareType,file)
                        } else {
                            shareWebPage(
                                compressImage(file.path),
                                url,
                                title,
                                content,
                                shareType
                            )
                        }
                    }
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    dismissProgressDialog()
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    if (e != null) {
                        e.printStackTrace()
                    }
                    dismissProgressDialog()
                }

                override fun warn(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                }
            }).start()
    }

    /**
     * 压缩图片（采样率压缩）
     */
    private fun compressImage(filePath: String): Bitmap {
        // An inSampleSize of 2 halves both width and height, so a 1200x800 image decodes as
        // 600x400, a quarter of the pixels.
        val options = BitmapFactory.Options()
        options.inSampleSize = 2 //缩小图片的尺寸
        var bitmap: Bitmap? = BitmapFactory.decodeFile(filePath, options)
        // If decoding fails, the launcher icon is returned instead, so callers always get a
        // bitmap.
        return bitmap ?: ImageUtils.getBitmap(R.mipmap.ic_launcher)
    }

    private fun shareWebPage(bitmap: Bitmap, url: String, title: String, content: String, shareType: Int) {
        // A WeChat API object is created and registered with BaseConstants.WECHAT_APP_ID on every
        // share, so nothing is kept between calls.
        val iwxapi = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)

        iwxapi.registerApp(BaseConstants.WECHAT_APP_ID)

        val webpage = WXWebpageObject()

        // The shareAppClient parameter is added with "&" when the URL already has a query and with
        // "?" otherwise. The album URL built in initView has schoolId in its query, so "&" is
        // used. An appType other than 1, 2 or 3 leaves webpageUrl unset.
        if (url.contains("?")) {
            when (appType) {
                1 -> {
                    webpage.webpageUrl = url + "&shareAppClient=yqc"
                }
                2 -> {
                    webpage.webpageUrl = url + "&shareAppClient=zgjy"
                }
                3 -> {
                    webpage.webpageUrl = url + "&shareAppClient=szyx"
                }
            }
        } else {
            when (appType) {
                1 -> {
                    webpage.webpageUrl = url + "?shareAppClient=yqc"
                }
                2 -> {
                    webpage.webpageUrl = url + "?shareAppClient=zgjy"
                }
                3 -> {
                    webpage.webpageUrl = url + "?shareAppClient=szyx"
                }
            }
        }

        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content

        // The thumbnail is forced to 150x150 whatever the source shape. The source bitmap is
        // recycled when a new one was made, so callers must not use it after this call.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        if (thumbBmp !== bitmap) {
            bitmap.recycle()
        }
        // The thumbnail is sent as JPEG bytes at quality 50.
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.JPEG, 50)

        val req = SendMessageToWX.Req()
        // The time-based transaction lets a later WeChat response be matched to this request.
        req.transaction = buildTransaction("webpage")
        req.message = msg

        // Only 0 and 1 set a scene; any other shareType leaves the request's default scene.
        when (shareType) {
            0 -> {
                //分享到对话
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            1 -> {
                //分享到朋友圈
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
        }
        iwxapi.sendReq(req)
    }

    private fun buildTransaction(type: String): String {
        // For "webpage" at 1700000000000 ms this gives "webpage1700000000000".
        return type + System.currentTimeMillis()
    }

    /**
     * The ViewModel is obtained through Koin's getViewModel.
     */
    override fun initVM(): SchoolAlbumViewModel {
        return getViewModel()
    }

    /**
     * The layout must contain titleBar, recyclerView and viewPager, which initView and the tab
     * observer look up by id.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_school_album
    }
}
