// Stand-in for CoCo's PickCallBack (com.qw.photo.callback), written from this app's implementation
// in CustomWebActivity.openPhotoChoose. Own code, not the library's.
package com.qw.photo.callback;

import com.qw.photo.pojo.PickResult;

/** Told when the album opens, when a picture was picked, and when the user backed out. */
public interface PickCallBack {

    void onStart();

    void onFinish(PickResult result);

    void onCancel();
}
