/*
 * A process-wide singleton that shows the payment cashier's ask and tip dialogs, toasts and
 * images, with hooks for the image loader, toast display and typeface. It tracks at most one
 * dialog in currentDialog, along with the level that dialog was shown at. A new dialog replaces
 * the tracked one unless that one is still showing with a higher level. Each dialog's dismiss
 * listener clears the tracked reference only if it still points at that same dialog. Set the
 * loader and typeface before calling loadImage or setTextViewTypeface, because those calls do
 * nothing while the hook is null.
 */
package com.calteno.open.pay.ui

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.calteno.open.pay.R
import com.calteno.open.pay.tools.PayLogger

@SuppressLint("InflateParams")
object PayViewHelper {
    private var currentDialog: Dialog? = null
    /**
     * Dismissing a dialog never resets this, but the level guards only consult it while
     * currentDialog is showing, so a stale value blocks nothing.
     */
    private var lastLevel = 0
    private var typeface: Typeface? = null
    private var imageLoader: ImageLoader? = null
    private var toastAgent: ToastAgent? = null

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 280 dp at density 2.75 gives 770 +
     * 0.5, which truncates to 770 px.
     */
    private fun dpToPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    private fun createDialog(context: Context): Dialog {
        val dialog = Dialog(context)
        dialog.window?.let { window ->
            window.attributes?.apply {
                gravity = Gravity.CENTER
                width = dpToPx(280)
                // Writing the attributes back to the window is what applies the centered gravity
                // and the 280 dp width.
                window.attributes = this
            }
        }
        return dialog
    }

    fun closeDialog() {
        PayLogger.i("PayViewHelper", "closeDialog")
        // Skips dialogs that are already hidden; a real dismissal clears currentDialog through
        // that dialog's own dismiss listener.
        currentDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun loadImage(view: ImageView, url: String, holder: Int) {
        PayLogger.log("PayViewHelper", "loadImage url = $url")
        imageLoader?.load(view, url, holder)
    }

    fun setImageLoader(imageLoader: ImageLoader?) {
        this.imageLoader = imageLoader
    }

    fun setTextViewTypeface(textView: TextView) {
        typeface?.let { textView.setTypeface(it) }
    }

    fun setToastAgent(toastAgent: ToastAgent) {
        this.toastAgent = toastAgent
    }

    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    fun showPayCloseDialog(context: Context, dp: DialogParam) {
        // A request of equal or higher level replaces the shown dialog. With level 2 showing, a
        // level 1 request is dropped and a level 2 request replaces it.
        if (lastLevel > dp.level && currentDialog?.isShowing == true) {
            PayLogger.d("PayViewHelper", "showPayCloseDialog dp.level=${dp.level} lower lastLevel=$lastLevel")
            return
        }
        // Dismissing the old dialog also fires its own doDismiss callback.
        currentDialog?.dismiss()
        PayLogger.i("PayViewHelper", "showPayCloseDialog")
        val dialog = createDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.pay_cashier_dialog_ask, null)
        dialog.setContentView(view)
        // 初始化视图
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvMsg = view.findViewById<TextView>(R.id.tv_msg)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val tvCancel = view.findViewById<TextView>(R.id.tv_cancel)
        // An empty string keeps the text the layout already defines.
        if (dp.txtTitle.isNotEmpty()) tvTitle.text = dp.txtTitle
        if (dp.txtMsg.isNotEmpty()) tvMsg.text = dp.txtMsg
        if (dp.txtConfirm.isNotEmpty()) tvConfirm.text = dp.txtConfirm
        if (dp.txtCancel.isNotEmpty()) tvCancel.text = dp.txtCancel
        // 关闭方式
        tvConfirm.setOnClickListener {
            PayLogger.i("PayViewHelper", "PayCloseDialog click confirm")
            // Because dismiss goes through the dismiss listener, a confirm click also leads to
            // doDismiss, not only doConfirm.
            dialog.dismiss()
            dp.doConfirm.invoke()
        }
        tvCancel.setOnClickListener {
            PayLogger.i("PayViewHelper", "PayCloseDialog click cancel")
            dialog.dismiss()
            dp.doCancel.invoke()
        }
        // The outside flag governs both the back key and touches outside the dialog.
        dialog.setCancelable(dp.outside)
        dialog.setCanceledOnTouchOutside(dp.outside)
        dialog.setOnDismissListener {
            // The identity check stops a replaced dialog's late dismissal from clearing its
            // successor.
            if (currentDialog === dialog) currentDialog = null
            dp.doDismiss.invoke()
        }
        // 展示
        dialog.show()
        currentDialog = dialog
        lastLevel = dp.level
    }

    fun showPayTipDialog(context: Context, dp: DialogParam) {
        // An empty message returns without touching the tracked dialog or its level.
        if (dp.txtMsg.isEmpty()) return
        if (lastLevel > dp.level && currentDialog?.isShowing == true) {
            PayLogger.d("PayViewHelper", "showPayTipDialog dp.level=${dp.level} lower lastLevel=$lastLevel")
            return
        }
        currentDialog?.dismiss()
        PayLogger.i("PayViewHelper", "showPayTipDialog")
        val dialog = createDialog(context)
        val view = LayoutInflater.from(context).inflate(R.layout.pay_cashier_dialog_tip, null)
        dialog.setContentView(view)
        // 初始化视图
        val tvMsg = view.findViewById<TextView>(R.id.tv_tip)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        if (dp.txtMsg.isNotEmpty()) tvMsg.text = dp.txtMsg
        if (dp.txtConfirm.isNotEmpty()) tvConfirm.text = dp.txtConfirm
        // 关闭方式
        tvConfirm.setOnClickListener {
            PayLogger.i("PayViewHelper", "PayTipDialog click confirm")
            dialog.dismiss()
            dp.doConfirm.invoke()
        }
        dialog.setCancelable(dp.outside)
        dialog.setCanceledOnTouchOutside(dp.outside)
        dialog.setOnDismissListener {
            if (currentDialog === dialog) currentDialog = null
            dp.doDismiss.invoke()
        }
        // 展示
        dialog.show()
        currentDialog = dialog
        lastLevel = dp.level
    }

    fun toast(context: Context, msg: String) {
        if (msg.isEmpty()) return
        PayLogger.i("PayViewHelper", "toast msg = $msg")
        // A registered agent fully replaces the system toast.
        if (toastAgent != null) {
            toastAgent?.showToast(context, msg)
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * A mutable holder that the caller fills before showing a dialog. Level defaults to 0, and
     * every callback defaults to a no-op.
     */
    class DialogParam {
        // 优先级
        var level = 0
        // 标题
        var txtTitle = ""
        // 内容
        var txtMsg = ""
        // 确认按钮
        var txtConfirm = ""
        // 取消按钮
        var txtCancel = ""
        // 是否可以点击外部取消
        var outside = true
        // 点击确认后操作
        var doConfirm = {}
        // 点击取消后操作
        var doCancel = {}
        // 对话框消失后操作
        var doDismiss = {}
    }

    /**
     * Lets the host app supply its own toast UI in place of Toast.LENGTH_LONG.
     */
    interface ToastAgent {
        fun showToast(context: Context, msg: String)
    }

    /**
     * The host app's image loading, where holder is passed through to the loader unchanged.
     */
    interface ImageLoader {
        fun load(view: ImageView, url: String, holder: Int)
    }
}
