// Stand-in for FlowLayout (com.zhy.view.flowlayout), written from this app's calls (own code).
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/** A FlowLayout of tags from a TagAdapter; a tap selects a tag (up to the max) and is reported. */
public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private OnTagClickListener listener;
    private final Set<Integer> selected = new HashSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagAdapter<?> getAdapter() {
        return adapter;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        selected.addAll(adapter.preChecked);
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.getView(this, i, adapter.getItem(i));
            final int position = i;
            view.setSelected(selected.contains(i));
            view.setOnClickListener(v -> onTap(v, position));
            addView(view);
        }
    }

    /**
     * A tap here only ever selects, so tapping a selected tag leaves it selected; the library's
     * TagFlowLayout unselects it instead.
     */
    private void onTap(View view, int position) {
        if (maxSelectCount == 1) {
            selected.clear();
            for (int i = 0; i < getChildCount(); i++) getChildAt(i).setSelected(false);
        }
        if (maxSelectCount != 0 && (maxSelectCount < 0 || selected.size() < maxSelectCount)) {
            selected.add(position);
            view.setSelected(true);
        }
        if (listener != null) listener.onTagClick(view, position, this);
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        // Returns the live set, unlike the library, which returns a copy.
        return selected;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        listener = onTagClickListener;
    }
}
