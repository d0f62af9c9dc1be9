/*
 * Stand-in for the app's backend (https://service.example), written from the app's calls:
 * ApiService / ChatApiService, BaseRetrofitClient's HeaderInterceptor, AppResponse and safeApiCall.
 * Not the real server: it answers the calls the jobs make, computed from an in-memory state.
 *
 * This file: the splash's calls (job S1: WelcomeRepository.getTenantBase, edition 2; operateProvinceCode, edition 1).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stub.server.Router.Access;
import stub.server.Router.Reply;
import stub.server.Router.Request;

/** The tenant branding and the default operating site that WelcomeActivity asks for. */
final class StartRoutes {

    static final int FAIL = -1;

    private final State state;

    private StartRoutes(State state) {
        this.state = state;
    }

    static void register(Router router, State state) {
        StartRoutes r = new StartRoutes(state);
        router.add("GET", "/api/system/anyTenant/getParentTenantBase", Access.OPEN, r::tenantBase)
                .add("GET", "/api/personal/anyTenant/perArea/getOperateTenantId/by/operateProvinceCod", Access.OPEN,
                        r::operateTenantId);
    }

    /**
     * GET getParentTenantBase?tenantId -> AppResponse<TenantBaseBean>: the tenant's id and name, and its flash and
     * logo images in echoMap (the seed has none, so both lists are empty and the splash keeps the app's own art).
     */
    private Reply tenantBase(Request req) {
        State.Tenant t = state.tenant(req.query("tenantId"));
        if (t == null) {
            return Reply.fail(FAIL, "租户不存在");
        }
        JsonObject echo = new JsonObject();
        echo.add("DEF__TENANT__FLASH", new JsonArray());
        echo.add("DEF__TENANT__LOGO", new JsonArray());
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        o.add("echoMap", echo);
        return Reply.ok(o);
    }

    /**
     * GET getOperateTenantId/by/operateProvinceCod?operateProvinceCode -> AppResponse<String>: the site tenant of
     * the province with that area code; an unknown code (the app sends "1111") gets the first operating province's
     * site, the default site of edition 1.
     */
    private Reply operateTenantId(Request req) {
        String code = req.query("operateProvinceCode");
        State.Province first = null;
        for (State.Province p : state.provinces()) {
            if (first == null) {
                first = p;
            }
            if (p.areaCode != null && p.areaCode.equals(code)) {
                return Reply.ok(p.tenantId);
            }
        }
        if (first == null) {
            return Reply.fail(FAIL, "没有运营站点");
        }
        return Reply.ok(first.tenantId);
    }
}
