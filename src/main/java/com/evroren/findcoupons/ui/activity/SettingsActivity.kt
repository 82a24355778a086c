/*
 * Settings hub that sends each tapped row to another screen and handles logout. Profile and push
 * settings need a logged-in user; otherwise the tap opens LoginRegisterActivity instead. The
 * protocol row opens WebViewActivity with a title and url passed in the extras. The logout button
 * is shown or hidden from the login state checked once in onCreate.
 */
package com.evroren.findcoupons.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.evroren.findcoupons.R
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.framework.util.CommonUtils
import android.support.v7.app.AppCompatActivity

class SettingsActivity : AppCompatActivity(), View.OnClickListener {

    @BindView(R.id.bt_logout)
    lateinit var btLogout: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "设置")
        ButterKnife.bind(this)

        updateLogoutVisibility()
    }

    /**
     * This runs only from onCreate. If the user logs in from a screen started here, the button
     * stays hidden until the activity is created again.
     */
    private fun updateLogoutVisibility() {
        if (UserManager.instance.isLoggedIn) {
            btLogout.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the button's layout space, so the rows below it do not shift.
            btLogout.visibility = View.INVISIBLE
        }

    }

    /**
     * Each id listed here needs a matching when branch; an id without one is ignored.
     */
    @OnClick(R.id.view_setting_profile, R.id.view_setting_push, R.id.bt_logout, R.id.view_setting_about, R.id.view_setting_protocol)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_setting_about ->
                startActivity(Intent(this, AboutActivity::class.java))
            // The return only leaves onClick early; nothing follows the when, so both branches end
            // the same way.
            R.id.view_setting_profile -> if (!UserManager.instance.isLoggedIn) {
                startActivity(Intent(this, LoginRegisterActivity::class.java))
                return
            } else {
                startActivity(Intent(this, ProfileEditActivity::class.java))
            }
            R.id.view_setting_push -> if (!UserManager.instance.isLoggedIn) {
                startActivity(Intent(this, LoginRegisterActivity::class.java))
                return
            } else {
                startActivity(Intent(this, SettingPushActivity::class.java))
            }
            R.id.view_setting_protocol -> {
                val intent = Intent(this, WebViewActivity::class.java)
                val bnd = Bundle()
                // "title" and "url" are the extra keys handed to WebViewActivity.
                bnd.putString("title", "使用协议")
                bnd.putString("url", "https://www.app-site.example/protocol.html")
                intent.putExtras(bnd)
                startActivity(intent)

            }
            R.id.bt_logout -> {
                UserManager.instance.logout()
                // The user is logged out first and then this screen closes, returning to the
                // previous activity.
                finish()
            }
        }

    }

    override fun onSupportNavigateUp(): Boolean {
        // Up closes this screen directly; super is called only for its return value.
        finish()
        return super.onSupportNavigateUp()
    }
}
