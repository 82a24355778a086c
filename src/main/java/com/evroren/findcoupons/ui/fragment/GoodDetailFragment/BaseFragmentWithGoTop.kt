/*
 * Subclasses supply goTop, so a caller can scroll any page the same way, whatever its concrete
 * type.
 */
package com.evroren.findcoupons.ui.fragment.GoodDetailFragment

import android.support.v4.app.Fragment

/**
 * A page of the goods detail screen that can scroll its content back to the top.
 */
abstract class BaseFragmentWithGoTop : Fragment() {

    abstract fun goTop()
}
