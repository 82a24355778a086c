/*
 * Shows an edit dialog prefilled with sharing parameters from its arguments and sends the edited
 * values back over RxBus. onCreateDialog reads the arguments, inflates the layout and stores the
 * fields. The confirm handler reads those fields later. Confirming gathers the fields into a
 * ShareGroupsParaBean, posts it under the tag "RETURN_VOICE_SHARE_GROUP_PARA" and dismisses. The
 * WeChat-name field must not be empty, and every other empty field is sent as null. Cancelling
 * dismisses without posting anything.
 */
package com.evroren.findcoupons.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.ShareGroupsParaBean
import com.evroren.framework.util.Logger

class SetShareGroupParaDialogFragment : DialogFragment() {
    private val TAG = SetShareGroupParaDialogFragment::class.java.simpleName

    private var etTitle: EditText? = null

    private var etDesc: EditText? = null

    private var etMyWechatName: EditText? = null

    private var etMessage: EditText? = null

    private var etExceptGroups: EditText? = null

    private var tvPositive: TextView? = null

    private var tvNegative: TextView? = null


    /**
     * Copied from the arguments into each posted bean; it stays 0 when there are no arguments.
     */
    private var serial = 0


    private val listener: OnSetShareParaListener? = null


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.debug(TAG, "onCreateDialog")

        // These stay null when there are no arguments or a key is missing, and are then passed to
        // setText as they are.
        var title: String? = null
        var desc: String? = null
        var myWechatName: String? = null
        var message: String? = null
        var exceptGroups: String? = null
        val args = arguments
        if (args != null) {
            title = args.getString("title")
            desc = args.getString("desc")
            // getInt falls back to 0 when the key is absent.
            serial = args.getInt("serial")
            myWechatName = args.getString("wechatname")
            message = args.getString("message")
            exceptGroups = args.getString("exceptgroups")
        }
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        // Inflated with no parent; the AlertDialog hosts the view through setView.
        var root = inflater.inflate(R.layout.dialog_set_group_share_para, null)
        etTitle = root.findViewById<View>(R.id.et_voice_share_title) as EditText
        etDesc = root.findViewById<View>(R.id.et_voice_share_desc) as EditText
        etMyWechatName = root.findViewById<View>(R.id.et_my_wechat_name) as EditText
        etMessage = root.findViewById<View>(R.id.et_message) as EditText
        etExceptGroups = root.findViewById<View>(R.id.et_except_groups) as EditText
        tvPositive = root.findViewById<View>(R.id.tv_positive) as TextView
        etTitle!!.setText(title)
        etDesc!!.setText(desc)
        etMyWechatName!!.setText(myWechatName)
        etMessage!!.setText(message)
        etExceptGroups!!.setText(exceptGroups)
        tvPositive!!.setOnClickListener {
            var newTitle: String? = null
            var newDesc: String? = null
            var newMyWechatName: String? = null
            var newMessage: String? = null
            var newExceptGroups: String? = null

            // An optional field left empty goes into the bean as null, not as an empty string.
            if (etTitle!!.getText().length > 0) {
                newTitle = etTitle!!.getText().toString()
            }
            if (etDesc!!.getText().length > 0) {
                newDesc = etDesc!!.getText().toString()
            }
            // The name is required. When it is empty, an error is shown on the field and the
            // handler returns, so nothing is posted and the dialog stays open.
            if (etMyWechatName!!.getText().length > 0) {
                newMyWechatName = etMyWechatName!!.getText().toString()
            } else {
                etMyWechatName!!.setError("本字段不能为空")
                return@setOnClickListener
            }
            if (etMessage!!.getText().length > 0) {
                newMessage = etMessage!!.getText().toString()
            }
            if (etExceptGroups!!.getText().length > 0) {
                newExceptGroups = etExceptGroups!!.getText().toString()
            }
            // For example, title "A", an empty description and name "B" give a bean with title
            // "A", desc null, wechatName "B" and the serial from the arguments.
            val shareGroupsParaBean = ShareGroupsParaBean().apply {
                this.title = newTitle
                this.desc = newDesc
                // The qualified this is needed because, inside apply, a bare serial would refer to
                // the bean's own property.
                this.serial = this@SetShareGroupParaDialogFragment.serial
                this.wechatName = newMyWechatName
                this.message = newMessage
                this.exceptGroups = newExceptGroups
            }

            // The bean is posted before the dialog is dismissed.
            RxBus.get().post("RETURN_VOICE_SHARE_GROUP_PARA", shareGroupsParaBean)
            dismiss()
        }
        tvNegative = root.findViewById<View>(R.id.tv_negative) as TextView
        tvNegative!!.setOnClickListener { dismiss() }

        builder.setView(root)
        return builder.create()

    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }


    override fun onStart() {
        super.onStart()
        // Makes the window background transparent, so only the inflated layout's own drawing
        // shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    interface OnSetShareParaListener {
        fun onShareParaSet(title: String, desc: String)
    }

}
