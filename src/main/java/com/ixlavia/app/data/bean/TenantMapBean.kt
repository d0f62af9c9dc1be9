package com.ixlavia.app.data.bean

/**
 * Property names must match the incoming keys exactly; either list may be null or empty.
 */
data class TenantMapBean(

    val DEF__TENANT__FLASH: List<TenantFlashBean>?,
    val DEF__TENANT__LOGO: List<TenantLogoBean>?
) {
    // The same logo list under the names the company screens read it by.
    val def__TENANT__LOGO: List<TenantLogoBean>?
        get() = DEF__TENANT__LOGO

    val dEF__TENANT__LOGO: List<TenantLogoBean>?
        @JvmName("getDefTenantLogoList") get() = DEF__TENANT__LOGO
}
