package com.evroren.findcoupons.base

import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

/**
 * An activity whose toolbar up arrow (home) closes it.
 */
open class BaseBackAppCompatActivity : AppCompatActivity() {

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
