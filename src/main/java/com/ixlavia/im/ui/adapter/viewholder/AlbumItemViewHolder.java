/*
 * Holds the views of one media item in an album list, found once by id from the inflated item: the
 * image, its selection checkbox and a text view for the video duration.
 */
package com.ixlavia.im.ui.adapter.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.view.WebImageView;

/**
 * 文件viewholder
 */
public class AlbumItemViewHolder extends RecyclerView.ViewHolder {
    public final WebImageView imageView;
    public final CheckBox checkbox;
    public final TextView videoDuration;

    public AlbumItemViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        checkbox = itemView.findViewById(R.id.checkbox);
        videoDuration = itemView.findViewById(R.id.videoDuration);
    }
}
