/*
 * Holds a good's detail picture URLs, so readers must check for null before iterating.
 */
package com.evroren.findcoupons.bean;

import java.util.List;

/**
 * A good's detail pictures. detailpics is null when there are none.
 */
public class GoodDetail {

    private List<String> detailpics;

    public List<String> getDetailpics() {
        return detailpics;
    }

    public void setDetailpics(List<String> detailpics) {
        this.detailpics = detailpics;
    }
}
