/*
 * Keeps a list of image paths and shows them three to a row through a RecyclerView adapter that
 * appends one extra add position while fewer than maxCount paths are held. Each change to the list
 * or to a delegate calls notifyDataSetChanged, so every row is rebuilt. The adapter picks the
 * delegate by view type and hands each delegate only the holders it created itself.
 */
package me.simple.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid of picked images followed by one "add" tile. Rows are drawn by the registered
 * ItemViewDelegate (one per image path) and AddViewDelegate (the trailing add tile); without
 * registrations the Inner* delegates are used. The add tile disappears once nine images are
 * shown; tapping it calls the listener set with setOnAddViewClickListener.
 */
class AddImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    /**
     * Paths in the order they were added; duplicates are kept.
     */
    private val items = arrayListOf<String>()
    /**
     * Stored with ViewHolder as the type argument so any delegate fits one field. The unchecked
     * cast holds because a delegate's onBindViewHolder only receives holders from its own
     * onCreateViewHolder.
     */
    private var itemViewDelegate: ItemViewDelegate<ViewHolder> = cast(InnerItemViewDelegate())
    private var addViewDelegate: AddViewDelegate<ViewHolder> = cast(InnerAddViewDelegate())
    private var onAddViewClick: ((View) -> Unit)? = null

    /** At most this many images; the add tile is hidden when they are all there. */
    private val maxCount = 9

    init {
        layoutManager = GridLayoutManager(context, 3)
        adapter = InnerAdapter()
    }

    fun <VH : ViewHolder> registerItemViewDelegate(delegate: ItemViewDelegate<VH>) {
        itemViewDelegate = cast(delegate)
        adapter?.notifyDataSetChanged()
    }

    fun <VH : ViewHolder> registerAddViewDelegate(delegate: AddViewDelegate<VH>) {
        addViewDelegate = cast(delegate)
        adapter?.notifyDataSetChanged()
    }

    fun setOnAddViewClickListener(listener: (View) -> Unit) {
        onAddViewClick = listener
    }

    fun addItem(path: String) {
        // When the list is full, the path is dropped without any signal to the caller.
        if (items.size >= maxCount) return
        items.add(path)
        adapter?.notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // Out-of-range positions are ignored. This also covers removeItem(path) with an absent
        // path, where indexOf returns -1.
        if (position < 0 || position >= items.size) return
        items.removeAt(position)
        adapter?.notifyDataSetChanged()
    }

    fun removeItem(path: String) {
        removeItem(items.indexOf(path))
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> cast(any: Any): T = any as T

    private inner class InnerAdapter : Adapter<ViewHolder>() {

        /**
         * Example: 4 paths give 5 rows, the last being the add tile; 9 paths give 9 rows and no
         * tile.
         */
        override fun getItemCount(): Int = items.size + if (items.size < maxCount) 1 else 0

        override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ITEM else TYPE_ADD

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            if (viewType == TYPE_ITEM) itemViewDelegate.onCreateViewHolder(parent)
            else addViewDelegate.onCreateViewHolder(parent)

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (getItemViewType(position) == TYPE_ITEM) {
                itemViewDelegate.onBindViewHolder(holder, items[position], this@AddImageView)
            } else {
                // The listener is read at click time, so one set after binding still applies.
                holder.itemView.setOnClickListener { onAddViewClick?.invoke(it) }
                addViewDelegate.onBindViewHolder(holder, position, this@AddImageView)
            }
        }
    }

    /** Makes the row of one picked image. */
    abstract class ItemViewDelegate<VH : ViewHolder> {
        abstract fun onCreateViewHolder(parent: ViewGroup): VH
        abstract fun onBindViewHolder(holder: VH, path: String, addImageView: AddImageView)
    }

    /** Makes the trailing add tile. */
    abstract class AddViewDelegate<VH : ViewHolder> {
        abstract fun onCreateViewHolder(parent: ViewGroup): VH
        abstract fun onBindViewHolder(holder: VH, position: Int, addImageView: AddImageView)
    }

    private companion object {
        const val TYPE_ITEM = 1
        const val TYPE_ADD = 2
    }
}
