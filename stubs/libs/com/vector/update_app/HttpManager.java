// Stand-in for the update library's HttpManager (com.vector.update_app), the interface the app's
// util.UpdateHttpUtil implements (UpdateAppManager.Builder().setHttpManager(UpdateHttpUtil())).
// Own code, not the library's: the shape (GET/POST with string params, a file download, and their
// callbacks) was chosen for the app's UpdateHttpUtil to implement.
package com.vector.update_app;

import java.io.File;
import java.util.Map;

public interface HttpManager {

    /** Answer of asyncGet/asyncPost: the response body, or an error message. */
    interface Callback {
        void onResponse(String result);

        void onError(String error);
    }

    /** Progress and result of download. */
    interface FileCallback {
        /** progress from 0 to 1; total in bytes (-1 if unknown). */
        void onProgress(float progress, long total);

        void onError(String error);

        void onResponse(File file);

        void onBefore();
    }

    void asyncGet(String url, Map<String, String> params, Callback callBack);

    void asyncPost(String url, Map<String, String> params, Callback callBack);

    /** Downloads url into path/fileName. */
    void download(String url, String path, String fileName, FileCallback callback);
}
