/*
 * Maps a VerifyPageInfo's path to the matching verification fragment and shows it in place of
 * whatever R.id.container holds. Each fragment gets the whole page info through its newInstance
 * factory. A null or unrecognised path falls back to the fetch-info page, so a misspelled path
 * quietly opens that page instead of failing.
 */
package com.calteno.open.verify.export

import android.support.v4.app.FragmentManager
import com.calteno.open.verify.R
import com.calteno.open.verify.export.page.PageNames
import com.calteno.open.verify.utils.AssertUtil
import com.calteno.open.verify.view.verify.TocVerifyFragment
import com.calteno.open.verify.view.verify.VerifyAuthFragment
import com.calteno.open.verify.view.verify.VerifyDetectFaceFragment
import com.calteno.open.verify.view.verify.VerifyFetchInfoFragment
import com.calteno.open.verify.view.verify.VerifyPhoneRegisterFragment
import com.calteno.open.verify.view.verify.VerifyResultFragment

object VerifyPageRouter {
    /**
     * 页面路由
     *
     * @param fragmentManager fragmentManager
     * @param pageInfo pageInfo
     */
    fun openPage(fragmentManager: FragmentManager, pageInfo: VerifyPageInfo) {
        AssertUtil.mustNotNull(pageInfo)
        val path = pageInfo.path
        val fragment: TocVerifyFragment = when (path) {
            PageNames.VERIFY_PAGE_FETCH -> VerifyFetchInfoFragment.newInstance(pageInfo)
            PageNames.VERIFY_PAGE_FACE_DETECT -> VerifyDetectFaceFragment.newInstance(pageInfo)
            PageNames.VERIFY_PAGE_AUTH -> VerifyAuthFragment.newInstance(pageInfo)
            PageNames.VERIFY_PAGE_AUTH_RESULT -> VerifyResultFragment.newInstance(pageInfo)
            PageNames.VERIFY_PAGE_REGISTER -> VerifyPhoneRegisterFragment.newInstance(pageInfo)
            else -> VerifyFetchInfoFragment.newInstance(pageInfo)
        }
        // commitAllowingStateLoss lets the switch run even after the host has saved its state, but
        // the change can then be lost if that saved state is restored.
        fragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commitAllowingStateLoss()
    }
}
