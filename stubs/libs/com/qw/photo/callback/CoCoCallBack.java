// Stand-in for CoCo's result callback type (com.qw.photo.callback), written from this app's use:
// start(...) takes a CoCoAdapter<DisposeResult>, whose two methods this interface names. Own code.
package com.qw.photo.callback;

public interface CoCoCallBack<T> {

    void onSuccess(T data);

    void onFailed(Exception exception);
}
