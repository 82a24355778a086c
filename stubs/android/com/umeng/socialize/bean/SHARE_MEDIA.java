// Stand-in for UMeng share (com.umeng.socialize): not served by any registry reachable here.
// The platforms the app shares to, with the name the share board shows.
package com.umeng.socialize.bean;

/**
 * This stub has only four platforms; UMeng's SHARE_MEDIA lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    QQ("QQ"),
    QZONE("QQ空间");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    public String getShowWord() {
        return showWord;
    }
}
