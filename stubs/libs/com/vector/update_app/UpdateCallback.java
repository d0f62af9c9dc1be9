// Stand-in for the update library's UpdateCallback (com.vector.update_app): what
// UpdateAppManager.update() does with the answer of the app's HttpManager. Own code, not the
// library's; the app uses only the default (update()), a test may pass its own to checkNewApp.
package com.vector.update_app;

import com.google.gson.Gson;

/**
 * parseJson turns the HttpManager's answer into an UpdateAppBean (Gson, the same mapping the app
 * used to write it); hasNewApp shows the update dialog; noNewApp is told why there is none.
 */
public class UpdateCallback {

    /**
     * Gson reads camelCase keys like newVersion; the library's default reads snake_case keys like
     * new_version.
     */
    public UpdateAppBean parseJson(String json) {
        return new Gson().fromJson(json, UpdateAppBean.class);
    }

    public void hasNewApp(UpdateAppBean updateApp, UpdateAppManager updateAppManager) {
        updateAppManager.showDialog(updateApp);
    }

    public void noNewApp(String error) {
    }

    public void onBefore() {
    }

    public void onAfter() {
    }
}
