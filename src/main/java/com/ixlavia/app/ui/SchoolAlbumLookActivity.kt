/*
 * Shows one album's media items full screen with a horizontal thumbnail strip, plus like,
 * download, comment and WeChat share actions. The companion's startActivity puts a tab key,
 * category id and start position in the extras; initData requests the items, and one picture or
 * video fragment per item is built when they arrive. The pager pages, the strip adapter and
 * mCategoryContents share one index, tabIndex. Arrows, strip taps and swipes all lead into
 * doSwitch, which refreshes the header, the like state and the comment count. Sharing first
 * fetches school info, then waits for a share type on the event bus before building the web page
 * message.
 */
package com.ixlavia.app.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.carbs.android.expandabletextview.library.ExpandableTextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.coder.zzq.smartshow.toast.SmartToast
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.CommentsPageBean
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.body.CategoryLikeBody
import com.ixlavia.app.data.bean.body.CategoryUnLikeBody
import com.ixlavia.app.data.bean.body.CommentsPageBody
import com.ixlavia.app.data.bean.body.CommentsPageModelBody
import com.ixlavia.app.data.vm.SchoolAlbumLookViewModel
import com.ixlavia.app.ui.adapter.SchoolAlbumLookAdapter
import com.ixlavia.app.ui.dialog.WeChatShareDialog
import com.ixlavia.app.ui.fragment.SchoolAlbumCommentPopup
import com.ixlavia.app.ui.fragment.SchoolAlbumPicFragment
import com.ixlavia.app.ui.fragment.SchoolAlbumVideoFragment
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.AppViewPagerAdapter
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.getSchoolId
import com.ixlavia.base.getTenantId
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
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
import org.koin.androidx.viewmodel.ext.android.getViewModel
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * 学校相册浏览Activity
 **/
class SchoolAlbumLookActivity : BaseVMActivity<SchoolAlbumLookViewModel>() {

    /**
     * 数据
     */
    private val mCategoryTabKey: String? by lazy {
        // Read lazily from the launch extras under the same key the companion's startActivity
        // writes; null when the extra is absent.
        intent.extras?.getString("CategoryTabKey")
    }
    private val mMaterialCategoryId: String? by lazy {
        intent.extras?.getString("MaterialCategoryId")
    }
    /**
     * Index of the item to show first. Bundle.getInt yields 0 for a missing key, and the safe call
     * also gives 0 when there are no extras, so 0 means start at the first item.
     */
    private val mPosition: Int by lazy {
        intent.extras?.getInt("Position") ?: 0
    }

    /**
     * Items loaded for the album; null until the content request succeeds. Their order fixes the
     * order of the fragments, the strip entries and the "n/size" counter.
     */
    private var mCategoryContents: List<CategoryContentBean>? = null
    /**
     * One fragment per entry of mCategoryContents, at the same index, handed to the pager adapter.
     */
    private val mFragmentList = ArrayList<Fragment>()
    /**
     * Filled by the school info request and read when a share event arrives; while it is null,
     * share events are ignored.
     */
    private var mSchoolInfoBean: SchoolDetailBean? = null

    /**
     * 列表
     */
    private val mAdapter: SchoolAlbumLookAdapter by lazy { SchoolAlbumLookAdapter() }
    /**
     * Created in initView; the content observer, the arrows and page changes scroll it so the
     * selected strip entry stays in view.
     */
    private lateinit var mLayoutManager: LinearLayoutManager

    /**
     * Like count shown for the current item. It is loaded from the item's thumbs string on each
     * switch and stepped by one on each successful like or unlike.
     */
    private var mThumbs = 0
    /**
     * Index of the current item, used by the pager, the strip, and the like, download and comment
     * actions. The arrow handlers keep it within 0 to size minus 1.
     */
    private var tabIndex = 0

    /**
     * Read from the manifest placeholder APP; shareWebPage uses it to choose the shareAppClient
     * query value.
     */
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    override fun initVM(): SchoolAlbumLookViewModel = getViewModel()

