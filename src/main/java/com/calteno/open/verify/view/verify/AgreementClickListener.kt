/*
 * Opens the fixed agreement page through the registered WebNavigator; when none is registered, the
 * click does nothing.
 */
package com.calteno.open.verify.view.verify

import android.view.View
import unnamed.ServiceLocator
import unnamed.WebNavigator

internal object AgreementClickListener : View.OnClickListener {
    override fun onClick(it: View?) {
        ServiceLocator.get(WebNavigator::class.java)?.openUrl("https://im-pages.example/im-page-groups/agreeMent/index.html")
    }
}
