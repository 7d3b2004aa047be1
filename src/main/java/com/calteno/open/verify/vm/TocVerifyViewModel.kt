/*
 * Holds the verification flow's state as LiveData fields, each one fed by its own inner callback
 * class. Every listener passes the value it receives, null included, straight into one field with
 * postValue, so results from background threads reach observers on the main thread. If several
 * values are posted before the main thread runs, observers receive only the last one. Because the
 * listeners are inner classes, each instance writes into the ViewModel that created it. The
 * companion's verifyCtid is separate from this state: it sends a certification result through the
 * located CertifyApi.
 */
package com.calteno.open.verify.vm

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.calteno.open.verify.export.model.CertifyInfo
import com.calteno.open.verify.export.model.FetchInfo
import com.calteno.open.verify.export.model.VerifySource
import unnamed.CertifyApi
import com.calteno.open.verify.services.IDataCallback as ResultCallback
import com.calteno.open.verify.export.VerifyPageInfo as Router
import unnamed.ServiceChecker
import com.calteno.open.verify.services.ServiceManager as ServiceLocator

class TocVerifyViewModel(application: Application?) : AndroidViewModel(application!!) {
    companion object {
        @JvmStatic
        fun verifyCtid(ctidInfo: String?) {
            val api = ServiceLocator.getService(CertifyApi::class.java)
            ServiceChecker.mustNotNull(api)
            api!!.certifyResult(ctidInfo)
        }
    }

    val verifyResult = MutableLiveData<Router>()
    /**
     * Filled by TokenListener with the token it receives, despite the field's name.
     */
    val ctidInfo = MutableLiveData<String?>()
    val verifySource = MutableLiveData<VerifySource>()
    val certifyInfo = MutableLiveData<CertifyInfo>()
    val certifyResult = MutableLiveData<CertifyInfo>()
    val sourceFetchInfo = MutableLiveData<FetchInfo>()
    val faceFetchInfo = MutableLiveData<FetchInfo>()
    val bankFetchInfo = MutableLiveData<FetchInfo>()
    val certFetchInfo = MutableLiveData<FetchInfo>()
    val retryFetchInfo = MutableLiveData<FetchInfo>()
    /**
     * Filled by VerifyCaptchaCallback with its FetchInfo.
     */
    val captchaInfo = MutableLiveData<FetchInfo>()
    /**
     * Receives the string delivered to SendCaptchaCallback.
     */
    val tempBsn = MutableLiveData<String?>()

    inner class VerifySourceListener : ResultCallback<VerifySource?> {
        override fun onDataReceived(source: VerifySource?) {
            verifySource.postValue(source)
        }
    }

    inner class CertifyInfoListener : ResultCallback<CertifyInfo?> {
        override fun onDataReceived(info: CertifyInfo?) {
            certifyInfo.postValue(info)
        }
    }

    inner class FaceFetchInfoListener : ResultCallback<FetchInfo?> {
        override fun onDataReceived(info: FetchInfo?) {
            faceFetchInfo.postValue(info)
        }
    }

    inner class SourceFetchInfoListener : ResultCallback<FetchInfo?> {
        override fun onDataReceived(info: FetchInfo?) {
            sourceFetchInfo.postValue(info)
        }
    }

    inner class CertFetchInfoListener : ResultCallback<FetchInfo?> {
        override fun onDataReceived(info: FetchInfo?) {
            certFetchInfo.postValue(info)
        }
    }

    inner class BankFetchInfoListener : ResultCallback<FetchInfo?> {
        override fun onDataReceived(info: FetchInfo?) {
            bankFetchInfo.postValue(info)
        }
    }

    inner class RetryFetchInfoListener : ResultCallback<FetchInfo?> {
        override fun onDataReceived(info: FetchInfo?) {
            retryFetchInfo.postValue(info)
        }
    }

    inner class CertifyResultListener : ResultCallback<CertifyInfo?> {
        override fun onDataReceived(info: CertifyInfo?) {
            certifyResult.postValue(info)
        }
    }

    inner class VerifyCaptchaCallback : ResultCallback<FetchInfo?> {
        override fun onDataReceived(info: FetchInfo?) {
            captchaInfo.postValue(info)
        }
    }

    inner class SendCaptchaCallback : ResultCallback<String?> {
        override fun onDataReceived(bsn: String?) {
            tempBsn.postValue(bsn)
        }
    }

    /**
     * Writes its token into ctidInfo, not into a field named after tokens.
     */
    inner class TokenListener : ResultCallback<String?> {
        override fun onDataReceived(token: String?) {
            ctidInfo.postValue(token)
        }
    }
}
