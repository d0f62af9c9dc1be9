// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.model;

/** One member of a team. */
public interface TeamMember extends java.io.Serializable {
    String getAccount();

    /** Extension fields of the member ("is_top", "role" ...). */
    java.util.Map<String, Object> getExtension();
}

