package com.evroren.findcoupons.bean;

import java.util.List;

/**
 * The latest messages reply. list stays null until filled.
 */
public class MessageListWrapper<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
