/*
 * Bottom sheet that lists album folders: it inflates a RecyclerView as its whole content, attaches
 * an AlbumBucketListAdapter wired to the caller's click listener, and receives its folder data
 * later through setAlbumBucketList.
 */
package com.ixlavia.im.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatBucket;
import com.ixlavia.im.ui.adapter.AlbumBucketListAdapter;
import com.ixlavia.im.util.OnItemClickedListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.List;

/**
 * 文件夹列表BottomSheetDialog
 */
public class AlbumBucketWindow extends BottomSheetDialog {

    private final AlbumBucketListAdapter adapter;

    /**
     * The listener goes to the adapter unchanged, so taps on folder rows reach the caller through
     * the adapter.
     */
    public AlbumBucketWindow(Context context, OnItemClickedListener listener) {
        super(context);
        // The layout's root view must be a RecyclerView, or this cast throws ClassCastException.
        RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.layout_album_window, null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new AlbumBucketListAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickedListener(listener);

        setContentView(recyclerView);
    }

    public void setAlbumBucketList(List<ChatBucket> list) {
        adapter.addAll(list);
    }
}
