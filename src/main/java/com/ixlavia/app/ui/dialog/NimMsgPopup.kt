/*
 * A position popup that shows layout_nim_msg_popup with no logic of its own. It can be dismissed
 * by dragging upward.
 */
package com.ixlavia.app.ui.dialog

import android.content.Context
import com.ixlavia.app.R
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.enums.DragOrientation

class NimMsgPopup(context: Context) : PositionPopupView(context) {
    override fun getDragOrientation(): DragOrientation {
        return DragOrientation.DragToUp
    }

    override fun getImplLayoutId(): Int {
        return R.layout.layout_nim_msg_popup
    }
}
