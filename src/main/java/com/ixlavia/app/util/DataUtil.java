/*
 * Loads and caches a list of TiktokBean parsed from a UTF-8 asset, and builds index letters and
 * pinyin sort keys for user names. getLetter picks the group letter from a name's first character.
 * getPinyin builds an upper-case key and uses getLetter to decide whether to add a "~" prefix. The
 * two getGroupIndex methods use getLetter on a list already sorted by name to find where each
 * letter group starts.
 */
package com.ixlavia.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.ixlavia.app.data.bean.TiktokBean;
import com.github.promeg.pinyinhelper.Pinyin;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.yunxin.kit.corekit.im.model.FriendInfo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataUtil {

    /**
     * Shared cache that is filled on the first successful load and returned as-is afterwards;
     * while it is null, each call retries the asset.
     */
    public static List<TiktokBean> tiktokData = null;

    public static List<TiktokBean> getTiktokDataFromAssets(Context context){
        try {
            if(tiktokData==null){
                // The buffer is sized by available(), then the bytes are decoded as UTF-8 and
                // parsed by TiktokBean.
                InputStream is = context.getAssets().open("tiktok_data");
                int length = is.available();
                byte[] buffer = new byte[length];
                is.read(buffer);
                is.close();
                tiktokData = TiktokBean.arrayTiktokBeanFromData(new String(buffer, Charset.forName("UTF-8")));
            }
            return tiktokData;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure returns a new empty list that is not cached.
            return new ArrayList<>();
        }
    }

    /**
     * 默认分组名
     */
    private final static String DEFAULT_GROUP_NAME = "#";

    /**
     * 判断字符串是否是汉字
     */
    public static boolean isChinese(String chinese) {
        if (TextUtils.isEmpty(chinese)) {
            return false;
        } else {
            // Only characters in U+4E00–U+9FA5 count, and every character must match, so "中a"
            // gives false.
            return chinese.matches("^[\\u4E00-\\u9FA5]+$");
        }
    }

    /**
     * 判断字符串是否是字母
     */
    public static boolean isLetter(String letter) {
        if (TextUtils.isEmpty(letter)) {
            return false;
        } else {
            return letter.matches("^[a-zA-Z]+$");
        }
    }

    /**
     * 获取汉字字符串的首个字符首字母（大写）
     */
    public static String getLetter(String nickName) {
        // Only the first character decides: "bob" gives "B", "张" gives "Z" from its pinyin, and
        // digits, symbols, empty or null give "#".
        if (!TextUtils.isEmpty(nickName)) {
            String firstWord = String.valueOf(nickName.charAt(0));
            if (isLetter(firstWord)) {
                return firstWord.toUpperCase();
            } else if (isChinese(firstWord)) {
                String pinyin = Pinyin.toPinyin(firstWord.charAt(0));
                String letter = String.valueOf(pinyin.charAt(0));
                return letter.toUpperCase();
            }
        }
        return DEFAULT_GROUP_NAME;
    }

    /**
     * 获取字符串的大写拼音，首字符不是字母或汉字时加“~”前缀
     */
    public static String getPinyin(String nickName) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            char[] charArray = nickName.trim().toCharArray();
            for (char c : charArray) {
                String s = Character.toString(c);
                if (isChinese(s)) {
                    // Each Chinese character becomes its upper-case pinyin, so "张三" gives
                    // "ZHANGSAN"; symbols and digits are kept unchanged.
                    sb.append(Pinyin.toPinyin(c).toUpperCase());
                } else if (isLetter(s)) {
                    sb.append(Character.toString(c).toUpperCase());
                } else {
                    sb.append(Character.toString(c));
                }
            }
        }
        // A "~" prefix is added when the first character is neither a letter nor Chinese, so "1a"
        // yields "~1A"; "~" comes after A–Z in plain string comparison.
        if (DEFAULT_GROUP_NAME.equals(getLetter(nickName))) {
            sb.insert(0, "~");
        }
        return sb.toString();
    }

    /**
     * 获取已排序数据中各个分组的起始位置及其首字母
     */
    public static Map<Integer, String> getGroupIndex(List<FriendInfo> nimUserInfoList) {
        Map<Integer, String> map = new HashMap<>();
        if (!nimUserInfoList.isEmpty()) {
            int size = nimUserInfoList.size();
            // Equal letters must sit next to each other for this to work. Position 0 always opens
            // a group, and each later position opens one when its letter differs from the previous
            // entry. For example, Amy, Ann, Bob gives {0=A, 2=B}, and an empty list gives an empty
            // map.
            String firstLetter = DataUtil.getLetter(nimUserInfoList.get(0).getUserInfo().getName());
            map.put(0, firstLetter);
            for (int i = 1; i < size; i++) {
                String previousFirstLetter = DataUtil.getLetter(nimUserInfoList.get(i - 1).getUserInfo().getName());
                String currentFirstLetter = DataUtil.getLetter(nimUserInfoList.get(i).getUserInfo().getName());
                if (!currentFirstLetter.equals(previousFirstLetter)) {
                    map.put(i, currentFirstLetter);
                }
            }
        }
        return map;
    }

    /**
     * 获取已排序数据中各个分组的起始位置及其首字母
     */
    public static Map<Integer, String> getGroupIndex2(List<NimUserInfo> nimUserInfoList) {
        Map<Integer, String> map = new HashMap<>();
        if (!nimUserInfoList.isEmpty()) {
            int size = nimUserInfoList.size();
            // Same grouping as getGroupIndex, but the names are read directly from NimUserInfo.
            String firstLetter = DataUtil.getLetter(nimUserInfoList.get(0).getName());
            map.put(0, firstLetter);
            for (int i = 1; i < size; i++) {
                String previousFirstLetter = DataUtil.getLetter(nimUserInfoList.get(i - 1).getName());
                String currentFirstLetter = DataUtil.getLetter(nimUserInfoList.get(i).getName());
                if (!currentFirstLetter.equals(previousFirstLetter)) {
                    map.put(i, currentFirstLetter);
                }
            }
        }
        return map;
    }

}
