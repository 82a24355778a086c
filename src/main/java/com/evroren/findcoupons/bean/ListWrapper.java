/*
 * Holds one page of items of type T from a list reply; MessageListWrapper reuses it unchanged.
 */
package com.evroren.findcoupons.bean;

import java.util.List;

/**
 * One page of a list reply. list stays null until filled.
 */
public class ListWrapper<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
