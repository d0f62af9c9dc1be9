// Stand-in for the X5 (TBS) document reader (com.tencent.smtt.sdk.TbsReaderView), written from this app's calls (own
// code). The served tbssdk jars (44085 ... 44286) still carry this class, but its constructor always throws
// IllegalAccessError("Current SDK not support TbsReaderView."); compiled with the app, this class takes its place.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Shows a downloaded document: {@link #preOpen} tells whether the reader takes the file type, {@link #openFile}
 * shows the file named by the bundle's "filePath" (its name and size, and for a PDF its first page where the
 * platform can render it), {@link #onStop} closes it. The reader callback is told nothing.
 */
public class TbsReaderView extends FrameLayout {

    public static final String KEY_FILE_PATH = "filePath";
    public static final String KEY_TEMP_PATH = "tempPath";

    private static final List<String> TYPES =
            Arrays.asList("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "epub");

    /** Told of reader actions (none in this stand-in). */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;
    private PdfRenderer renderer;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context.getApplicationContext());
        this.callback = callback;
    }

    /** Whether a file of this extension ("pdf", "docx", ...) can be shown. */
    public boolean preOpen(String fileType, boolean fromNet) {
        return fileType != null && TYPES.contains(fileType.toLowerCase(Locale.ROOT));
    }

    /** Shows the file at the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        // Only the file's name and size, and a PDF's first page, are put in the view, whereas the
        // X5 reader lays out the document's own content in it.
        onStop();
        String path = bundle == null ? null : bundle.getString(KEY_FILE_PATH);
        File file = path == null ? null : new File(path);
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView name = new TextView(getContext());
        name.setTextColor(Color.DKGRAY);
        name.setPadding(24, 24, 24, 24);
        name.setText(file != null && file.isFile()
                ? file.getName() + "  (" + Math.max(1, file.length() / 1024) + " KB)"
                : "文件不存在");
        page.addView(name);
        if (file != null && file.isFile() && file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
            Bitmap first = firstPdfPage(file);
            if (first != null) {
                ImageView image = new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(first);
                page.addView(image, new LinearLayout.LayoutParams(-1, -2));
            }
        }
        addView(page, new LayoutParams(-1, -1));
    }

    /** Closes the shown file. */
    public void onStop() {
        removeAllViews();
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
    }

    private Bitmap firstPdfPage(File file) {
        try {
            renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            if (renderer.getPageCount() == 0) {
                return null;
            }
            PdfRenderer.Page page = renderer.openPage(0);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            page.close();
            return bitmap;
        } catch (Exception | LinkageError e) {
            // The platform cannot render it (e.g. no PDF renderer): the name alone is shown.
            return null;
        }
    }
}
