/*
 * Runs a block only when a nullable string or list is non-null and non-empty, passing it the
 * non-null value.
 */
package cn.alrebex.splash_downloader.utils

/**
 * 扩展函数
 */

inline fun String?.isNotNullNotEmpty(block: (String) -> Unit) {
    this?.let { text ->
        if (text.isNotEmpty()) {
            block(text)
        }
    }
}

inline fun <T> List<T>?.isNotNullNotEmpty(block: (List<T>) -> Unit) {
    this?.let { list ->
        if (list.isNotEmpty()) {
            block(list)
        }
    }
}
