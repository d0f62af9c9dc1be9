// Stand-in for the update library's UpdateAppBean (com.vector.update_app), written from this app's
// calls in Main2Activity, Main3Activity and SettingActivity: the Kotlin properties update,
// newVersion, apkFileUrl, updateLog, targetSize, constraint (Main2Activity) and isConstraint
// (Main3Activity), and setUpdate/setConstraint/... (SettingActivity). The app serialises it with
// Gson and hands the JSON to UpdateAppManager as the "update URL". Own code, not the library's.
package com.vector.update_app;

import java.io.Serializable;

/** An available update: update is "Yes" when there is one; constraint = forced. */
public class UpdateAppBean implements Serializable {
    private String update;
    private String newVersion;
    private String apkFileUrl;
    private String updateLog;
    private String targetSize;
    private boolean constraint;

    public UpdateAppBean() {
    }

    public String getUpdate() {
        return update;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    /** True when update is "Yes" (any case). */
    public boolean hasUpdate() {
        return "yes".equalsIgnoreCase(update);
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getApkFileUrl() {
        return apkFileUrl;
    }

    public void setApkFileUrl(String apkFileUrl) {
        this.apkFileUrl = apkFileUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public String getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(String targetSize) {
        this.targetSize = targetSize;
    }

    /** Kotlin property isConstraint (Main3Activity). */
    public boolean isConstraint() {
        return constraint;
    }

    /** Kotlin property constraint (Main2Activity). */
    public boolean getConstraint() {
        return constraint;
    }

    public void setConstraint(boolean constraint) {
        this.constraint = constraint;
    }

    @Override
    public String toString() {
        return "UpdateAppBean{update=" + update + ", newVersion=" + newVersion + ", apkFileUrl=" + apkFileUrl
                + ", targetSize=" + targetSize + ", constraint=" + constraint + "}";
    }
}
