package com.netease.yunxin.kit.call.p2p.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.netease.lava.nertc.sdk.NERtcOption;
import com.netease.yunxin.nertc.nertcvideocall.model.CallExtension;

import java.util.HashMap;
import java.util.Map;

/** 启动配置。 */
public class NESetupConfig {

  /** 应用 Key。 */
  @SerializedName("appKey")
  public final String appKey;

  /** 当前用户 accId。 */
  @SerializedName("currentUserAccId")
  public final String currentUserAccId;

  /** 当前用户通话 rtc uid。 */
  @SerializedName("currentUserRtcUid")
  public final long currentUserRtcUid;

  /** SDK 配置 {@link NERtcOption}。*/
  @SerializedName("rtcConfig")
  public final NERtcOption rtcConfig;

  /** 是否自动登录信令频道。 */
  @SerializedName("enableAutoJoinSignalChannel")
  public final boolean enableAutoJoinSignalChannel;

  /** 通话时是否自动加入 RTC 房间。 */
  @SerializedName("enableJoinRtcWhenCall")
  public final boolean enableJoinRtcWhenCall;

  /** 默认初始化 RTC 模式。 */
  @SerializedName("initRtcMode")
  public final int initRtcMode;

  /** rtc 额外配置 */
  @SerializedName("rtcCallExtension")
  public final CallExtension rtcCallExtension;

  /**
   * 构造函数。
   *
   * @param appKey 应用 Key。
   * @param currentUserAccId 当前用户 accId。
   * @param currentUserRtcUid 当前用户通话 rtc uid。
   * @param rtcConfig 配置 {@link NERtcOption}。
   * @param enableAutoJoinSignalChannel 是否自动登录信令频道。
   * @param enableJoinRtcWhenCall 通话时是否自动加入 RTC 房间。
   * @param initRtcMode 默认初始化 RTC 模式。
   * @param rtcCallExtension rtc 额外配置
   */
  public NESetupConfig(@NonNull String appKey, @NonNull String currentUserAccId,
      long currentUserRtcUid, @Nullable NERtcOption rtcConfig, boolean enableAutoJoinSignalChannel,
      boolean enableJoinRtcWhenCall, int initRtcMode, @Nullable CallExtension rtcCallExtension) {
    // Every field is final and set only here, so once built a config cannot be changed. The
    // nullable rtcConfig and rtcCallExtension are kept as given, null included.
    this.appKey = appKey;
    this.currentUserAccId = currentUserAccId;
    this.currentUserRtcUid = currentUserRtcUid;
    this.rtcConfig = rtcConfig;
    this.enableAutoJoinSignalChannel = enableAutoJoinSignalChannel;
    this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
    this.initRtcMode = initRtcMode;
    this.rtcCallExtension = rtcCallExtension;
  }

  @Override
  public String toString() {
    return "NESetupConfig{"
        + "appKey='"
        + appKey
        + '\''
        + ", currentUserAccId='"
        + currentUserAccId
        + '\''
        + ", currentUserRtcUid="
        + currentUserRtcUid
        + ", rtcConfig="
        + rtcConfig
        + ", enableAutoJoinSignalChannel="
        + enableAutoJoinSignalChannel
        + ", enableJoinRtcWhenCall="
        + enableJoinRtcWhenCall
        + ", initRtcMode="
        + initRtcMode
        + ", rtcCallExtension="
        + rtcCallExtension
        + '}';
  }

  /**
   * 转为上报参数。
   *
   * @return 上报参数。
   */
  @NonNull
  public Map<String, Object> toReportParamMap() {
    Map<String, Object> paramMap = new HashMap<>();
    paramMap.put("appKey", appKey);
    paramMap.put("currentUserAccId", currentUserAccId);
    // currentUserRtcUid is boxed into a Long and initRtcMode into an Integer, so anything reading
    // the map must not assume these values are strings.
    paramMap.put("currentUserRtcUid", currentUserRtcUid);
    // rtcConfig and rtcCallExtension are reported as their string form. When either is null it is
    // reported as the text "null" instead of being left out.
    paramMap.put("rtcConfig", String.valueOf(rtcConfig));
    paramMap.put("enableAutoJoinSignalChannel", enableAutoJoinSignalChannel);
    paramMap.put("enableJoinRtcWhenCall", enableJoinRtcWhenCall);
    paramMap.put("initRtcMode", initRtcMode);
    paramMap.put("rtcCallExtension", String.valueOf(rtcCallExtension));

    return paramMap;
  }

