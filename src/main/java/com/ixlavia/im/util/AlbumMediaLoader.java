/*
 * Loads the media files inside one album from MediaStore, newest added first. newInstance maps the
 * chosen bucket id to a selection and its arguments. A null id means every image, or every image
 * and video; AlbumBucketLoader.VIDEO_BUCKET_ID means videos only; any other id filters to that
 * bucket. syncLoadList runs the query on the calling thread and turns each row into a
 * ChatAlbumMedia of path, duration and MIME type.
 */
package com.ixlavia.im.util;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.provider.MediaStore.MediaColumns;

import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;

import com.blankj.utilcode.util.CloseUtils;
import com.ixlavia.im.data.bean.ChatAlbumMedia;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlbumMediaLoader extends CursorLoader {
    private static final Uri QUERY_URI = MediaStore.Files.getContentUri("external");

    /**
     * Columns read back by syncLoadList; the empty MatrixCursor in loadInBackground reuses this
     * list, so both parts of the merged cursor share names.
     */
    private static final String[] PROJECTION = {
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.MIME_TYPE,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Video.Media.DURATION
    };

    private static final String SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    /**
     * The placeholders take the media type and then the bucket id, in that order.
     */
    private static final String SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE =
            MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                    + " AND  "
                    + MediaColumns.BUCKET_ID
                    + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private static final String SELECTION_ALL =
            "(" + FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + FileColumns.MEDIA_TYPE + "=?"
                    + ")"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private static final String[] SELECTION_ALL_ARGS = {
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),

    };


    /**
     * Three placeholders take the image type, the video type and the bucket id;
     * getSelectionAlbumArgs fills them in that order.
     */
    private static final String SELECTION_ALBUM =
            "(" + FileColumns.MEDIA_TYPE + "=?"
                    + " OR "
                    + FileColumns.MEDIA_TYPE + "=?"
                    + ")"
                    + " AND  "
                    + MediaColumns.BUCKET_ID
                    + "=?"
                    + " AND " + MediaStore.MediaColumns.SIZE + ">0";

    private static final String ORDER_BY = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";

    private AlbumMediaLoader(Context context, String selection, String[] selectionArgs) {
        super(context, QUERY_URI, PROJECTION, selection, selectionArgs, ORDER_BY);
    }

    public static AlbumMediaLoader newInstance(Context context, @Nullable String bucketId, boolean imageOnly) {
        // Default selection, kept for the image-only all-media case and for the video album, since
        // both filter on a single media type.
        String selection = SELECTION_ALL_FOR_SINGLE_MEDIA_TYPE;
        String[] selectionArgs;
        if (bucketId == null) {
            if (imageOnly) {
                selectionArgs = new String[]{String.valueOf(FileColumns.MEDIA_TYPE_IMAGE)};
            } else {
                selectionArgs = SELECTION_ALL_ARGS;
                selection = SELECTION_ALL;
            }
        } else if (Objects.equals(bucketId, AlbumBucketLoader.VIDEO_BUCKET_ID)) {
            selectionArgs = new String[]{String.valueOf(FileColumns.MEDIA_TYPE_VIDEO)};
        } else {
            if (imageOnly) {
                selectionArgs = new String[]{String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), bucketId};
                selection = SELECTION_ALBUM_FOR_SINGLE_MEDIA_TYPE;
            } else {
                selectionArgs = getSelectionAlbumArgs(bucketId);
                selection = SELECTION_ALBUM;
            }
        }
        return new AlbumMediaLoader(context, selection, selectionArgs);
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = super.loadInBackground();
        // The empty MatrixCursor adds no rows, so the merged cursor yields the query rows
        // unchanged.
        MatrixCursor allCursor = new MatrixCursor(PROJECTION);
        return new MergeCursor(new Cursor[]{allCursor, cursor});
    }

    /**
     * The argument order must match the placeholders of SELECTION_ALBUM.
     */
    private static String[] getSelectionAlbumArgs(String albumId) {
        return new String[]{String.valueOf(FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(FileColumns.MEDIA_TYPE_VIDEO), albumId};
    }


    /**
     * 同步读取相册内媒体列表
     *
     * @return 相册内文件
     */
    public List<ChatAlbumMedia> syncLoadList() {
        // Blocks the calling thread while the provider query runs.
        Cursor cursor = loadInBackground();
        List<ChatAlbumMedia> medias = new ArrayList<>();
        // Rows arrive in ORDER_BY order, so the list starts with the most recently added file.
        while (cursor != null && cursor.moveToNext()) {
            Uri path = Uri.parse(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)));
            String type = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
            int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
            medias.add(new ChatAlbumMedia(path, duration, type));
        }
        CloseUtils.closeIOQuietly(cursor);
        return medias;
    }

}
