/*
 * Fills menu grid cells from MyMenuGridItem entries, showing each item's drawable icon above its
 * title. The given layout must contain iv_menu_icon and tv_menu_title, and the context passed in
 * must be non-null because the constructor asserts it.
 */
package com.evroren.findcoupons.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.MyMenuGridItem

/**
 * Menu grid cells: the item's icon above its title.
 */
class MyMenuAdapter(context: Context?, @LayoutRes private val resource: Int, items: List<MyMenuGridItem>) :
        ArrayAdapter<MyMenuGridItem>(context!!, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Inflating against the parent without attaching gives a new cell the parent's layout
        // parameters.
        val view = convertView ?: LayoutInflater.from(context).inflate(resource, parent, false)
        val item = getItem(position)!!
        view.findViewById<ImageView>(R.id.iv_menu_icon)!!.setImageResource(item.icon)
        view.findViewById<TextView>(R.id.tv_menu_title)!!.text = item.title
        return view
    }
}
