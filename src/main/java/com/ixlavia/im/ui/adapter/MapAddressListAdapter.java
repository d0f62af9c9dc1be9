/*
 * Shows the POIs of a map search as a list ordered by AddressAscComparator, tints the first match
 * of the search keyword in each title, and keeps one row marked as the chosen address. addAll
 * swaps in a new result set and drops the held marker view, so the next bind of position 0 marks
 * that row and reports it to the listener with a null view. Later taps arrive in onClick, which
 * moves the marker and reports the POI with its row view. The listener must be set before any data
 * is bound, since both paths call it directly.
 */
package com.ixlavia.im.ui.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.ui.adapter.viewholder.MapAddressViewHolder;
import com.ixlavia.im.util.AddressAscComparator;
import com.ixlavia.im.util.OnItemClickedListener;
import com.tencent.lbssearch.httpresponse.Poi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地址列表Adapter
 */
public class MapAddressListAdapter extends RecyclerView.Adapter<MapAddressViewHolder> implements View.OnClickListener {

    private final List<Poi> list = new ArrayList<>();
    private OnItemClickedListener<Poi> mOnItemClickedListener;
    private View currMaker;
    private Poi currPoiInfo;
    private String keyword;

    public void setOnItemClickedListener(OnItemClickedListener<Poi> listener) {
        mOnItemClickedListener = listener;
    }

    @Override
    public MapAddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MapAddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_address, parent, false));
    }

    @Override
    public void onBindViewHolder(MapAddressViewHolder holder, int position) {
        Poi poi = list.get(position);
        holder.address.setText(poi.address);

        // Only the first occurrence is tinted: for the title "City Park East" and keyword "Park",
        // indexOf gives 5 and the span covers 5 to 9.
        if (keyword != null && poi.title.contains(keyword)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(poi.title);
            int start = poi.title.indexOf(keyword);
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorAccentNormal)), start, keyword.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.name.setText(builder);
        } else {
            holder.name.setText(poi.title);
        }

        // The tag carries the POI that onClick reads back; the view id is set to the bind
        // position.
        holder.itemView.setTag(poi);
        holder.itemView.setId(position);
        holder.itemView.setOnClickListener(this);

        // Rows are recycled, so the marker is hidden first and shown again only for the selected
        // POI, compared by reference.
        holder.marker.setVisibility(View.GONE);
        if (currPoiInfo == poi) {
            holder.marker.setVisibility(View.VISIBLE);
        } else {
            // After addAll clears the marker view, the first bound row becomes the default choice.
            if (position == 0 && currMaker == null) {
                holder.marker.setVisibility(View.VISIBLE);
                currMaker = holder.marker;
                currPoiInfo = poi;
                mOnItemClickedListener.onItemClicked(poi, null);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void addAll(List<Poi> poiList, String keyword) {
        list.clear();
        list.addAll(poiList);
        this.keyword = keyword;
        currMaker = null;
        // Sorting the adapter's own copy leaves the caller's list order untouched.
        Collections.sort(list, new AddressAscComparator());
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public void onClick(View v) {
        Poi poi = (Poi) v.getTag();

        // Tapping the row that is already chosen does nothing and fires no callback.
        if (poi == currPoiInfo) {
            return;
        }

        View marker = v.findViewById(R.id.marker);
        marker.setVisibility(View.VISIBLE);
        mOnItemClickedListener.onItemClicked(poi, v);
        if (currMaker != null) {
            currMaker.setVisibility(View.GONE);
        }

        currMaker = marker;
        currPoiInfo = poi;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }
}
