/*
 * Reports whether an activity is neither finishing nor already destroyed.
 */
package cn.alrebex.android.verify.extensions.utils

import android.app.Activity

fun Activity.isValid(): Boolean = !isFinishing && !isDestroyed
