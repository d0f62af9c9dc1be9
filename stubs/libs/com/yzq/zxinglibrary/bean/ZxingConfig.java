// Stand-in for the zxinglibrary's ZxingConfig (com.yzq.zxinglibrary.bean), written from this app's
// calls: ZxingConfig() and the Kotlin property isShowAlbum, put into the launch intent as a
// Serializable. Own code, not the library's.
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

public class ZxingConfig implements Serializable {
    private boolean showAlbum = true;

    public ZxingConfig() {
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public void setShowAlbum(boolean showAlbum) {
        this.showAlbum = showAlbum;
    }
}
