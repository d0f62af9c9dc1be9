/*
 * Carries the offline push settings for a call: a push flag, a title, content text and an optional
 * payload kept as a JSON string. Every public constructor funnels into the four-argument string
 * constructor, and the map variant first turns its map into JSON through the recursive helpers
 * below. The Parcel constructor and writeToParcel must handle the fields in the same order: flag
 * byte, title, content, payload.
 */
package com.netease.yunxin.kit.call.p2p.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.netease.yunxin.kit.alog.ALog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 推送配置。 */
public class NECallPushConfig implements Parcelable {

  /**
   * Log tag used when payload conversion fails.
   */
  private static final String TAG = "NECallPushConfig";

  /** 是否需要离线推送。 */
  @SerializedName("needPush")
  public final boolean needPush;
  /** 推送标题 */
  @SerializedName("pushTitle")
  public final String pushTitle;
  /** 推送内容 */
  @SerializedName("pushContent")
  public final String pushContent;
  /** 离线推送携带的 Payload 。 */
  @SerializedName("pushPayload")
  public final String pushPayload;

  /**
   * 构造函数。
   *
   * @param pushTitle 推送标题。
   * @param pushContent 推送内容。
   */
  public NECallPushConfig(@NonNull String pushTitle, @NonNull String pushContent) {
    // A null payload map makes getJsonStringFromMap return null, so this config pushes with no
    // payload.
    this(pushTitle, pushContent, null);
  }

  /**
   * 构造函数。
   *
   * @param pushTitle 推送标题。
   * @param pushContent 推送内容。
   * @param pushPayloadMap 离线推送携带的 Payload 。
   */
  public NECallPushConfig(@NonNull String pushTitle, @NonNull String pushContent,
      @Nullable Map<String, Object> pushPayloadMap) {
    // With this constructor the push flag is always true.
    this(true, pushTitle, pushContent, pushPayloadMap);
  }

  /**
   * 构造函数。
   *
   * @param needPush 是否需要离线推送。
   * @param pushTitle 推送标题。
   * @param pushContent 推送内容。
   * @param pushPayloadMap 离线推送携带的 Payload 。
   */
  public NECallPushConfig(boolean needPush, @NonNull String pushTitle, @NonNull String pushContent,
      @Nullable Map<String, Object> pushPayloadMap) {
    // The map is converted once, here, so later changes to the caller's map do not reach this
    // config; a conversion error is logged and leaves the payload null instead of throwing.
    this(needPush, pushTitle, pushContent, getJsonStringFromMap(pushPayloadMap));
  }

  /**
   * 构造函数。
   *
   * @param needPush 是否需要离线推送。
   * @param pushTitle 推送标题。
   * @param pushContent 推送内容。
   * @param pushPayloadJsonString 离线推送携带的 Payload Json String 。
   */
  public NECallPushConfig(boolean needPush, @NonNull String pushTitle, @NonNull String pushContent,
      @Nullable String pushPayloadJsonString) {
    this.needPush = needPush;
    this.pushTitle = pushTitle;
    this.pushContent = pushContent;
    this.pushPayload = pushPayloadJsonString;
  }

  /**
   * Reads back in exactly the order writeToParcel wrote; any nonzero byte counts as true.
   */
  protected NECallPushConfig(Parcel in) {
    needPush = in.readByte() != 0;
    pushTitle = in.readString();
    pushContent = in.readString();
    pushPayload = in.readString();
  }

