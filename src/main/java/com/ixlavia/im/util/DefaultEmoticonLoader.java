/*
 * Holds one eagerly built set of chat emoticons, with names and icons read from the emotion menu
 * resource, and exposes them as a list, as per-name drawable copies and as a regex matcher. The
 * constructor fills the list first and then builds the pattern from it, so the pattern reflects
 * the names loaded at startup.
 */
package com.ixlavia.im.util;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatEmoticonItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultEmoticonLoader implements EmoticonLoader {

    /**
     * Created when the class is initialised, so the application context from BaseApplication must
     * already be set by then.
     */
    private static final DefaultEmoticonLoader emoticonLoader = new DefaultEmoticonLoader();

    private final List<ChatEmoticonItem> emoticonList = new ArrayList<>();
    private Pattern emotionPattern;

    public static DefaultEmoticonLoader getLoader() {
        return emoticonLoader;
    }

    private DefaultEmoticonLoader() {
        initEmotionList();
        initEmotionPattern();
    }

    private void initEmotionPattern() {
        StringBuilder patternString = new StringBuilder();
        patternString.append('(');
        for (ChatEmoticonItem emotionInfo : emoticonList) {
            // Each name is quoted so that brackets or other regex characters in it match
            // literally; the names "[a]" and "[b]" give "(\Q[a]\E|\Q[b]\E|" before the next step.
            patternString.append(Pattern.quote(emotionInfo.getName())).append('|');
        }
        // Swaps the trailing "|" for ")" to close the alternation group.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");
        emotionPattern = Pattern.compile(patternString.toString());
    }

    @SuppressLint("RestrictedApi")
    private void initEmotionList() {
        emoticonList.clear();
        // The PopupMenu only inflates the menu so each item's title and icon can be read; it is
        // never shown.
        PopupMenu menu = new PopupMenu(BaseApplication.Companion.getCONTEXT(), null);
        Menu menuPopup = menu.getMenu();
        menu.getMenuInflater().inflate(R.menu.emotion, menuPopup);
        for (int i = 0; i < menuPopup.size(); i++) {
            MenuItem childMenu = menuPopup.getItem(i);
            ChatEmoticonItem emotionInfo = new ChatEmoticonItem();
            emotionInfo.setName(childMenu.getTitle().toString());
            emotionInfo.setImage(childMenu.getIcon());
            emoticonList.add(emotionInfo);
        }
    }

    private Pattern getEmotionPattern() {
        if (emotionPattern == null) {
            initEmotionPattern();
        }
        return emotionPattern;
    }

    @Override
    public List<ChatEmoticonItem> load(long cateId) {
        // cateId is ignored, and the shared list itself is returned.
        return emoticonList;
    }

    @Override
    public Object getResource(ChatEmoticonItem emotion) {
        for (ChatEmoticonItem info : emoticonList) {
            if (Objects.equals(emotion.getName(), info.getName())) {
                Drawable old = (Drawable) info.getImage();
                // The first entry with an equal name wins; a fresh, mutated copy is made from its
                // constant state, so bounds or alpha set on one copy leave the stored icon and
                // other copies unchanged, and the result is null when the drawable has no constant
                // state.
                return old.getConstantState() != null ? old.getConstantState().newDrawable().mutate() : null;
            }
        }
        return null;
    }

    public Drawable getResource(String emotion) {
        ChatEmoticonItem emoticonItem = new ChatEmoticonItem();
        emoticonItem.setName(emotion);
        return (Drawable) getResource(emoticonItem);
    }

    public Matcher matcher(CharSequence input) {
        return getEmotionPattern().matcher(input);
    }

    @Override
    public int getColumn(long cateId) {
        // Six columns for every category.
        return 6;
    }
}
