// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.constant;

/** How others may join a team. */
public enum VerifyTypeEnum {
    Free,
    Apply,
    Private;
}

