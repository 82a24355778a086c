package com.evroren.findcoupons.bean

/**
 * The member order made for a plan. member_log_id is the order number the pay requests take.
 */
data class MemberOrderResult(val member_log_id: String = "")
