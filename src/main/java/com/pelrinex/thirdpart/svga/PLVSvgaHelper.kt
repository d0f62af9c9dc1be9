/*
 * Decodes SVGA animations from app assets with the shared SVGAParser and wraps them in
 * SVGADrawables. The plain loader decodes on each call and reports the result through callbacks.
 * The SVGAImageView extension caches each decoded entity by file name, so later loads of that file
 * skip decoding. With autoRelease on and a LifecycleOwner context, each load raises a per-file
 * count and registers an observer that lowers it when the owner is destroyed; at zero the cached
 * entity is removed and cleared.
 */
package com.pelrinex.thirdpart.svga

import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.pelrinex.foundationsdk.log.PLVCommonLog
import com.pelrinex.foundationsdk.utils.PLVAppUtils
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

object PLVSvgaHelper {

    private const val TAG = "PLVSvgaHelper"

    /**
     * Decoded entities by asset file name; only the view extension adds entries and only the
     * release observer removes them.
     */
    private val svgaVideoEntityMap = linkedMapOf<String, SVGAVideoEntity>()

    /**
     * Number of live auto-release registrations per asset file name.
     */
    private val svgaVideoEntityRefCount = hashMapOf<String, Int>()

    /**
     * Runs on first access to the object; if no application is available, the parser is not
     * initialized here.
     */
    init {
        PLVAppUtils.getApp()?.let {
            SVGAParser.shareParser().init(it)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun loadFromAssets(
        fileName: String,
        onSuccess: PLVSugarUtil.Consumer<SVGADrawable>,
        onError: PLVSugarUtil.Callback? = null
    ) {
        // Bypasses the cache, so each call decodes the file again.
        SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                onSuccess.accept(drawable)
            }

            override fun onError() {
                PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                onError?.onCallback()
            }
        })
    }

    @JvmStatic
    @JvmOverloads
    fun SVGAImageView.loadFromAssets(
        fileName: String,
        autoStart: Boolean = true,
        autoRelease: Boolean = true
    ) {
        val consumer = PLVSugarUtil.Consumer<SVGADrawable> {
            this.setImageDrawable(it)
            if (autoStart) {
                this.startAnimation()
            }
        }
        // 避免重复解析 Assets 中的文件
        if (svgaVideoEntityMap.containsKey(fileName)) {
            // The cached entity is reused, but each view gets its own SVGADrawable. The release
            // observer below is still registered for this view.
            consumer.accept(SVGADrawable(svgaVideoEntityMap[fileName]!!))
        } else {
            SVGAParser.shareParser().decodeFromAssets(fileName, object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // Loads started before this completes miss the cache and decode the file
                    // themselves.
                    svgaVideoEntityMap[fileName] = videoItem
                    consumer.accept(SVGADrawable(videoItem))
                }

                override fun onError() {
                    PLVCommonLog.e(TAG, "loadFromAssets error: $fileName")
                }
            })
        }
        // 页面销毁时，释放缓存的 SVGAVideoEntity
        if (autoRelease) {
            // Other contexts register no observer, so their cached entity is never released.
            if (this.context is LifecycleOwner) {
                svgaVideoEntityRefCount[fileName] = (svgaVideoEntityRefCount[fileName] ?: 0) + 1
                (this.context as LifecycleOwner).lifecycle.addObserver(object : GenericLifecycleObserver {
                    override fun onStateChanged(source: LifecycleOwner?, event: Lifecycle.Event) {
                        // Fires on every lifecycle event but acts only once the owner is
                        // DESTROYED.
                        if (source?.lifecycle?.currentState == Lifecycle.State.DESTROYED) {
                            // The entry is removed before clear(), once no registered view still
                            // uses it, so the next load parses the file again.
                            val count = (svgaVideoEntityRefCount[fileName] ?: 1) - 1
                            // Two views loading one file give a count of 2: the first destroy
                            // leaves 1, and the second removes the entry.
                            if (count > 0) {
                                svgaVideoEntityRefCount[fileName] = count
                            } else {
                                svgaVideoEntityRefCount.remove(fileName)
                                // If decoding failed, nothing was cached, so remove returns null
                                // and clear is skipped.
                                svgaVideoEntityMap.remove(fileName)?.clear()
                            }
                        }
                    }
                })
            }
        }
    }

}
