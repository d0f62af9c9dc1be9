// Stand-in for EasyPhotos (com.huantansheng.easyphotos), written from this app's calls (own code).
package com.huantansheng.easyphotos.models.album.entity;

import android.net.Uri;

/** A picked photo: its content uri and a readable file path. */
public class Photo {
    public String name;
    public Uri uri;
    public String path;
    public String type;

    public Photo(String name, Uri uri, String path, String type) {
        this.name = name;
        this.uri = uri;
        this.path = path;
        this.type = type;
    }
}
