// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * An android.app.AlertDialog listing the items; a tap calls the caller's listener with the
 * dialog, the position and the item (the dialog closes itself after the tap, as an AlertDialog
 * item list does).
 */
public class ClickListDialog extends SmartDialogBase<ClickListDialog> {

    /** Item callback (the app passes three-parameter lambdas). */
    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, int position, CharSequence item);
    }

    private CharSequence mTitle;
    private final List<CharSequence> mItems = new ArrayList<>();
    private boolean mItemCenter;
    private OnItemClickListener mListener;

    public ClickListDialog title(CharSequence title) {
        mTitle = title;
        return this;
    }

    public ClickListDialog items(List<? extends CharSequence> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        return this;
    }

    public ClickListDialog itemCenter(boolean center) {
        mItemCenter = center;
        return this;
    }

    public ClickListDialog itemClickListener(OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    protected Dialog createDialog(Activity activity) {
        final ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1, mItems) {
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        View view = super.getView(position, convertView, parent);
                        if (mItemCenter && view instanceof TextView) {
                            ((TextView) view).setGravity(Gravity.CENTER);
                        }
                        return view;
                    }
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (mTitle != null) {
            builder.setTitle(mTitle);
        }
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mListener != null) {
                    mListener.onItemClick((Dialog) dialog, which, adapter.getItem(which));
                }
            }
        });
        return builder.create();
    }
}
