// Stand-in for FilePicker's pick listener (com.github.gzuliyujiang.filepicker.contract), written
// from this app's lambda in CustomWebActivity.openFileChoose, which reads the picked file's path.
// Own code, not the library's.
package com.github.gzuliyujiang.filepicker.contract;

import java.io.File;

public interface OnFilePickedListener {

    void onFilePicked(File file);
}
