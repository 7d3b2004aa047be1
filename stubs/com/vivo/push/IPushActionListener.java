/*
 * Stand-in for the vivo push SDK action listener (vendor push host, not served by any registry):
 * state 0 means the switch took effect, any other value is an error code.
 */
package com.vivo.push;

public interface IPushActionListener {

    void onStateChanged(int state);
}
