/*
 * Both entries share one click handler that switches on the view id. Favourites open in a generic
 * host activity that is told which fragment to show; settings open their own activity.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evroren.findcoupons.R
import com.evroren.findcoupons.ui.activity.SettingsActivity
import com.evroren.framework.ui.activity.BackWithFragmentActivity

/**
 * The 我的 tab: entries to the user's favourites and to the settings.
 */
class MyFragment : Fragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_my, container, false)
        // Both ids must be in fragment_my, or the !! throws when the view is created.
        view.findViewById<View>(R.id.tv_my_favorite)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.tv_settings)!!.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_my_favorite -> {
                // The extras name the fragment by its full class name and set the title and two
                // display flags, all passed to the host activity in one bundle.
                val intent = Intent(activity, BackWithFragmentActivity::class.java)
                val bundle = Bundle()
                bundle.putString("fragmentClassName", FavoriteListFragment::class.java.name)
                bundle.putBoolean("hideTitle", false)
                bundle.putString("title", getString(R.string.my_favorite))
                bundle.putBoolean("immersiveMode", false)
                intent.putExtras(bundle)
                startActivity(intent)
            }
            R.id.tv_settings -> startActivity(Intent(activity, SettingsActivity::class.java))
        }
    }
}
