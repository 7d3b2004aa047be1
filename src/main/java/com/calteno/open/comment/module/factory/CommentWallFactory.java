/*
 * Declares an empty factory class with no members or behavior.
 */
package com.calteno.open.comment.module.factory;

public class CommentWallFactory {
}
