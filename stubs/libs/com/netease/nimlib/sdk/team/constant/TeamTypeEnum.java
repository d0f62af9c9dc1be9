// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.constant;

/** Kind of team. */
public enum TeamTypeEnum {
    Normal,
    Advanced;
}

