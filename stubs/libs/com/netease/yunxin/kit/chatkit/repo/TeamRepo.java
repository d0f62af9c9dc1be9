// Stand-in for NetEase IM UIKit, written from this app's calls (own code).
package com.netease.yunxin.kit.chatkit.repo;

import com.netease.nimlib.sdk.team.model.Team;
import com.netease.yunxin.kit.corekit.im.provider.FetchCallback;

/** Team lookups. No IM server stands behind the stand-in: no team is found (code 1000). */
public final class TeamRepo {
    private TeamRepo() {
    }

    public static void getTeamInfo(String teamId, FetchCallback<Team> callback) {
        callback.onFailed(1000);
    }
}

