/*
 * Action 113 payload type with exactly the fields of ChatAction112Builder.
 */
package com.ixlavia.im.data.handle.builder

class ChatAction113Builder : ChatAction112Builder()
