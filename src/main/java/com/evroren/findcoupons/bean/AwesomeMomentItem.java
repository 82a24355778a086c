/*
 * Holds one person's portrait URL, nickname and WeChat account for the moments list, with a getter
 * and setter for each.
 */
package com.evroren.findcoupons.bean;

/**
 * One person shown in the moments list. headimgurl may be null.
 */
public class AwesomeMomentItem {

    private String headimgurl;
    private String nickname;
    /**
     * The same three fields appear in MyFriendItem, which also has mobile.
     */
    private String weixin;

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
