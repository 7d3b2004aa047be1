/*
 * Holds shared string constants in a companion object: three codes and the yuan currency symbol.
 */
package cn.alrebex.android.pay.support

interface StPayConstant{
    companion object{
        const val WX_CODE = "102"
        const val DDT_CODE = "103"
        const val ALI_CODE = "101"
        const val UNIT_RMB = "¥"
    }
}
