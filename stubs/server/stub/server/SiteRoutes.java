/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: site selection calls (job D2, edition 1: SelectSiteRepository.operateProvince).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/** Calls of ApiService under /api/personal/anyTenant/perArea. */
final class SiteRoutes {

    private final State state;

    private SiteRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        SiteRoutes r = new SiteRoutes(state);
        router.add("POST", "/api/personal/anyTenant/perArea/list/all/operateProvince", Access.OPEN, r::operateProvince);
    }

    /** POST list/all/operateProvince -> AppResponse<List<ProvinceBean>>: every operating province with its site tenant. */
    private Reply operateProvince(Request req) {
        JsonArray list = new JsonArray();
        for (State.Province p : state.provinces()) {
            JsonObject o = new JsonObject();
            o.addProperty("areaCode", p.areaCode);
            o.addProperty("areaId", p.areaId);
            o.addProperty("areaName", p.areaName);
            o.addProperty("tenantId", p.tenantId);
            list.add(o);
        }
        return Reply.ok(list);
    }
}