    /**
     * Every observer here follows one pattern: it toggles the progress dialog from showLoading,
     * applies the result, shows any error as a toast, logs out on errorCode 40001, and posts true
     * on the handler_999 channel on errorCode 40008.
     */
    override fun startObserve() {
        mViewModel.mSchoolInfoStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // School info arrives only after the title bar's right button is pressed. It is stored
            // before the dialog opens so that the share event handler can read it.
            it.showSuccess?.let { data ->
                dismissProgressDialog()
                mSchoolInfoBean = data
                doShare()
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Updates the comment count header for the current item after each doSwitch request;
        // errors leave the header as it was. Example: total 3 shows "评论(3)", and total 0 hides the
        // header.
        mViewModel.mCommentsPageStatus.observe(this) {
            it.showSuccess?.let { data ->
                if (data.total != 0) {
                    findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvTitle).text = "评论(" + data.total + ")"
                } else {
                    findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                }
            }

            it.showError?.let { msg ->

            }

            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mDoUnLikeStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // On success the cached item is marked not liked, so later switches and the like
            // toggle see the new state. do_like is posted so that other listeners can refresh.
            // Example: a count of 5 becomes 4.
            if (it.showEnd) {
                dismissProgressDialog()
                mCategoryContents!![tabIndex].thumbed = 0
                findViewById<ImageView>(R.id.ivAlbumLike).setImageResource(R.mipmap.icon_nice_selected)
                mThumbs--
                findViewById<TextView>(R.id.tvLikeNum).text = "$mThumbs"
                LiveEventBus.get("do_like", Boolean::class.java).post(true)
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        mViewModel.mDoLikeStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            // Mirrors the unlike case: thumbed becomes 1, the other icon is set, and a count of 5
            // becomes 6.
            if (it.showEnd) {
                dismissProgressDialog()
                mCategoryContents!![tabIndex].thumbed = 1
                findViewById<ImageView>(R.id.ivAlbumLike).setImageResource(R.mipmap.icon_nice_selected2)
                mThumbs++
                findViewById<TextView>(R.id.tvLikeNum).text = "$mThumbs"
                LiveEventBus.get("do_like", Boolean::class.java).post(true)
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }

        // Content result: fills mCategoryContents, the strip and the pager, then shows the first
        // item. An empty list stores the empty result and changes no views.
        mViewModel.mCategoryContentStatus.observe(this) {
            if (it.showLoading) {
                showProgressDialog("正在加载")
            } else {
                dismissProgressDialog()
            }
            it.showSuccess?.let { data ->
                dismissProgressDialog()
                // The list is stored before the fragments are built so that the index-based
                // handlers can read it.
                mCategoryContents = data

                if (data.isNotEmpty()) {
                    mAdapter.setList(data)

                    // Fragments are added in data order, so page i always shows data[i]. Any type
                    // code other than "PIC", including a null type, is treated as video.
                    for (item in data) {
                        if (item.type?.code == "PIC") {
                            mFragmentList.add(SchoolAlbumPicFragment.newInstance(item.pic))
                        } else {
                            mFragmentList.add(SchoolAlbumVideoFragment.newInstance(item.video))
                        }
                    }

                    // The header is filled directly for the first item, in the same way doSwitch
                    // fills it, because the pager starts at item 0.
                    val categoryContentBean = data[0]
                    findViewById<TextView>(R.id.tvAlbumName).text = categoryContentBean.materialCategoryName
                    val size = data.size
                    findViewById<TextView>(R.id.tvAlbumNum).text = "1/$size"
                    findViewById<TextView>(R.id.tvAlbumTitle).text = categoryContentBean.name.toString()
                    if (categoryContentBean.thumbed == 1) {
                        findViewById<ImageView>(R.id.ivAlbumLike).setImageResource(R.mipmap.icon_nice_selected2)
                    } else {
                        findViewById<ImageView>(R.id.ivAlbumLike).setImageResource(R.mipmap.icon_nice_selected)
                    }
                    if (!categoryContentBean.introduce.isNullOrEmpty()) {
                        findViewById<ExpandableTextView>(R.id.tvAlbumContent).text = categoryContentBean.introduce.toString()
                    }
                    findViewById<TextView>(R.id.tvLikeNum).text = categoryContentBean.thumbs.toString()

                    if (!categoryContentBean.thumbs.isNullOrEmpty()) {
                        mThumbs = categoryContentBean.thumbs.toInt()
                    }

                    // The pager adapter is created only after mFragmentList is filled, and the
                    // pager is set to page 0 before any start position is applied.
                    findViewById<ViewPager2>(R.id.viewPager).adapter = AppViewPagerAdapter(this, mFragmentList)
                    findViewById<ViewPager2>(R.id.viewPager).currentItem = 0

                    // A non-zero start position moves every view to that item; for position 0 the
                    // item 0 state is already shown. Example: Position 3 checks strip entry 3,
                    // scrolls to it, shows "4/size" in the counter and opens page 3.
                    if (mPosition != 0) {
                        tabIndex = mPosition
                        mAdapter.setCheck(mPosition)
                        mLayoutManager.scrollToPosition(mPosition)
                        doSwitch(mPosition)
                        findViewById<ViewPager2>(R.id.viewPager).currentItem = mPosition
                    }
                }
            }
            it.showError?.let { msg ->
                dismissProgressDialog()
                showToast(msg)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    /**
     * Wires the controls. Each navigation handler sets tabIndex first, then the strip check, the
     * strip scroll, doSwitch and finally the pager page, so all views agree on one index.
     */
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { view, action, extra ->
            when (action) {
                CommonTitleBar.ACTION_LEFT_BUTTON -> {
                    finish()
                }
                // Requests school info for the current school id; the share dialog appears only
                // when that request succeeds.
                CommonTitleBar.ACTION_RIGHT_BUTTON -> {
                    mViewModel.getInfoByTenantId(getSchoolId())
                }
                else -> {
                }
            }
        }

        // Steps back one item and stops at 0. At that edge the same item is applied again, which
        // requests its comments again.
        findViewById<RelativeLayout>(R.id.rlLeft).setOnClickListener {
            if (!mCategoryContents.isNullOrEmpty()) {
                if (tabIndex > 0) {
                    tabIndex--
                }
                mAdapter.setCheck(tabIndex)
                mLayoutManager.scrollToPosition(tabIndex)
                doSwitch(tabIndex)
                findViewById<ViewPager2>(R.id.viewPager).currentItem = tabIndex
            }
        }

        // Steps forward one item and stops at the last index. Example: with 5 items and tabIndex
        // 4, tabIndex stays 4.
        findViewById<RelativeLayout>(R.id.rlRight).setOnClickListener {
            if (!mCategoryContents.isNullOrEmpty()) {
                if (tabIndex < mCategoryContents!!.size - 1) {
                    tabIndex++
                }
                mAdapter.setCheck(tabIndex)
                mLayoutManager.scrollToPosition(tabIndex)
                doSwitch(tabIndex)
                findViewById<ViewPager2>(R.id.viewPager).currentItem = tabIndex
            }
        }

        // Sends a like or an unlike for the current item according to its cached thumbed flag. The
        // observers change the flag and the count only after the request succeeds.
        findViewById<ImageView>(R.id.ivAlbumLike).setOnClickListener {
            if (!mCategoryContents.isNullOrEmpty()) {
                val contentBean = mCategoryContents!![tabIndex]
                if (contentBean.thumbed == 1) {
                    val body = CategoryUnLikeBody(contentBean.id, "UNIVERSITY_PIC")
                    mViewModel.doCategoryUnLike(body)
                } else {
                    val body = CategoryLikeBody(contentBean.id, "UNIVERSITY_PIC", 1)
                    mViewModel.doCategoryLike(body)
                }
            }
        }

        // Picks the picture or video URL of the current item by its type code, and does nothing
        // when that URL is null or empty.
        findViewById<ImageView>(R.id.ivAlbumDownLoad).setOnClickListener {
            if (!mCategoryContents.isNullOrEmpty()) {
                val contentBean = mCategoryContents!![tabIndex]
                if (contentBean.type?.code == "PIC") {
                    if (!contentBean.pic.isNullOrEmpty()) {
                        downLoad(contentBean.pic)
                    }
                } else {
                    if (!contentBean.video.isNullOrEmpty()) {
                        downLoad(contentBean.video)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.tvAlbumTitle).setOnClickListener {
            SmartToast.showInCenter(findViewById<TextView>(R.id.tvAlbumTitle).text.toString())
        }

        // Strip tap: the strip is not scrolled here because the tapped entry is already visible.
        // When the page actually changes, onPageSelected also runs and switches to the same index
        // again.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            tabIndex = position
            mAdapter.setCheck(position)
            doSwitch(position)
            findViewById<ViewPager2>(R.id.viewPager).currentItem = position
        }

        mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter

        // Swipes arrive here; this keeps tabIndex, the strip and the header in step with the
        // pager.
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                tabIndex = position
                mAdapter.setCheck(position)
                mLayoutManager.scrollToPosition(position)
                doSwitch(position)
            }
        })

        // Opens the comment popup for the current item's id. The popup is destroyed on dismiss, so
        // each tap builds a new one.
        findViewById<RelativeLayout>(R.id.rlComment).setOnClickListener {
            if (!mCategoryContents.isNullOrEmpty()) {
                XPopup.Builder(this)
                    .dismissOnBackPressed(true)
                    .dismissOnTouchOutside(true)
                    .moveUpToKeyboard(true)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(SchoolAlbumCommentPopup(this, mCategoryContents!![tabIndex].id))
                    .show()
            }
        }

        // The event value is the share type passed through to shareWebPage. Events that arrive
        // before school info has loaded are dropped. Without a logo, the launcher icon becomes the
        // thumbnail at once; otherwise inShare resolves the logo first.
        LiveEventBus.get("wechat_share4", Int::class.java).observe(this) {
            if (mSchoolInfoBean != null) {
                val shareUrl = "https://album.example/pages/main/home/page/album-list/index?schoolId=" + getSchoolId()
                val title = mSchoolInfoBean!!.projectName + "-" + mSchoolInfoBean!!.universityName
                val img = mSchoolInfoBean!!.logo
                if (img.isNullOrEmpty()) {
                    val bitmap = ImageUtils.getBitmap(R.mipmap.ic_launcher)
                    shareWebPage(bitmap, shareUrl, title, "[相册媒体]", it)
                } else {
                    inShare(shareUrl, title, "[相册媒体]", img, it)
                }
            }
        }
    }

    /**
     * Starts the content load; either key may be null when the launcher passed none.
     */
    override fun initData() {
        mViewModel.queryCategoryContent(mCategoryTabKey, mMaterialCategoryId)
    }

    /**
     * 切换显示
     */
    private fun doSwitch(position: Int) {
        // Expects an index within mCategoryContents; callers pass tabIndex or a pager or strip
        // position.
        if (!mCategoryContents.isNullOrEmpty()) {
            val categoryContentBean = mCategoryContents!![position]
            findViewById<TextView>(R.id.tvAlbumName).text = categoryContentBean.materialCategoryName
            val size = mCategoryContents!!.size
            // The counter is one-based: position 2 of 7 items shows "3/7".
            findViewById<TextView>(R.id.tvAlbumNum).text = "${position + 1}/$size"
            findViewById<TextView>(R.id.tvAlbumTitle).text = categoryContentBean.name.toString()
            if (categoryContentBean.thumbed == 1) {
                findViewById<ImageView>(R.id.ivAlbumLike).setImageResource(R.mipmap.icon_nice_selected2)
            } else {
                findViewById<ImageView>(R.id.ivAlbumLike).setImageResource(R.mipmap.icon_nice_selected)
            }
            findViewById<TextView>(R.id.tvLikeNum).text = categoryContentBean.thumbs.toString()

            if (!categoryContentBean.thumbs.isNullOrEmpty()) {
                mThumbs = categoryContentBean.thumbs.toInt()
            }

            // An empty introduce clears the previous item's text.
            if (!categoryContentBean.introduce.isNullOrEmpty()) {
                findViewById<ExpandableTextView>(R.id.tvAlbumContent).text = categoryContentBean.introduce.toString()
            } else {
                findViewById<ExpandableTextView>(R.id.tvAlbumContent).text = ""
            }

            // 获取评论列表
            val body = CommentsPageBody(1, 10, CommentsPageModelBody(categoryContentBean.id, getTenantId(), 1))
            // Requests comments for this item with the tenant id. The comments observer uses the
            // result only to update the count header.
            mViewModel.getUserCommentsPage(body)
        }
    }

    /**
     * Permission check before downloading. On Android 11 and newer, all-files access is needed;
     * without it the user is sent to this app's settings page, and the download does not start
     * until they tap it again. Older versions check WRITE_EXTERNAL_STORAGE or request it.
     */
    private fun downLoad(url: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val dialog = EnsureDialog()
                dialog.title("权限使用说明")
                dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                dialog.confirmBtn("确定") { dialogFragment, _, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
                dialog.cancelBtn("取消") { dialogFragment, _, _ -> dialog.dismiss() }
                dialog.showInActivity(this)
            } else {
                downLoadImage(url)
            }
        } else {
            // Below Android 11, WRITE_EXTERNAL_STORAGE is the only permission checked.
            if (XXPermissions.isGranted(this, arrayOf(arrayOf(Permission.WRITE_EXTERNAL_STORAGE)))) {
                downLoadImage(url)
            } else {
                val dialog = EnsureDialog()
                dialog.title("权限使用说明")
                dialog.message("需要申请SD卡读写权限，用于下载保存图片或视频")
                dialog.confirmBtn("确定") { dialogFragment, _, _ ->
                    dialog.dismiss()
                    XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            // Starts the download as soon as permission is granted, from inside
                            // the request callback.
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                downLoadImage(url)
                            }

                            // A plain denial does nothing. Only a permanent denial offers a way to
                            // the app's permission settings.
                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                if (doNotAskAgain) {
                                    val dialog = EnsureDialog()
                                    dialog.title("授权提醒")
                                    dialog.message("您需要给予APP相应权限，才能下载")
                                    dialog.cancelBtn("拒绝") { dialogFragment, _, _ ->
                                        dialog.dismiss()
                                    }
                                    dialog.confirmBtn("去授权") { dialogFragment, _, _ ->
                                        dialog.dismiss()
                                        XXPermissions.startPermissionActivity(this@SchoolAlbumLookActivity, permissions)
                                    }
                                    dialog.showInActivity(this@SchoolAlbumLookActivity)
                                }
                            }
                        })
                }
                dialog.cancelBtn("取消") { dialogFragment, _, _ -> dialog.dismiss() }
                dialog.showInActivity(this)
            }
        }
    }

    /**
     * Downloads a media URL into BaseConstants.downLoadPath under a new name and reports the
     * result as a toast. The progress dialog shown here is closed by warn, completed, paused or
     * error.
     */
    fun downLoadImage(img: String) {
        showProgressDialog("正在下载")

        // The name is the current time in milliseconds with a ".mp4" suffix for a video item and
        // ".jpeg" for a picture.
        val isVideo = mCategoryContents?.any { it.type?.code != "PIC" && it.video == img } == true
        val fileName = System.currentTimeMillis().toString() + if (isVideo) ".mp4" else ".jpeg"

        val fileUri = BaseConstants.downLoadPath + "/" + fileName
        FileDownloader.getImpl().create(img)
            .setPath(fileUri)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun started(task: BaseDownloadTask?) {
                    super.started(task)

                }

                // warn, paused and error each close the progress dialog. warn and error report a
                // failure, and paused reports a pause.
                override fun warn(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                    showToast("下载失败，请重试")
                }

                override fun completed(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                    showToast("下载成功，已经保存在您的相册")
                    // 通知图库更新
                    try {
                        val file = File(fileUri)
                        // A picture is copied into the media store and a scan broadcast is also
                        // sent for the original path. Any failure here is only printed; the
                        // success toast has already been shown.
                        if (!isVideo) {
                            MediaStore.Images.Media.insertImage(contentResolver, fileUri, fileName, null)
                        }
                        val uri = Uri.fromFile(file)
                        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                        intent.data = uri
                        sendBroadcast(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    dismissProgressDialog()
                    showToast("下载暂停")
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    dismissProgressDialog()
                    showToast("下载失败，请重试")
                }
            }).start()
    }

    /**
     * Opens the share dialog with 4 as its argument. Back presses, outside touches and dragging do
     * not close it.
     */
    private fun doShare() {
        XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(false)
            .enableDrag(false)
            .isDestroyOnDismiss(false)
            .isViewMode(true)
            .asCustom(WeChatShareDialog(this, 4))
            .show()
    }

    /**
     * @method 描述：分享WEB
     */
    fun shareWebPage(bitmap: Bitmap, url: String, title: String, content: String, shareType: Int) {
        // Builds a WeChat web page message and sends it, registering the app with the configured
        // app id on every call.
        val iwxapi = WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        iwxapi.registerApp(BaseConstants.WECHAT_APP_ID)
        val webpageObject = WXWebpageObject()
        // A marker query parameter is appended, joined with & when the URL already has a query and
        // with ? otherwise. Example: with appType 1, "page?id=1" becomes
        // "page?id=1&shareAppClient=yqc".
        if (url.contains("?")) {
            when (appType) {
                1 -> {
                    webpageObject.webpageUrl = "$url&shareAppClient=yqc"
                }
                2 -> {
                    webpageObject.webpageUrl = "$url&shareAppClient=zgjy"
                }
                3 -> {
                    webpageObject.webpageUrl = "$url&shareAppClient=szyx"
                }
            }
        } else {
            when (appType) {
                1 -> {
                    webpageObject.webpageUrl = "$url?shareAppClient=yqc"
                }
                2 -> {
                    webpageObject.webpageUrl = "$url?shareAppClient=zgjy"
                }
                3 -> {
                    webpageObject.webpageUrl = "$url?shareAppClient=szyx"
                }
            }
        }
        val msg = WXMediaMessage(webpageObject)
        msg.title = title
        msg.description = content

        // The thumbnail is scaled to 150 by 150 and encoded as JPEG at quality 50. The source is
        // recycled only when scaling returned a new bitmap, so bmp itself is never recycled before
        // it is encoded.
        val bmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        if (bmp !== bitmap) {
            bitmap.recycle()
        }

        msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.JPEG, 50)
        val req = SendMessageToWX.Req()
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // Share type 0 targets a chat session and 1 targets the timeline.
        when (shareType) {
            0 -> {
                req.scene = SendMessageToWX.Req.WXSceneSession
            }
            1 -> {
                req.scene = SendMessageToWX.Req.WXSceneTimeline
            }
        }
        iwxapi.sendReq(req)
    }

    /**
     * Transaction tag made of the type and the current milliseconds; for example, "webpage" at
     * millis 12345 gives "webpage12345".
     */
    private fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    /**
     * Turns the school logo into a share thumbnail. A logo that is a URL is downloaded by
     * downLoadImageFile. Any other value is split at commas, its second part is Base64-decoded
     * into a bitmap, and the bitmap is saved as a JPEG before sharing. The same steps run in all
     * three permission branches.
     */
    private fun inShare(url: String, title: String, content: String, img: String, shareType: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                val dialog = EnsureDialog()
                dialog.title("权限使用说明")
                dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                dialog.confirmBtn("确定") { dialogFragment, _, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }
                dialog.cancelBtn("取消") { dialogFragment, _, _ -> dialog.dismiss() }
                dialog.showInActivity(this)
            } else {
                if (RegexUtils.isURL(img)) {
                    downLoadImageFile(url, title, content, img, shareType)
                } else {
                    // If the string has no comma, ss[1] throws inside the try. The exception is
                    // printed, bitmap stays null, and nothing is shared.
                    val ss = img.split(",").toTypedArray()
                    var bitmap: Bitmap? = null
                    try {
                        val imgByte = Base64.decode(ss[1], Base64.DEFAULT)
                        bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        val fileName = BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                        if (ImageUtils.save(bitmap, fileName, Bitmap.CompressFormat.JPEG)) {
                            val imgFile = File(fileName)
                            if (imgFile.exists()) {
                                // Files larger than 100 * 1024 = 102400 bytes go through Luban
                                // first. Example: a 150 KB file is compressed first, while an 80
                                // KB file is decoded directly at half size.
                                if (imgFile.length() > 100 * 1024) {
                                    doCompress(url, title, content, shareType, imgFile)
                                } else {
                                    shareWebPage(compressImage(imgFile.path), url, title, content, shareType)
                                }
                            }
                        }
                    }
                }
            }
        } else {
            if (XXPermissions.isGranted(this, arrayOf(arrayOf(Permission.WRITE_EXTERNAL_STORAGE)))) {
                if (RegexUtils.isURL(img)) {
                    downLoadImageFile(url, title, content, img, shareType)
                } else {
                    val ss = img.split(",").toTypedArray()
                    var bitmap: Bitmap? = null
                    try {
                        val imgByte = Base64.decode(ss[1], Base64.DEFAULT)
                        bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        val fileName = BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                        if (ImageUtils.save(bitmap, fileName, Bitmap.CompressFormat.JPEG)) {
                            val imgFile = File(fileName)
                            if (imgFile.exists()) {
                                if (imgFile.length() > 100 * 1024) {
                                    doCompress(url, title, content, shareType, imgFile)
                                } else {
                                    shareWebPage(compressImage(imgFile.path), url, title, content, shareType)
                                }
                            }
                        }
                    }
                }
            } else {
                val dialog = EnsureDialog()
                dialog.title("权限使用说明")
                dialog.message("需要申请SD卡读写权限，用于下载保存图片")
                dialog.confirmBtn("确定") { dialogFragment, _, _ ->
                    dialog.dismiss()
                    XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                                if (RegexUtils.isURL(img)) {
                                    downLoadImageFile(url, title, content, img, shareType)
                                } else {
                                    val ss = img.split(",").toTypedArray()
                                    var bitmap: Bitmap? = null
                                    try {
                                        val imgByte = Base64.decode(ss[1], Base64.DEFAULT)
                                        bitmap = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.size)
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                    if (bitmap != null) {
                                        val fileName = BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                                        if (ImageUtils.save(bitmap, fileName, Bitmap.CompressFormat.JPEG)) {
                                            val imgFile = File(fileName)
                                            if (imgFile.exists()) {
                                                if (imgFile.length() > 100 * 1024) {
                                                    doCompress(url, title, content, shareType, imgFile)
                                                } else {
                                                    shareWebPage(compressImage(imgFile.path), url, title, content, shareType)
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // A permanent denial offers the settings route; a plain denial ends
                            // without sharing.
                            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                                if (doNotAskAgain) {
                                    val dialog = EnsureDialog()
                                    dialog.title("授权提醒")
                                    dialog.message("您需要给予APP相应权限，才能继续使用")
                                    dialog.cancelBtn("拒绝") { dialogFragment, _, _ ->
                                        dialog.dismiss()
                                    }
                                    dialog.confirmBtn("去授权") { dialogFragment, _, _ ->
                                        dialog.dismiss()
                                        XXPermissions.startPermissionActivity(this@SchoolAlbumLookActivity, permissions)
                                    }
                                    dialog.showInActivity(this@SchoolAlbumLookActivity)
                                }
                            }
                        })
                }
                dialog.cancelBtn("取消") { dialogFragment, _, _ -> dialog.dismiss() }
                dialog.showInActivity(this)
            }
        }
    }

    /**
     * Compresses the file with Luban into the download folder, then shares the result decoded at
     * half size. The progress dialog stays up during compression, and nothing is shared if
     * compression fails.
     */
    fun doCompress(url: String, title: String, content: String, shareType: Int, imgFile: File) {
        Luban.with(this)
            .load(imgFile)
            .setTargetDir(BaseConstants.downLoadPath)
            .setCompressListener(object : OnCompressListener {

                override fun onStart() {
                    showProgressDialog("正在加载")
                }

                override fun onSuccess(file: File?) {
                    dismissProgressDialog()
                    file?.run {
                        shareWebPage(compressImage(file.path), url, title, content, shareType)
                    }
                }

                override fun onError(e: Throwable?) {
                    e?.run {
                        e.printStackTrace()
                    }
                    dismissProgressDialog()
                }
            }).launch()
    }

    /**
     * Downloads the logo URL into a JPEG named with the current time, then applies the same size
     * rule as inShare: a file over 102400 bytes goes through doCompress, otherwise it is decoded
     * at half size and shared. warn, paused and error only close the progress dialog.
     */
    fun downLoadImageFile(url: String, title: String, content: String, img: String, shareType: Int) {
        val fileUri = BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
        FileDownloader.getImpl().create(img)
            .setPath(fileUri)
            .setListener(object : FileDownloadListener() {
                override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {

                }

                override fun started(task: BaseDownloadTask?) {
                    super.started(task)
                    showProgressDialog("正在加载")
                }

                override fun warn(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                }

                override fun completed(task: BaseDownloadTask?) {
                    dismissProgressDialog()
                    val imgFile = File(fileUri)
                    if (imgFile.exists()) {
                        if (imgFile.length() > 100 * 1024) {
                            doCompress(url, title, content, shareType, imgFile)
                        } else {
                            val imgBitmap = compressImage(imgFile.path)
                            shareWebPage(imgBitmap, url, title, content, shareType)
                        }
                    }
                }

                override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                    dismissProgressDialog()
                }

                override fun error(task: BaseDownloadTask?, e: Throwable?) {
                    e?.run {
                        e.printStackTrace()
                    }
                    dismissProgressDialog()
                }
            }).start()
    }

    /**
     * Decodes with inSampleSize 2, which halves each side: an 800 by 600 file becomes 400 by 300.
     * If decoding returns null, the launcher icon is returned instead, so callers always get a
     * bitmap.
     */
    fun compressImage(filePath: String): Bitmap {
        val newOpts = BitmapFactory.Options()
        newOpts.inSampleSize = 2
        return BitmapFactory.decodeFile(filePath, newOpts) ?: ImageUtils.getBitmap(R.mipmap.ic_launcher)
    }

    override fun setLayoutId(): Int = R.layout.activity_school_album_look

    companion object {
        /**
         * The keys written here must match the lazy readers above. position is the index of the
         * item to open, with 0 for the first.
         */
        fun startActivity(context: Context, categoryTabKey: String?, materialCategoryId: String?, position: Int) {
            val intent = Intent(context, SchoolAlbumLookActivity::class.java).apply {
                val bundle = Bundle().apply {
                    putString("CategoryTabKey", categoryTabKey)
                    putString("MaterialCategoryId", materialCategoryId)
                    putInt("Position", position)
                }
                putExtras(bundle)
            }
            ActivityUtils.startActivity(intent)
        }
    }
}
