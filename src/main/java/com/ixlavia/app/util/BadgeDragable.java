// The draggable badge that DismissDelegate names in this package; it was not in the tree, so it is written from
// DismissDelegate's use.
package com.ixlavia.app.util;

/** A badge the user can drag away; DismissDelegate is told which one was dismissed. */
public interface BadgeDragable {
}
