// Stand-in for EasyPhotos (com.huantansheng.easyphotos), written from this app's calls (own code).
package com.huantansheng.easyphotos.Builder;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens the picker and answers the callback. The stand-in has no album screen of its own: it asks the system's image
 * picker (up to the count), copies each picked image into the app's cache so it has a file path, and reports them.
 */
public class AlbumBuilder {
    private final FragmentActivity activity;
    private final ImageEngine engine;
    private int count = 1;
    private String authority;

    public AlbumBuilder(Activity activity, ImageEngine engine) {
        this.activity = (FragmentActivity) activity;
        this.engine = engine;
    }

    public AlbumBuilder setFileProviderAuthority(String authority) {
        // The authority is stored but never read here; EasyPhotos uses it to hand camera captures
        // out through a FileProvider.
        this.authority = authority;
        return this;
    }

    public AlbumBuilder setCount(int count) {
        this.count = count;
        return this;
    }

    public void start(SelectCallback callback) {
        PickFragment fragment = new PickFragment();
        fragment.callback = callback;
        fragment.count = count;
        // Runs the system image picker through a headless fragment, unlike EasyPhotos, which opens
        // its own album screen drawn with the engine.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "easyphotos_pick").commitAllowingStateLoss();
    }

    /** Headless fragment that runs the picker and hands the result over. */
    public static class PickFragment extends Fragment {
        private static final int REQUEST = 0x4550;
        SelectCallback callback;
        int count = 1;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                finish();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1);
            startActivityForResult(intent, REQUEST);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST) return;
            ArrayList<Uri> uris = new ArrayList<>();
            if (resultCode == Activity.RESULT_OK && data != null) {
                if (data.getClipData() != null) {
                    for (int i = 0; i < data.getClipData().getItemCount() && uris.size() < count; i++) {
                        uris.add(data.getClipData().getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
            }
            if (uris.isEmpty()) {
                callback.onCancel();
            } else {
                ArrayList<Photo> photos = new ArrayList<>();
                for (Uri uri : uris) {
                    String path = copyToCache(uri);
                    if (path != null) photos.add(new Photo(new File(path).getName(), uri, path, "image/*"));
                }
                // isOriginal is always false here, since no original-image option is offered.
                callback.onResult(photos, false);
            }
            finish();
        }

        private String copyToCache(Uri uri) {
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
            File out = new File(requireContext().getCacheDir(), "easyphotos_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(out)) {
                if (in == null) return null;
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
                return out.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }

        private void finish() {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
