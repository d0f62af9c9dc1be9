/*
 * Shows one school's map page: initData asks the view model for the school detail, and the
 * mSchoolDetailStatus observer fills the enrollment-district card, sorts service points by type
 * into three list adapters, and centers the map with a marker on the institution. The scroll
 * view's four anchor sections (district, teaching, exam, evaluate) decide which of four tab
 * indicator images is visible. Centering from the detail, from the location card and from any list
 * item all share mMarker, and each removes the previous marker before placing a new one. Sharing
 * is a chain: title bar action 4 loads mSchoolInfoBean, its success opens the share dialog, and an
 * Int arriving on the wechat_share5 bus runs through permission checks, image download or Base64
 * decoding, optional Luban compression and downsampling to shareWebPage, which sends a WeChat
 * webpage message. Lifecycle callbacks are forwarded to the MapView so the map follows the
 * activity's state.
 */
package com.ixlavia.app.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.allen.library.SuperButton
import com.angcyo.tablayout.DslTabLayout
import com.blankj.utilcode.util.ImageUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.RegexUtils
import com.coder.zzq.smartshow.dialog.EnsureDialog
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.SchoolDetailBean
import com.ixlavia.app.data.bean.SchoolLocationBean
import com.ixlavia.app.data.vm.SchoolMapViewModel
import com.ixlavia.app.ui.adapter.SchoolMapAdapter
import com.ixlavia.app.ui.dialog.MapChoiceDialog
import com.ixlavia.app.ui.dialog.WeChatShareDialog
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.AnchorPointScrollView
import com.ixlavia.base.BaseConstants
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.ManifestPlaceholdersUtil
import com.ixlavia.base.schoolId
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.DistrictSearchParam
import com.tencent.lbssearch.`object`.result.DistrictResultObject
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions
import com.wuhenzhizao.titlebar.widget.CommonTitleBar

import ezy.ui.layout.LoadingLayout

import java.io.File

import org.koin.androidx.viewmodel.ext.android.getViewModel

import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

/**
 * The overrides below are hooks of BaseVMActivity, and that base class sets the order in which
 * they run. mViewModel, showProgressDialog, dismissProgressDialog and showToast also come from it.
 */
class SchoolMapActivity : BaseVMActivity<SchoolMapViewModel>() {
    //腾讯地图
    private var mMap: TencentMap? = null
    /**
     * The one marker this activity keeps on the map. Every path that places a marker first removes
     * this one and sets it to null, so at most one marker created here is shown at a time.
     */
    private var mMarker: Marker? = null
    /**
     * Filled only by a successful mSchoolInfoStatus emission. The wechat_share5 observer reads it
     * and ignores share events while it is still null.
     */
    private var mSchoolInfoBean: SchoolDetailBean? = null

    /**
     * Adapter for TEACHING service points, bound to the teaching RecyclerView in initView.
     */
    private val mAdapter1 by lazy { SchoolMapAdapter() }
    /**
     * Adapter for EXAM service points, bound to the offline RecyclerView.
     */
    private val mAdapter2 by lazy { SchoolMapAdapter() }
    /**
     * Adapter for EVALUATE service points, bound to the authentication RecyclerView.
     */
    private val mAdapter3 by lazy { SchoolMapAdapter() }

    //app类型，决定分享链接的shareAppClient参数
    private val appType = ManifestPlaceholdersUtil.getInt("APP")

    /**
     * Resolves the view model through Koin's getViewModel, scoped to this activity.
     */
    override fun initVM(): SchoolMapViewModel {
        return getViewModel()
    }

