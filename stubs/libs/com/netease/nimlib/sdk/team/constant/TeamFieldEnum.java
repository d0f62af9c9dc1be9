// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.constant;

/** Fields of a team set at creation. */
public enum TeamFieldEnum {
    Name,
    Introduce,
    Announcement,
    VerifyType,
    InviteMode,
    BeInviteMode,
    Extension,
    ICON;
}

