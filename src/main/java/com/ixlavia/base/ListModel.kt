package com.ixlavia.base

/**
 *   desc   : 列表显示加载数据的model
 */
data class ListModel<T>(
    /**
     * 成功显示界面
     */
    val showSuccess: T? = null,

    /**
     * 显示正在加载
     */
    val showLoading: Boolean = false,

    /**
     * 显示加载失败
     */
    val showError: String? = null,

    /**
     * 显示没有更多数据了
     */
    val showEnd: Boolean = false,

    /**
     * 错误码
     */
    val errorCode: Int? = null,

    /**
     * 是否刷新，true刷新，false加载更多
     */
    val isRefresh: Boolean = false,

    /**
     * 是否刷新成功
     */
    val isRefreshSuccess: Boolean = true,

    /**
     * 是否需要登录
     */
    val needLogin: Boolean? = false,

    /**
     * 显示空界面
     */
    val showEmpty: Boolean? = null,
) {
    /**
     * 成功显示界面的数据，按观察者要的类型读出（没有数据时为 null）
     */
    @Suppress("UNCHECKED_CAST")
    fun <R> showSuccess(): R? = showSuccess as R?
}
