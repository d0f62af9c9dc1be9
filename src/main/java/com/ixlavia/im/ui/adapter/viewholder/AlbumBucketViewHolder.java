/*
 * Holds the views of one folder row in an album list, looked up once by id from the inflated item
 * so binding code can reach them directly: the cover image, radio mark, name and count.
 */
package com.ixlavia.im.ui.adapter.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.view.WebImageView;

/**
 * 文件夹viewholder
 */
public class AlbumBucketViewHolder extends RecyclerView.ViewHolder {
    public final WebImageView imageView;
    public final RadioButton mark;
    public final TextView name;
    public final TextView count;

    public AlbumBucketViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image);
        mark = itemView.findViewById(R.id.mark);
        name = itemView.findViewById(R.id.name);
        count = itemView.findViewById(R.id.count);
    }
}
