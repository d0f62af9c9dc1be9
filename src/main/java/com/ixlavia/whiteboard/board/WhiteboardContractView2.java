/*
 * A reduced screen contract exposing only the hosting WebView and closing.
 */
package com.ixlavia.whiteboard.board;

import com.tencent.smtt.sdk.WebView;

public interface WhiteboardContractView2 {
    void finish();

    WebView getWhiteboardView();
}
