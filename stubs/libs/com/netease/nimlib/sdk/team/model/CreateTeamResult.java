// Stand-in for NetEase NIM SDK, written from this app's calls (own code).
package com.netease.nimlib.sdk.team.model;

/** Outcome of creating a team. */
public interface CreateTeamResult extends java.io.Serializable {
}

