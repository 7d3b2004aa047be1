/*
 * Integer codes for the page loading state, which the template activity posts to its loading view
 * model.
 */
package com.alibaba.android.uc.business.template;

public @interface LoadingState {
    int LOADING = 1;
    int SUCCESS = 2;
    int ERROR = 3;
}
