package com.evroren.findcoupons.bean

/**
 * One message type: its number, its short name, its description (the title of its message page;
 * empty for the type whose page hides the title) and the text of its latest message.
 */
class MessageItem(val type: Int, val typeName: String, val typeDesc: String, var lastMessage: String)
