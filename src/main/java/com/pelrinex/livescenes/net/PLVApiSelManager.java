/*
 * Builds the RxJava observables for the live SDK's REST calls: playback history, chapters, the
 * user list, mic status, question history, emotion images, chat history and the restrict JSON.
 * Nearly every method checks PLVSignCreator.isHighSecureApiEnabled() on each call. When it is on,
 * the method sends a signed request through the live-status API, whose sign covers a parameter map
 * with appId and a millisecond timestamp, and then unwraps the possibly encrypted payload. When it
 * is off, it calls the plain chat or chapters API. The class keeps no state of its own, and none
 * of its methods need to be called in any particular order.
 */
package com.pelrinex.livescenes.net;

import android.util.Pair;

import androidx.collection.ArrayMap;

import com.easefun.polyv.livescenes.config.PolyvLiveSDKClient;
import com.easefun.polyv.livescenes.model.PLVEmotionImageVO;
import com.google.gson.reflect.TypeToken;
import com.pelrinex.foundationsdk.log.qos.loading.PLVQosLoadingTracer;
import com.pelrinex.foundationsdk.net.PLVResponseApiBean2;
import com.pelrinex.foundationsdk.rx.PLVRxEncryptDataFunction;
import com.pelrinex.foundationsdk.rx.PLVRxEncryptResponseFunction;
import com.pelrinex.foundationsdk.sign.PLVSignCreator;
import com.pelrinex.foundationsdk.utils.PLVGsonUtil;
import com.pelrinex.foundationsdk.utils.PLVReflectionUtil;
import com.pelrinex.foundationsdk.utils.PLVTimeUtils;
import com.pelrinex.linkmic.model.PLVEncryptDataVO;
import com.pelrinex.linkmic.model.PLVMicphoneStatus;
import com.pelrinex.livescenes.model.PLVEmotionImageFullVO;
import com.pelrinex.livescenes.model.PLVEmotionImageVO2;
import com.pelrinex.livescenes.model.PLVListUsersVO;
import com.pelrinex.livescenes.model.PLVLiveRestrictVO;
import com.pelrinex.livescenes.previous.model.PLVChapterDataVO;
import com.pelrinex.socket.event.chat.PLVTAnswerEvent;
import com.pelrinex.socket.net.PLVSocketApiHelper;
import com.pelrinex.socket.net.model.PLVNewChatTokenVO;
import com.pelrinex.thirdpart.blankj.utilcode.util.EncryptUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Only static factory methods, so callers never need an instance; each method reads the app id and
 * secret from the PolyvLiveSDKClient singleton at call time.
 */
