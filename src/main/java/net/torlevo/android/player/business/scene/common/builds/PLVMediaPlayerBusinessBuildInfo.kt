package net.torlevo.android.player.business.scene.common.builds

/**
 * 编译信息类
 * @className PLVMediaPlayerBusinessBuildInfo
 */

/**
 * @sdk.name 当前SDK的名字
 */
const val MEDIA_PLAYER_NAME = "torlevo-android-media-player-sdk"

/**
 * @sdk.version 当前SDK的版本号
 */
const val MEDIA_PLAYER_BUILD_VERSION = "2.0.1"

/**
 * @sdk.buildtime 当前SDK的构建时间
 */
const val MEDIA_PLAYER_BUILD_TIME = "20231207"

/**
 * @sdk.version 当前SDK的全局版本号
 */
const val MEDIA_PLAYER_VERSION = "$MEDIA_PLAYER_BUILD_VERSION-$MEDIA_PLAYER_BUILD_TIME"
