// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.constant;

/** Whether an invitee must agree. */
public enum TeamBeInviteModeEnum {
    NeedAuth,
    NoAuth;
}

