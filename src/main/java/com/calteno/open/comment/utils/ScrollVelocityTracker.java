/*
 * Declares an empty class with no fields or methods.
 */
package com.calteno.open.comment.utils;

public class ScrollVelocityTracker {
}
