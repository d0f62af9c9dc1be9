/*
 * Wraps a business error as an exception whose superclass message combines the error's code and
 * description with the optional message.
 */
package net.torlevo.android.player.business.scene.common.player.error

class PLVMediaPlayerBusinessException(
    val error: PLVMediaPlayerBusinessError,
    override val message: String? = null,
    cause: Throwable? = null
): Exception(
    "media player business error code[${error.code}], description[${error.description}], message[$message]",
    cause
)
