/*
 * Declares a class with no members.
 */
package com.calteno.open.imageknife.glide.downgrade;

public class DowngradeManager {
}
