/*
 * Hosts the verification flow: it opens a first page chosen from the detect config and the
 * certification state, then opens whatever page the view model publishes later. The camera
 * permission is requested on every creation, and a denial ends the activity. When the activity
 * finishes for good, it clears the shared detect config held by ConfigManager2.
 */
package com.calteno.open.verify.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager
import com.calteno.open.verify.R
import com.calteno.open.verify.vm.TocVerifyViewModel
import unnamed.CertifyApi
import unnamed.ConfigManager2
import com.calteno.open.verify.export.VerifyPageRouter as Navigator
import android.arch.lifecycle.Observer
import com.calteno.open.verify.export.VerifyPageInfo as Router
import unnamed.ScreenUtil
import com.calteno.open.verify.services.ServiceManager as ServiceLocator
import unnamed.ViewModelProviders

class TocIdentifyVerifyActivity : FragmentActivity() {
    private val fragmentManager: FragmentManager by lazy {
        supportFragmentManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_identify_verify)
        ScreenUtil.setupWindow(this)
        val viewModel: TocVerifyViewModel = ViewModelProviders.of(this).get(TocVerifyViewModel::class.java)
        // Pages published to verifyResult are opened through the support fragment manager; null
        // values are ignored.
        viewModel.verifyResult.observe(this, Observer<Router> {
            if (it != null) {
                Navigator.openPage(fragmentManager, it)
            }
        })
        // Detection counts as enabled only when the config value is both non-null and non-empty.
        val detectEnable = !ConfigManager2.getInstance().detectConfig?.configValue.isNullOrEmpty()
        // The auth page is chosen only when detection is enabled and the certify service exists
        // and reports valid; a missing service falls back to fetch.
        val router = if (detectEnable && ServiceLocator.get(CertifyApi::class.java)?.certifyValid() == true) {
            Router.Builder("/page/auth").router
        } else {
            Router.Builder("/page/fetch").router
        }
        // Skipped on recreation, where the fragment manager restores its own fragments.
        if (savedInstanceState == null) {
            Navigator.openPage(fragmentManager, router)
        }
        // 申请权限
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), 1)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches the request code 1 passed to requestPermissions in onCreate.
        if (requestCode == 1) {
            // 摄像头权限请求结果
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the config only on a real finish, not on a destroy caused by a configuration
        // change, so rotation keeps it.
        if (isFinishing) {
            ConfigManager2.getInstance().detectConfig = null
        }
    }
}
