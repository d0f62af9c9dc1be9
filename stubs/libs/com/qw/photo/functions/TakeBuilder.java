// Stand-in for CoCo's take step (com.qw.photo), written from this app's chain
// take(file).then().dispose().start(...). Own code, not the library's.
package com.qw.photo.functions;

import android.app.Activity;

import java.io.File;

public class TakeBuilder {
    final Activity activity;
    final File file;

    public TakeBuilder(Activity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public Chain then() {
        return new Chain(activity, file, null, false);
    }
}
