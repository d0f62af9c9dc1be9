// Stand-in for the update library's UpdateAppManager (com.vector.update_app), written from this
// app's calls in Main2Activity, Main3Activity and SettingActivity:
//   UpdateAppManager.Builder().setActivity(this).setUpdateUrl(json).setHttpManager(UpdateHttpUtil())
//       .build().update()
// Own code, not the library's.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * update() asks the HttpManager for the "update URL" (asyncGet, or asyncPost after setPost(true))
 * and parses the answer into an UpdateAppBean. (The app puts the bean's JSON in the URL slot and its
 * UpdateHttpUtil answers with it.) If the bean's update is "Yes" it shows, on the UI thread, an
 * AlertDialog with the version, size and log: "立即更新" downloads the APK through the HttpManager
 * into the target path (default: the activity's external cache dir, else its cache dir) and then
 * starts an install intent; "以后再说" closes it, and is missing (dialog not cancelable) for a forced
 * update. The last bean parsed and the last dialog shown can be read by tests.
 */
public class UpdateAppManager {
    private static volatile UpdateAppBean lastChecked;
    private static volatile AlertDialog lastDialog;
    private static volatile File lastDownloaded;

    private final Activity activity;
    private final String updateUrl;
    private final HttpManager httpManager;
    private final boolean post;
    private final Map<String, String> params;
    private final String targetPath;

    private UpdateAppManager(Builder builder) {
        this.activity = builder.activity;
        this.updateUrl = builder.updateUrl;
        this.httpManager = builder.httpManager;
        this.post = builder.post;
        this.params = builder.params == null ? new HashMap<String, String>() : builder.params;
        this.targetPath = builder.targetPath;
    }

    public static class Builder {
        private Activity activity;
        private String updateUrl;
        private HttpManager httpManager;
        private boolean post;
        private Map<String, String> params;
        private String targetPath;

        public Builder() {
        }

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder setTargetPath(String targetPath) {
            this.targetPath = targetPath;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || TextUtils.isEmpty(updateUrl)) {
                throw new NullPointerException("UpdateAppManager needs an activity, an HttpManager and an update url");
            }
            return new UpdateAppManager(this);
        }
    }

    /** Checks with the default callback (dialog when there is an update). */
    public void update() {
        checkNewApp(new UpdateCallback());
    }

    public void checkNewApp(final UpdateCallback callback) {
        callback.onBefore();
        HttpManager.Callback answer = new HttpManager.Callback() {
            @Override
            public void onResponse(final String result) {
                onUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                        UpdateAppBean bean;
                        try {
                            bean = callback.parseJson(result);
                        } catch (RuntimeException e) {
                            callback.noNewApp("cannot parse the update answer: " + e.getMessage());
                            return;
                        }
                        lastChecked = bean;
                        if (bean != null && bean.hasUpdate()) {
                            callback.hasNewApp(bean, UpdateAppManager.this);
                        } else {
                            callback.noNewApp("no new version");
                        }
                    }
                });
            }

            @Override
            public void onError(final String error) {
                onUi(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAfter();
                        callback.noNewApp(error);
                    }
                });
            }
        };
        if (post) {
            httpManager.asyncPost(updateUrl, params, answer);
        } else {
            httpManager.asyncGet(updateUrl, params, answer);
        }
    }

    /** Shows the update dialog for bean (on the UI thread; skipped if the activity is finishing). */
    public void showDialog(final UpdateAppBean bean) {
        onUi(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                StringBuilder message = new StringBuilder();
                if (!TextUtils.isEmpty(bean.getTargetSize())) {
                    message.append("新版本大小：").append(bean.getTargetSize()).append("\n\n");
                }
                if (!TextUtils.isEmpty(bean.getUpdateLog())) {
                    message.append(bean.getUpdateLog());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle("是否升级到" + (bean.getNewVersion() == null ? "" : bean.getNewVersion()) + "版本？")
                        .setMessage(message.toString())
                        .setCancelable(!bean.isConstraint())
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                download(bean);
                            }
                        });
                if (!bean.isConstraint()) {
                    builder.setNegativeButton("以后再说", null);
                }
                AlertDialog dialog = builder.create();
                lastDialog = dialog;
                dialog.show();
            }
        });
    }

    /** Downloads the bean's APK through the HttpManager, then starts an install intent. */
    public void download(UpdateAppBean bean) {
        String url = bean.getApkFileUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name) || !name.endsWith(".apk")) {
            name = "update_" + (bean.getNewVersion() == null ? "app" : bean.getNewVersion()) + ".apk";
        }
        String path = targetPath;
        if (TextUtils.isEmpty(path)) {
            File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
            path = dir.getPath();
        }
        new File(path).mkdirs();
        // Progress and errors are dropped, so nothing shows during the download or on failure; the
        // library runs the download in a service that reports progress in a notification.
        httpManager.download(url, path, name, new HttpManager.FileCallback() {
            @Override
            public void onProgress(float progress, long total) {
            }

            @Override
            public void onError(String error) {
            }

            @Override
            public void onResponse(final File file) {
                lastDownloaded = file;
                onUi(new Runnable() {
                    @Override
                    public void run() {
                        install(file);
                    }
                });
            }

            @Override
            public void onBefore() {
            }
        });
    }

    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            // no installer (or file URIs refused): nothing more to do
        }
    }

    private void onUi(Runnable task) {
        activity.runOnUiThread(task);
    }

    // ---- read by tests

    /** The last bean parsed from an HttpManager answer, or null. */
    public static UpdateAppBean getLastChecked() {
        return lastChecked;
    }

    /** The last update dialog shown, or null. */
    public static AlertDialog getLastDialog() {
        return lastDialog;
    }

    /** The last APK the HttpManager downloaded, or null. */
    public static File getLastDownloaded() {
        return lastDownloaded;
    }
}
