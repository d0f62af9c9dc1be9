/*
 * Holds the three views of an address row, looked up once when the holder is made so that binding
 * never searches the view tree; a missing id leaves its field null.
 */
package com.ixlavia.im.ui.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;

/**
 * 地址viewholder: the place name, its address and the mark of the chosen place.
 */
public class MapAddressViewHolder extends RecyclerView.ViewHolder {
    public final TextView name;
    public final TextView address;
    public final View marker;

    public MapAddressViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        address = itemView.findViewById(R.id.address);
        marker = itemView.findViewById(R.id.marker);
    }
}
