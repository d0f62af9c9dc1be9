/*
 * Shows a school album screen with category tags across the top, one featured item in a large
 * card, and the remaining items in a two-column grid. initData asks the view model for the
 * category list. Its observer builds the tag labels and requests content for the "全部" tag, and the
 * content observer then fills the card and the grid. A tag click stores its index in doPosition
 * and reloads content for that category, and a click on the card or the grid opens
 * SchoolAlbumLookActivity. A "do_like" event reloads the current content only after such a click
 * has set likeFlag.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.ixlavia.app.R
import com.ixlavia.app.data.bean.CategoryContentBean
import com.ixlavia.app.data.bean.CategoryListBean
import com.ixlavia.app.data.bean.SchoolAlbumLabelBean
import com.ixlavia.app.data.vm.SchoolAlbumViewModel
import com.ixlavia.app.ui.SchoolAlbumLookActivity
import com.ixlavia.app.ui.adapter.SchoolAlbumAdapter
import com.ixlavia.app.ui.adapter.SchoolAlbumLabelAdapter
import com.ixlavia.app.util.LogoutUtils
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import com.ixlavia.base.getSchoolId
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlinx.android.synthetic.main.fragment_school_album.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 校园印迹
 */
class SchoolAlbumFragment : BaseVMFragment<SchoolAlbumViewModel>() {

    companion object {
        /**
         * Stores the tab key in the arguments under "CategoryTabKey", which mCategoryTabKey reads
         * back lazily; the key may be null.
         */
        fun newInstance(categoryTabKey: String?): SchoolAlbumFragment {
            val fragment = SchoolAlbumFragment()
            val args = Bundle()
            args.putString("CategoryTabKey", categoryTabKey)
            fragment.arguments = args
            return fragment
        }
    }

    private val mCategoryTabKey by lazy { arguments?.getString("CategoryTabKey") }

    private val mAdapter by lazy { SchoolAlbumAdapter() }
    /**
     * Tag labels in display order: index 0 is the aggregate "全部" label and index n is mData[n -
     * 1].
     */
    private val labels = ArrayList<SchoolAlbumLabelBean>()
    private var mData: List<CategoryListBean>? = null
    /**
     * Index of the selected tag; 0 means "全部", otherwise the category is mData[doPosition - 1].
     */
    private var doPosition = 0
    /**
     * Set when a click opens SchoolAlbumLookActivity, so that only a "do_like" event after such a
     * click reloads content; cleared when that reload starts.
     */
    private var likeFlag = false

    override fun initVM(): SchoolAlbumViewModel = getViewModel()

