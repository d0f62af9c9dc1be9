// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.model;

/** A group (team) of the IM service. */
public interface Team extends java.io.Serializable {
    String getId();

    String getName();

    String getIcon();

    int getMemberCount();

    /** Server-side extension: JSON such as {"type":"CLASS",...}. */
    String getExtServer();
}

