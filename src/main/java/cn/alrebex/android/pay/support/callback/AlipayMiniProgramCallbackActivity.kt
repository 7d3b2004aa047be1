/*
 * Receives the Alipay mini program payment result that comes back through a scheme URI and hands
 * it to the listener held on UnifyPayHelper. If the activity opens as the root of its task, it
 * relaunches the app's launch activity instead and reports nothing. Otherwise it reads errCode and
 * errStr from the URI, or reports a fixed failure code when there is no URI. It then clears the
 * listener and closes without an exit animation.
 */
package cn.alrebex.android.pay.support.callback

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import cn.alrebex.android.pay.support.helper.UnifyPayHelper

import com.calteno.open.foundation.utils.log.Logger
import com.calteno.open.pay.tools.PayLogger

/**
 * 支付宝小程序支付结果的 Scheme 回调 Activity
 */
class AlipayMiniProgramCallbackActivity : AppCompatActivity() {
  /**
   * Every close goes through this override, so the relaunch branch and both result branches all
   * skip the exit animation.
   */
  override fun finish() {
    super.finish()
    // 关闭时不使用转场动画
    overridePendingTransition(0, 0)
  }

  override fun onCreate(saveInstanceState: Bundle?) {
    super.onCreate(saveInstanceState)
    PayLogger.i(TAG, "onCreate")

    //判断当前activity在任务栈中是否在root的位置
    if( isTaskRoot) {
      //位于栈底时，重新拉起应用的启动页
      try {
        //通过PackageManager包管理器，先获取到启动的 Intent ，然后重新启动
        Logger.i(TAG, "isTaskRoot")
        // When the package has no launch intent, the let block is skipped, so the activity stays
        // open and the listener is not called.
        packageManager.getLaunchIntentForPackage(packageName)?.let {
          //并且设置 FLAG_ACTIVITY_CLEAR_TOP
          it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
          startActivity(it)
          //关闭当前 activity
          finish()
        }
      } catch (e: Exception) {
        Logger.e(TAG, "getLaunchIntentForPackage error: $e")
      }
    } else {
      handleSchemeResult()
    }
  }

  /**
   * 这个方法获取支付宝支付结果
   */
  private fun handleSchemeResult() {
    var payResultStr:String? = ""
    var resultStatus:String? = ""
    if (intent != null) {
      try{
        val uri = intent.data
        // A null URI, or an exception while reading it, falls through to the fixed failure result
        // below. The return after a delivered result keeps that fallback from firing a second
        // time.
        uri?.let {
          payResultStr = it.toString()
          resultStatus = uri.getQueryParameter("errCode")
          val result = uri.getQueryParameter("errStr")
          val resultNew = "支付结果 ===》 errCode = $resultStatus ------ errStr = $result"
          PayLogger.i(TAG, "Scheme url=$payResultStr\n ------------ \n$resultNew")

          UnifyPayHelper.aliPayListener?.onResult(resultStatus, result)
          UnifyPayHelper.aliPayListener = null// 用一个完成就置空
          finish()
          return
        }
      } catch (ex:Exception) {
        PayLogger.i(TAG, "Scheme url=null")
      }
    } else {
      PayLogger.i(TAG, "Scheme 内容为空的")
    }

    // 未拿到支付结果
    UnifyPayHelper.aliPayListener?.onResult("-st10601", "")
    UnifyPayHelper.aliPayListener = null// 用一个完成就置空
    finish()
  }

  companion object {
    private const val TAG = "AlipayMiniProgramCallbackActivity"
  }
}
