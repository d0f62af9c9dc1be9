/*
 * Pairs a non-null integer display value with a nullable version and market.
 */
package com.ixlavia.app.data.bean

data class LogoDisplayBean(
        val display: Int,
        val version: String?,
        val applicationMarket: ApplicationMarketBean?
)
