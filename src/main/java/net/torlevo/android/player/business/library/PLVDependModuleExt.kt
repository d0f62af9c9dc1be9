/*
 * Makes the module's provide callable from the extension functions by taking a LazyProviderExt.
 */
package net.torlevo.android.player.business.library

import com.pelrinex.foundationsdk.component.di.PLVDependModule

class PLVDependModuleExt : PLVDependModule() {
    fun <T> innerProvide(tag: String, provider: LazyProviderExt<T>) {
        provide(tag, provider)
    }
}
