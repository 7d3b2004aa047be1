/*
 * Groups the verification module's shared constants into nested interfaces whose companion objects
 * hold compile-time values. These are the face-detect timeout, page addresses and intent action
 * names, key strings for common, account and verify parameters, and integer result codes. The
 * nesting only gives the values a namespace; nothing here is created or holds state.
 */
package com.calteno.open.verify.config

interface VConstants {

    interface Constants {
        companion object {
            const val FACE_EYE_BLINK = "EyeBlink"

            // 人脸检测超时时间
            const val FACE_DETECT_TIMEOUT_MS = 30 * 1000L

            const val AGREEMENT_URL = "https://pages.example/im-page-groups/agreeMent/index.html"
            const val CTID_URL = "https://pages.example/im-page-groups/netCard/index.html"

            // 打开页面intent
            const val INTENT_VERIFY_ACTION = "com.open.torch.action.verify.face"
            // 返回结果intent
            const val INTENT_VERIFY_RESULT = "com.calteno.open.action.verify.result"
            // 返回结果code
            const val INTENT_VERIFY_RESULT_CODE = "${INTENT_VERIFY_RESULT}.code"
        }
    }

    interface CommonParam {
        companion object {
            const val BSN = "bsn" // 动态随机数
            const val PHOTO = "photo" // 活体数据
            const val VERIFY_STATUS = "verifyStatus" // 认证结果
        }
    }

    interface AccountParam {
        companion object {
            const val CERT_NO = "certNo" // 身份证号
            const val USER_NAME = "userName" // 姓名
            const val CTID_INFO = "ctidInfo" // 网证参数
        }
    }

    interface VerifyParam {
        companion object {
            const val CERTIFY_ID = "certifyId" // 认证ID
            const val STATUS = "status" // 认证状态
            const val CERTIFY_RESULT = "certifyResult" // 认证结果
            const val APP_ID = "appId" // 应用信息
        }
    }

    interface VerifyResult {
        companion object {
            /**
             * Result codes are plain Ints and must stay distinct; FAIL is 0, so an Int left at its
             * default of 0 reads as FAIL.
             */
            const val SUCCESS = 1
            const val FAIL = 0
            const val UN_REGISTER = 2
            const val TIMEOUT = 3
        }
    }
}