public class PLVApiSelManager {
    /**
     * Returns the raw response body, so the caller parses it. Both branches take the same channel,
     * session and page.
     */
    public static Observable<ResponseBody> getPlaybackHistoryList(String channelId, String sessionId, int page) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            // The timestamp is taken once and put into both the signed map and the request. If the
            // two differed, the server could not reproduce the sign.
            long timestamp = System.currentTimeMillis();
            final Map<String, String> paramValueMap = new HashMap<>();
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("appId", appId);
            paramValueMap.put("timestamp", timestamp + "");
            paramValueMap.put("page", String.valueOf(page));
            paramValueMap.put("sessionId", sessionId);
            // The sign is computed over exactly the keys in this map. Element 0 goes in the sign
            // slot, and elements 1 and 2 go in the last two request arguments, after the signature
            // method.
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi().getPlaybackHistoryList2(channelId, sessionId, page,
                    appId, signResult[0], timestamp + "",
                    PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2]);
        } else {
            return PLVApiManager.getPlvApichatApi().getPlaybackHistoryList(channelId, sessionId, page);
        }
    }

    /**
     * Same signing scheme as getPlaybackHistoryList, with videoId added to both the signed map and
     * the request.
     */
    public static Observable<ResponseBody> getPlaybackHistoryPart(String channelId, String sessionId, String videoId, int page) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            long timestamp = System.currentTimeMillis();
            final Map<String, String> paramValueMap = new HashMap<>();
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("appId", appId);
            paramValueMap.put("timestamp", timestamp + "");
            paramValueMap.put("page", String.valueOf(page));
            paramValueMap.put("sessionId", sessionId);
            paramValueMap.put("videoId", videoId);
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi().getPlaybackHistoryPart2(
                    channelId, sessionId, videoId, page,
                    appId, signResult[0], timestamp + "",
                    PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2]);
        } else {
            return PLVApiManager.getPlvApichatApi().getPlaybackHistoryPart(
                    channelId, sessionId, videoId, page);
        }
    }

    /**
     * In the secure branch, the returned chapter list is unwrapped in two map steps; in the plain
     * branch the chapters API already yields the list.
     */
    public static Observable<List<PLVChapterDataVO>> getRecordChapterList(String channelId, String recordFileId) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            long timestamp = System.currentTimeMillis();
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            // ArrayMap rather than HashMap here. The map is only read by the sign creator, so any
            // key order it needs comes from that creator, not from this map.
            final Map<String, String> paramValueMap = new ArrayMap<>();
            paramValueMap.put("appId", appId);
            paramValueMap.put("timestamp", String.valueOf(timestamp));
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("fileId", recordFileId);
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi()
                    .getRecordChapterList2(channelId, recordFileId, appId, signResult[0], timestamp + "",
                            PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2])
                    .map(new PLVRxEncryptDataFunction<PLVEncryptDataVO<List<PLVChapterDataVO>>>(PLVChapterDataVO.class, true) {
                        @Override
                        public Pair<Object, Boolean> accept(PLVEncryptDataVO<List<PLVChapterDataVO>> encryptDataVO) {
                            return new Pair<Object, Boolean>(encryptDataVO.getTData(), encryptDataVO.isEncryption());
                        }
                    })
                    .map(new Function<PLVEncryptDataVO<List<PLVChapterDataVO>>, List<PLVChapterDataVO>>() {
                        @Override
                        public List<PLVChapterDataVO> apply(PLVEncryptDataVO<List<PLVChapterDataVO>> vo) throws Exception {
                            return vo.getData();
                        }
                    });
        } else {
            return PLVApiManager.getPlvChaptersApis().getRecordChapterList(channelId, recordFileId);
        }
    }

    /**
     * Same pipeline as getRecordChapterList, but keyed by session.
     */
    public static Observable<List<PLVChapterDataVO>> getPlaybackChapterList(String channelId, String sessionId) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            long timestamp = System.currentTimeMillis();
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            Map<String, String> paramValueMap = new ArrayMap<>();
            paramValueMap.put("appId", appId);
            paramValueMap.put("timestamp", String.valueOf(timestamp));
            paramValueMap.put("channelId", channelId);
            // The session id is signed under the key videoId, so the server checks it under that
            // name even though the parameter is called sessionId.
            paramValueMap.put("videoId", sessionId);
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi()
                    .getPlaybackChapterList2(channelId, sessionId, appId, signResult[0], timestamp + "",
                            PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2])
                    .map(new PLVRxEncryptDataFunction<PLVEncryptDataVO<List<PLVChapterDataVO>>>(PLVChapterDataVO.class, true) {
                        @Override
                        public Pair<Object, Boolean> accept(PLVEncryptDataVO<List<PLVChapterDataVO>> encryptDataVO) {
                            return new Pair<Object, Boolean>(encryptDataVO.getTData(), encryptDataVO.isEncryption());
                        }
                    })
                    .map(new Function<PLVEncryptDataVO<List<PLVChapterDataVO>>, List<PLVChapterDataVO>>() {
                        @Override
                        public List<PLVChapterDataVO> apply(PLVEncryptDataVO<List<PLVChapterDataVO>> vo) throws Exception {
                            return vo.getData();
                        }
                    });
        } else {
            return PLVApiManager.getPlvChaptersApis().getPlaybackChapterList(channelId, sessionId);
        }
    }

    /**
     * Paged online-user list. getStatus and toGetSubRooms are signed as their string forms, so
     * true becomes "true".
     */
    public static Observable<PLVListUsersVO> getListUsers(String channelId, int page, int len, int getStatus, boolean toGetSubRooms, String sessionId) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            long timestamp = System.currentTimeMillis();
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            final Map<String, String> paramValueMap = new HashMap<>();
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("page", page + "");
            paramValueMap.put("len", len + "");
            paramValueMap.put("getStatus", getStatus + "");
            paramValueMap.put("toGetSubRooms", toGetSubRooms + "");
            paramValueMap.put("sessionId", sessionId);
            paramValueMap.put("timestamp", timestamp + "");
            paramValueMap.put("appId", appId);
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            // Unlike most calls here, the timestamp argument comes before the sign. Keep this
            // argument order in line with getListUsers2's declaration.
            return PLVApiManager.getPlvLiveStatusApi().getListUsers2(channelId, page, len, getStatus, toGetSubRooms, sessionId,
                    appId, timestamp + "", signResult[0], PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2])
                    .map(new PLVRxEncryptDataFunction<PLVEncryptDataVO<PLVListUsersVO>>(PLVListUsersVO.class) {
                        @Override
                        public Pair<Object, Boolean> accept(PLVEncryptDataVO<PLVListUsersVO> encryptDataVO) {
                            return new Pair<Object, Boolean>(encryptDataVO.getTData(), encryptDataVO.isEncryption());
                        }
                    })
                    .map(new Function<PLVEncryptDataVO<PLVListUsersVO>, PLVListUsersVO>() {
                        @Override
                        public PLVListUsersVO apply(PLVEncryptDataVO<PLVListUsersVO> vo) throws Exception {
                            return vo.getData();
                        }
                    });
        }
        // Reached only when high-secure mode is off, because the secure branch returns first.
        return PLVApiManager.getPlvApichatApi().getListUsers(channelId, page, len, getStatus, toGetSubRooms, sessionId);
    }

    /**
     * Mic status for one channel. The secure branch decrypts the response as PLVMicphoneStatus
     * before exposing it.
     */
    public static Observable<PLVMicphoneStatus> getMicphoneStatus(String channelId) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            long timestamp = System.currentTimeMillis();
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            final Map<String, String> paramValueMap = new HashMap<>();
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("appId", appId);
            paramValueMap.put("timestamp", timestamp + "");
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi().requestMicroPhoneStatus2(channelId,
                    appId, signResult[0], timestamp + "",
                    PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2])
                    .map(new PLVRxEncryptDataFunction<PLVEncryptDataVO<PLVMicphoneStatus>>(PLVMicphoneStatus.class) {
                        @Override
                        public Pair<Object, Boolean> accept(PLVEncryptDataVO<PLVMicphoneStatus> encryptDataVO) {
                            return new Pair<Object, Boolean>(encryptDataVO.getTData(), encryptDataVO.isEncryption());
                        }
                    })
                    .map(new Function<PLVEncryptDataVO<PLVMicphoneStatus>, PLVMicphoneStatus>() {
                        @Override
                        public PLVMicphoneStatus apply(PLVEncryptDataVO<PLVMicphoneStatus> vo) throws Exception {
                            return vo.getData();
                        }
                    });
        } else {
            // The source always fails, so the request is resumed with the chat api
            return Observable.create(new ObservableOnSubscribe<PLVMicphoneStatus>() {
                @Override
                public void subscribe(ObservableEmitter<PLVMicphoneStatus> observableEmitter) throws Exception {
                    throw new RuntimeException();
                }
            }).onErrorResumeNext(PLVApiManager.getPlvApichatApi().requestMicroPhoneStatus(channelId));
        }
    }

    /**
     * Two chained requests: first a chat token is fetched for the user and room, then question
     * history is requested with that token, inside flatMap.
     */
    public static Observable<List<PLVTAnswerEvent>> getHistoryQuestionMessage(String roomId, String userId, String token, int page, int rows) {
        return PLVSocketApiHelper.getChatToken(userId, roomId, token)
                .flatMap(new Function<PLVNewChatTokenVO, ObservableSource<List<PLVTAnswerEvent>>>() {
                    @Override
                    public ObservableSource<List<PLVTAnswerEvent>> apply(final PLVNewChatTokenVO chatTokenVo) throws Exception {
                        // The token comes from the first response and is needed by both branches,
                        // so it is read before the mode check.
                        final String chatToken = chatTokenVo.getData().getToken();
                        Observable<ResponseBody> questionHistory;
                        if (PLVSignCreator.isHighSecureApiEnabled()) {
                            final long timestamp = System.currentTimeMillis();
                            Map<String, String> paramValueMap = new ArrayMap<>();
                            paramValueMap.put("timestamp", String.valueOf(timestamp));
                            paramValueMap.put("channelId", roomId);
                            paramValueMap.put("userId", userId);
                            paramValueMap.put("token", chatToken);
                            paramValueMap.put("page", page + "");
                            paramValueMap.put("size", rows + "");
                            // Signs with a fixed secret string instead of the app secret, and
                            // leaves appId out of the map. The room id is signed under the key
                            // channelId, and rows under the key size.
                            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt("YOUR_INNER_API_SECRET", paramValueMap);
                            questionHistory = PLVApiManager.getPlvLiveStatusApi().getQuestionHistory(roomId, userId, page, rows,
                                    chatToken, timestamp, signResult[0], PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2]);
                        } else {
                            questionHistory = PLVApiManager.getPlvApichatApi().getQuestionHistory(roomId, userId, page, rows, chatToken);
                        }
                        return questionHistory
                                .subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.computation())
                                .map(new PLVRxEncryptResponseFunction())
                                .map(new Function<String, List<PLVTAnswerEvent>>() {
                                    @Override
                                    public List<PLVTAnswerEvent> apply(String text) throws Exception {
                                        JSONObject jsonObject = new JSONObject(text);
                                        // Re-serializes only the list array, so the text cleanup
                                        // below touches just the answer events.
                                        String string = jsonObject.optJSONArray("list").toString();
                                        // Unwrap objects that were serialized as escaped json strings
                                        String formattedString = string.replaceAll("(?<!\\\\)\"\\{", "{").replaceAll("[}]\"", "}").replaceAll("\\\\\\\\", "\\\\").replaceAll("(?<!\\\\)\\\\", "");
                                        List<PLVTAnswerEvent> plvTAnswerEventList = PLVGsonUtil.fromJson(new TypeToken<List<PLVTAnswerEvent>>() {
                                                                                                         },
                                                formattedString
                                        );
                                        // If the cleaned text yields null, the method falls back
                                        // to parsing the untouched array text.
                                        if (plvTAnswerEventList == null) {
                                            plvTAnswerEventList = PLVGsonUtil.fromJson(new TypeToken<List<PLVTAnswerEvent>>() {
                                            }, string);
                                        }
                                        // A null from both attempts becomes an empty list, so
                                        // subscribers never receive null.
                                        if (plvTAnswerEventList == null) {
                                            plvTAnswerEventList = new ArrayList<>();
                                        }
                                        // The list is returned in the reverse of the server's
                                        // order.
                                        Collections.reverse(plvTAnswerEventList);
                                        return plvTAnswerEventList;
                                    }
                                });
                    }
                });
    }

    /**
     * The return type uses the imported PLVEmotionImageVO. The fully qualified livescenes
     * PLVEmotionImageVO is a different class, used here only for its mapping method.
     */
    public static Observable<PLVResponseApiBean2<PLVEmotionImageVO>> getEmotionImages(String channelId, String sessionId, int page, int rows) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            long timestamp = System.currentTimeMillis();
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            final Map<String, String> paramValueMap = new HashMap<>();
            paramValueMap.put("timestamp", timestamp + "");
            paramValueMap.put("appId", appId);
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("pageNumber", page + "");
            paramValueMap.put("pageSize", rows + "");
            // The session id is sent and signed as userId.
            paramValueMap.put("userId", sessionId);
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi().getEmotionImages2(appId, channelId, sessionId,
                    timestamp + "", signResult[0], page, rows, PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2])
                    .map(new PLVRxEncryptDataFunction<PLVEmotionImageFullVO>(PLVEmotionImageVO2.class) {
                        @Override
                        public Pair<Object, Boolean> accept(PLVEmotionImageFullVO plvEmotionImageFullVO) {
                            return new Pair<>(plvEmotionImageFullVO.getDataObj(), plvEmotionImageFullVO.isEncryption());
                        }
                    })
                    .map(new Function<PLVEmotionImageFullVO, PLVResponseApiBean2<PLVEmotionImageVO>>() {
                        @Override
                        public PLVResponseApiBean2<PLVEmotionImageVO> apply(PLVEmotionImageFullVO plvEmotionImageFullVO) throws Exception {
                            PLVResponseApiBean2<PLVEmotionImageVO> responseApiBean = new PLVResponseApiBean2<>();
                            responseApiBean.setData(com.pelrinex.livescenes.model.PLVEmotionImageVO.mapToEmotionImageVO(plvEmotionImageFullVO.getData()));
                            responseApiBean.setCode(plvEmotionImageFullVO.getCode());
                            responseApiBean.setMessage(plvEmotionImageFullVO.getMessage());
                            responseApiBean.setStatus(plvEmotionImageFullVO.getStatus());
                            return responseApiBean;
                        }
                    });
        }
        // When high-secure mode is off, the request goes through the unsigned single-request
        // variant.
        return getEmotionImagesSingle(channelId, sessionId, page, rows);
    }

    /**
     * Unsigned chat-API request. It converts the livescenes VO into the imported PLVEmotionImageVO
     * so that both paths return the same type.
     */
    public static Observable<PLVResponseApiBean2<PLVEmotionImageVO>> getEmotionImagesSingle(String channelId, String sessionId, int page, int rows) {
        return PLVApiManager.getPlvApichatApi().getEmotionImages(channelId, sessionId, page, rows)
                .map(new Function<PLVResponseApiBean2<com.pelrinex.livescenes.model.PLVEmotionImageVO>, PLVResponseApiBean2<PLVEmotionImageVO>>() {
                    @Override
                    public PLVResponseApiBean2<PLVEmotionImageVO> apply(PLVResponseApiBean2<com.pelrinex.livescenes.model.PLVEmotionImageVO> vo) throws Exception {
                        PLVResponseApiBean2<PLVEmotionImageVO> resultBean = new PLVResponseApiBean2<>();
                        // PLVReflectionUtil.copyField fills a fresh target object from the source
                        // data.
                        resultBean.setData(PLVReflectionUtil.copyField(vo.getData(), new PLVEmotionImageVO()));
                        resultBean.setCode(vo.getCode());
                        resultBean.setMessage(vo.getMessage());
                        resultBean.setStatus(vo.getStatus());
                        return resultBean;
                    }
                });
    }

    /**
     * Returns chat history as a string in both branches. The timestamp is taken before the mode
     * check because the unsigned path also needs it.
     */
    public static Observable<String> getChatHistory(String channelId, int start, int end, int fullMessage, int hasCustom) {
        long timestamp = System.currentTimeMillis();
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            final Map<String, String> paramValueMap = new HashMap<>();
            paramValueMap.put("timestamp", timestamp + "");
            paramValueMap.put("appId", appId);
            paramValueMap.put("channelId", channelId);
            paramValueMap.put("start", start + "");
            paramValueMap.put("end", end + "");
            paramValueMap.put("fullMessage", fullMessage + "");
            paramValueMap.put("hasCustom", hasCustom + "");
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            return PLVApiManager.getPlvLiveStatusApi().getChatHistory2(channelId, start, end, fullMessage, hasCustom,
                    appId, signResult[0], timestamp + "", PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2]).map(new PLVRxEncryptResponseFunction());
        }
        // Defaults hide to 0 and source to null. With a null source, the source key is left out of
        // the MD5 sign.
        return getChatHistorySingle(channelId, start, end, fullMessage, hasCustom, 0, null, timestamp)
                .map(new ResponseBody2StringFunction());
    }

    /**
     * Overload with the caller's hide, source and timestamp. The parameters are final because the
     * anonymous map initializer below captures them.
     */
    public static Observable<String> getChatHistory(final String channelId, final int start, final int end, final int fullMessage, final int hasCustom, final int hide, final String source, final long timestamp) {
        if (PLVSignCreator.isHighSecureApiEnabled()) {
            String appId = PolyvLiveSDKClient.getInstance().getAppId();
            String appSecret = PolyvLiveSDKClient.getInstance().getAppSecret();
            // The double-brace initializer creates an anonymous HashMap subclass. A null source is
            // stored as a null value and is not skipped.
            final Map<String, String> paramValueMap = new HashMap<String, String>() {{
                put("end", end + "");
                put("fullMessage", fullMessage + "");
                put("hasCustom", hasCustom + "");
                put("hide", hide + "");
                put("source", source);
                put("start", start + "");
                put("timestamp", timestamp + "");
                put("channelId", channelId);
                put("appId", appId);
            }};
            String[] signResult = PLVSignCreator.createSignWithSignatureNonceEncrypt(appSecret, paramValueMap);
            // This getChatHistory2 overload takes its arguments in a different order from the one
            // above. Each argument must match its declared slot, not this map.
            return PLVApiManager.getPlvLiveStatusApi().getChatHistory2(channelId, start, end, fullMessage, source, hide, timestamp,
                    signResult[0], hasCustom, appId, PLVSignCreator.getSignatureMethod(), signResult[1], signResult[2]).map(new PLVRxEncryptResponseFunction());
        }
        return getChatHistorySingle(channelId, start, end, fullMessage, hasCustom, hide, source, timestamp)
                .map(new ResponseBody2StringFunction());
    }

    /**
     * Builds the unsigned chat-history request with its own MD5 sign instead of the sign creator.
     */
    public static Observable<ResponseBody> getChatHistorySingle(final String channelId, final int start, final int end, final int fullMessage, final int hasCustom, final int hide, final String source, final long timestamp) {
        // The converted hour timestamp is both signed and sent, so the server sees the same value
        // it verifies.
        final long hourTimestamp = PLVTimeUtils.toHourTimestamp(timestamp);
        // Ordered params, signed as salt + key/value pairs + salt
        Map<String, Object> paramValueMap = new LinkedHashMap<String, Object>() {{
            put("end", end);
            put("fullMessage", fullMessage);
            put("hasCustom", hasCustom);
            put("hide", hide);
            put("roomId", channelId);
            // The sign covers source only when it is non-null, but the request still passes source
            // through.
            if (source != null) {
                put("source", source);
            }
            put("start", start);
            put("timestamp", hourTimestamp);
        }};
        // For end=10, fullMessage=1, hasCustom=0, hide=0, roomId=r1, no source, start=0 and hour
        // timestamp H, the hashed text is the salt, then
        // end10fullMessage1hasCustom0hide0roomIdr1start0timestampH, then the salt again.
        StringBuilder sb = new StringBuilder();
        sb.append("YOUR_CHAT_SIGN_SALT");
        for (Map.Entry<String, Object> entry : paramValueMap.entrySet()) {
            sb.append(entry.getKey());
            sb.append(entry.getValue());
        }
        sb.append("YOUR_CHAT_SIGN_SALT");
        // The MD5 hex is upper-cased before sending, so the server must compare it in that case.
        String sign = EncryptUtils.encryptMD5ToString(sb.toString()).toUpperCase();
        return PLVApiManager.getPlvApichatApi().getChatHistory(channelId,
                start,
                end,
                fullMessage,
                source,
                hide,
                hourTimestamp,
                sign,
                hasCustom);
    }

    /**
     * Switches on isStaticResourceAuthEnabled rather than the high-secure flag. The QoS tracer is
     * passed to both requests unchanged.
     */
    public static Observable<PLVLiveRestrictVO> getRestrictJson(PLVQosLoadingTracer qosLoadingTracer, String userId, String channelId) {
        if (PLVSignCreator.isStaticResourceAuthEnabled()) {
            return PLVApiManager.getLiveJosnNetApi().getEncryptedRestrictJson(qosLoadingTracer, userId, channelId)
                    .map(new Function<ResponseBody, PLVLiveRestrictVO>() {
                        @Override
                        public PLVLiveRestrictVO apply(ResponseBody responseBody) throws Exception {
                            // Calls the response decrypt function directly inside map, using a new
                            // instance per response, to get the JSON text before Gson parses it.
                            String json = new PLVRxEncryptResponseFunction().apply(responseBody);
                            return PLVGsonUtil.fromJson(PLVLiveRestrictVO.class, json);
                        }
                    });
        } else {
            // The plain endpoint already yields the parsed PLVLiveRestrictVO.
            return PLVApiManager.getLiveJosnNetApi().getRestrictJson(qosLoadingTracer, userId, channelId);
        }
    }

    /**
     * Shared mapper used by both getChatHistory overloads for unsigned responses.
     */
    public static class ResponseBody2StringFunction implements Function<ResponseBody, String> {
        @Override
        public String apply(ResponseBody responseBody) throws Exception {
            // string() reads the whole body, so it can only be done once per response; anything
            // after this must use the returned text.
            JSONObject data = new JSONObject(responseBody.string());
            // optString returns an empty string rather than throwing when data is missing. If data
            // is an object or array, its JSON text is returned.
            return data.optString("data");
        }
    }
}
