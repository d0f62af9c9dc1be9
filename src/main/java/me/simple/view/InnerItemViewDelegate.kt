/*
 * Supplies the image cell for AddImageView. Each bound path is decoded from disk into ivCover, and
 * ivDel removes that cell through AddImageView.removeItem.
 */
package me.simple.view

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixlavia.app.R

open class InnerItemViewDelegate : AddImageView.ItemViewDelegate<InnerItemViewDelegate.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup): VH {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.aiv_item_image, parent, false)
        return VH(itemView)
    }

    override fun onBindViewHolder(holder: VH, path: String, addImageView: AddImageView) {
        // Decodes the whole file with default options on the calling thread. If the path cannot be
        // decoded, the result is null and ivCover shows no bitmap.
        val bitmap = BitmapFactory.decodeFile(path)
        holder.ivCover.setImageBitmap(bitmap)
        holder.ivDel.setOnClickListener {
            // Reads bindingAdapterPosition when the click happens, not at bind time. This keeps
            // the removed index correct after earlier removals have shifted the list.
            addImageView.removeItem(holder.bindingAdapterPosition)
        }
    }

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivCover: ImageView = itemView.findViewById(R.id.ivCover)
        val ivDel: ImageView = itemView.findViewById(R.id.ivDel)
    }

}
