/*
 * Warning texts and site lists for danger and harm levels; @Keep stops shrinkers renaming these
 * fields.
 */
package com.alibaba.lightapp.runtime.safe.manager

import androidx.annotation.Keep

@Keep
class WebAccessConfig {
    //危险提醒文案
    val danger_msg = "该网站可能存在安全风险，谨慎访问"
    //有害提醒文案
    val harm_msg = "该网站存在安全风险"

    //危险网站
    val danger: List<String> = ArrayList()

    //有害网站
    val harm: List<String> = ArrayList()
}
