package com.ixlavia.base;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide 的 AppGlideModule：由 Glide 的注解处理器据此生成 GlideApp / GlideRequests。
 */
@GlideModule
public final class BaseGlideModule extends AppGlideModule {
}
