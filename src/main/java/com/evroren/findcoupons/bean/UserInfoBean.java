/*
 * Carries the user's profile, membership and balance through plain getters and setters;
 * UserManager saves it as JSON under "KEY_USERINFO" and keeps the current one in memory.
 */
package com.evroren.findcoupons.bean;

/**
 * The logged-in user as the server returns it.
 * member_type 0 means not a member; member_deadline is in seconds.
 */
public class UserInfoBean {

    /**
     * UserManager.storeUserInfo drops a bean whose mobile is null, so this field decides whether
     * an answer is kept at all.
     */
    private String mobile;
    private String nickname;
    private String headimgurl;
    private String weixin;
    private String agent_code;
    /**
     * Reads 0 when unset, which is the not-a-member value; UserManager names 1 MENBER_NORMAL.
     */
    private int member_type;
    /**
     * Seconds, not milliseconds: multiply by 1000 before comparing with
     * System.currentTimeMillis(), so 1000 here means 1000000 ms.
     */
    private long member_deadline;
    private double balance;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getAgent_code() {
        return agent_code;
    }

    public void setAgent_code(String agent_code) {
        this.agent_code = agent_code;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public long getMember_deadline() {
        return member_deadline;
    }

    public void setMember_deadline(long member_deadline) {
        this.member_deadline = member_deadline;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
