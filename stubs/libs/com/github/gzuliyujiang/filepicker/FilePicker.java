// Stand-in for FilePicker's FilePicker dialog (com.github.gzuliyujiang.filepicker), written from this
// app's calls in CustomWebActivity.openFileChoose: FilePicker(activity), setExplorerConfig,
// getCancelView() (Kotlin property cancelView), show(), dismiss(). Own code, not the library's.
package com.github.gzuliyujiang.filepicker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Environment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.gzuliyujiang.filepicker.contract.OnFilePickedListener;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A plain dialog: a top bar with a cancel button and the current directory, then one row per entry
 * (".." to go up when isShowUpDir, "~" for the home dir when isShowHomeDir; hidden entries only with
 * isShowHideDir). Tapping a directory opens it (in directory mode it is picked); tapping a file in
 * file mode picks it: the config's listener gets it and the dialog closes. A test can pick directly
 * with {@link #pick(File)}; {@link #getLastShown()} gives the picker last shown.
 */
public class FilePicker extends Dialog {
    private static volatile FilePicker lastShown;

    private final TextView cancelView;
    private final TextView titleView;
    private final LinearLayout list;
    private ExplorerConfig config;
    private File current;

    public FilePicker(Activity activity) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = row(activity, "取消");
        titleView = row(activity, "");
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);

        ScrollView scroll = new ScrollView(activity);
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setExplorerConfig(ExplorerConfig config) {
        this.config = config;
        File root = config == null ? null : config.getRootDir();
        open(root != null ? root : Environment.getExternalStorageDirectory());
    }

    public ExplorerConfig getExplorerConfig() {
        return config;
    }

    public View getCancelView() {
        return cancelView;
    }

    @Override
    public void show() {
        lastShown = this;
        super.show();
    }

    /** Picks file as if tapped: tells the config's listener and closes. */
    public void pick(File file) {
        OnFilePickedListener listener = config == null ? null : config.getOnFilePickedListener();
        if (listener != null) {
            listener.onFilePicked(file);
        }
        dismiss();
    }

    /** The directory shown. */
    public File getCurrentDir() {
        return current;
    }

    public static FilePicker getLastShown() {
        return lastShown;
    }

    private void open(File dir) {
        current = dir;
        titleView.setText(dir == null ? "" : dir.getPath());
        list.removeAllViews();
        if (dir == null) {
            return;
        }
        boolean showHidden = config != null && config.isShowHideDir();
        if (config != null && config.isShowHomeDir()) {
            final File home = config.getRootDir() != null ? config.getRootDir() : Environment.getExternalStorageDirectory();
            addEntry("~", home, true);
        }
        if (config != null && config.isShowUpDir() && dir.getParentFile() != null) {
            addEntry("..", dir.getParentFile(), true);
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File f : files) {
            if (!showHidden && f.getName().startsWith(".")) {
                continue;
            }
            addEntry(f.isDirectory() ? f.getName() + "/" : f.getName(), f, false);
        }
    }

    private void addEntry(String label, final File file, final boolean navigationOnly) {
        TextView row = row(getContext(), label);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean directoryMode = config != null && config.getExplorerMode() == ExplorerConfig.MODE_DIRECTORY;
                if (file.isDirectory()) {
                    if (directoryMode && !navigationOnly) {
                        pick(file);
                    } else {
                        open(file);
                    }
                } else if (!directoryMode) {
                    pick(file);
                }
            }
        });
        list.addView(row);
    }

    private static TextView row(android.content.Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f,
                context.getResources().getDisplayMetrics());
        view.setPadding(pad, pad, pad, pad);
        return view;
    }
}
