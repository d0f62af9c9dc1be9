// Stand-in for FlowLayout (com.zhy.view.flowlayout), written from this app's calls (own code).
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The tags of a TagFlowLayout and which of them start selected. */
public abstract class TagAdapter<T> {
    private final List<T> data;
    final Set<Integer> preChecked = new HashSet<>();

    public TagAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<>() : data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Read only by TagFlowLayout.setAdapter; unlike the library's, a later call updates no shown
     * tag.
     */
    public void setSelectedList(int... positions) {
        preChecked.clear();
        for (int p : positions) preChecked.add(p);
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
