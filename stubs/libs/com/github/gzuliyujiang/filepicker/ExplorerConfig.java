// Stand-in for FilePicker's ExplorerConfig (com.github.gzuliyujiang.filepicker), written from this
// app's calls in CustomWebActivity.openFileChoose: ExplorerConfig(context), setRootDir, and the
// Kotlin properties isLoadAsync, explorerMode, isShowHomeDir, isShowUpDir, isShowHideDir, plus
// setOnFilePickedListener. Own code, not the library's.
package com.github.gzuliyujiang.filepicker;

import android.content.Context;

import com.github.gzuliyujiang.filepicker.contract.OnFilePickedListener;

import java.io.File;

/** What the picker shows and who is told about the pick. */
public class ExplorerConfig {
    /** Mode: pick a directory. */
    public static final int MODE_DIRECTORY = 0;
    /** Mode: pick a file (the app uses 1). */
    public static final int MODE_FILE = 1;

    private final Context context;
    private File rootDir;
    private boolean loadAsync;
    private int explorerMode = MODE_FILE;
    private boolean showHomeDir;
    private boolean showUpDir;
    private boolean showHideDir;
    private OnFilePickedListener onFilePickedListener;

    public ExplorerConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public File getRootDir() {
        return rootDir;
    }

    public void setRootDir(File rootDir) {
        this.rootDir = rootDir;
    }

    public boolean isLoadAsync() {
        return loadAsync;
    }

    public void setLoadAsync(boolean loadAsync) {
        this.loadAsync = loadAsync;
    }

    public int getExplorerMode() {
        return explorerMode;
    }

    public void setExplorerMode(int explorerMode) {
        this.explorerMode = explorerMode;
    }

    public boolean isShowHomeDir() {
        return showHomeDir;
    }

    public void setShowHomeDir(boolean showHomeDir) {
        this.showHomeDir = showHomeDir;
    }

    public boolean isShowUpDir() {
        return showUpDir;
    }

    public void setShowUpDir(boolean showUpDir) {
        this.showUpDir = showUpDir;
    }

    public boolean isShowHideDir() {
        return showHideDir;
    }

    public void setShowHideDir(boolean showHideDir) {
        this.showHideDir = showHideDir;
    }

    public OnFilePickedListener getOnFilePickedListener() {
        return onFilePickedListener;
    }

    public void setOnFilePickedListener(OnFilePickedListener listener) {
        this.onFilePickedListener = listener;
    }
}