  /** 构建对象 {@link NESetupConfig}。 */
  public static class Builder {

    /** 应用 Key。 */
    private final String appKey;

    /** 当前用户 accId。 */
    private final String currentUserAccId;

    /** 当前用户通话 rtc uid。默认 0 */
    private long currentUserRtcUid;

    /** SDK 配置 {@link NERtcOption}。*/
    private NERtcOption rtcOption;

    /** 是否自动登录信令频道，默认 false。 */
    private boolean enableAutoJoinSignalChannel;

    /** 通话时是否自动加入 RTC 房间，默认 false。 */
    private boolean enableJoinRtcWhenCall;

    /** 默认初始化 RTC 模式，默认 1。 */
    private int initRtcMode = 1;

    /** rtc 额外配置 */
    private CallExtension callExtension;

    /**
     * 构造函数
     *
     * @param appKey 应用 Key。
     * @param currentUserAccId 当前用户 accId。
     */
    public Builder(@NonNull String appKey, @NonNull String currentUserAccId) {
      // appKey and currentUserAccId are fixed when the builder is created. Every other setting is
      // optional and keeps its default until its setter is called.
      this.appKey = appKey;
      this.currentUserAccId = currentUserAccId;
    }

    /**
     * 设置 当前用户通话 rtc uid。
     *
     * @param currentUserRtcUid 当前用户通话 rtc uid。默认 0。
     * @return {@link Builder}。
     */
    @NonNull
    public Builder currentUserRtcUid(long currentUserRtcUid) {
      this.currentUserRtcUid = currentUserRtcUid;
      return this;
    }

    /**
     * 设置 SDK 配置 {@link NERtcOption}。
     *
     * @param rtcOption SDK 配置 {@link NERtcOption}。
     * @return {@link Builder}。
     */
    @NonNull
    public Builder rtcOption(@Nullable NERtcOption rtcOption) {
      this.rtcOption = rtcOption;
      return this;
    }

    /**
     * 设置 是否自动登录信令频道。
     *
     * @param enableAutoJoinSignalChannel 是否自动登录信令频道，默认 false。
     * @return {@link Builder}。
     */
    @NonNull
    public Builder enableAutoJoinSignalChannel(boolean enableAutoJoinSignalChannel) {
      this.enableAutoJoinSignalChannel = enableAutoJoinSignalChannel;
      return this;
    }

    /**
     * 设置 通话时是否自动加入 RTC 房间。
     *
     * @param enableJoinRtcWhenCall 通话时是否自动加入 RTC 房间，默认 false。
     * @return {@link Builder}。
     */
    @NonNull
    public Builder enableJoinRtcWhenCall(boolean enableJoinRtcWhenCall) {
      this.enableJoinRtcWhenCall = enableJoinRtcWhenCall;
      return this;
    }

    /**
     * 设置 默认初始化 RTC 模式。
     *
     * @param initRtcMode 默认初始化 RTC 模式。默认 1。
     * @return {@link Builder}。
     */
    @NonNull
    public Builder initRtcMode(int initRtcMode) {
      this.initRtcMode = initRtcMode;
      return this;
    }

    /**
     * 设置rtc额外配置
     *
     * @param rtcCallExtension 一对一通话过程中使用到的rtc额外配置。
     * @return {@link Builder}。
     */
    @NonNull
    public Builder rtcCallExtension(@NonNull CallExtension rtcCallExtension) {
      // Although the parameter is marked NonNull, leaving this setter uncalled keeps callExtension
      // null, and build passes that null through.
      this.callExtension = rtcCallExtension;
      return this;
    }

    /**
     * 构建对象。
     *
     * @return {@link NESetupConfig}。
     */
    @NonNull
    public NESetupConfig build() {
      // Each call to build returns a new NESetupConfig holding the builder's current values, so
      // one builder can produce several configs.
      return new NESetupConfig(appKey, currentUserAccId, currentUserRtcUid, rtcOption,
          enableAutoJoinSignalChannel, enableJoinRtcWhenCall, initRtcMode, callExtension);
    }

  }

}
