package com.ixlavia.app.data.bean

/**
 * Property names must match the incoming keys exactly; either list may be null or empty.
 */
data class TenantMapBean(

    val DEF__TENANT__FLASH: List<TenantFlashBean>?,
    val DEF__TENANT__LOGO: List<TenantLogoBean>?
)
