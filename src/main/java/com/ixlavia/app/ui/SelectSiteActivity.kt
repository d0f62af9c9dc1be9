/*
 * Shows a four-column grid of selectable sites loaded through SelectSiteViewModel and, once fine
 * location permission is granted, asks the Tencent location SDK for one fresh fix so it can show
 * the current city. startObserve turns each mSiteStatus update into a LoadingLayout state and the
 * two error-code actions, while initData starts the load and the retry button reuses it. Choosing
 * a site writes it into the shared siteName and siteTenantId values, announces it on the
 * select_site and refresh_site LiveEventBus topics, and closes the screen. The re-locate button
 * works only after the permission callback has set both the manager and the request.
 */
package com.ixlavia.app.ui

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.SelectSiteViewModel
import com.ixlavia.app.ui.adapter.SelectSiteAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.SpaceItemDecoration
import com.ixlavia.base.BaseVMActivity
import com.ixlavia.base.siteName
import com.ixlavia.base.siteTenantId
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.wuhenzhizao.titlebar.widget.CommonTitleBar
import ezy.ui.layout.LoadingLayout
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectSiteActivity : BaseVMActivity<SelectSiteViewModel>(), TencentLocationListener {

    private val mAdapter by lazy { SelectSiteAdapter() }

    //腾讯地图
    private var mLocationManager: TencentLocationManager? = null
    private var request: TencentLocationRequest? = null

    override fun initVM(): SelectSiteViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.let {
            // The error check runs after the success branch, so when showError is set the error
            // view replaces the empty or content view just shown; a null or empty list with no
            // error leaves the empty view.
            it.mSiteStatus.observe(this) { status ->
                if (status.showSuccess.isNullOrEmpty()) {
                    findViewById<LoadingLayout>(R.id.loading).showEmpty()
                } else {
                    mAdapter.setList(status.showSuccess)
                    findViewById<LoadingLayout>(R.id.loading).showContent()
                }

                if (status.showError != null) {
                    findViewById<LoadingLayout>(R.id.loading).showError()
                }

                // These codes are handled apart from the view state above: 40001 logs out through
                // LogoutUtils and 40008 posts true on the handler_999 topic.
                if (status.errorCode == 40001) {
                    LogoutUtils.logOut()
                }

                if (status.errorCode == 40008){
                    LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                }
            }
        }
    }

    override fun setLayoutId(): Int = R.layout.activity_select_site

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CommonTitleBar>(R.id.titleBar).setListener { _, type, _ ->
            when (type) {
                2 -> {
                    finish()
                }
            }
        }

        // siteName is the shared value this screen writes on selection; while it is empty the
        // current-selection row stays hidden.
        if (siteName.isNotEmpty()){
            findViewById<LinearLayout>(R.id.llSelectSite).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvSelectSite).text = siteName
        }else{
            findViewById<LinearLayout>(R.id.llSelectSite).visibility = View.GONE
        }

        findViewById<TextView>(R.id.tvReLocation).setOnClickListener {
            // Does nothing until the permission callback has created both objects; the result
            // arrives in onLocationChanged on the main looper.
            if (mLocationManager != null && request != null) {
                mLocationManager!!.requestSingleFreshLocation(request, this, Looper.getMainLooper())
            }
        }


        findViewById<LoadingLayout>(R.id.loading).apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry shows the loading state and then reruns initData, which calls operateProvince
            // again, so the next mSiteStatus update sets the view.
            setRetryListener {
                showLoading()
                initData()
            }
        }

        // The site name and tenant id fall back to empty strings when null, but the select_site
        // post passes areaName unchanged, so it may be null.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            siteName = mAdapter.getItem(position).areaName ?: ""
            siteTenantId = mAdapter.getItem(position).tenantId ?: ""
            LiveEventBus.get("select_site", String::class.java).post(mAdapter.getItem(position).areaName)
            LiveEventBus.get("refresh_site", Boolean::class.java).post(true)
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager =
                GridLayoutManager(this@SelectSiteActivity, 4, GridLayoutManager.VERTICAL, false)
            adapter = mAdapter
            addItemDecoration(SpaceItemDecoration(10))
        }

        // The location request is started only from the grant callback.
        XXPermissions.with(this)
            .permission(Permission.ACCESS_FINE_LOCATION)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    // If getInstance throws, the exception is printed and mLocationManager stays
                    // null, so the null check below skips the request.
                    try {
                        mLocationManager = TencentLocationManager.getInstance(this@SelectSiteActivity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // 设置坐标系为 gcj-02
                    mLocationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)

                    //创建请求对象 并 设置参数
                    request = TencentLocationRequest.create()
                        .apply {
                            setAllowGPS(true)
                            //开启室内定位
                            setIndoorLocationMode(true)
                        }

                    if (mLocationManager != null && request != null) {
                        mLocationManager!!.requestSingleFreshLocation(
                            request,
                            this@SelectSiteActivity,
                            Looper.getMainLooper()
                        )
                    }
                }

                override fun onDenied(permissions: MutableList<String>, never: Boolean) {

                }
            })
    }

    override fun initData() {
        mViewModel.operateProvince()
    }

    /**
     * The text depends only on whether location is null; error and reason are not read.
     */
    override fun onLocationChanged(
        location: TencentLocation?,
        error: Int,
        reason: String?
    ) {
        if (location != null) {
            findViewById<TextView>(R.id.tvLocation).text = "当前位置：${location.city}"
        } else {
            findViewById<TextView>(R.id.tvLocation).text = "定位失败"
        }
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {

    }
}
