/*
 * Hands out one loader created when the class is initialised; the private constructor prevents any
 * instances.
 */
package com.ixlavia.im.util;

/**
 * 图片加载器的唯一实例 (Glide 实现)
 */
public class CloudImageLoaderFactory {

    private static final CloudImageLoader LOADER = new GlideImageLoader();

    private CloudImageLoaderFactory() {
    }

    public static CloudImageLoader get() {
        return LOADER;
    }
}
