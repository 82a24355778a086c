/*
 * Holds six push switches, each false until set.
 */
package com.evroren.findcoupons.bean;

/**
 * The "push" setting: one switch per kind of push message.
 */
public class PushSettings {

    /**
     * The whole object is saved at once through PrivacySetBean with "push". To flip one switch,
     * read all six first, because an object built fresh sends false for every switch not set.
     */
    private boolean new_client;
    private boolean friend_register;
    /**
     * This selected is a push switch and has nothing to do with the selected flag of
     * MemberGoodItem.
     */
    private boolean selected;
    private boolean recharge_share;
    private boolean deal_commission;
    private boolean official;

    public boolean getNew_client() {
        return new_client;
    }

    public void setNew_client(boolean new_client) {
        this.new_client = new_client;
    }

    public boolean getFriend_register() {
        return friend_register;
    }

    public void setFriend_register(boolean friend_register) {
        this.friend_register = friend_register;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean getRecharge_share() {
        return recharge_share;
    }

    public void setRecharge_share(boolean recharge_share) {
        this.recharge_share = recharge_share;
    }

    public boolean getDeal_commission() {
        return deal_commission;
    }

    public void setDeal_commission(boolean deal_commission) {
        this.deal_commission = deal_commission;
    }

    public boolean getOfficial() {
        return official;
    }

    public void setOfficial(boolean official) {
        this.official = official;
    }
}
