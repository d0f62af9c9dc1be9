/*
 * Builds twelve key labels once in the constructor and serves them to the GridView through an
 * inner adapter that reads valueList directly. The adapter swaps the label for the delete icon at
 * POSITION_DELETE. Key clicks are not handled here; the grid and valueList are exposed so a caller
 * can map a clicked position to its label.
 */
package com.ixlavia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavia.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 数字键盘（layout_virtual_keyboard）：4 行 3 列的 GridView。位置 0~8 为 1~9，位置 9 空键，
 * 位置 10 为 0，位置 11 为退格键；每个位置的 "name" 是该键的字符（空键、退格为 ""）。
 * 按键的点击由页面给 getGridView() 设 OnItemClickListener 处理；顶部的收起条隐藏键盘。
 */
public class VirtualKeyboardView extends RelativeLayout {

    /** 退格键的位置 */
    public static final int POSITION_DELETE = 11;

    /**
     * Returned as-is by getValueList; the adapter reads it on every getCount and getView call.
     */
    private final ArrayList<Map<String, String>> valueList = new ArrayList<>();
    private final GridView gridView;
    private final RelativeLayout layoutBack;

    public VirtualKeyboardView(Context context) {
        this(context, null);
    }

    public VirtualKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_virtual_keyboard, this, true);
        gridView = view.findViewById(R.id.gv_keybord);
        layoutBack = view.findViewById(R.id.layoutBack);
        // i runs 1..12 and lands at position i - 1. i 1..9 give positions 0..8 with labels 1..9,
        // and i 11 gives position 10 with 0. i 10 and 12 give the empty labels at positions 9 and
        // 11, the blank key and POSITION_DELETE.
        for (int i = 1; i <= 12; i++) {
            Map<String, String> map = new HashMap<>();
            if (i < 10) {
                map.put("name", String.valueOf(i));
            } else if (i == 11) {
                map.put("name", "0");
            } else {
                map.put("name", "");
            }
            valueList.add(map);
        }
        gridView.setAdapter(new KeyBoardAdapter());
        // Only changes this view's visibility.
        layoutBack.setOnClickListener(v -> setVisibility(GONE));
    }

    public ArrayList<Map<String, String>> getValueList() {
        return valueList;
    }

    public GridView getGridView() {
        return gridView;
    }

    public RelativeLayout getLayoutBack() {
        return layoutBack;
    }

    private class KeyBoardAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return valueList.size();
        }

        @Override
        public Object getItem(int position) {
            return valueList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids equal positions, so a click listener's id and position agree.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the label and the delete icon both get their visibility set on
            // every call; otherwise a reused delete row could appear elsewhere without its label.
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_virtual_keyboard, parent, false);
            }
            TextView btnKeys = view.findViewById(R.id.btn_keys);
            View imgDelete = view.findViewById(R.id.imgDelete);
            if (position == POSITION_DELETE) {
                btnKeys.setVisibility(GONE);
                imgDelete.setVisibility(VISIBLE);
            } else {
                btnKeys.setVisibility(VISIBLE);
                imgDelete.setVisibility(GONE);
                btnKeys.setText(valueList.get(position).get("name"));
            }
            return view;
        }
    }
}
