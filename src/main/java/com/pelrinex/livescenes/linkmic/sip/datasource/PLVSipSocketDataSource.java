/*
 * Turns "sip" socket events into a stream of parsed SIP message objects. The constructor creates
 * an observable whose subscribe step stores its emitter in a shared field, then registers a socket
 * listener that parses each JSON message and pushes it through that emitter. Messages that arrive
 * before anyone subscribes, or that parse to null, are dropped.
 */
package com.pelrinex.livescenes.linkmic.sip.datasource;

import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.utils.PLVGsonUtil;
import com.pelrinex.livescenes.linkmic.sip.vo.PLVSipSocketMsgVO;
import com.pelrinex.livescenes.socket.PLVSocketWrapper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.socket.emitter.Emitter;

public class PLVSipSocketDataSource {
    // <editor-fold defaultstate="collapsed" desc="变量">
    static final String TAG = PLVSipSocketDataSource.class.getSimpleName();
    private static final String SOCKET_EVENT_TYPE_SIP = "sip";
    /**
     * Each new subscription overwrites the shared emitter, so only the most recent subscriber
     * receives later messages.
     */
    public final Observable<PLVSipSocketMsgVO> sipSocketMsgObservable;
    ObservableEmitter<PLVSipSocketMsgVO> sipSocketMsgEmitter;
    // </editor-fold>

    public PLVSipSocketDataSource(){
        sipSocketMsgObservable = Observable.create(new ObservableOnSubscribe<PLVSipSocketMsgVO>() {
            @Override
            public void subscribe(ObservableEmitter<PLVSipSocketMsgVO> emitter) throws Exception {
                sipSocketMsgEmitter = emitter;
            }
        });

        // The listener is registered at construction, so socket messages are handled even before
        // the observable has any subscriber.
        observeSipSocket();
    }

    // <editor-fold defaultstate="collapsed" desc="sip socket 监听及处理">
    private void observeSipSocket(){
        PLVSocketWrapper.getInstance().observeOn(SOCKET_EVENT_TYPE_SIP, new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // The first argument is cast to String, so any other type throws
                // ClassCastException.
                String message = (String) args[0];
                PLVCommonLog.d(TAG, "on receive sip socket message: " + message);
                PLVSipSocketMsgVO sipSocketMsgVO = PLVGsonUtil.fromJson(PLVSipSocketMsgVO.class, message);
                // the emitter is only set once someone subscribes
                if (sipSocketMsgVO == null || sipSocketMsgEmitter == null){
                    return;
                }
                // The message goes only to the emitter stored by the latest subscription.
                sipSocketMsgEmitter.onNext(sipSocketMsgVO);
            }
        });
    }
    // </editor-fold>
}
