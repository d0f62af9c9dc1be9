/*
 * Loads the device's album list from MediaStore, grouping image files (and video files unless
 * image-only) by bucket with a per-bucket item count. newInstance picks the image-only or
 * image-plus-video selection. loadInBackground runs that grouped query, then prepends synthetic
 * rows: an "all" album whose count sums every bucket and, unless image-only, a video album built
 * from the inner VideoBucketLoader. syncLoadList runs the same load on the calling thread, turns
 * each merged row into a ChatBucket and closes the cursor.
 */
package com.ixlavia.im.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.blankj.utilcode.util.CloseUtils;
import com.ixlavia.base.BaseApplication;
import com.ixlavia.im.R;
import com.ixlavia.im.data.bean.ChatBucket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AlbumBucketLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");
    /**
     * Buckets whose most recently taken item is newest come first, so the first grouped row also
     * supplies the all-album cover.
     */
    private static final String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
    private static final String COLUMN_COUNT = "count";
    /**
     * Column layout of the synthetic rows; it lines up with the names PROJECTION produces, so the
     * merged cursor reads both parts by the same names.
     */
    private static final String[] COLUMNS = {
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            COLUMN_COUNT
    };

    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns.BUCKET_ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
            "COUNT(*) AS " + COLUMN_COUNT};

    /**
     * The trailing ") GROUP BY (bucket_id" closes the parenthesis the provider puts around a
     * selection, so rows are grouped per bucket and COUNT(*) gives each bucket's file count; the
     * two placeholders take SELECTION_ARGS in order.
     */
    private static final String SELECTION = "(" +
            MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=?" +
            " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=?"
            + ") AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (bucket_id";
    private static final String SELECTION_FOR_SINGLE_MEDIA_TYPE = MediaStore.Files.FileColumns.MEDIA_TYPE
            + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (bucket_id";

    private static final String[] SELECTION_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
    };

    /**
     * Id of the synthetic video album; AlbumMediaLoader compares a bucket id against it to load
     * only videos.
     */
    static final String VIDEO_BUCKET_ID = "VIDEO_ONLY_7458293244741369741";
    /**
     * Created only when imageOnly is false, and only used in that case.
     */
    private VideoBucketLoader videoBucketLoader;
    private boolean imageOnly;

    private AlbumBucketLoader(Context context, String selection, String[] selectionArgs, boolean imageOnly) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, BUCKET_ORDER_BY);
        this.imageOnly = imageOnly;
        if (!imageOnly) {
            videoBucketLoader = new VideoBucketLoader(context);
        }
    }

    public static AlbumBucketLoader newInstance(Context context, boolean imageOnly) {
        String selection;
        String[] selectionArgs;
        if (imageOnly) {
            selection = SELECTION_FOR_SINGLE_MEDIA_TYPE;
            selectionArgs = new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)};
        } else {
            selection = SELECTION;
            selectionArgs = SELECTION_ARGS;
        }
        return new AlbumBucketLoader(context, selection, selectionArgs, imageOnly);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        MatrixCursor allCursor = new MatrixCursor(COLUMNS);
        // getCount must run before getCoverPath: it walks forward with moveToNext from the
        // cursor's current position, and getCoverPath then rewinds with moveToFirst. In the
        // reverse order, the first bucket's count would be skipped. Example: buckets holding 12
        // and 5 files give an all-album count of 17.
        int count = getCount(cursor);
        String cover = getCoverPath(cursor);
        if (!imageOnly) {
            // A null bucket id marks the all album, which AlbumMediaLoader treats as having no
            // bucket filter.
            Object[] allAlbum = new Object[]{
                    null,
                    cover,
                    BaseApplication.Companion.getCONTEXT().getString(R.string.label_album_all),
                    count};
            allCursor.addRow(allAlbum);

            Cursor videoCursor = videoBucketLoader.loadInBackground();
            int videoCount = getCount(videoCursor);
            String videoCover = getCoverPath(videoCursor);
            // Only the count and cover are needed from the video query, so its cursor is closed
            // here rather than merged.
            CloseUtils.closeIOQuietly(videoCursor);
            Object[] videoAlbum = new Object[]{
                    VIDEO_BUCKET_ID,
                    videoCover,
                    BaseApplication.Companion.getCONTEXT().getString(R.string.label_album_video),
                    videoCount};
            allCursor.addRow(videoAlbum);
        } else {
            Object[] allAlbum = new Object[]{
                    null,
                    cover,
                    BaseApplication.Companion.getCONTEXT().getString(R.string.label_album_image),
                    count};
            allCursor.addRow(allAlbum);
        }

        return new MergeCursor(new Cursor[]{allCursor, cursor});
    }

    /**
     * Runs the same grouped bucket query restricted to one media type; its rows feed the video
     * album's count and cover.
     */
    private class VideoBucketLoader extends CursorLoader {
        private static final String SELECTION = MediaStore.Files.FileColumns.MEDIA_TYPE
                + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (bucket_id";

        VideoBucketLoader(Context context) {
            super(context, QUERY_URI, PROJECTION,
                    SELECTION,
                    new String[]{String.valueOf(3)}, null);
        }

        @Override
        public Cursor loadInBackground() {
            Cursor cursor = super.loadInBackground();
            MatrixCursor matrixCursor = new MatrixCursor(COLUMNS);
            return new MergeCursor(new Cursor[]{matrixCursor, cursor});
        }
    }

    /**
     * Returns the file path of the first row, or null when the cursor is null or empty.
     */
    private String getCoverPath(Cursor cursor) {
        if (null != cursor && cursor.moveToFirst()) {
            return cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
        }
        return null;
    }

    /**
     * Sums the count column over every remaining row; a null or empty cursor gives 0.
     */
    private int getCount(Cursor cursor) {
        AtomicInteger count = new AtomicInteger();
        while (null != cursor && cursor.moveToNext()) {
            int countColumn = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
            count.addAndGet(countColumn);
        }
        return count.get();
    }

    /**
     * 同步读取相册列表
     *
     * @return 相册列表
     */
    public List<ChatBucket> syncLoadList() {
        // Runs the queries on the calling thread and blocks it until they finish.
        Cursor cursor = loadInBackground();
        List<ChatBucket> chatBuckets = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID));
            String name = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME));
            int count = cursor.getInt(cursor.getColumnIndex(COLUMN_COUNT));
            Uri cover = null;
            // The all album's cover is null when no media match, so the path is parsed into a Uri
            // only when it is non-null.
            if (cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)) != null) {
                cover = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
            }
            chatBuckets.add(new ChatBucket(id, name, count, cover));
        }
        CloseUtils.closeIOQuietly(cursor);
        return chatBuckets;
    }
}
