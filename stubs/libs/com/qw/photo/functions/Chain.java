// Stand-in for CoCo's then() step (com.qw.photo), written from this app's chains ...then().dispose().
// Own code, not the library's.
package com.qw.photo.functions;

import android.app.Activity;

import com.qw.photo.callback.PickCallBack;

import java.io.File;

public class Chain {
    private final Activity activity;
    private final File takeFile;
    private final PickCallBack pickCallBack;
    private final boolean pick;

    Chain(Activity activity, File takeFile, PickCallBack pickCallBack, boolean pick) {
        this.activity = activity;
        this.takeFile = takeFile;
        this.pickCallBack = pickCallBack;
        this.pick = pick;
    }

    public DisposeBuilder dispose() {
        return new DisposeBuilder(activity, takeFile, pickCallBack, pick);
    }
}
