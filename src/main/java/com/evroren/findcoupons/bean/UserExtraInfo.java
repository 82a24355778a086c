/*
 * Holds a user's membership details: a paid flag, an integer member type, an invitation link and a
 * member deadline.
 */
package com.evroren.findcoupons.bean;

public class UserExtraInfo {

    private boolean paid_member;
    private int member_type;
    private String invitation_link;
    /**
     * A boxed Long, so it stays null when absent, unlike the primitive fields, which default to
     * false and 0.
     */
    private Long member_deadline;

    public Long getMember_deadline() {
        return member_deadline;
    }

    public void setMember_deadline(Long member_deadline) {
        this.member_deadline = member_deadline;
    }

    public int getMember_type() {
        return member_type;
    }

    public void setMember_type(int member_type) {
        this.member_type = member_type;
    }

    public String getInvitation_link() {
        return invitation_link;
    }

    public void setInvitation_link(String invitation_link) {
        this.invitation_link = invitation_link;
    }

    public boolean isPaid_member() {
        return paid_member;
    }

    public void setPaid_member(boolean paid_member) {
        this.paid_member = paid_member;
    }

}
