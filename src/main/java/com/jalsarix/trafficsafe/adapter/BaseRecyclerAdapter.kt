package com.jalsarix.trafficsafe.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Base for single-layout RecyclerView adapters over a list the caller keeps; subclasses only fill
 * a row in bindData().
 */
abstract class BaseRecyclerAdapter<T>(private val context: Context, private val layoutId: Int, private val data: List<T>) : RecyclerView.Adapter<SuperHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SuperHolder {
        return SuperHolder(LayoutInflater.from(context).inflate(layoutId, parent, false), viewType)
    }

    override fun onBindViewHolder(holder: SuperHolder, position: Int) {
        bindData(holder, position, data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    abstract fun bindData(holder: SuperHolder, position: Int, bean: T?)
}
