/*
 * Sends tracking events to a remote endpoint, either at once or batched over a five-second window.
 * report picks a request object, setupParam appends the event to it, and a signed request is then
 * sent through the API manager. In batch mode the send waits behind a delay timer, and later
 * batched events are appended to the same pending request. The pending request and its timer
 * subscription are shared state. When the timer fires, both are cleared on the main thread before
 * the network call runs on the io scheduler.
 */
package com.pelrinex.foundationsdk.log.track;

import com.pelrinex.foundationsdk.log.PLVAnalyticsBase;
import com.pelrinex.foundationsdk.log.PLVCommonLog;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackBaseEvent;
import com.pelrinex.foundationsdk.log.track.model.PLVTrackReqData;
import com.pelrinex.foundationsdk.net.api.PLVFoundationApiManager;
import com.pelrinex.foundationsdk.rx.PLVRxBaseTransformer;
import com.pelrinex.foundationsdk.sign.PLVKeyTag;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

/**
 * 打点日志
 */
public abstract class PLVTrackLog extends PLVAnalyticsBase {
    // <editor-fold defaultstate="collapsed" desc="常量">
    private static final String URL = "https://track.example/da/track";
    /**
     * Batching window in milliseconds, also added to the batched request's local timestamp.
     */
    private static final long DELAY_PACK_TIME = 5 * 1000; // 延迟5s打包上报
    private static final String TAG = "PLVTrackLog";
    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="变量">
    /**
     * 延迟打包时使用的 ReqData, 待延迟时间完毕后使用该对象数据上报
     */
    Disposable delayTrackLogDisposable;
    /**
     * Pending batched request, non-null from the first batched event until its timer fires.
     */
    PLVTrackReqData delayTrackLogReqData;
    // </editor-fold>

    /**
     * 打点事件上报(默认延迟打包)
     *
     * @param eventData 事件数据
     */
    public void report(PLVTrackBaseEvent eventData) {
        report(eventData, true);
    }

    /**
     * 打点事件上报(支持自行设定是否延迟打包)
     */
    public void report(PLVTrackBaseEvent eventData, boolean enabledDelayPack) {
        // A null event is logged and dropped, leaving shared state untouched.
        if (eventData == null) {
            PLVCommonLog.d(TAG, "report eventData is null");
            return;
        }
        // An immediate report gets its own fresh request, and batched reports share the pending
        // one.
        PLVTrackReqData reqData = enabledDelayPack ? null : PLVTrackReqData.create();
        if (delayTrackLogReqData == null && enabledDelayPack) {
            delayTrackLogReqData = PLVTrackReqData.create();
            // local_ts is the expected send time in seconds: if the clock reads 10,000 ms, then
            // 10,000 + 5,000 = 15,000 ms, stored as "15".
            long currentMS = System.currentTimeMillis() + DELAY_PACK_TIME;
            delayTrackLogReqData.setLocal_ts(String.valueOf(currentMS / 1000));
        }
        PLVTrackReqData finalReqData = reqData == null ? delayTrackLogReqData : reqData;
        // Each call appends one event entry, so a batch collects every event reported within the
        // window.
        setupParam(finalReqData, eventData);
        // When a timer is already running, the event has just been appended and that timer's send
        // carries it, so only the first batched call reaches the subscription below.
        if (delayTrackLogDisposable != null && enabledDelayPack) { // 如果此时已经在计时中, 本次事件随已有的延迟任务一并上报
            PLVCommonLog.d(TAG, "report delayPack");
            return;
        }
        PLVCommonLog.d(TAG, "report start, delayPack=" + enabledDelayPack);
        // The signature covers only these four request-level fields, not the event entries.
        Map<String, String> signMap = new HashMap<>();
        signMap.put("app_id", finalReqData.getApp_id());
        signMap.put("local_ts", finalReqData.getLocal_ts());
        signMap.put("project_id", finalReqData.getProject_id());
        signMap.put("project_name", finalReqData.getProject_name());
        final String[] sign = PLVSignCreator.createSignWithSignatureNonce("YOUR_SIGN_SECRET", signMap);
        Observable<ResponseBody> observable = PLVFoundationApiManager.getPlvUrlApi()
                .requestTrackUrl(URL, PLVKeyTag.defaultKey(), sign[0], PLVSignCreator.getSignatureMethod(), sign[1], finalReqData);
        // Batched path: emit once after the delay, clear the shared state, then subscribe to the
        // request. Immediate path: subscribe to the request directly.
        Disposable disposable = (enabledDelayPack ? Observable.just(1)
                .delay(DELAY_PACK_TIME, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Clearing before the send makes the next batched report start a new
                        // request and timer instead of appending to one already in flight.
                        delayTrackLogReqData = null;
                        delayTrackLogDisposable = null;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<Integer, ObservableSource<? extends ResponseBody>>() {
                    @Override
                    public ObservableSource<? extends ResponseBody> apply(Integer integer) throws Exception {
                        return observable;
                    }
                }) : observable)
                .compose(new PLVRxBaseTransformer<ResponseBody, ResponseBody>())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        PLVCommonLog.d(TAG, "report success");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures are only logged, and the events of a failed request are not
                        // queued again.
                        PLVCommonLog.exception(throwable);
                    }
                });
        // Only the batched subscription is kept, so the check above can tell that a timer is
        // running.
        if (enabledDelayPack) {
            this.delayTrackLogDisposable = disposable;
        }
    }

    private void setupParam(PLVTrackReqData reqData, PLVTrackBaseEvent eventData) {
        // Request-level fields are overwritten on each call, so a batch carries the last event's
        // nickname and viewer id.
        reqData.setSdk_version(createProjectInfo().getSDKVersion());
        reqData.setNickname(eventData.getNickName());
        reqData.setLogon_id(eventData.getViewerId());
        PLVTrackReqData.DataParam dataParam = PLVTrackReqData.DataParam.create();
        // Occurrence time is the moment of the call in seconds, independent of local_ts.
        dataParam.setOccur_time(String.valueOf(System.currentTimeMillis() / 1000));
        dataParam.setEvent_type(eventData.getEvent_type());
        dataParam.setEvent_id(eventData.getEvent_id());
        Map<String, String> comm_attrs = dataParam.getComm_attrs();
        final String sdkUserId = createProjectInfo().getSDKUserId();
        if (sdkUserId != null){
            comm_attrs.put("userId",sdkUserId);
        }
        // Put after the SDK user id, so an event's own "userId" attribute overrides it.
        comm_attrs.putAll(eventData.getComm_attrs());
        dataParam.getSpec_attrs().putAll(eventData.getSpec_attrs());
        reqData.getData_param().add(dataParam);
    }

}
