package com.evroren.findcoupons.base

/**
 * The app's name for the framework's BaseBackAppCompatActivity, whose toolbar up arrow (home)
 * closes the activity.
 */
typealias BaseBackAppCompatActivity = com.evroren.framework.base.BaseBackAppCompatActivity
