/*
 * Shows an invite dialog from dialog_invite_friend whose button copies the shown share text to the
 * clipboard and then calls CommonUtils.startWechat. onCreateDialog inflates the layout, stores the
 * button and the text view in lateinit fields, and sends the layout button's clicks through
 * positiveListener before dismissing. onStart then makes the window background transparent. The
 * fields are set only in onCreateDialog, so positiveListener must not run before that.
 */
package com.evroren.findcoupons.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.evroren.findcoupons.R
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.Logger

class InviteFriendDialogFragment : DialogFragment() {

    private val TAG = InviteFriendDialogFragment::class.java.simpleName


    private lateinit var positiveButton: Button
    private lateinit var tvShare: TextView

    /**
     * The listener reads tvShare at click time, so it copies whatever text the view holds then,
     * not the text it had at creation.
     */
    private val positiveListener = DialogInterface.OnClickListener { _, _ ->
        Logger.log(TAG, "onClick")

        AppUtils.copyToClipboard(tvShare.text.toString())
        CommonUtils.startWechat(activity!!)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        // activity!! throws if the fragment is not attached, because the support DialogFragment
        // exposes activity as nullable.
        val builder = AlertDialog.Builder(activity!!)
        // Get the layout inflater
        val inflater = activity!!.layoutInflater

        val view = inflater.inflate(R.layout.dialog_invite_friend, null)
        positiveButton = view.findViewById<View>(R.id.btn_positive) as Button
        tvShare = view.findViewById<TextView>(R.id.tv_share_content)!!



        builder.setPositiveButton("", positiveListener)
        positiveButton.setOnClickListener {
            this.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE)
            dismiss()
        }

        builder.setView(view)
        return builder.create()
    }

    override fun onStart() {
        super.onStart()
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
}