  public static final Creator<NECallPushConfig> CREATOR = new Creator<NECallPushConfig>() {
    @Override
    public NECallPushConfig createFromParcel(Parcel in) {
      return new NECallPushConfig(in);
    }

    @Override
    public NECallPushConfig[] newArray(int size) {
      return new NECallPushConfig[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The boolean travels as one byte, 1 or 0, because the Parcel constructor reads it with
    // readByte.
    dest.writeByte((byte) (needPush ? 1 : 0));
    dest.writeString(pushTitle);
    dest.writeString(pushContent);
    dest.writeString(pushPayload);
  }

  @Nullable
  private static String getJsonStringFromMap(@Nullable Map<?, ?> map) {
    // A null or empty map gives a null payload, never the string "{}".
    if (map != null && !map.isEmpty()) {
      try {
        return recursiveParseMap(map).toString();
      } catch (Exception e) {
        ALog.e(TAG, "getJsonStringFromMap exception =" + e.getMessage());
      }
    }

    return null;
  }

  @Nullable
  private static JSONObject recursiveParseMap(@Nullable Map<?, ?> map) throws JSONException {
    if (map == null) {
      return null;
    }
    JSONObject jsonObject = new JSONObject();
    for (Map.Entry<?, ?> entry : map.entrySet()) {
      // Keys go through String.valueOf, so a null key becomes "null", and keys whose string forms
      // match overwrite each other, the later entry in iteration order winning.
      String key = String.valueOf(entry.getKey());
      Object value = entry.getValue();
      if (value instanceof List) {
        jsonObject.put(key, recursiveParseList((List<?>) value));
      } else if (value instanceof Map) {
        jsonObject.put(key, recursiveParseMap((Map<?, ?>) value));
      } else if (value instanceof JSONObject) {
        // A nested JSONObject is unpacked into a Map and rebuilt into a new JSONObject. For
        // example, {"a":{"b":[1]}} passes through Map and List and comes back as the same JSON
        // text, though key order may change.
        jsonObject.put(key, recursiveParseMap(recursiveParseJsonObject((JSONObject) value)));
      } else if (value instanceof JSONArray) {
        jsonObject.put(key, recursiveParseList(recursiveParseJsonArray((JSONArray) value)));
      } else {
        // Other values go straight into JSONObject.put, which throws JSONException for NaN or
        // infinite doubles; that exception ends the whole conversion.
        jsonObject.put(key, value);
      }
    }

    return jsonObject;
  }

  @Nullable
  private static JSONArray recursiveParseList(@Nullable List<?> list) throws JSONException {
    if (list == null) {
      return null;
    }

    JSONArray jsonArray = new JSONArray();
    for (Object item : list) {
      // Only List and Map items are rebuilt; JSONObject or JSONArray items inside a list fall to
      // the last branch and are added as they are.
      if (item instanceof List) {
        jsonArray.put(recursiveParseList((List<?>) item));
      } else if (item instanceof Map) {
        jsonArray.put(recursiveParseMap((Map<?, ?>) item));
      } else {
        jsonArray.put(item);
      }
    }

    return jsonArray;
  }

  @Nullable
  private static List<Object> recursiveParseJsonArray(@Nullable JSONArray jsonArray)
      throws JSONException {
    if (jsonArray == null) {
      return null;
    }

    // Capacity is preset to the array length because every index is copied.
    List<Object> list = new ArrayList<>(jsonArray.length());

    for (int i = 0; i < jsonArray.length(); i++) {
      Object item = jsonArray.get(i);
      if (item instanceof JSONArray) {
        list.add(recursiveParseJsonArray((JSONArray) item));
      } else if (item instanceof JSONObject) {
        list.add(recursiveParseJsonObject((JSONObject) item));
      } else {
        list.add(item);
      }
    }

    return list;
  }

  @Nullable
  private static Map<String, Object> recursiveParseJsonObject(@Nullable JSONObject jsonObject)
      throws JSONException {
    if (jsonObject == null) {
      return null;
    }

    // HashMap keeps no key order, so a JSONObject rebuilt from this map may list its keys in a
    // different order than the source.
    Map<String, Object> map = new HashMap<>(jsonObject.length());
    Iterator<String> keys = jsonObject.keys();
    while (keys.hasNext()) {
      String key = keys.next();
      Object value = jsonObject.get(key);
      if (value instanceof JSONArray) {
        map.put(key, recursiveParseJsonArray((JSONArray) value));
      } else if (value instanceof JSONObject) {
        map.put(key, recursiveParseJsonObject((JSONObject) value));
      } else {
        map.put(key, value);
      }
    }

    return map;
  }

  @NonNull
  @Override
  public String toString() {
    // Prints the payload as its raw JSON string, unquoted, for logging.
    return "NECallPushConfig{"
        + "needPush="
        + needPush
        + ", pushTitle='"
        + pushTitle
        + '\''
        + ", pushContent='"
        + pushContent
        + '\''
        + ", pushPayload="
        + pushPayload
        + '}';
  }

}
