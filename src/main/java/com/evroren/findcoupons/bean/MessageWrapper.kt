/*
 * Models one push message with a typed content payload, read flag and timestamps; push_id serves
 * as its entity id.
 */
package com.evroren.findcoupons.bean

import com.evroren.framework.model.BaseEntity

data class MessageWrapper<T>(
    val push_id: String,
    val user_id: String,
    val type: Int,
    val text: String,
    val target_id: String,
    var read: Int,
    val create_time: Long,
    val update_time: Long,
    val content: T
) : BaseEntity() {
    override fun getEntityUuid(): String {
        return push_id
    }
}
