/*
 * Closes the activity when the toolbar's home item is chosen, and hands every other menu item to
 * AppCompatActivity.
 */
package com.evroren.framework.base;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * 带返回功能的Activity：点击 toolbar 的返回（home/up）按钮时关闭页面。
 */
public class BaseBackAppCompatActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
