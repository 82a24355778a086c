/*
 * Shows a dialog for editing a share title and description, prefilled from the fragment's
 * arguments along with a serial number. The positive view packs the edited texts and the serial
 * into a ShareParaBean, posts it on RxBus under a string tag, then dismisses; the negative view
 * only dismisses. onStart restyles the window of the dialog that onCreateDialog built.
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
import com.evroren.findcoupons.bean.ShareParaBean
import com.evroren.framework.util.Logger

class SetShareParaDialogFragment : DialogFragment() {

    //M: Log tag
    private val TAG = SetShareParaDialogFragment::class.java.simpleName

    private var tvPositive: TextView? = null

    private var tvNegative: TextView? = null

    private var etTitle: EditText? = null

    private var etDesc: EditText? = null

    private val listener: OnSetShareParaListener? = null

    /**
     * Read from the arguments in onCreateDialog and kept here so the positive click handler, which
     * runs later, can copy it into the posted bean.
     */
    private var serial: Int = 0

    /**
     * Create the dialog of this fragment
     *
     * @param savedInstanceState
     * @return a Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Logger.log(TAG, "onCreateDialog")

        var title: String? = null
        var desc: String? = null
        // Without arguments the fields start with no text; missing keys give null strings and a
        // serial of 0.
        val args = arguments
        if (args != null) {
            title = args.getString("title")
            desc = args.getString("desc")
            serial = args.getInt("serial")
        }


        // Use the Builder class for convenient dialog construction
        val builder = AlertDialog.Builder(activity)
        val inflater = activity.layoutInflater
        val dialogLayout = inflater.inflate(R.layout.dialog_set_share_para, null)
        // The casts need these ids to exist in dialog_set_share_para with these view types,
        // otherwise they throw.
        etTitle = dialogLayout.findViewById<View>(R.id.et_voice_share_title) as EditText
        etDesc = dialogLayout.findViewById<View>(R.id.et_voice_share_desc) as EditText
        tvPositive = dialogLayout.findViewById<View>(R.id.tv_positive) as TextView

        etTitle!!.setText(title)
        etDesc!!.setText(desc)
        tvPositive!!.setOnClickListener {
            // An empty field is sent as null, not as an empty string; e.g. empty title, desc
            // "abc", serial 3 posts a bean with null, "abc" and 3.
            var title : String? = null
            if (etTitle!!.text.length > 0) {
                title = etTitle!!.text.toString()
            }
            var desc : String? = null
            if (etDesc!!.text.length > 0) {
                desc = etDesc!!.text.toString()
            }
            val shareBean = ShareParaBean()
            shareBean.setTitle(title)
            shareBean.setDesc(desc)
            shareBean.setSerial(serial)
            // The bean leaves the dialog only through this post to subscribers of the tag; dismiss
            // comes after it.
            RxBus.get().post("RETURN_VOICE_SHARE_PARA", shareBean)
            dismiss()
        }

        tvNegative = dialogLayout.findViewById<View>(R.id.tv_negative) as TextView
        tvNegative!!.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        builder.setView(dialogLayout)
        // Create the AlertDialog object and return it
        return builder.create()
    }


    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
    }

    override fun onStart() {
        super.onStart()
        // The dialog already exists here because onCreateDialog ran first; the transparent
        // background leaves only the inflated layout visible.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * The interface used for callback
     */
    interface OnSetShareParaListener {

        fun onShareParaSet(title: String, desc: String)

    }
}
