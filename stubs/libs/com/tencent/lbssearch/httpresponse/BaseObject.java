// Stand-in for the Tencent LBS search SDK's BaseObject (com.tencent.lbssearch.httpresponse),
// written from this app's use (the listener type in MapLocationActivity). Own code.
package com.tencent.lbssearch.httpresponse;

/** Base of every search result: a status (0 = success) and a message. */
public class BaseObject {
    public int status;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }
}
