// Stand-in for CoCo's pick step (com.qw.photo), written from this app's chain
// pick()[.callBack(pickCallBack)].then().dispose()... Own code, not the library's.
package com.qw.photo.functions;

import android.app.Activity;

import com.qw.photo.callback.PickCallBack;

public class PickBuilder {
    final Activity activity;
    PickCallBack pickCallBack;

    public PickBuilder(Activity activity) {
        this.activity = activity;
    }

    public PickBuilder callBack(PickCallBack callBack) {
        this.pickCallBack = callBack;
        return this;
    }

    public Chain then() {
        return new Chain(activity, null, pickCallBack, true);
    }
}
