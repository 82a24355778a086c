/*
 * Holds one post's text and picture URLs. PopularListAdapter draws one square picture per URL and
 * shares the text and URLs together.
 */
package com.evroren.findcoupons.bean;

import java.util.List;

/**
 * One 发圈 post: its text and its pictures.
 */
public class PopularItem {

    private String text;
    private List<String> pics;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
