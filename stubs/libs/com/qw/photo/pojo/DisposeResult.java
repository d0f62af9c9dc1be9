// Stand-in for CoCo's DisposeResult (com.qw.photo.pojo), written from this app's use (the result
// type of CoCoAdapter<DisposeResult>). Own code, not the library's.
package com.qw.photo.pojo;

import android.graphics.Bitmap;

import java.io.File;

/** The processed picture: where it was saved, and its bitmap (null if it could not be decoded). */
public class DisposeResult {
    private final File savedFile;
    private final Bitmap compressBitmap;

    public DisposeResult(File savedFile, Bitmap compressBitmap) {
        this.savedFile = savedFile;
        this.compressBitmap = compressBitmap;
    }

    public File getSavedFile() {
        return savedFile;
    }

    public Bitmap getCompressBitmap() {
        return compressBitmap;
    }
}
