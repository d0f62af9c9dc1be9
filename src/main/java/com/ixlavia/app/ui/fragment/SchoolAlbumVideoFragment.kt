/*
 * Plays one video whose URL arrives through the fragment arguments. newInstance stores the URL
 * under "VideoUrl", and mVideoUrl reads it lazily. initView builds a controller with error and
 * on-demand playback components, attaches it to the layout's player, sets the URL and starts
 * playback at once. The lifecycle overrides then keep the player in step with the fragment: it
 * resumes on onResume, pauses on onPause and is released when the view is destroyed.
 */
package com.ixlavia.app.ui.fragment

import android.os.Bundle
import com.ixlavia.app.R
import com.ixlavia.app.data.vm.SchoolAlbumLookViewModel
import com.ixlavia.base.BaseVMFragment
import org.koin.androidx.viewmodel.ext.android.getViewModel
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.VodControlView
import xyz.doikki.videoplayer.player.VideoView

class SchoolAlbumVideoFragment : BaseVMFragment<SchoolAlbumLookViewModel>() {
    /**
     * Resolved on first access, so the arguments must already be set, as newInstance does; null if
     * they are missing or hold a null URL.
     */
    private val mVideoUrl by lazy { arguments?.getString("VideoUrl") }

    companion object {
        fun newInstance(videoUrl:String?) = SchoolAlbumVideoFragment().apply {
            arguments = Bundle().apply {
                putString("VideoUrl", videoUrl)
            }
        }
    }

    override fun setLayoutResId() = R.layout.fragment_school_album_video

    override fun initVM(): SchoolAlbumLookViewModel = getViewModel()

    override fun initData() {}

    override fun initView() {
        val controller = StandardVideoController(requireContext())
        controller.setEnableOrientation(false)
        controller.addControlComponent(ErrorView(requireContext()))
        controller.addControlComponent(VodControlView(requireContext()))
        // Each of these three calls looks the player up by id again, and all of them act on the
        // same VideoView.
        requireView().findViewById<VideoView>(R.id.player).setVideoController(controller)
        requireView().findViewById<VideoView>(R.id.player).setUrl(mVideoUrl)
        requireView().findViewById<VideoView>(R.id.player).start()
    }

    override fun startObserve() {
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<VideoView>(R.id.player).resume()
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<VideoView>(R.id.player).pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<VideoView>(R.id.player).release()
    }
}
