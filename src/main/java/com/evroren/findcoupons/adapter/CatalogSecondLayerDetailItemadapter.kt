/*
 * Binds a list of second-level catalog entries into grid cells and turns a tap on a cell into a
 * search. getView reuses a recycled cell when one is given, writes the entry's name and loads its
 * picture with Glide. It then sets a click listener that opens BackWithFragmentActivity with
 * extras naming SearchResultFragment and carrying the entry's name as the search word.
 */
package com.evroren.findcoupons.adapter

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.SecondCatalogItem
import com.evroren.findcoupons.ui.fragment.SearchResultFragment
import com.evroren.framework.ui.activity.BackWithFragmentActivity

/**
 * Grid cells of one category: the picture above the name. A tap searches for the name.
 */
class CatalogSecondLayerDetailItemadapter(private val activity: FragmentActivity, private val list: List<SecondCatalogItem>?) :
        BaseAdapter() {

    /**
     * A null list counts as empty, so the grid never asks getItem for a position while the list is
     * null.
     */
    override fun getCount(): Int = list?.size ?: 0

    override fun getItem(position: Int): SecondCatalogItem = list!![position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell still shows the previous entry, so the text, picture and listener below
        // are all set again on every call.
        val view = convertView ?: View.inflate(activity, R.layout.item_classify_second_layer, null)
        val item = getItem(position)
        view.findViewById<TextView>(R.id.tv_catalog_word)!!.text = item.name
        Glide.with(activity).load(item.pict_url).into(view.findViewById<ImageView>(R.id.iv_catalog_pic)!!)
        // The listener is replaced on each bind, so it captures this position's item even when the
        // cell is reused.
        view.setOnClickListener {
            // Same screen and extras as a search from the search page.
            val intent = Intent(activity, BackWithFragmentActivity::class.java)
            val bundle = Bundle()
            bundle.putString("fragmentClassName", SearchResultFragment::class.java.name)
            bundle.putString("KEY_SEARCH_WORD", item.name)
            bundle.putBoolean("hideTitle", true)
            bundle.putBoolean("immersiveMode", false)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
        return view
    }
}
