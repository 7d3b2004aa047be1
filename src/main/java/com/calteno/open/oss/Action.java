/*
 * A single operation with no arguments and no result, invoked through run().
 */
package com.calteno.open.oss;

interface Action {

    void run();
}