    /**
     * Registers the two status observers. Both read the same fields (showLoading, showSuccess,
     * showError, errorCode), and each field is checked on its own, so one emission can both show a
     * result and trigger the error-code handling.
     */
    override fun startObserve() {

        mViewModel.apply {
            // Receives the result of getInfoByTenantId, which the title bar's action 4 starts. It
            // feeds only the share flow and not the page content.
            mSchoolInfoStatus.observe(this@SchoolMapActivity) {
                // The progress dialog follows showLoading. The success and error branches also
                // dismiss it, so a result emitted with showLoading still set does not leave the
                // dialog open.
                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let { bean ->
                    dismissProgressDialog()
                    // Store the bean before opening the dialog, because the share observer in
                    // initView reads mSchoolInfoBean once a share type is posted.
                    mSchoolInfoBean = bean
                    // Only opens the share dialog with code 5. The message itself is built later,
                    // in the wechat_share5 observer.
                    doShare()
                }
                it.showError?.let { msg ->
                    dismissProgressDialog()
                    showToast(msg)
                }
                //错误码40001时退出登录
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                // For error code 40008, posts true on the handler_999 channel of LiveEventBus for
                // whatever observes that key.
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
            // Builds the page from the detail. It has three independent parts: the district card,
            // the three service point sections, and the institution's map location.
            mSchoolDetailStatus.observe(this@SchoolMapActivity) {

                if (it.showLoading) {
                    showProgressDialog("正在加载")
                } else {
                    dismissProgressDialog()
                }
                it.showSuccess?.let { bean ->
                    dismissProgressDialog()

                    val buSchoolEnrollDistrictList = bean.buSchoolEnrollDistrictList
                    // A null or empty district list hides the first tab and its section.
                    if (buSchoolEnrollDistrictList.isNullOrEmpty()) {
                        //招生区域
                        findViewById<LinearLayout>(R.id.llTab1).visibility = View.GONE
                        findViewById<LoadingLayout>(R.id.loading1).showEmpty()
                        // The empty state is set first and the layout is then hidden, so it shows
                        // empty if another part makes it visible again.
                        findViewById<LoadingLayout>(R.id.loading1).visibility = View.GONE
                    } else {
                        findViewById<LinearLayout>(R.id.llTab1).visibility = View.VISIBLE
                        findViewById<LoadingLayout>(R.id.loading1).showContent()
                        findViewById<LoadingLayout>(R.id.loading1).visibility = View.VISIBLE

                        // Only the first district is shown on the card. Later entries in the list
                        // are not displayed.
                        val districtBean = buSchoolEnrollDistrictList[0]
                        //区域名称
                        findViewById<TextView>(R.id.tvRegionName).text =
                            districtBean.name.toString()
                        //区域电话
                        findViewById<TextView>(R.id.tvRegionPhone).text =
                            "咨询电话：" + districtBean.mobile
                        //区域内容
                        findViewById<TextView>(R.id.tvRegionContent).text =
                            districtBean.enrollDistrictScope.toString()
                        // The call button captures this district's mobile. When it is null or
                        // empty, a tap does nothing.
                        findViewById<RelativeLayout>(R.id.rlCall).setOnClickListener {
                            if (!districtBean.mobile.isNullOrEmpty()) {
                                phoneCall(districtBean.mobile)
                            }
                        }
                        val enrollDistrictScopeList = districtBean.enrollDistrictScopeList
                        findViewById<RelativeLayout>(R.id.rlRegion).setOnClickListener {
                            if (!enrollDistrictScopeList.isNullOrEmpty()) {
                            }
                        }
                    }
                    val buSchoolServicePointList = bean.buSchoolServicePointList
                    // With no service points at all, tabs 2 to 4 and their three sections are
                    // hidden together, and each loading layout is put in its empty state.
                    if (buSchoolServicePointList.isNullOrEmpty()) {
                        //点位
                        findViewById<LinearLayout>(R.id.llTab2).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llTab3).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.llTab4).visibility = View.GONE
                        //教学点
                        findViewById<LinearLayout>(R.id.llTeaching).visibility = View.GONE
                        //考点
                        findViewById<LinearLayout>(R.id.llOffline).visibility = View.GONE
                        //测评点
                        findViewById<LinearLayout>(R.id.llAuthentication).visibility = View.GONE

                        findViewById<LoadingLayout>(R.id.loading2).showEmpty()
                        findViewById<LoadingLayout>(R.id.loading3).showEmpty()
                        findViewById<LoadingLayout>(R.id.loading4).showEmpty()
                    } else {
                        // Each list collects the points of one type for its adapter. They are
                        // rebuilt on every emission, so the data never piles up across emissions.
                        val teachingList = ArrayList<SchoolLocationBean>()
                        val examList = ArrayList<SchoolLocationBean>()
                        val authenticationList = ArrayList<SchoolLocationBean>()
                        // Points are sorted by their exact type string. Any other type is dropped,
                        // and each point lands in at most one list. Example: types TEACHING, EXAM,
                        // EXAM, OTHER give lists of sizes 1, 2 and 0, so tab 4 and the evaluate
                        // section are hidden.
                        buSchoolServicePointList.forEach { pb ->
                            when (pb.type) {
                                "TEACHING" -> {
                                    teachingList.add(pb)
                                }
                                "EXAM" -> {
                                    examList.add(pb)
                                }
                                "EVALUATE" -> {
                                    authenticationList.add(pb)
                                }
                            }
                        }
                        // The three blocks below work the same way: a non-empty list shows its
                        // tab, its section and its content and hands the list to its adapter, and
                        // an empty list hides the tab and the section.
                        if (teachingList.isNotEmpty()) {
                            //数据不为空，直接显示
                            findViewById<LinearLayout>(R.id.llTab2).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llTeaching).visibility = View.VISIBLE
                            findViewById<LoadingLayout>(R.id.loading2).showContent()
                            // setList replaces the adapter's data rather than appending to it.
                            mAdapter1.setList(teachingList)
                        } else {
                            //数据为空
                            findViewById<LinearLayout>(R.id.llTab2).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llTeaching).visibility = View.GONE
                            findViewById<LoadingLayout>(R.id.loading2).showEmpty()
                        }

                        if (examList.isNotEmpty()) {
                            //数据不为空，直接显示
                            findViewById<LinearLayout>(R.id.llTab3).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llOffline).visibility = View.VISIBLE
                            findViewById<LoadingLayout>(R.id.loading3).showContent()
                            // Exam points go to the second adapter, which is shown in the offline
                            // list.
                            mAdapter2.setList(examList)
                        } else {
                            //数据为空
                            findViewById<LinearLayout>(R.id.llTab3).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llOffline).visibility = View.GONE
                            findViewById<LoadingLayout>(R.id.loading3).showEmpty()
                        }

