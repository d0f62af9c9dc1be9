/*
 * Lists the photo albums for the picker and tracks one marked row by its position. Binding checks
 * the mark on the row equal to selectedPosition. A click moves that position, rebinds the old and
 * new rows and passes the album to the listener. addAll replaces the data and puts the mark back
 * on the first row.
 */
package com.ixlavia.im.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatBucket;
import com.ixlavia.im.ui.adapter.viewholder.AlbumBucketViewHolder;
import com.ixlavia.im.util.OnItemClickedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册文件夹列表Adapter: cover, name and count of each album; the album last clicked is marked
 * (the first one, "all", at the start) and reported to the listener.
 */
public class AlbumBucketListAdapter extends RecyclerView.Adapter<AlbumBucketViewHolder> implements View.OnClickListener {

    private final List<ChatBucket> list = new ArrayList<>();
    private OnItemClickedListener<ChatBucket> onItemClickedListener;
    private int selectedPosition = 0;

    public void setOnItemClickedListener(OnItemClickedListener<ChatBucket> listener) {
        onItemClickedListener = listener;
    }

    /**
     * Replaces the albums shown.
     */
    public void addAll(List<ChatBucket> buckets) {
        list.clear();
        list.addAll(buckets);
        // The old position may not exist in the new list, so the mark returns to row 0.
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AlbumBucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlbumBucketViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_bucket, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumBucketViewHolder holder, int position) {
        ChatBucket bucket = list.get(position);
        // A missing cover is passed on as null instead of being converted to a string.
        holder.imageView.load(bucket.getCover() == null ? null : bucket.getCover().toString(), R.drawable.def_chat_image_background);
        holder.name.setText(bucket.getName());
        holder.count.setText(String.valueOf(bucket.getSize()));
        holder.mark.setChecked(position == selectedPosition);
        // onClick reads this position back; the list only changes through addAll, which rebinds
        // every row, so the tag stays current.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        int old = selectedPosition;
        selectedPosition = position;
        // Only the old and new rows are redrawn; tapping the marked row again notifies that row
        // twice and still calls the listener.
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (onItemClickedListener != null) {
            onItemClickedListener.onItemClicked(list.get(position), view);
        }
    }
}
