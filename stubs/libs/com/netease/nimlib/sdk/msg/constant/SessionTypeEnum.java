// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.msg.constant;

/** Kind of conversation. */
public enum SessionTypeEnum {
    None(-1),
    P2P(0),
    Team(1),
    System(10001),
    SUPER_TEAM(5);

    private final int value;

    SessionTypeEnum(int value) { this.value = value; }

    public int getValue() { return value; }
}