    override fun startObserve() {
        mViewModel.mCategoryContentStatus.observe(this) {
            it.showSuccess?.let { list ->
                if (list.isNotEmpty()) {
                    loading.showContent()
                    // The first item goes to the large card and the grid shows the rest, so grid
                    // position p is list item p + 1.
                    list[0].let { bean ->
                        if (bean.type?.code == "PIC") {
                            ivPlay.visibility = View.GONE
                            if (!bean.pic.isNullOrEmpty()) {
                                GlideApp.with(requireContext()).load(bean.pic).fallback(R.mipmap.app_default_image)
                                        .error(R.mipmap.app_default_image).into(rivAlbum)
                            } else {
                                rivAlbum.setImageResource(R.mipmap.app_default_image)
                            }
                        } else {
                            ivPlay.visibility = View.VISIBLE
                            // Video items load the video address into the same image view, with
                            // the play icon shown over it.
                            if (!bean.video.isNullOrEmpty()) {
                                GlideApp.with(requireContext()).load(bean.video).fallback(R.mipmap.app_default_image)
                                        .error(R.mipmap.app_default_image).into(rivAlbum)
                            } else {
                                rivAlbum.setImageResource(R.mipmap.app_default_image)
                            }
                        }
                        tvAlbumVideoName.text = bean.name.toString()
                        // thumbed == 1 shows the selected2 icon; any other value, including null,
                        // shows the other one.
                        if (bean.thumbed == 1) {
                            ivAlbumVideoLike.setImageResource(R.mipmap.icon_nice_selected2)
                        } else {
                            ivAlbumVideoLike.setImageResource(R.mipmap.icon_nice_selected)
                        }
                        tvAlbumVideoLikeNum.text = bean.thumbs.toString()
                    }
                    if (list.size > 1) {
                        val dataList: MutableList<CategoryContentBean> = mutableListOf()
                        for (i in 1 until list.size) {
                            dataList.add(list[i])
                        }
                        mAdapter.setList(dataList)
                    } else {
                        // With only one item the grid is cleared, so no items from a previous
                        // category remain.
                        mAdapter.setList(null)
                    }
                } else {
                    loading.showEmpty()
                }
            }
            it.showError?.let { error ->
                loading.showError()
                showToast(error)
            }
            // These error codes are handled in addition to the error display: 40001 logs the user
            // out, and 40008 posts true on the "handler_999" event.
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
        mViewModel.mCategoryListStatus.observe(this) {
            it.showSuccess?.let { list ->
                mData = list
                if (list.isNotEmpty()) {
                    // Sums the per-category counts; for picNum "3" and "5" and videoNum "2" and
                    // null, allCount is 8 and allCount2 is 2. Counts must be numeric text, as
                    // toInt throws otherwise.
                    var allCount = 0
                    var allCount2 = 0
                    list.forEach { fBean ->
                        if (!fBean.picNum.isNullOrEmpty()) {
                            allCount += fBean.picNum!!.toInt()
                        }
                        if (!fBean.videoNum.isNullOrEmpty()) {
                            allCount2 += fBean.videoNum!!.toInt()
                        }
                    }
                    val allLabel = SchoolAlbumLabelBean("全部", null, allCount.toString(), allCount2.toString())
                    // labels is rebuilt from this list, so a retry that reloads it replaces the
                    // previous "全部" and categories.
                    labels.clear()
                    labels.add(allLabel)
                    list.forEach { fBean ->
                        val label = SchoolAlbumLabelBean(fBean.categoryName, fBean.categoryTabKey, fBean.picNum, fBean.videoNum)
                        labels.add(label)
                    }
                    val tagAdapter = SchoolAlbumLabelAdapter(labels)
                    // Preselects the "全部" tag, matching the content query for all categories made
                    // below.
                    tagAdapter.setSelectedList(0)
                    tagFlowLayout.adapter = tagAdapter
                    tvAlbumName.text = allLabel.categoryName.toString()
                    // With the example sums, "8" + "2" gives the heading "(10)".
                    val allCount3 = (allLabel.picNum?.toInt()
                            ?: 0) + (allLabel.videoNum?.toInt() ?: 0)
                    tvAlbumNum.text = "($allCount3)"
                    // A null category id requests content across all categories of this tab.
                    mViewModel.queryCategoryContent(mCategoryTabKey, null)
                } else {
                    loading.showEmpty()
                }
            }
            it.showError?.let { error ->
                loading.showError()
                showToast(error)
            }
            if (it.errorCode == 40001) {
                LogoutUtils.logOut()
            }
            if (it.errorCode == 40008) {
                LiveEventBus.get("handler_999", Boolean::class.java).post(true)
            }
        }
    }

    override fun initData() {
        mViewModel.queryCategoryList(getSchoolId(), mCategoryTabKey)
    }

    override fun initView() {
        tagFlowLayout.setMaxSelectCount(1)
        // doPosition is updated before doSwitch, so the later card, grid and like handlers use the
        // same tag.
        tagFlowLayout.setOnTagClickListener { _, position, _ ->
            doPosition = position
            doSwitch(position)
            true
        }
        loading.setErrorText("服务器好像出了点问题，请稍后再试")
        loading.setRetryText("加载失败，请点我重试")
        // Retry reruns the whole load from the category list, which in turn requests the content
        // again.
        loading.setRetryListener {
            loading.showLoading()
            initData()
        }
        rlBig.setOnClickListener {
            if (!mData.isNullOrEmpty()) {
                // For a category tag, the activity gets the materialCategoryId of that category's
                // first material, and nothing opens if the category has no materials; index 0 is
                // the featured card.
                if (doPosition > 0) {
                    if (!mData!![doPosition - 1].materialList.isNullOrEmpty()) {
                        likeFlag = true
                        SchoolAlbumLookActivity.startActivity(requireContext(), mCategoryTabKey, mData!![doPosition - 1].materialList!![0].materialCategoryId, 0)
                    }
                } else {
                    likeFlag = true
                    SchoolAlbumLookActivity.startActivity(requireContext(), mCategoryTabKey, null, 0)
                }
            }
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            likeFlag = true
            if (doPosition > 0) {
                // position + 1 converts the grid position back to the index in the full content
                // list, since item 0 is on the card.
                SchoolAlbumLookActivity.startActivity(requireContext(), mCategoryTabKey, mAdapter.getItem(position).materialCategoryId, position + 1)
            } else {
                SchoolAlbumLookActivity.startActivity(requireContext(), mCategoryTabKey, null, position + 1)
            }
        }
        val manager = GridLayoutManager(requireContext(), 2)
        manager.orientation = GridLayoutManager.VERTICAL
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        // Reloads the content shown for the current tag, using the first material's category id
        // for a category tag.
        LiveEventBus.get("do_like", Boolean::class.java).observe(this) {
            if (likeFlag) {
                likeFlag = false
                if (doPosition > 0) {
                    if (!mData!![doPosition - 1].materialList.isNullOrEmpty()) {
                        mViewModel.queryCategoryContent(mCategoryTabKey, mData!![doPosition - 1].materialList!![0].materialCategoryId)
                    }
                } else {
                    mViewModel.queryCategoryContent(mCategoryTabKey, null)
                }
            }
        }
    }

    private fun doSwitch(position: Int) {
        // Updates the heading name and count for the tapped tag; for position 2 it uses mData[1]
        // and queries content with that category's id.
        if (position == 0) {
            val label = labels[0]
            tvAlbumName.text = label.categoryName.toString()
            val allCount = (label.picNum?.toInt() ?: 0) + (label.videoNum?.toInt() ?: 0)
            tvAlbumNum.text = "($allCount)"
            mViewModel.queryCategoryContent(mCategoryTabKey, null)
        } else {
            if (!mData.isNullOrEmpty()) {
                val fBean = mData!![position - 1]
                tvAlbumName.text = fBean.categoryName.toString()
                val allCount = (fBean.picNum?.toInt() ?: 0) + (fBean.videoNum?.toInt() ?: 0)
                tvAlbumNum.text = "($allCount)"
                mViewModel.queryCategoryContent(mCategoryTabKey, fBean.id)
            }
        }
    }

    override fun setLayoutResId(): Int = R.layout.fragment_school_album

}
