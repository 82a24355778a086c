package com.evroren.findcoupons.bean;

/**
 * The latest messages reply: one page of messages, like any list reply.
 */
public class MessageListWrapper<T> extends ListWrapper<T> {
}
