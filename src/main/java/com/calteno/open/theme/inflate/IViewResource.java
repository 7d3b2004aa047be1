/*
 * Single-method contract for views that take a text color as an integer resource.
 */
package com.calteno.open.theme.inflate;

public interface IViewResource {

    void setTextColorResource(int resource);

}
