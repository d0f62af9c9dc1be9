/*
 * Callback with one method that receives the BadgeDragable being dismissed.
 */
package com.ixlavia.app.util;

/**
 * Dismiss代理方法
 */
public interface DismissDelegate {
    void onDismiss(BadgeDragable badgeDragable);
}
