// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.uinfo.model;

/** Profile of an IM user. */
public interface NimUserInfo extends java.io.Serializable {
    String getAccount();

    String getName();

    String getAvatar();
}

