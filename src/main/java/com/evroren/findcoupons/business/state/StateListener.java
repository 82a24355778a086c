package com.evroren.findcoupons.business.state;

/**
 * Called from State.setActive before the state below pops this one.
 */
public interface StateListener {

    void onStateChanged(boolean isActive);
}
