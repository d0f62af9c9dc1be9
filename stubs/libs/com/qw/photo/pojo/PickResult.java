// Stand-in for CoCo's PickResult (com.qw.photo.pojo), written from this app's use (the parameter of
// PickCallBack.onFinish). Own code, not the library's.
package com.qw.photo.pojo;

import android.net.Uri;

import java.io.File;

/** The picked picture. */
public class PickResult {
    private final File file;

    public PickResult(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public Uri getOriginUri() {
        return Uri.fromFile(file);
    }
}
