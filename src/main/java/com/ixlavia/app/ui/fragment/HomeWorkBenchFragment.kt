/*
 * Shows the user's workbench as a three-column grid of items loaded through
 * HomeWorkBenchViewModel, with a loading view that switches between content, empty and error
 * states. initView builds the header avatar, the retry handler and the grid. initData asks the
 * view model for items, and startObserve maps each emitted status onto the grid and the loading
 * view. Items are fetched again on retry and whenever true arrives on the "handler_reconnect"
 * LiveEventBus channel.
 */
package com.ixlavia.app.ui.fragment

import android.graphics.Color
import androidx.recyclerview.widget.GridLayoutManager
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.HomeWorkBenchViewModel
import com.ixlavia.app.ui.adapter.HomeWorkBenchAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.app.view.SpaceItemDecoration
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.getUserName
import com.ixlavia.im.view.TextDrawable
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_home_work_bench.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HomeWorkBenchFragment : BaseVMFragment<HomeWorkBenchViewModel>() {
    override fun initVM(): HomeWorkBenchViewModel = getViewModel()

    private val mAdapter: HomeWorkBenchAdapter by lazy { HomeWorkBenchAdapter() }

    override fun startObserve() {
        // The checks are independent, not exclusive. A status with no items and an error calls
        // showEmpty and then showError, so the last call decides what is shown. Error code 40001
        // logs the user out, and 40008 posts true on "handler_999".
        mViewModel.mEmployeeAppStatus.observe(this) {
            if (!it.showSuccess.isNullOrEmpty()) {
                mAdapter.setList(it.showSuccess)
                loading.showContent()
            } else loading.showEmpty()

            if (it.showError != null) loading.showError()

            if (it.errorCode == 40001) LogoutUtils.logOut()

            if (it.errorCode == 40008) LiveEventBus.get("handler_999", Boolean::class.java).post(true)
        }
    }


    override fun setLayoutResId(): Int = R.layout.fragment_home_work_bench


    override fun initView() {
        val drawable = TextDrawable.builder().buildRound("${getUserName()[0]}", Color.BLUE)
        topHead.setImageDrawable(drawable)
        topHead.setOnClickListener { LiveEventBus.get("handler_draw", Boolean::class.java).post(true) }
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }
        val layoutManager = GridLayoutManager(requireContext(), 3).apply { orientation = GridLayoutManager.VERTICAL }
        recyclerView.apply {
            this.layoutManager = layoutManager
            this.adapter = mAdapter
            this.addItemDecoration(SpaceItemDecoration(20))
        }
        LiveEventBus.get("handler_reconnect", Boolean::class.java).observe(this) { initData() }
    }

    override fun initData() {
        mViewModel.getEmployeeApp()
    }


}
