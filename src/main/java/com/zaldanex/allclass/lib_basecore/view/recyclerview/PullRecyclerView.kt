/*
 * Supplies a RecyclerView as the pull container's content and answers its edge and empty checks
 * from the list's scroll state and adapter.
 */
package com.zaldanex.allclass.lib_basecore.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A [PullBaseView] over a [RecyclerView]; the list's own settings pass straight through. */
class PullRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    PullBaseView(context, attrs) {
    /**
     * contentView is the RecyclerView built by createContentView, so this cast holds.
     */
    private val recyclerView get() = contentView as RecyclerView

    var layoutManager: RecyclerView.LayoutManager?
        get() = recyclerView.layoutManager
        set(value) { recyclerView.layoutManager = value }

    var adapter: RecyclerView.Adapter<*>?
        get() = recyclerView.adapter
        set(value) { recyclerView.adapter = value }

    var itemAnimator: RecyclerView.ItemAnimator?
        get() = recyclerView.itemAnimator
        set(value) { recyclerView.itemAnimator = value }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) = recyclerView.addItemDecoration(decoration)

    override fun createContentView(context: Context): View = RecyclerView(context)
    /**
     * canScrollVertically(-1) is false when nothing is left above, which is when pulling down may
     * start; (1) does the same below for pulling up.
     */
    override fun isAtTop() = !recyclerView.canScrollVertically(-1)
    override fun isAtBottom() = !recyclerView.canScrollVertically(1)
    /**
     * No adapter counts as empty, so the state text shows.
     */
    override fun isEmpty() = (recyclerView.adapter?.itemCount ?: 0) == 0
}
