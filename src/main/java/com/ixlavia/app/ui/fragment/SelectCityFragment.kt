/*
 * Lets the user choose a place through three levels of areas. Each item tap records the name in a
 * breadcrumb and requests the next level from SelectCityViewModel.getArea. selectPosition tracks
 * the current level and mParentId is the id used for the next fetch. The observer shows each
 * result and stores it in the cache for the current level. A tap on the third level joins the
 * names with "-" and posts them with the last id as "handler_select_done", then posts
 * "handler_group_dismiss". A tap on the breadcrumb goes back to a cached level without fetching
 * again.
 */
package com.ixlavia.app.ui.fragment

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.AreaBean
import com.ixlavia.app.data.bean.body.SelectCityBody
import com.ixlavia.app.data.vm.SelectCityViewModel
import com.ixlavia.app.ui.adapter.CityAdapter
import com.ixlavia.app.ui.adapter.SelectCityAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_select_city.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SelectCityFragment : BaseVMFragment<SelectCityViewModel>() {
    override fun setLayoutResId(): Int = R.layout.fragment_select_city

    private val mAdapter by lazy { CityAdapter() }
    private val mSelectAdapter by lazy { SelectCityAdapter() }
    /**
     * Breadcrumb of chosen names: index 0 is the first level, 1 the second, 2 the third.
     */
    private val mSelectList: MutableList<String> = mutableListOf()
    /**
     * Current level, 0 to 2. Both click listeners change it, and the observer uses it to pick
     * which cache gets a result.
     */
    private var selectPosition = 0
    /**
     * Parent id for the first fetch. Its results are cached as provinceList because selectPosition
     * is still 0.
     */
    private var mParentId = "0"
    /**
     * Caches for each level, filled by the observer and shown again when a breadcrumb item is
     * tapped.
     */
    private var provinceList: List<AreaBean> = emptyList()
    private var cityList: List<AreaBean> = emptyList()
    private var areaList: List<AreaBean> = emptyList()

    override fun initView() {

        ivClose.setOnClickListener {

            LiveEventBus.get("handler_group_dismiss", Boolean::class.java).post(true)

        }

        loading.apply {
            setErrorText("服务器好像出了点问题，请稍后再试")
            setRetryText("加载失败，请点我重试")
            // Retry calls getArea again with the current mParentId, so it repeats the level that
            // failed.
            setRetryListener {
                loading.showLoading()
                initData()
            }
        }

        mAdapter.setOnItemClickListener { _, _, position ->

            if (selectPosition == 0) {
                // A new first-level choice drops every deeper name from the breadcrumb.
                mSelectList.clear()
                mSelectList.add(mAdapter.getItem(position).name!!)
                mSelectAdapter.setList(mSelectList)
                // The level goes up before the fetch, so the observer stores the children in the
                // next level's cache.
                selectPosition++

                loading.showLoading()
                mParentId = mAdapter.getItem(position).id!!
                initData()

            } else if (selectPosition == 1) {

                // Keeps only the first name before adding the new one, removing index 2 before
                // index 1 so the indices stay valid. For example, [A, B, C] becomes [A], then [A,
                // X].
                if (mSelectList.size > 2) mSelectList.removeAt(2)
                if (mSelectList.size > 1) mSelectList.removeAt(1)
                mSelectList.add(mAdapter.getItem(position).name!!)
                mSelectAdapter.setList(mSelectList)
                selectPosition++

                loading.showLoading()
                mParentId = mAdapter.getItem(position).id!!
                initData()

            } else if (selectPosition == 2) {
                mSelectList.add(mAdapter.getItem(position).name!!)
                mSelectAdapter.setList(mSelectList)

                // Joins the names with "-", with no dash after the last one. For example, [A, B,
                // C] gives "A-B-C".
                var text: String = ""
                for (i in 0 until mSelectList.size) {
                    text = if (i == mSelectList.size - 1) {
                        text + mSelectList[i]
                    } else {
                        text + mSelectList[i] + "-"
                    }
                }

                // The id sent is the id of the third-level item that was tapped.
                LiveEventBus.get("handler_select_done", SelectCityBody::class.java).post(
                    SelectCityBody(
                        text,
                        mAdapter.getItem(position).id!!
                    )
                )
                LiveEventBus.get("handler_group_dismiss", Boolean::class.java).post(true)

            }

        }

        // Sets the level to the tapped breadcrumb index. That level's cached list is shown if it
        // is not empty; otherwise the list stays as it is. mParentId is not changed.
        mSelectAdapter.setOnItemClickListener { _, _, position ->

            selectPosition = position

            if (position == 0) {
                if (provinceList.isNotEmpty()) { mAdapter.setList(provinceList); loading.showContent() }
            } else if (selectPosition == 1) {
                if (cityList.isNotEmpty()) { mAdapter.setList(cityList); loading.showContent() }
            } else if (selectPosition == 2) {
                if (areaList.isNotEmpty()) { mAdapter.setList(areaList); loading.showContent() }
            }

        }

        recyclerView.adapter = mAdapter

        selectView.apply {
            layoutManager = LinearLayoutManager(requireContext()).apply { orientation = LinearLayoutManager.HORIZONTAL }
            adapter = mSelectAdapter
        }

    }

    override fun initData() {

        // Results come back through mAreaStatus, which startObserve handles.
        mViewModel.getArea(mParentId)

    }

    override fun initVM(): SelectCityViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mAreaStatus.observe(this, Observer { model ->
            with(model) {
                showSuccess?.let {
                    // An empty result shows the empty view and leaves every cache unchanged.
                    if (it.isEmpty()) {
                        loading.showEmpty()
                    } else {
                        loading.showContent()
                        mAdapter.setList(it)

                        if (selectPosition == 0) {
                            provinceList = it
                        } else if (selectPosition == 1) {
                            cityList = it
                        } else if (selectPosition == 2) {
                            areaList = it
                        }

                    }
                }

                showError?.let {
                    // Any error shows the error view, whose retry button calls initData again.
                    loading.showError()
                }

                errorCode?.let {
                    if (it == 40001) {
                        LogoutUtils.logOut()
                    }
                }

                errorCode?.let {
                    if (it == 40008) {
                        LiveEventBus.get("handler_999", Boolean::class.java).post(true)
                    }
                }
            }

        })
    }

}
