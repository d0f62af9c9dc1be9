// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.constant;

/** Who may invite members. */
public enum TeamInviteModeEnum {
    Manager,
    All;
}

