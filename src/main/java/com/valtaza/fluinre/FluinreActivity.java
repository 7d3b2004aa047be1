package com.valtaza.fluinre;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opens for a fluinre:// scheme (the app's /page/fluinre link becomes one, UrlUtils): hands the
 * scheme to FluinreManager and closes.
 */
public class FluinreActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FluinreManager.getInstance().handleScheme(this, getIntent().getData());
    finish();
  }
}
