/*
 * Validates 18-character identity numbers and mainland-style mobile numbers, broadcasts a
 * verification result code in-process, and offers logging, toast and Activity-lookup helpers. The
 * identity check runs in two stages: a regex checks the shape, then the embedded birth year, month
 * and day are range-checked against the current year. findHost delegates to findActivity.
 */
package com.calteno.open.verify.utils

import android.app.Activity
import android.content.ContextWrapper
import android.util.Log
import android.view.View
import android.widget.Toast
import unnamed.AppContextHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object VerifyUtils {

    /**
     * 验证身份证
     */
    fun isIdentityCode(identityCode: String): Boolean {
        val regex = Regex("\\d{17}(\\d|x|X)$")

        // matches must cover the whole string, so only 17 digits followed by a digit, x or X pass.
        val isIdentityCode = regex.matches(identityCode)
        if (!isIdentityCode) {
            return false
        }

        //身份证年月日范围验证
        val curDate = Date()
        @SuppressLint("SimpleDateFormat")
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // Only curInt / 10000 is used below, so a birth year later than the current year fails.
        val curInt = Integer.parseInt(dateFormat.format(curDate))

        // curInt is yyyyMMdd, so the birth year is compared against its year part
        return Integer.parseInt(identityCode.substring(6, 10)) >= 1900
                && Integer.parseInt(identityCode.substring(6, 10)) <= curInt / 10000
                && Integer.parseInt(identityCode.substring(10, 12)) >= 1
                && Integer.parseInt(identityCode.substring(10, 12)) <= 12
                && Integer.parseInt(identityCode.substring(12, 14)) in 1..31
    }

    /**
     * 验证手机号
     */
    fun isPhoneNum(content: String?): Boolean {
        var isMatch = false
        if (!TextUtils.isEmpty(content)) {
            val regex = Regex("^1[3-9]\\d{9}$")
            // isEmpty is true for null, so content is non-null here; the second digit must be 3-9,
            // so a number starting 12 fails.
            isMatch = regex.matches(content!!)
        }
        return isMatch
    }

    /**
     * 发送验证结果
     */
    fun sendVerifyResult(context: Context?, result: Int) {
        val intent = Intent("com.calteno.open.action.verify.result")
        intent.putExtra("com.calteno.open.action.verify.result.code", result)
        // A null context throws here; receivers registered locally for this action read the code
        // under the extra key.
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
    }



    fun log(msg: String?) {
        Log.i("verify", msg ?: "null")
    }

    fun showToast(context: Context?, msg: String?) {
        // Falls back to the holder's context; if both are null, no toast is shown.
        val ctx = context ?: AppContextHolder.getContext() ?: return
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
    }

    fun showToast(msg: String?) {
        showToast(null, msg)
    }

    /**
     * 视图所在的Activity
     */
    fun findActivity(view: View?): Activity? {
        var ctx = view?.context
        // Each step unwraps one layer; a context that is not a ContextWrapper ends the walk with
        // null.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return ctx
            }
            ctx = ctx.baseContext
        }
        return null
    }

    fun findHost(view: View?): Activity? = findActivity(view)

    fun isInvalid(activity: Activity?): Boolean = activity == null || activity.isFinishing || activity.isDestroyed
}
