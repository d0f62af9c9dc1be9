/*
 * An SNSImage for chat whose bucket is always null.
 */
package com.ixlavia.im.data.bean

import java.io.Serializable

class SNSChatImage : SNSImage(), Serializable {
    override val bucket: String?
        get() = null
}
