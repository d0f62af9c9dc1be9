/*
 * Gives static access to status-bar and navigation-bar heights, screen brightness, media volume
 * and the system auto-rotate setting. Most methods pass the call straight to PLVControlUtils,
 * PLVScreenUtils or BarUtils. Only the auto-rotate check and the transparent status bar do their
 * own work, by reading a system setting or changing window flags directly. The object holds no
 * state, so calls may come in any order, and @JvmStatic lets Java call each method as a plain
 * static method.
 */
package net.torlevo.android.player.sdk

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.pelrinex.foundationsdk.utils.PLVControlUtils
import com.pelrinex.foundationsdk.utils.PLVScreenUtils
import com.pelrinex.thirdpart.blankj.utilcode.util.BarUtils

/**
 * <p>
 * Description：设备管理相关：状态栏 & 亮度 & 音量
 */
object PLVDeviceManager {

    @JvmStatic
    fun getBrightness(activity: Activity): Int {
        return PLVControlUtils.getBrightness(activity)
    }

    @JvmStatic
    fun getNavigationBarHeight(): Int {
        return BarUtils.getNavBarHeight()
    }

    @JvmStatic
    fun getStatusBarHeight(): Int {
        return BarUtils.getStatusBarHeight()
    }

    @JvmStatic
    fun getVolume(context: Context): Int {
        return PLVControlUtils.getVolume(context)
    }

    // 隐藏状态栏
    @JvmStatic
    fun hideStatusBar(activity: Activity) {
        PLVScreenUtils.hideStatusBar(activity)
    }

    // 判断手机屏幕旋转是否打开
    @JvmStatic
    fun isAutoRotateEnable(context: Context): Boolean {
        // ACCELEROMETER_ROTATION is 1 when auto-rotate is on. If the setting is missing, the
        // default of 0 is used, so the method reports false.
        return Settings.System.getInt(context.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1
    }

    @JvmStatic
    fun setBrightness(activity: Activity, brightness: Int) {
        PLVControlUtils.setBrightness(activity, brightness)
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @JvmStatic
    fun setTransparentStatusBar(window: Window) {
        // Lollipop and later extend the layout under the status bar and paint the bar transparent.
        // KitKat can only mark the bar translucent. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw under the status bar without
            // hiding it.
            var option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = option
            // statusBarColor takes effect only when the window draws system bar backgrounds, so
            // this flag is what makes the transparent color apply.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val attributes = window.attributes
            // The translucent flag is ORed into the existing flags, and the attributes are then
            // assigned back to the window so it picks up the change.
            attributes.flags = attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            window.attributes = attributes
        }
    }

    @JvmStatic
    fun setVolume(context: Context, volume: Int) {
        PLVControlUtils.setVolume(context, volume)
    }

    @JvmStatic
    fun showStatusBar(activity: Activity) {
        PLVScreenUtils.showStatusBar(activity)
    }
}
