package com.evroren.findcoupons.bean;

/**
 * The user's tutor (or the default tutor): the same record as a friends-list entry.
 */
public class MyTutorItem extends MyFriendItem {
}