                        if (authenticationList.isNotEmpty()) {
                            //数据不为空，直接显示
                            findViewById<LinearLayout>(R.id.llTab4).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.llAuthentication).visibility =
                                View.VISIBLE
                            findViewById<LoadingLayout>(R.id.loading4).showContent()
                            // Evaluate points go to the third adapter, which is shown in the
                            // authentication list.
                            mAdapter3.setList(authenticationList)
                        } else {
                            //数据为空
                            findViewById<LinearLayout>(R.id.llTab4).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.llAuthentication).visibility =
                                View.GONE
                            findViewById<LoadingLayout>(R.id.loading4).showEmpty()

                        }
                    }
                    val educationalInstitution = bean.educationalInstitution
                    // When there is no institution, the location title, the address and the map
                    // are left as they were, and the navigation and location-card buttons get no
                    // listeners from this emission.
                    if (educationalInstitution != null) {
                        findViewById<TextView>(R.id.tvMapLocationTitle).text =
                            bean.name.toString()
                        findViewById<TextView>(R.id.tvMapLocationContent).text =
                            educationalInstitution.province + educationalInstitution.city + educationalInstitution.detailAddress
                        // Clear the previous marker so that only the institution's marker stays
                        // after a refresh.
                        if (mMarker != null) {
                            mMarker!!.remove()
                            mMarker = null
                        }
                        val latitude = educationalInstitution.latitude
                        val longitude = educationalInstitution.longitude
                        if (mMap != null) {
                            val target = mMap!!.cameraPosition.target
                            if (!latitude.isNullOrEmpty()) {
                                target.latitude = latitude.toDouble()
                            }
                            if (!longitude.isNullOrEmpty()) {
                                target.longitude = longitude.toDouble()
                            }
                            // moveCamera jumps to the new center at once, without animation.
                            mMap!!.moveCamera(CameraUpdateFactory.newLatLng(target))
                            //在新位置添加标记
                            val markerOptions = MarkerOptions(target)
                            // The info window is off in the options and switched on after
                            // addMarker, and showInfoWindow then shows the address snippet as soon
                            // as the marker appears.
                            markerOptions.infoWindowEnable(false)
                            markerOptions.snippet(educationalInstitution.detailAddress.toString())
                            mMarker = mMap!!.addMarker(markerOptions)
                            mMarker!!.setInfoWindowEnable(true)
                            mMarker!!.showInfoWindow()
                        }

                        //导航
                        findViewById<SuperButton>(R.id.sbNavigation).setOnClickListener {
                            XPopup.Builder(this@SchoolMapActivity)
                                .dismissOnBackPressed(false)
                                .dismissOnTouchOutside(false)
                                .moveUpToKeyboard(false)
                                .enableDrag(false)
                                .isDestroyOnDismiss(true)
                                .isViewMode(true)
                                .asCustom(
                                    MapChoiceDialog(
                                        this@SchoolMapActivity,
                                        latitude,
                                        longitude,
                                        educationalInstitution.detailAddress
                                    ) as BasePopupView
                                )
                                .show()
                        }
                        // Tapping the location card repeats the marker and camera steps above with
                        // the institution's coordinates, which brings the map back after a list
                        // item moved it elsewhere.
                        findViewById<RelativeLayout>(R.id.rlMapLocation).setOnClickListener {
                            if (mMarker != null) {
                                mMarker!!.remove()
                                mMarker = null
                            }
                            if (mMap != null) {
                                val target = mMap!!.cameraPosition.target
                                if (!latitude.isNullOrEmpty()) {
                                    target.latitude = latitude.toDouble()
                                }
                                if (!longitude.isNullOrEmpty()) {
                                    target.longitude = longitude.toDouble()
                                }
                                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(target))
                                //在新位置添加标记
                                val markerOptions = MarkerOptions(target)
                                markerOptions.infoWindowEnable(false)
                                markerOptions.snippet(educationalInstitution.detailAddress.toString())
                                mMarker = mMap!!.addMarker(markerOptions)
                                mMarker!!.setInfoWindowEnable(true)
                                mMarker!!.showInfoWindow()
                            }
                        }
                    }
                }
                // On error, all four sections show their empty state. Tab visibility is left as it
                // was.
                it.showError?.let { msg ->
                    dismissProgressDialog()
                    showToast(msg)
                    findViewById<LoadingLayout>(R.id.loading1).showEmpty()
                    findViewById<LoadingLayout>(R.id.loading2).showEmpty()
                    findViewById<LoadingLayout>(R.id.loading3).showEmpty()
                    findViewById<LoadingLayout>(R.id.loading4).showEmpty()
                }
                //错误码40001时退出登录
                if (it.errorCode == 40001) {
                    LogoutUtils.logOut()
                }
                if (it.errorCode == 40008) {
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    /**
     * Sets up the title bar, the tabs, the scroll anchors, the map handle, the three adapters with
     * their click handlers, and the share observer.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // Title bar action 2 closes the page. Action 4 asks for the info bean, and the start of
        // the share chain hangs on that request.
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { v, action, extra ->
            when (action) {
                2 -> {
                    finish()
                }
                4 -> {
                    mViewModel.getInfoByTenantId(schoolId)
                }
            }
        }
        // Every tab selection goes through this callback, which returns false for each one.
        findViewById<DslTabLayout>(R.id.tabLayout).configTabLayoutConfig {
            setOnSelectItemView { _, _, _, _ ->
                false
            }
        }
        // The order of the anchors sets the indexes passed to onPointChange: 0 is the district
        // section, 1 teaching, 2 exam and 3 evaluate. These match ivTab1 to ivTab4.
        findViewById<AnchorPointScrollView>(R.id.scrollView).addScrollView(
            findViewById(R.id.loading1),
            findViewById(R.id.llTeaching),
            findViewById(R.id.llOffline),
            findViewById(R.id.llAuthentication)
        )
        findViewById<AnchorPointScrollView>(R.id.scrollView).setFixBottom(true)
        findViewById<AnchorPointScrollView>(R.id.scrollView).setScrollOffset(1)
        findViewById<AnchorPointScrollView>(R.id.scrollView).setOnViewPointChangeListener(object :
            AnchorPointScrollView.OnViewPointChangeListener {
            override fun onScrollPointChange(
                previousDistance: Int,
                nextDistance: Int,
                index: Int
            ) {
            }

            override fun onScrollPointChangeRatio(
                previousFleeRatio: Float,
                nextEnterRatio: Float,
                index: Int,
                scrollPixel: Int,
                isScrollBottom: Boolean
            ) {
            }

            // Exactly one indicator image is made VISIBLE and the other three INVISIBLE, so the
            // tab row keeps its layout. An index outside 0 to 3 changes nothing.
            override fun onPointChange(index: Int, isScrollBottom: Boolean) {
                when (index) {
                    0 -> {
                        findViewById<ImageView>(R.id.ivTab1).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab3).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab4).visibility = View.INVISIBLE
                    }
                    1 -> {
                        findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab2).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivTab3).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab4).visibility = View.INVISIBLE
                    }
                    2 -> {
                        findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab3).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivTab4).visibility = View.INVISIBLE
                    }
                    3 -> {
                        findViewById<ImageView>(R.id.ivTab1).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab2).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab3).visibility = View.INVISIBLE
                        findViewById<ImageView>(R.id.ivTab4).visibility = View.VISIBLE
                    }
                }
            }
        })
        // The observer and the click handlers skip all camera and marker work while mMap is null.
        mMap = findViewById<MapView>(R.id.mapView).map
        // The call button id comes from the com.ixlavia.easyjourney resources, so it must match the
        // id used in the adapter's item layout.
        mAdapter1.addChildClickViewIds(com.ixlavia.easyjourney.R.id.rlCall, R.id.tvGoHere)
        // There are two child targets: the call area dials the item's mobile if it has one, and
        // "go here" opens the navigation chooser with the item's coordinates and address.
        mAdapter1.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.ixlavia.easyjourney.R.id.rlCall) {
                val mobile = mAdapter1.getItem(position).mobile
                if (!mobile.isNullOrEmpty()) {
                    phoneCall(mobile)
                }
            } else if (view.id == R.id.tvGoHere) {
                XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(
                        MapChoiceDialog(
                            this,
                            mAdapter1.getItem(position).latitude,
                            mAdapter1.getItem(position).longitude,
                            mAdapter1.getItem(position).address
                        ) as BasePopupView
                    )
                    .show()
            }
        }
        // A tap on a teaching item centers the map on that point and gives it the single marker,
        // using the same partial-coordinate rule as the detail observer. The item's address
        // becomes the snippet.
        mAdapter1.setOnItemClickListener { adapter, view, position ->
            if (mMarker != null) {
                mMarker!!.remove()
                mMarker = null
            }
            val latitude = mAdapter1.getItem(position).latitude
            val longitude = mAdapter1.getItem(position).longitude
            if (mMap != null) {
                val target = mMap!!.cameraPosition.target
                if (!latitude.isNullOrEmpty()) {
                    target.latitude = latitude.toDouble()
                }
                if (!longitude.isNullOrEmpty()) {
                    target.longitude = longitude.toDouble()
                }
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(target))
                //在新位置添加标记
                val markerOptions = MarkerOptions(target)
                markerOptions.infoWindowEnable(false)
                markerOptions.snippet(mAdapter1.getItem(position).address.toString())
                mMarker = mMap!!.addMarker(markerOptions)
                mMarker!!.setInfoWindowEnable(true)
                mMarker!!.showInfoWindow()
            }
        }
        // Attaching the adapter after its listeners are set means the first taps already reach
        // them.
        findViewById<RecyclerView>(R.id.teaching).adapter = mAdapter1

        // Same child targets as the teaching adapter: the call area and "go here".
        mAdapter2.addChildClickViewIds(com.ixlavia.easyjourney.R.id.rlCall, R.id.tvGoHere)
        // Same call and navigation handling as the first adapter, reading items from mAdapter2.
        mAdapter2.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.ixlavia.easyjourney.R.id.rlCall) {
                val mobile = mAdapter2.getItem(position).mobile
                if (!mobile.isNullOrEmpty()) {
                    phoneCall(mobile)
                }
            } else if (view.id == R.id.tvGoHere) {
                XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(
                        MapChoiceDialog(
                            this,
                            mAdapter2.getItem(position).latitude,
                            mAdapter2.getItem(position).longitude,
                            mAdapter2.getItem(position).address
                        ) as BasePopupView
                    )
                    .show()
            }
        }
        // Centers the map and moves the single marker to the tapped exam point.
        mAdapter2.setOnItemClickListener { adapter, view, position ->
            if (mMarker != null) {
                mMarker!!.remove()
                mMarker = null
            }
            val latitude = mAdapter2.getItem(position).latitude
            val longitude = mAdapter2.getItem(position).longitude
            if (mMap != null) {
                val target = mMap!!.cameraPosition.target
                if (!latitude.isNullOrEmpty()) {
                    target.latitude = latitude.toDouble()
                }
                if (!longitude.isNullOrEmpty()) {
                    target.longitude = longitude.toDouble()
                }
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(target))
                //在新位置添加标记
                val markerOptions = MarkerOptions(target)
                markerOptions.infoWindowEnable(false)
                markerOptions.snippet(mAdapter2.getItem(position).address.toString())
                mMarker = mMap!!.addMarker(markerOptions)
                mMarker!!.setInfoWindowEnable(true)
                mMarker!!.showInfoWindow()
            }
        }

        findViewById<RecyclerView>(R.id.offline).adapter = mAdapter2

        // Same child targets as the other adapters, for the evaluate list.
        mAdapter3.addChildClickViewIds(com.ixlavia.easyjourney.R.id.rlCall, R.id.tvGoHere)
        // Same call and navigation handling, reading items from mAdapter3.
        mAdapter3.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == com.ixlavia.easyjourney.R.id.rlCall) {
                val mobile = mAdapter3.getItem(position).mobile
                if (!mobile.isNullOrEmpty()) {
                    phoneCall(mobile)
                }
            } else if (view.id == R.id.tvGoHere) {
                XPopup.Builder(this)
                    .dismissOnBackPressed(false)
                    .dismissOnTouchOutside(false)
                    .moveUpToKeyboard(false)
                    .enableDrag(false)
                    .isDestroyOnDismiss(true)
                    .isViewMode(true)
                    .asCustom(
                        MapChoiceDialog(
                            this,
                            mAdapter3.getItem(position).latitude,
                            mAdapter3.getItem(position).longitude,
                            mAdapter3.getItem(position).address
                        ) as BasePopupView
                    )
                    .show()
            }
        }
        // Centers the map and moves the single marker to the tapped evaluate point.
        mAdapter3.setOnItemClickListener { adapter, view, position ->
            if (mMarker != null) {
                mMarker!!.remove()
                mMarker = null
            }
            val latitude = mAdapter3.getItem(position).latitude
            val longitude = mAdapter3.getItem(position).longitude
            if (mMap != null) {
                val target = mMap!!.cameraPosition.target
                if (!latitude.isNullOrEmpty()) {
                    target.latitude = latitude.toDouble()
                }
                if (!longitude.isNullOrEmpty()) {
                    target.longitude = longitude.toDouble()
                }
                mMap!!.moveCamera(CameraUpdateFactory.newLatLng(target))
                //在新位置添加标记
                val markerOptions = MarkerOptions(target)
                markerOptions.infoWindowEnable(false)
                markerOptions.snippet(mAdapter3.getItem(position).address.toString())
                mMarker = mMap!!.addMarker(markerOptions)
                mMarker!!.setInfoWindowEnable(true)
                mMarker!!.showInfoWindow()
            }
        }

        findViewById<RecyclerView>(R.id.authentication).adapter = mAdapter3

        //微信分享
        LiveEventBus.get("wechat_share5", Int::class.java).observe(this) {
            // The posted Int is passed on as the share type (0 for a chat, 1 for the timeline, as
            // shareWebPage documents). It is dropped while the info bean is not loaded.
            if (mSchoolInfoBean != null) {
                // The link carries the current schoolId. shareWebPage adds the app's client
                // parameter to it later.
                val shareUrl =
                    "https://share.example/pages/main/home/page/map/index?schoolId=" + schoolId

                // The title is projectName and universityName joined by a hyphen.
                val shareTitle = mSchoolInfoBean!!.projectName + "-" + mSchoolInfoBean!!.universityName
                val logo = mSchoolInfoBean!!.logo
                // An empty logo is turned into null so that the single test below covers both
                // cases.
                val shareImgUrl = if (logo.isNullOrEmpty()) {
                    null
                } else {
                    logo
                }
                val shareContent = "[地图导航]"
                // Without a logo the launcher icon is used as the thumbnail right away. With a
                // logo, inShare first fetches or decodes the image.
                if (shareImgUrl.isNullOrEmpty()) {
                    shareWebPage(
                        ImageUtils.getBitmap(R.mipmap.ic_launcher),
                        shareUrl,
                        shareTitle,
                        shareContent,
                        it!!
                    )
                } else {
                    inShare(shareUrl, shareTitle, shareContent, shareImgUrl, it!!)
                }
            }
        }
    }

    /**
     * Loads the page content for the current schoolId. The info bean for sharing is requested only
     * from the title bar.
     */
    override fun initData() {
        mViewModel.querySchoolDetail(schoolId)
    }

    override fun setLayoutId(): Int {
        return R.layout.activity_school_map
    }

    /**
     * This method and the four that follow call super first and then pass the same lifecycle event
     * to the MapView, which keeps the map's rendering in step with the activity.
     */
    override fun onStart() {
        super.onStart()
        findViewById<MapView>(R.id.mapView).onStart()
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    override fun onStop() {
        super.onStop()
        findViewById<MapView>(R.id.mapView).onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mapView).onDestroy()
    }

    /**
     * When CALL_PHONE is already granted, the number is dialed at once. Otherwise an explanation
     * dialog asks first, and only its confirm button starts the permission request. Any exception
     * from dialing is printed and dropped.
     */
    private fun phoneCall(telUrl: String) {
        if (XXPermissions.isGranted(this, arrayOf(Permission.CALL_PHONE))) {
            //拨打
            try {
                PhoneUtils.dial(telUrl)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val dialog = EnsureDialog()
            dialog.title("权限使用说明").message("需要申请呼叫权限，用于拔打电话").confirmBtn("确定") { _, _, _ ->
                dialog.dismiss()
                XXPermissions.with(this)
                    // 申请呼叫权限
                    .permission(Permission.CALL_PHONE)
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: List<String>, all: Boolean) {
                            // Dial only when every requested permission was granted.
                            if (all) {
                                //拨打
                                try {
                                    PhoneUtils.dial(telUrl)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }

                        override fun onDenied(permissions: List<String>, never: Boolean) {
                            // never is true when the user refused permanently. The app's
                            // permission settings screen is opened then, because a new request
                            // would not show a prompt.
                            if (never) {
                                XXPermissions.startPermissionActivity(
                                    this@SchoolMapActivity,
                                    permissions
                                )
                            }
                        }
                    })
            }.cancelBtn("取消") { _, _, _ ->
                dialog.dismiss()
            }.showInActivity(this)
        }
    }

    //根据区域获取数据
    private fun getDistrictData(district: String) {
        // The current marker is cleared because the district outline drawn below replaces the
        // point marker.
        if (mMarker != null) {
            mMarker!!.remove()
            mMarker = null
        }
        val param = DistrictSearchParam(district)
        //控制返回结果是否包含多边形边界值
        param.polygon(2)
        //多边形精度
        param.maxOffset(100)
        val search = TencentSearch(this)
        // The search result is used only when every level is non-empty: the first result list,
        // then its first district, then that district's first polygon. If any level is empty,
        // nothing is drawn.
        search.getDistrictSearch(param, object : HttpResponseListener<DistrictResultObject> {
            override fun onSuccess(code: Int, resultObject: DistrictResultObject?) {
                if (resultObject != null) {
                    resultObject.result.let {
                        if (!it.isNullOrEmpty()) {
                            //list的第一个元素即为搜索结果
                            it[0].let { districtObject ->
                                if (!districtObject.isNullOrEmpty()) {
                                    districtObject[0].polygon.let { result ->
                                        if (!result.isNullOrEmpty()) {
                                            drawLatLng(
                                                districtObject[0].latLng.latitude,
                                                districtObject[0].latLng.longitude,
                                                result[0]
                                            )
                                        }
                                    }

                                }
                            }

                        }
                    }
                }
            }

            override fun onFailure(p0: Int, p1: String?, p2: Throwable?) {
            }

        })
    }

    /**
     * Adds the outline as one polygon and centers the camera on the given point. mMarker is not
     * changed here.
     */
    private fun drawLatLng(latitude: Double, longitude: Double, latLngs: List<LatLng>) {
        if (mMap != null) {
            val polygonOptions = PolygonOptions()
            polygonOptions.add(latLngs)
            mMap!!.addPolygon(polygonOptions)

            // Only the center moves. The camera object's other values stay as they are.
            val target = mMap!!.cameraPosition.target
            target.latitude = latitude
            target.longitude = longitude
            mMap!!.moveCamera(CameraUpdateFactory.newLatLng(target))
        }
    }

    //分享对话框
    private fun doShare() {
        // Unlike the navigation popups, this one is not destroyed on dismiss. It also ignores the
        // back key and outside touches.
        XPopup.Builder(this)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .moveUpToKeyboard(false)
            .enableDrag(false)
            .isDestroyOnDismiss(false)
            .isViewMode(true)
            .asCustom(WeChatShareDialog(this, 5) as BasePopupView)
            .show()
    }

    /**
     * 分享网页链接
     *
     * @param bitmap 缩略图
     * @param url 网址
     * @param title 标题
     * @param content 内容
     * @param shareType 分享类型 0分享朋友，1分享朋友圈
     */
    internal fun shareWebPage(
        bitmap: Bitmap,
        url: String,
        title: String,
        content: String,
        shareType: Int
    ) {
        //注册微信
        val api =
            WXAPIFactory.createWXAPI(this, BaseConstants.WECHAT_APP_ID, false)
        // The app is registered with the WeChat API on each share, before the request is sent.
        api.registerApp(BaseConstants.WECHAT_APP_ID)


        //初始化一个WXWebpageObject，填写url
        val webpage = WXWebpageObject()
        // The client parameter is joined with & when the URL already has a query and with ? when
        // it does not. Example: the map link already contains "?schoolId=", so it gets
        // "&shareAppClient=…".
        if (url.contains("?")) {
            when (appType) {
                1 -> {
                    webpage.webpageUrl = "$url&shareAppClient=yqc"
                }
                2 -> {
                    webpage.webpageUrl = "$url&shareAppClient=zgjy"
                }
                3 -> {
                    webpage.webpageUrl = "$url&shareAppClient=szyx"
                }
            }
        } else {
            when (appType) {
                1 -> {
                    webpage.webpageUrl = "$url?shareAppClient=yqc"
                }
                2 -> {
                    webpage.webpageUrl = "$url?shareAppClient=zgjy"
                }
                3 -> {
                    webpage.webpageUrl = "$url?shareAppClient=szyx"
                }
            }
        }


        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        val msg = WXMediaMessage(webpage)
        msg.title = title
        msg.description = content
        // The thumbnail is forced to 150x150, so a source that is not square is stretched rather
        // than cropped.
        val thumbBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        // The source bitmap is recycled here, so callers must not draw or reuse the bitmap they
        // passed in. An immutable 150x150 source comes back as the thumbnail itself and is kept.
        if (thumbBitmap !== bitmap) {
            bitmap.recycle()
        }
        // The thumbnail is sent as JPEG bytes at quality 50.
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBitmap, Bitmap.CompressFormat.JPEG, 50)

        //构造一个Req
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        // The transaction id is "webpage" followed by the current time in milliseconds, so two
        // shares within the same millisecond get the same id.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        // A shareType other than 0 or 1 leaves the Req's default scene.
        if (shareType == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession
        } else if (shareType == 1) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline
        }
        //调用api接口，发送数据到微信
        api.sendReq(req)
    }

    /**
     * Prefixes the type to the current epoch milliseconds, giving each request a time-based tag.
     */
    private fun buildTransaction(type: String): String {
        return type + System.currentTimeMillis()
    }

    //获取分享图片（网络图片或Base64图片）后分享
    private fun inShare(url: String, title: String, content: String, img: String, shareType: Int) {
        // On API 30 and later, all-files access is checked instead of WRITE_EXTERNAL_STORAGE. If
        // it is missing, the user is sent to the system settings screen and this call ends without
        // sharing, so the share has to be started again after access is granted.
        if (Build.VERSION.SDK_INT >= 30) {
            if (!Environment.isExternalStorageManager()) {
                val dialog = EnsureDialog()
                dialog.title("权限使用说明").message("需要申请SD卡读写权限，用于下载保存图片").confirmBtn("确定") { _, _, _ ->
                    dialog.dismiss()
                    val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                    intent.data = Uri.parse("package:$packageName")
                    startActivity(intent)
                }.cancelBtn("取消") { _, _, _ ->
                    dialog.dismiss()
                }.showInActivity(this)
            } else {
                var bitmap: Bitmap? = null
                // A URL is downloaded. Anything else is read as "prefix,payload", and the Base64
                // part after the first comma is decoded. A string with no comma fails on ss[1]
                // inside the try, bitmap stays null, and nothing is shared.
                if (RegexUtils.isURL(img)) {
                    downLoadImageFile(url, title, content, img, shareType)
                } else {
                    val ss: Array<String> = img.split(",").toTypedArray()
                    try {
                        val bit = Base64.decode(ss[1], Base64.DEFAULT)
                        bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        // The decoded image is written as a JPEG named after the current
                        // milliseconds in the download folder, so it can go through the same size
                        // rule as downloaded files.
                        val fileUri =
                            BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                        val success = ImageUtils.save(bitmap, fileUri, Bitmap.CompressFormat.JPEG)
                        if (success) {
                            val file = File(fileUri)
                            if (file.exists()) {
                                // Files over 100 KB (102400 bytes) go through Luban first. Smaller
                                // ones are decoded straight away at half size. Example: a
                                // 150000-byte file goes to doCompress, and an 80000-byte file goes
                                // to compressImage.
                                if (file.length() > 100 * 1024) {
                                    doCompress(url, title, content, shareType, file)
                                } else {
                                    val path = file.path
                                    shareWebPage(
                                        compressImage(path),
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
            // Below API 30, the WRITE_EXTERNAL_STORAGE grant gates the same download-or-decode
            // steps used on API 30 and later.
            if (XXPermissions.isGranted(this, arrayOf(Permission.WRITE_EXTERNAL_STORAGE))) {
                var bitmap: Bitmap? = null
                if (RegexUtils.isURL(img)) {
                    downLoadImageFile(url, title, content, img, shareType)
                } else {

                    // Same "prefix,payload" split as above. A missing payload is caught and leaves
                    // bitmap null.
                    val ss: Array<String> = img.split(",").toTypedArray()
                    try {
                        val bit = Base64.decode(ss[1], Base64.DEFAULT)
                        bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    if (bitmap != null) {
                        val fileUri =
                            BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                        val success = ImageUtils.save(bitmap, fileUri, Bitmap.CompressFormat.JPEG)
                        if (success) {
                            val file = File(fileUri)
                            if (file.exists()) {
                                // Same 100 KB threshold that decides whether Luban compression
                                // runs first.
                                if (file.length() > 100 * 1024) {
                                    doCompress(url, title, content, shareType, file)
                                } else {
                                    val path = file.path
                                    shareWebPage(
                                        compressImage(path),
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
                // Without the storage grant, an explanation dialog comes first, and the request
                // starts only when the user confirms it.
                val dialog = EnsureDialog()
                dialog.title("权限使用说明").message("需要申请SD卡读写权限，用于下载保存图片").confirmBtn("确定") { _, _, _ ->
                    dialog.dismiss()
                    XXPermissions.with(this)
                        // 申请单个权限
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(permissions: List<String>, all: Boolean) {
                                // Once every requested permission is granted, the share goes on at
                                // once with the same steps as the granted branch, so the user does
                                // not need to tap share again.
                                if (all) {
                                    var bitmap: Bitmap? = null
                                    if (RegexUtils.isURL(img)) {
                                        downLoadImageFile(url, title, content, img, shareType)
                                    } else {
                                        val ss: Array<String> =
                                            img.split(",").toTypedArray()
                                        try {
                                            val bit = Base64.decode(ss[1], Base64.DEFAULT)
                                            bitmap = BitmapFactory.decodeByteArray(bit, 0, bit.size)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                        if (bitmap != null) {
                                            val fileUri =
                                                BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"
                                            val success = ImageUtils.save(
                                                bitmap,
                                                fileUri,
                                                Bitmap.CompressFormat.JPEG
                                            )
                                            if (success) {
                                                val file = File(fileUri)
                                                if (file.exists()) {
                                                    if (file.length() > 100 * 1024) {
                                                        doCompress(
                                                            url,
                                                            title,
                                                            content,
                                                            shareType,
                                                            file
                                                        )
                                                    } else {
                                                        val path = file.path
                                                        shareWebPage(
                                                            compressImage(path),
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
                            }

                            override fun onDenied(permissions: List<String>, never: Boolean) {
                                // On a permanent refusal, the app's permission settings screen is
                                // opened.
                                if (never) {
                                    XXPermissions.startPermissionActivity(
                                        this@SchoolMapActivity,
                                        permissions
                                    )
                                }
                            }
                        })
                }.cancelBtn("取消") { _, _, _ ->
                    dialog.dismiss()
                }.showInActivity(this)
            }
        }
    }

    //对图片进行压缩
    internal fun doCompress(
        url: String,
        title: String,
        content: String,
        shareType: Int,
        imgFile: File
    ) {
        // Luban writes the compressed copy into the download folder. The progress dialog is shown
        // in onStart and dismissed on success or error, and only a non-null result file is
        // downsampled and shared.
        Luban.with(this).load(imgFile)
            .setTargetDir(BaseConstants.downLoadPath).setCompressListener(object : OnCompressListener {
                override fun onStart() {
                    showProgressDialog("正在加载")
                }

                override fun onSuccess(file: File?) {
                    dismissProgressDialog()
                    if (file != null) {
                        val bitmap =
                            compressImage(file.path)
                        shareWebPage(
                            bitmap, url,
                            title, content, shareType
                        )
                    }
                }

                // A compression error only prints the error and hides the dialog, so no share is
                // sent.
                override fun onError(e: Throwable?) {
                    e?.printStackTrace()
                    dismissProgressDialog()
                }
            }).launch()
    }
    //下载网络图片后分享
    internal fun downLoadImageFile(
            url: String,
            title: String,
            content: String,
            img: String,
            shareType: Int
    ) {

        // The target file is named with the current milliseconds, the same scheme inShare uses for
        // decoded images.
        val fileUri = BaseConstants.downLoadPath + "/" + System.currentTimeMillis() + ".jpeg"

        // Only completed goes on to share. warn, error and paused just dismiss the progress
        // dialog, and pending and progress do nothing.
        FileDownloader.getImpl().create(img).setPath(fileUri).setListener(object :
                FileDownloadListener() {
            override fun started(task: BaseDownloadTask?) {
                super.started(task)
                showProgressDialog("正在加载")
            }

            override fun warn(task: BaseDownloadTask?) {
                dismissProgressDialog()
            }

            override fun completed(task: BaseDownloadTask?) {
                dismissProgressDialog()
                val file = File(fileUri)
                if (file.exists()) {
                    // Same 100 KB threshold as inShare: larger downloads are compressed first.
                    if (file.length() > 100 * 1024) {
                        doCompress(url, title, content, shareType, file)
                    } else {
                        val bitmap =
                                compressImage(file.path)
                        shareWebPage(
                                bitmap, url,
                                title, content, shareType
                        )
                    }
                }
            }

            override fun error(task: BaseDownloadTask?, e: Throwable?) {
                e?.printStackTrace()
                dismissProgressDialog()
            }

            override fun paused(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
                dismissProgressDialog()
            }

            override fun pending(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }

            override fun progress(task: BaseDownloadTask?, soFarBytes: Int, totalBytes: Int) {
            }
        }).start()
    }

    /**
     * inSampleSize 2 decodes at half the width and height, a quarter of the pixels, so 1200x800
     * becomes 600x400. When the file is missing or cannot be decoded, decodeFile returns null and
     * the launcher icon is used instead, so callers always get a bitmap to pass to shareWebPage.
     */
    internal fun compressImage(filePath: String): Bitmap {
        val option = BitmapFactory.Options()
        option.inSampleSize = 2
        return BitmapFactory.decodeFile(filePath, option) ?: ImageUtils.getBitmap(R.mipmap.ic_launcher)
    }
}
