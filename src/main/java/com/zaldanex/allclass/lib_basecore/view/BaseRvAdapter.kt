package com.zaldanex.allclass.lib_basecore.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter over a fixed [items] list: subclasses make a holder in [onCreateHolder] (inflating
 * rows with [getViewByRes]) and fill it in [onBindHolder].
 */
abstract class BaseRvAdapter<T, VH : RecyclerView.ViewHolder>(private val items: List<T>) :
    RecyclerView.Adapter<VH>() {
    private var parent: ViewGroup? = null

    abstract fun onCreateHolder(): VH

    abstract fun onBindHolder(holder: VH?, item: T, position: Int)

    /** Inflates [layoutRes] for the list being filled, not attached to it. */
    fun getViewByRes(layoutRes: Int): View {
        val parent = checkNotNull(parent) { "getViewByRes is for onCreateHolder" }
        return LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        this.parent = parent
        return onCreateHolder()
    }

    override fun onBindViewHolder(holder: VH, position: Int) = onBindHolder(holder, items[position], position)

    override fun getItemCount() = items.size
}
