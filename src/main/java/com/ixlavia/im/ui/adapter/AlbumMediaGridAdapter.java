/*
 * Shows an album's photos and videos as cells and keeps the user's picks in selected, apart from
 * list, so picks are matched by equality rather than by position. Every cell and check box sends
 * taps to onClick with the media as its tag. In single mode the tap goes straight to the click
 * listener; in multiple mode it toggles the item in selected, up to maxCount, and rebinds that
 * cell. Binding always redraws the check box from selected, which is what undoes a refused tap.
 * clear and addAll change the data without notifying, so the caller must refresh the view after
 * them.
 */
package com.ixlavia.im.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatAlbumMedia;
import com.ixlavia.im.ui.adapter.viewholder.AlbumItemViewHolder;
import com.ixlavia.im.util.ChatStringUtils;
import com.ixlavia.im.util.OnItemCheckedListener;
import com.ixlavia.im.util.OnItemClickedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册图片、视频网格Adapter, four square cells a row. With the action
 * ACTION_MULTIPLE_PHOTO_SELECTOR each cell has a check box and up to maxCount items can be checked
 * (reported to the OnItemCheckedListener); otherwise a tap picks the item at once (reported to
 * the OnItemClickedListener). Videos show their length.
 */
public class AlbumMediaGridAdapter extends RecyclerView.Adapter<AlbumItemViewHolder> implements View.OnClickListener {

    private static final int SPAN_COUNT = 4;

    private final List<ChatAlbumMedia> list = new ArrayList<>();
    private final List<ChatAlbumMedia> selected = new ArrayList<>();
    private final boolean multiple;
    /**
     * Upper bound on selected in multiple mode; with 0 every check is refused.
     */
    private final int maxCount;
    private OnItemCheckedListener onItemCheckedListener;
    private OnItemClickedListener<ChatAlbumMedia> onItemClickedListener;

    public AlbumMediaGridAdapter(String action, int maxCount) {
        // Any other action, or null, gives single mode; calling equals on the constant avoids a
        // null check.
        this.multiple = "com.ixlavia.app.ACTION_MULTIPLE_PHOTO_SELECTOR".equals(action);
        this.maxCount = maxCount;
    }

    public void setOnItemCheckedListener(OnItemCheckedListener listener) {
        onItemCheckedListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickedListener<ChatAlbumMedia> listener) {
        onItemClickedListener = listener;
    }

    public void clear() {
        list.clear();
    }

    public void addAll(List<ChatAlbumMedia> mediaList) {
        list.addAll(mediaList);
    }

    public int getSelectedSize() {
        return selected.size();
    }

    /**
     * The uris of the checked items, in the order they were checked.
     */
    public List<String> getFinalSelectedFiles() {
        List<String> files = new ArrayList<>();
        for (ChatAlbumMedia media : selected) {
            files.add(media.getUri().toString());
        }
        return files;
    }

    @NonNull
    @Override
    public AlbumItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_media, parent, false);
        // Square cells: a quarter of the list's width.
        view.getLayoutParams().height = parent.getMeasuredWidth() / SPAN_COUNT;
        return new AlbumItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumItemViewHolder holder, int position) {
        ChatAlbumMedia media = list.get(position);
        holder.imageView.load(media.getUri().toString(), R.drawable.def_chat_image_background);
        if (media.isVideo()) {
            holder.videoDuration.setVisibility(View.VISIBLE);
            // The duration is divided by 1000, so a value of 65000 is passed on as 65 before
            // formatting.
            holder.videoDuration.setText(ChatStringUtils.INSTANCE.formatToDurationTime(media.getDuration() / 1000));
        } else {
            holder.videoDuration.setVisibility(View.GONE);
        }
        holder.checkbox.setVisibility(multiple ? View.VISIBLE : View.GONE);
        // Cleared first so that setChecked on a recycled box cannot fire a listener left over from
        // an earlier binding.
        holder.checkbox.setOnCheckedChangeListener(null);
        // The checked state always comes from selected, never from the recycled view.
        holder.checkbox.setChecked(selected.contains(media));
        holder.checkbox.setTag(media);
        // The box and the cell share onClick and both carry the media as their tag, so tapping
        // either one toggles the same item.
        holder.checkbox.setOnClickListener(this);
        holder.itemView.setTag(media);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        ChatAlbumMedia media = (ChatAlbumMedia) view.getTag();
        if (!multiple) {
            if (onItemClickedListener != null) {
                onItemClickedListener.onItemClicked(media, view);
            }
            return;
        }
        // The new state of the item: true when it is not yet in selected.
        boolean checked = !selected.contains(media);
        // Example with maxCount 9: when nine items are picked, a tap on a tenth is refused, while
        // unchecking any of the nine is always allowed.
        if (checked && selected.size() >= maxCount) {
            // Full: the tap is refused and the box stays unchecked.
            notifyItemChanged(list.indexOf(media));
            return;
        }
        if (checked) {
            selected.add(media);
        } else {
            selected.remove(media);
        }
        // indexOf finds the cell by equality and rebinds it, so its box matches selected; the
        // listener then receives the new state.
        notifyItemChanged(list.indexOf(media));
        if (onItemCheckedListener != null) {
            onItemCheckedListener.onItemChecked(media, view, checked);
        }
    }
}
