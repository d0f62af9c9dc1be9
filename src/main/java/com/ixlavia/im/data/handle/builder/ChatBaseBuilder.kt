/*
 * Open base payload type that gives its subclasses a nullable account field.
 */
package com.ixlavia.im.data.handle.builder

open class ChatBaseBuilder {

    var account:String? = null
}
