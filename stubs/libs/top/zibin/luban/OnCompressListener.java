// Stand-in for Luban's OnCompressListener (top.zibin.luban), written from this app's
// implementations (SchoolMapActivity, SchoolAlbumActivity, SchoolAlbumLookActivity, ScrmHomeFragment).
// Own code, not the library's.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
