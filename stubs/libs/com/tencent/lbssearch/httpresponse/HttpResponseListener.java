// Stand-in for the Tencent LBS search SDK's HttpResponseListener (com.tencent.lbssearch.httpresponse),
// written from the app's implementations in MapLocationActivity and SchoolMapActivity. Own code.
package com.tencent.lbssearch.httpresponse;

public interface HttpResponseListener<T> {

    void onSuccess(int statusCode, T result);

    void onFailure(int statusCode, String message, Throwable throwable);
}
