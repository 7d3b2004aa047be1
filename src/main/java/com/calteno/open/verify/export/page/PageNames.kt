package com.calteno.open.verify.export.page

/**
 * Page Name
 */
object PageNames {
    /**
     * 认证授权页
     */
    const val VERIFY_PAGE_AUTH = "/page/auth"

    /**
     * 认证登记页
     */
    const val VERIFY_PAGE_REGISTER = "/page/register"

    /**
     * 认证结果页
     */
    const val VERIFY_PAGE_AUTH_RESULT = "/page/auth_result"

    /**
     * Fetch页
     */
    const val VERIFY_PAGE_FETCH = "/page/fetch"

    /**
     * 人脸检测页
     */
    const val VERIFY_PAGE_FACE_DETECT = "/page/face_detect"
}
