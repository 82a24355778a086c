package com.evroren.findcoupons.base

/**
 * The other name the app's activities use for BaseBackAppCompatActivity.
 */
typealias BaseBackActivity = BaseBackAppCompatActivity
