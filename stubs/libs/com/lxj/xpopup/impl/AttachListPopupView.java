// Stand-in for the XPopup library (com.lxj.xpopup), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/** The popup of XPopup.Builder.asAttachList: a small card of items next to the anchor view. */
public class AttachListPopupView extends AttachPopupView {
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener selectListener;

    public AttachListPopupView(@NonNull Context context, String[] data, int[] iconIds,
                               OnSelectListener selectListener) {
        super(context);
        this.data = data;
        this.iconIds = iconIds;
        this.selectListener = selectListener;
    }

    @Override
    protected View onCreateImplView(ViewGroup parent) {
        Context context = getContext();
        LinearLayout panel = ListRows.panel(context, null, data, iconIds, 44, (position, text) -> {
            ListRows.select(selectListener, position, text);
            dismiss();
        });
        panel.setBackground(ListRows.rounded(context, 0xFFFFFFFF, 6, false));
        panel.setMinimumWidth(ListRows.dp(context, 96));
        panel.setElevation(ListRows.dp(context, 4));
        panel.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return panel;
    }
}
