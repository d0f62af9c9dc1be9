/*
 * Fetches a video token over the network by default. It signs the request with the resource's
 * secret key, sends Base64-encoded viewer fields, and passes the result to the callback from a
 * background coroutine.
 */
package net.torlevo.android.player.business.scene.common.player.listener.callback

import com.pelrinex.foundationsdk.component.exts.encodeToBase64
import com.pelrinex.foundationsdk.net.security.RequestSignatureHandler
import com.pelrinex.foundationsdk.utils.PLVSugarUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.torlevo.android.player.business.scene.common.coroutine.PLVMediaPlayerGlobalCoroutineScope
import net.torlevo.android.player.business.scene.common.model.api.apiHlsVideoccNet
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodChildAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMainAccountAuthentication
import net.torlevo.android.player.business.scene.common.model.vo.PLVVodMediaResource
import net.torlevo.android.player.business.scene.vod.model.vo.PLVVodVideoTokenVO

internal object DefaultMediaTokenRequestListener: IPLVVodMediaTokenRequestListener {

    override fun onRequestToken(mediaResource: PLVVodMediaResource, callback: PLVSugarUtil.Consumer<PLVVodVideoTokenVO?>) {
        PLVMediaPlayerGlobalCoroutineScope.launch(Dispatchers.IO) {
            // At most one of appId and userId is set, depending on whether the authentication is
            // the child or the main account type; any other type leaves both null.
            val res = apiHlsVideoccNet.getToken(
                signatureHandler = mediaResource.authentication.secretKey.let(RequestSignatureHandler::appSecret),
                appId = (mediaResource.authentication as? PLVVodChildAccountAuthentication)?.appId,
                userId = (mediaResource.authentication as? PLVVodMainAccountAuthentication)?.userId,
                videoId = mediaResource.videoId,
                viewerId = mediaResource.viewerParam.viewerId.encodeToBase64(),
                viewerName = mediaResource.viewerParam.viewerName.encodeToBase64(),
                viewerParam = mediaResource.viewerParam.extraViewerParam?.encodeToBase64(),
                timestamp = System.currentTimeMillis(),
            )
            // The callback is invoked on an IO thread, not the caller's. A null response still
            // produces a token object, only with null data, so callers should test the data field.
            callback.accept(PLVVodVideoTokenVO("hls.videocc.net", res?.data))
        }
    }

}
