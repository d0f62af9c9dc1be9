/*
 * The calls a whiteboard screen must provide: closing itself, session identifiers and the WebView
 * that hosts the board.
 */
package com.ixlavia.whiteboard.board;

import com.tencent.smtt.sdk.WebView;

public interface WhiteboardContractView {
    void finish();

    String getAppKey();
    String getChannel();
    String getUid();
    String getChannelName();
    WebView getWhiteboardView();
}
