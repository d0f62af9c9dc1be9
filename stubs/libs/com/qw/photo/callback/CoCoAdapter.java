// Stand-in for CoCo's CoCoAdapter (com.qw.photo.callback), written from this app's subclasses in
// PictureSelectionDialog and CustomWebActivity, which override onSuccess/onFailed and call super.
// Own code, not the library's.
package com.qw.photo.callback;

/** A callback whose methods do nothing until overridden. */
public abstract class CoCoAdapter<T> implements CoCoCallBack<T> {

    public CoCoAdapter() {
    }

    @Override
    public void onSuccess(T data) {
    }

    @Override
    public void onFailed(Exception exception) {
    }
}
