/*
 * Shows one album image full size in photoView: newInstance stores the URL under "ImageUrl", and
 * initView loads it with Glide, using the default image when the URL is null or empty or the load
 * fails.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.SchoolAlbumLookViewModel
import com.ixlavia.base.BaseVMFragment
import com.ixlavia.base.GlideApp
import kotlinx.android.synthetic.main.fragment_school_album_pic.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 校园印迹-图片
 */
class SchoolAlbumPicFragment : BaseVMFragment<SchoolAlbumLookViewModel>() {

    companion object {
        fun newInstance(imageUrl: String?): SchoolAlbumPicFragment {
            val fragment = SchoolAlbumPicFragment()
            val args = Bundle()
            args.putString("ImageUrl", imageUrl)
            fragment.arguments = args
            return fragment
        }
    }

    private val mImageUrl by lazy { arguments?.getString("ImageUrl") }

    override fun initVM(): SchoolAlbumLookViewModel = getViewModel()

    /**
     * Nothing is observed or loaded from the view model; all content comes from the argument.
     */
    override fun startObserve() {

    }

    override fun initView() {
        if (mImageUrl.isNullOrEmpty()) {
            photoView.setImageResource(R.mipmap.app_default_image)
        } else {
            GlideApp.with(requireContext()).load(mImageUrl).fallback(R.mipmap.app_default_image)
                    .error(R.mipmap.app_default_image).into(photoView)
        }
    }

    override fun initData() {

    }

    override fun setLayoutResId(): Int = R.layout.fragment_school_album_pic
}
