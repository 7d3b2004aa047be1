/*
 * Integer direction codes under Direction: IDLE is 0, UP 1, DOWN 2.
 */
package com.calteno.open.comment.adapter;

public class Const {

    public static class Direction{
        public static final int IDLE = 0;
        public static final int UP   = 1;
        public static final int DOWN = 2;
    }
}
