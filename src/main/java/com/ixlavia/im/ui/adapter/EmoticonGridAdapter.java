/*
 * Shows emoticon items in a RecyclerView grid, where each cell is an ImageView whose drawable
 * comes from the item's image. The add method replaces the whole list and refreshes every cell.
 * The adapter itself is the click listener for all cells. It reads the clicked item back from the
 * view's tag and forwards it to the OnEmoticonEventListener when one is set.
 */
package com.ixlavia.im.ui.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatEmoticonItem;
import com.ixlavia.im.ui.adapter.viewholder.EmoticonGridViewHolder;
import com.ixlavia.im.util.OnEmoticonEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情网格适配器
 */
public class EmoticonGridAdapter extends RecyclerView.Adapter<EmoticonGridViewHolder> implements View.OnClickListener {

    private static final int TYPE_EMOTICON = 0;

    private static final int TYPE_NORMAL = 1;

    /**
     * The adapter owns this list, and add copies the caller's items into it.
     */
    private final List<ChatEmoticonItem> emoticonList = new ArrayList<>();

    /**
     * A value of 0 means the width has not been computed yet.
     */
    private int itemWidth;

    private OnEmoticonEventListener onEmoticonEventListener;

    public void setOnEmoticonEventListener(OnEmoticonEventListener onEmoticonEventListener) {
        this.onEmoticonEventListener = onEmoticonEventListener;
    }


    @Override
    public EmoticonGridViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Computed once, on the first holder creation, as the full screen width divided by the
        // span count. For example, 1080 px over 7 spans gives 154 (integer division). The parent
        // must be a RecyclerView with a GridLayoutManager, or the casts throw.
        if (itemWidth == 0) {
            int spanCount = ((GridLayoutManager) ((RecyclerView) parent).getLayoutManager()).getSpanCount();
            itemWidth = Resources.getSystem().getDisplayMetrics().widthPixels / spanCount;
        }
        return new EmoticonGridViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoticon_grid_normal, parent, false));
    }

    @Override
    public void onBindViewHolder(EmoticonGridViewHolder holder, int position) {
        ChatEmoticonItem item = emoticonList.get(position);

        // The item is kept in the tag so onClick can recover it without looking up the position.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);

        // This cast requires the root of item_emoticon_grid_normal to be an ImageView.
        ImageView imageView = (ImageView) holder.itemView;

        // The cast requires each item's image to hold a Drawable.
        imageView.setImageDrawable((Drawable) item.getImage());
    }

    @Override
    public int getItemCount() {
        return emoticonList.size();
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onClick(View v) {


        // Clicks are ignored until a listener is set.
        if (onEmoticonEventListener != null) {
            onEmoticonEventListener.onEmoticonClicked((ChatEmoticonItem) v.getTag());
        }

    }


    public void add(List<ChatEmoticonItem> emoticons) {
        // A null or empty list is ignored and the current contents stay; otherwise the old items
        // are replaced, not appended to.
        if (emoticons != null && !emoticons.isEmpty()) {
            emoticonList.clear();
            emoticonList.addAll(emoticons);
            notifyDataSetChanged();

        }
    }
}
