/*
 * Supplies the add-button cell for AddImageView's list. It inflates aiv_item_add without attaching
 * it to the parent and binds no data.
 */
package me.simple.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R

open class InnerAddViewDelegate : AddImageView.AddViewDelegate<InnerAddViewDelegate.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup): VH {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.aiv_item_add, parent, false)
        return VH(itemView)
    }

    /**
     * Left empty because the add cell shows nothing that depends on position.
     */
    override fun onBindViewHolder(holder: VH, position: Int, addImageView: AddImageView) {
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView)

}
