// Stand-in for the SmartShow library (com.coder.zzq.smartshow), written from this app's calls.
// Own code, not the library's: only the members the app uses.
package com.coder.zzq.smartshow.dialog;

/** Notice dialog: title, message and a single confirm button. */
public class NotificationDialog extends MessageDialogBase<NotificationDialog> {
}
