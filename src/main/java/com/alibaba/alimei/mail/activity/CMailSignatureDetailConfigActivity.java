/*
 * Lets the user edit one mail signature in a form and shows a live preview in a web view. The
 * signatures for the account are loaded when the window is attached. One active entry becomes the
 * baseline, and a copy of it fills the form fields. Each field edit pushes its text into the
 * preview through an injected JavaScript function, but only once the page has finished loading.
 * Saving, pressing back and the home action all copy the form back into the copy first and compare
 * it with the baseline. Local broadcasts keep the disclaimer status and the avatar in step with
 * other screens.
 */
package com.alibaba.alimei.mail.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.alimei.cmail.widget.mail.TitleBarWebView;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.AccountHelper;
import unnamed.AccountManager2;
import unnamed.ActivityUtils;
import unnamed.AppLogger;
import unnamed.AttachmentUrlUtil;
import unnamed.CallbackFactory;
import unnamed.ClickThrottle;
import unnamed.DataCallback;
import unnamed.DensityUtil;
import unnamed.DialogHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.MailRpcClient;
import unnamed.QuotedWebConfig;
import unnamed.RichTextSupport;
import unnamed.SignatureDataHolder;
import unnamed.SignatureEntry;
import unnamed.StatisticsTracker;
import unnamed.StringConcat;
import unnamed.R;

/**
 * Screen state is shared between the lifecycle methods, the network callbacks, the text watchers
 * and the click listener; all of them run on the main thread through these fields.
 */
public class CMailSignatureDetailConfigActivity extends MailBaseActivity
{
  /**
   * Reloads the avatar and re-renders the preview when a profile change is broadcast. It is
   * registered in onCreate and unregistered in onDestroy.
   */
  private BroadcastReceiver profileReceiver;
  private AvatarImageView avatarView;
  Activity activity;
  String accountName;
  private String navSource;
  /**
   * Every signature from the last load, kept so the guide path in saveSignature can enable or
   * disable each one and push the whole list back.
   */
  private List<SignatureDataHolder> signatureList;
  /**
   * The signature picked on load, left untouched as the baseline that isSignatureChanged compares
   * against.
   */
  private SignatureDataHolder currentSignature;
  /**
   * The editable copy of currentSignature; isSignatureChanged overwrites its fields from the form,
   * and saveSignature sends it.
   */
  SignatureDataHolder newSignature;
  /**
   * Set by confirmDiscard once it has found a change, so a later saveSignature still saves even if
   * its own comparison would say nothing changed.
   */
  boolean dataChanged = false;

  private View reliefRow;

  private BroadcastReceiver disclaimerReceiver;
  /**
   * Shared by clickListener to drop taps that come too close together.
   */
  private ClickThrottle clickGuard = new ClickThrottle();

  ClearableEditText nameEdit;
  ClearableEditText positionEdit;
  ClearableEditText companyEdit;
  ClearableEditText mobileEdit;
  ClearableEditText addressEdit;
  ClearableEditText faxEdit;
  ClearableEditText zipcodeEdit;
  ClearableEditText customEdit;
  ClearableEditText emailEdit;
  TextView companyNameView;
  TextView disclaimerStatusView;
  TitleBarWebView templateWebView;
  /**
   * Organization id of the company shown in the form; it starts from the loaded signature and is
   * changed by the company picker.
   */
  long selectedOrgId;

  /**
   * These are matched against visibleFields. The row views that they toggle are listed in the same
   * order where the signature is loaded.
   */
  private String[] fieldKeys = { "avatar", "email", "nickName", "fax", "position", "zipcode", "extension", "mobile", "address", "orgName" };

  /**
   * False until the preview page finishes loading and replaceNodeValue has been injected;
   * updateSignatureNode does nothing while it is false.
   */
  boolean pageLoaded;

  /**
   * Defines replaceNodeValue, which sets innerText and display on every element whose name
   * attribute matches. Using innerText inserts the value as plain text, not HTML; an empty display
   * restores the element's default and "none" hides it.
   */
  String replaceNodeScript = StringConcat.concat("function replaceNodeValue(nodeName, nodeValue, show) {\n", "var elements = document.getElementsByName(nodeName);\n", "var len = elements.length;\n", "for (var i = 0; i < len; i++) {\n", "    var element = elements[i];\n", "    element.innerText=nodeValue;\n", "    element.style.display=show;\n", "}\n", "}");

  public CMailSignatureDetailConfigActivity()
  {
  }

  /**
   * Binds the views and registers the listeners and receivers here; the signature data itself is
   * loaded later, in onAttachedToWindow.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    super.onCreate(savedInstanceState);

    setContentView(R.layout.alm_cmail_fragment_mail_sign_config_detail);
    StatisticsTracker.trackPage("JustForStatisticActivity", "mail_sign_edit", (Map) null);

    Intent intent = this.getIntent();
    // Without an intent there is no account to load, so the screen closes at once.
    if (intent == null) {
      finish();
      AppLogger.info("CMailSignatureDetail", "data error");
      return;
    }
    accountName = intent.getStringExtra("account_name");
    navSource = intent.getStringExtra("nav_source");

    this.activity = this;
    this.avatarView = ((AvatarImageView)findViewById(R.id.user_profile_avatar));
    refreshAvatar();
    findViewById(R.id.avatar_item).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Opens the user's profile page. The rewriter hands the intent back unchanged; a profile
        // change made there comes back through profileReceiver.
        CallbackFactory.navigator(CMailSignatureDetailConfigActivity.this).to("https://qr.dingtalk.com/user/my_profile.html", new IntentRewriter(){
          @Override
          public Intent onIntentRewrite(Intent paramAnonymousIntent) {
            return paramAnonymousIntent;
          }
        });
      }
    });

    nameEdit = ((ClearableEditText)findViewById(R.id.et_signature_name));
    positionEdit = ((ClearableEditText)findViewById(R.id.et_signature_position));
    companyEdit = ((ClearableEditText)findViewById(R.id.et_signature_company));
    mobileEdit = ((ClearableEditText)findViewById(R.id.et_signature_mobile));
    addressEdit = ((ClearableEditText)findViewById(R.id.et_signature_address));
    faxEdit = ((ClearableEditText)findViewById(R.id.et_signature_fax));
    zipcodeEdit = ((ClearableEditText)findViewById(R.id.et_signature_zipcode));
    customEdit = ((ClearableEditText)findViewById(R.id.et_signature_custom));
    emailEdit = ((ClearableEditText)findViewById(R.id.tv_signature_email));
    companyNameView = ((TextView)findViewById(R.id.tv_company_name));

    // Each tag is the name attribute of the preview elements the field fills in. A non-null label
    // is put before the value in the preview, and a null label shows the bare value.
    bindEditText(nameEdit, "nick_name", null);
    bindEditText(positionEdit, "position", null);
    bindEditText(companyEdit, "org_name", null);
    bindEditText(mobileEdit, "mobile", getString(R.string.dt_mail_signature_fields_mobile));
    bindEditText(addressEdit, "address", getString(R.string.dt_mail_signature_fields_address));
    bindEditText(faxEdit, "fax", getString(R.string.dt_mail_signature_fields_fax));
    bindEditText(zipcodeEdit, "zipcode", getString(R.string.dt_mail_signature_fields_zipcode));
    bindEditText(customEdit, "extension", null);
    bindEditText(emailEdit, "email", getString(R.string.dt_mail_user_lable));

    disclaimerStatusView = ((TextView)findViewById(R.id.tv_signature_disclaimer_status));
    reliefRow = findViewById(R.id.rl_signature_relief);

    templateWebView = ((TitleBarWebView)findViewById(R.id.mail_sign_template));

    // Opens the motto list with the current custom text, using request code 10010, which
    // onActivityResult matches to write the chosen motto back. Nothing happens when the account
    // name is empty.
    findViewById(R.id.suggest_btn).setOnClickListener(new View.OnClickListener() {
      public final void onClick(View v) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        StatisticsTracker.trackEvent("mail_signatureV3_tj");
        if (!TextUtils.isEmpty(accountName)) {
          Intent intent = new Intent(CMailSignatureDetailConfigActivity.this, CMailSignMottoListActivity.class);
          intent.putExtra("account_name", accountName);
          intent.putExtra("mail_sign_motto", customEdit.getEditableText().toString());
          startActivityForResult(intent, 10010);
        }
      }
    });
    // The null checks keep each receiver from being created and registered twice for the same
    // activity.
    if (disclaimerReceiver == null) {
      disclaimerReceiver = new BroadcastReceiver()
      {
        public final void onReceive(Context context, Intent intent)
        {
          String value;
          boolean status;
          dex2jar5.b(dex2jar5.a() ? 1 : 0);
          // Ignores any intent whose action is not the disclaimer change it was registered for.
          if ((intent == null) || (!TextUtils.equals(intent.getAction(), "action_mail_signature_disclaimer_changed"))) return;
          status = intent.getBooleanExtra("intent_key_mail_signature_disclaimer_status", false);
          value = intent.getStringExtra("intent_key_mail_signature_disclaimer_content");
          // The status text set here is what isSignatureChanged later reads to decide whether the
          // relief flag is on, so the text and the flag must stay in sync.
          if (status)
            disclaimerStatusView.setText(getString(R.string.dt_mail_signature_relief_open));
          else {
            disclaimerStatusView.setText(getString(R.string.dt_mail_mailsetting_org_mailsignature_closed));
          }
          newSignature.setReliefEnabled(status);
          return;
        }
      };
      IntentFilter filter = new IntentFilter("action_mail_signature_disclaimer_changed");
      // This receiver is registered on the application context, and onDestroy unregisters it on
      // that same context.
      LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(disclaimerReceiver, filter);
    }
    if (profileReceiver == null) {
      profileReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
          refreshAvatar();
          // Passes true so the reload only re-renders the preview and keeps whatever the user has
          // typed in the form.
          loadSignatures(true);
        }
      };
    }
    IntentFilter filter = new IntentFilter("com.workapp.PROFILE_CHANGED");
    LocalBroadcastHelper.getInstance(this).registerReceiver(profileReceiver, filter);
  }
  private void bindEditText(final ClearableEditText et, final String tag, final String label) {
    et.addTextChangedListener(new TextWatcher() {
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      public final void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      public final void afterTextChanged(Editable s) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Fires after every edit, including the setText calls made when a signature loads, and
        // sends the field's full current text to the preview.
        updateSignatureNode(tag, et.getEditableText().toString(), label);
      }
    });
  }

  private void updateSignatureNode(String name, String value, String label)
  {
    String showType;
    // Before onPageFinished, replaceNodeValue does not exist in the page, so these updates are
    // dropped rather than sent. On the refresh path, the onReady callback replays every field once
    // the page is ready.
    if (!pageLoaded) return;
    // Puts the label before a non-empty value with a full-width colon. For example, label "Fax"
    // and value "123" become "Fax：123".
    if ((!TextUtils.isEmpty(value)) && (!TextUtils.isEmpty(label))) {
      value = StringConcat.concat(label, "：", value);
    }

    // An empty value hides the node entirely, so its label does not show on its own.
    if (!TextUtils.isEmpty(value)) {
      showType = "";
    }
    else {
      showType = "none";
    }

    // For name "fax" and value "Fax：123" this loads javascript:replaceNodeValue("fax", "Fax：123",
    // ""). The value is escaped because it sits inside double quotes.
    String script = StringConcat.concat("javascript:", "replaceNodeValue(\"", name, "\", \"", escapeJsString(value), "\", \"", showType, "\")");
    templateWebView.loadUrl(script);
  }

  // Escapes text so it stays inside a double-quoted JavaScript string literal
  private static String escapeJsString(String value)
  {
    if (value == null) return null;
    // Backslashes are doubled first, so the backslashes added for quotes and line breaks are not
    // doubled a second time. For example, a"b becomes a\"b and a line break becomes \n.
    return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
  }

  private void loadTemplate(final PageLoadCallback cb)
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    QuotedWebConfig cfg = new QuotedWebConfig();
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    // Viewport width in scaled pixels. For example, a screen 1080 px wide with scaledDensity 3.0
    // gives 360.
    cfg.viewportWidth = (localDisplayMetrics.widthPixels / localDisplayMetrics.scaledDensity);
    // Scales an 18 base size by the user's font scale. With scaledDensity 3.3 and density 3.0 this
    // gives 19.8; with no font scaling it stays 18.
    cfg.fontSize = (18.0F * localDisplayMetrics.scaledDensity / localDisplayMetrics.density);

    // Wraps the template HTML in a full page whose viewport meta tag fixes the scale and disables
    // zoom. currentSignature must be non-null here.
    String htmlContent = String.format("<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" ></head><body>%s</body></html>", new Object[] { currentSignature.templateHtml });
    // JavaScript must be enabled for the injected scripts and the javascript: URLs from
    // updateSignatureNode to run.
    templateWebView.getSettings().setJavaScriptEnabled(true);
    templateWebView.loadMailBody(htmlContent, htmlContent, cfg);
    templateWebView.getSettings().setUseWideViewPort(true);

    AttachmentUrlUtil.setupWebView(templateWebView);
    templateWebView.setWebViewClient(new WebViewClient() {
      public void onPageFinished(WebView view, String url) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        super.onPageFinished(view, url);
        // Adds a shadow to the template's element with id "wrap".
        view.loadUrl("javascript:function setBgColorFunction(){document.getElementById(\"wrap\").style.boxShadow = \"0 6px 12px rgba(0,0,0,0.1)\";  }  setBgColorFunction()");
        // Injects replaceNodeValue before pageLoaded is set, so any updateSignatureNode call that
        // gets past its check finds the function defined.
        view.loadUrl(StringConcat.concat("javascript:", CMailSignatureDetailConfigActivity.this.replaceNodeScript));
        pageLoaded = true;
        if (cb != null)
          cb.onReady();
      }
    });
    templateWebView.setVerticalScrollBarEnabled(false);
    templateWebView.setHorizontalScrollBarEnabled(false);
  }

  public void onAttachedToWindow()
  {
    super.onAttachedToWindow();

    // The first load fills the form from the server data, unlike the profile-change reload.
    loadSignatures(false);
  }

  private void loadSignatures(final boolean isRefreshAvatar) {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    showLoadingDialog();
    DataCallback<List<SignatureDataHolder>> callback = new DataCallback()
    {
      public final void onDataReceived(Object data)
      {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        List<SignatureDataHolder> signatureDos = (List<SignatureDataHolder>) data;
        // The response can arrive after the activity is destroyed; this check returns before
        // touching the dialog or any view.
        if (ActivityUtils.isDestroyed(activity)) {
          AppLogger.info("CMailSignatureDetail", "mActivity.isDestroyed()");
          return;
        }
        dismissLoadingDialog();
        // On an empty result the loading dialog is already gone and the form stays blank.
        if ((signatureDos == null) || (signatureDos.isEmpty())) {
          AppLogger.info("CMailSignatureDetail", "signatureDos.isEmpty()");
          return;
        }
        signatureList = signatureDos;
        // After the loop, currentSignature is the last non-null active entry in the list. If no
        // entry is active, it keeps its earlier value, which is null on the first load.
        for (SignatureDataHolder mailSignatureDo : signatureDos) {
          if ((mailSignatureDo == null) || (!mailSignatureDo.isActive())) {
            continue;
          }
          currentSignature = mailSignatureDo;
          if (mailSignatureDo.isDefault()) {
            currentSignature = mailSignatureDo;
          }
        }

        // Refresh path: reloads only the preview and, once it is ready, replays each form field
        // into it with the same tags and labels as bindEditText. The form and newSignature are
        // left as they were.
        if (isRefreshAvatar) {
          if (currentSignature != null)
            loadTemplate(new PageLoadCallback() {
              public final void onReady() {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                updateSignatureNode("nick_name", nameEdit.getEditableText().toString(), null);
                updateSignatureNode("position", positionEdit.getEditableText().toString(), null);
                updateSignatureNode("org_name", companyEdit.getEditableText().toString(), null);
                updateSignatureNode("mobile", mobileEdit.getEditableText().toString(), getString(R.string.dt_mail_signature_fields_mobile));
                updateSignatureNode("address", addressEdit.getEditableText().toString(), getString(R.string.dt_mail_signature_fields_address));
                updateSignatureNode("fax", faxEdit.getEditableText().toString(), getString(R.string.dt_mail_signature_fields_fax));
                updateSignatureNode("zipcode", zipcodeEdit.getEditableText().toString(), getString(R.string.dt_mail_signature_fields_zipcode));
                updateSignatureNode("extension", customEdit.getEditableText().toString(), null);
                updateSignatureNode("email", emailEdit.getEditableText().toString(), getString(R.string.dt_mail_user_lable));
              }
            });
        }
        else
        {
          if (currentSignature == null)
            return;

          loadTemplate(null);

          // Edits go to a copy so currentSignature stays unchanged as the baseline for the change
          // check.
          newSignature = currentSignature.copy();

          // A signature without an email shows the account name instead.
          if (newSignature.email == null)
            newSignature.email = accountName;

          emailEdit.setText(newSignature.email);
          nameEdit.setText(newSignature.name);
          positionEdit.setText(newSignature.position);
          // With no organization name, the company is free text in companyEdit. Otherwise it is a
          // label that opens the organization picker in clickListener.
          if (TextUtils.isEmpty(newSignature.orgName)) {
            companyEdit.setVisibility(View.VISIBLE);
            companyNameView.setVisibility(View.GONE);
          } else {
            companyEdit.setVisibility(View.GONE);
            companyNameView.setVisibility(View.VISIBLE);
            companyNameView.setOnClickListener(clickListener);
            companyNameView.setText(newSignature.orgName);
          }
          mobileEdit.setText(newSignature.mobile);
          addressEdit.setText(newSignature.address);
          faxEdit.setText(newSignature.fax);
          zipcodeEdit.setText(newSignature.zipcode);
          customEdit.setText(newSignature.extension);

          if (newSignature.isReliefEnabled())
            disclaimerStatusView.setText(getString(R.string.dt_mail_signature_relief_open));
          else {
            disclaimerStatusView.setText(getString(R.string.dt_mail_mailsetting_org_mailsignature_closed));
          }

          reliefRow.setOnClickListener(clickListener);
          // Starts the picker's selection from the stored organization, so the check can see an
          // unchanged company.
          selectedOrgId = newSignature.orgId;

          // A null or empty list of visible fields leaves every row as the layout and the company
          // branch above set it.
          if ((currentSignature.visibleFields == null) || (currentSignature.visibleFields.size() == 0))
          {
            return;
          }

          // Shows only the rows whose keys the signature lists. The rows follow the order of
          // fieldKeys; the company row is whichever of the two company views was picked above.
          View[] rows = { (View) avatarView.getParent(), emailEdit, nameEdit, faxEdit, positionEdit, zipcodeEdit,
              customEdit, mobileEdit, addressEdit, TextUtils.isEmpty(newSignature.orgName) ? companyEdit : companyNameView };
          for (int i = 0; i < fieldKeys.length; i++) {
            // For example, a list holding "email" and "mobile" shows only the email and mobile
            // rows and hides the other eight, the avatar row included.
            rows[i].setVisibility(currentSignature.visibleFields.contains(fieldKeys[i]) ? View.VISIBLE : View.GONE);
          }
        }
        return;
      }

      public final void onProgress(Object data, int progress) {
      }

      // A failed load leaves nothing to edit, so after a toast the screen closes.
      public final void onException(String errorCode, String errorMessage) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        AppLogger.error("CMailSignatureDetail", errorCode, errorMessage);
        if (ActivityUtils.isDestroyed(activity)) {
          AppLogger.info("CMailSignatureDetail", "mActivity.isDestroyed()");
          return;
        }
        dismissLoadingDialog();
        DensityUtil.showToast(errorMessage);
        finish();
      }
    };
    DataCallback<List<SignatureDataHolder>> tempCallback = CallbackFactory.getInstance().newCallback(callback, DataCallback.class, this);
    // Passes false to the query; the loaded list arrives in the wrapped callback above.
    AccountManager2.getInstance().querySignatures(accountName, false, tempCallback);
  }

  protected void onDestroy()
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    if (disclaimerReceiver != null) {
      LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(disclaimerReceiver);
      disclaimerReceiver = null;
    }
    if (profileReceiver != null) {
      LocalBroadcastHelper.getInstance(this).unregisterReceiver(profileReceiver);
      profileReceiver = null;
    }

    super.onDestroy();
    if (templateWebView != null) {
      templateWebView.removeAllViews();
      templateWebView.destroy();
    }
  }

  public boolean onCreateOptionsMenu(Menu menu)
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    // Item id 1 is the id onOptionsItemSelected maps to saveSignature.
    menu.add(0, 1, 0, getString(R.string.dt_mail_save)).setShowAsAction(2);
    return super.onCreateOptionsMenu(menu);
  }

  private boolean isSignatureChanged()
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    if (newSignature == null) {
      AppLogger.info("CMailSignatureDetail", "mNewSign == null");
      return false;
    }
    // Copies every form field into newSignature before comparing, so a caller that goes on to save
    // sends what is on screen.
    newSignature.email = emailEdit.getText().toString();

    newSignature.name = nameEdit.getText().toString();
    newSignature.position = positionEdit.getText().toString();
    // Takes the organization name from whichever company view loadSignatures made visible.
    if (companyEdit.getVisibility() == View.VISIBLE)
      newSignature.orgName = companyEdit.getText().toString();
    else
      newSignature.orgName = companyNameView.getText().toString();
    newSignature.orgId = selectedOrgId;
    newSignature.mobile = mobileEdit.getText().toString();
    newSignature.address = addressEdit.getText().toString();
    newSignature.fax = faxEdit.getText().toString();
    newSignature.zipcode = zipcodeEdit.getText().toString();
    newSignature.extension = customEdit.getText().toString();

    String strReliefStatus = disclaimerStatusView.getText().toString();
    // The relief flag comes from the status text, not from the broadcast flag, so both paths that
    // set the text decide it.
    newSignature.setReliefEnabled(TextUtils.equals(strReliefStatus, getString(R.string.dt_mail_signature_relief_open)));

    // Field-by-field comparison with the loaded signature; text fields compare with null treated as empty
    SignatureDataHolder newSign = newSignature;
    SignatureDataHolder oldSign = currentSignature;
    boolean unchanged;
    // With no baseline loaded, the form always counts as changed.
    if (oldSign == null) {
      unchanged = false;
    } else if (newSign == oldSign) {
      unchanged = true;
    } else {
      // Fields the form never edits, such as department, phone and the template fields, came over
      // in the copy, so they differ only if something else changed them.
      unchanged = newSign.active == oldSign.active
          && newSign.reliefEnabled == oldSign.reliefEnabled
          && newSign.defaultSignature == oldSign.defaultSignature
          && newSign.templateId == oldSign.templateId
          && newSign.signatureType == oldSign.signatureType
          && newSign.orgId == oldSign.orgId
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.signatureId), SignatureDataHolder.nullToEmpty(oldSign.signatureId))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.email), SignatureDataHolder.nullToEmpty(oldSign.email))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.templateHtml), SignatureDataHolder.nullToEmpty(oldSign.templateHtml))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.extension), SignatureDataHolder.nullToEmpty(oldSign.extension))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.templateName), SignatureDataHolder.nullToEmpty(oldSign.templateName))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.disclaimer), SignatureDataHolder.nullToEmpty(oldSign.disclaimer))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.name), SignatureDataHolder.nullToEmpty(oldSign.name))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.orgName), SignatureDataHolder.nullToEmpty(oldSign.orgName))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.address), SignatureDataHolder.nullToEmpty(oldSign.address))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.zipcode), SignatureDataHolder.nullToEmpty(oldSign.zipcode))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.fax), SignatureDataHolder.nullToEmpty(oldSign.fax))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.position), SignatureDataHolder.nullToEmpty(oldSign.position))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.mobile), SignatureDataHolder.nullToEmpty(oldSign.mobile))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.department), SignatureDataHolder.nullToEmpty(oldSign.department))
          && TextUtils.equals(SignatureDataHolder.nullToEmpty(newSign.phone), SignatureDataHolder.nullToEmpty(oldSign.phone));
    }

    return !unchanged;
  }

  private void saveSignature() {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    StatisticsTracker.trackEvent("mail_sign_save");
    // isSignatureChanged always runs first so newSignature holds the current form values.
    // dataChanged keeps a change already reported by confirmDiscard.
    if ((!isSignatureChanged()) && (!dataChanged)) {
      AppLogger.info("CMailSignatureDetail", "mDataChanged == false");
      finish();
      return;
    }
    boolean bCanExecuteSaveAction = false;
    // Reaching here with a null copy needs dataChanged set, because isSignatureChanged returns
    // false when newSignature is null.
    if (newSignature == null) {
      AppLogger.info("CMailSignatureDetail", "mNewSign == null");
      finish();
    }
    else if (TextUtils.isEmpty(newSignature.name)) {
      DensityUtil.showToastRes(R.string.dt_mail_signature_fields_name_hint);
    } else {
      bCanExecuteSaveAction = true;
    }

    if (!bCanExecuteSaveAction) return;
    showLoadingDialog();
    DataCallback<Void> callback = new DataCallback()
    {
      public final void onDataReceived(Object data)
      {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (ActivityUtils.isDestroyed(activity)) {
          AppLogger.info("CMailSignatureDetail", "mActivity.isDestroyed()");
          return;
        }
        dismissLoadingDialog();
        DensityUtil.showToastRes(R.string.dt_mail_signature_open_orgsignature_success);

        // Tells other screens the signature changed before this one moves on.
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(new Intent("action_mail_signature_changed"));
        // The guide flow does one more step: each active signature is marked enabled and every
        // other one disabled, and the whole list is sent back before the settings screen opens.
        if (TextUtils.equals(navSource, "signature_guide")) {
          if (signatureList == null) {
            AppLogger.info("CMailSignatureDetail", "mMailNewSignatureDos == null");
          } else {
            RichTextSupport.setStatus("1");
            for (SignatureDataHolder signature : signatureList) {
              if (signature == null) {
                continue;
              }
              if (signature.isActive())
                signature.setEnabled(true);
              else {
                signature.setEnabled(false);
              }
            }

            // Paired with cancelRefresh, which both outcomes of the batch update below call.
            refreshDelayed(1000L);

            List<SignatureEntry> entryList = SignatureDataHolder.toEntryList(signatureList);
            DataCallback callback = new DataCallback()
            {
              public final void onDataReceived(Object data)
              {
                dex2jar5.b(dex2jar5.a() ? 1 : 0);
                if (ActivityUtils.isDestroyed(activity)) return;
                cancelRefresh();
                AccountHelper.openSignatureSettings(activity, accountName);
                finish();
              }

              public final void onProgress(Object data, int progress) {
              }

              public final void onException(String errorCode, String errorMessage) {
                AppLogger.error("CMailSignatureDetail", errorCode, errorMessage);
                if (ActivityUtils.isDestroyed(activity)) {
                  return;
                }

                cancelRefresh();
                DensityUtil.showToast(errorMessage);
                finish();
              }
            };
            DataCallback callbackTemp = CallbackFactory.getInstance().newCallback(callback, DataCallback.class, CMailSignatureDetailConfigActivity.this);
            MailRpcClient.getInstance().updateSignatures(entryList, callbackTemp);
          }
        } else {
          // Outside the guide flow, a successful save goes straight to the signature settings and
          // closes this screen.
          AccountHelper.openSignatureSettings(activity, accountName);
          finish();
        }
      }

      public final void onProgress(Object data, int progress)
      {
      }

      public final void onException(String errorCode, String errorMessage) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        AppLogger.error("CMailSignatureDetail", errorCode, errorMessage);
        if (ActivityUtils.isDestroyed(activity)) {
          AppLogger.info("CMailSignatureDetail", "mActivity.isDestroyed()");
          return;
        }
        // A failed save keeps the screen and its edits open so the user can try again.
        DensityUtil.showToastRes(R.string.dt_mail_signature_save_fail);
        dismissLoadingDialog();
      }
    };
    DataCallback<Void> callbacks = CallbackFactory.getInstance().newCallback(callback, DataCallback.class, this);
    MailRpcClient.getInstance().saveSignature(newSignature.toEntry(), callbacks);
  }

  public void onBackPressed()
  {
    // Back goes through the same change check as the home action, so unsaved edits are never
    // dropped without asking.
    confirmDiscard();
  }

  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId()) {
      // Matches the save item added in onCreateOptionsMenu.
      case 1:
        saveSignature();
        return super.onOptionsItemSelected(item);
      // This id opens the discard check like back does, and returning true marks the item as
      // handled.
      case 16908332:
        confirmDiscard();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void confirmDiscard()
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    // With no change, the screen simply closes without a dialog.
    if (!isSignatureChanged()) {
      AppLogger.info("CMailSignatureDetail", "mDataChanged == false");
      finish();
      return;
    }
    // Marks the form dirty so the save button in the dialog saves the edits.
    dataChanged = true;
    DialogHelper.Builder builder = new DialogHelper.Builder(this);
    builder.setMessage(getString(R.string.dt_mail_signatureedit_quit_confirm));

    builder.setPositiveButton(getString(R.string.dt_mail_save), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        saveSignature();
      }
    });
    // Cancel closes the screen and drops the edits; newSignature is never sent.
    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener()
    {
      public final void onClick(DialogInterface dialog, int which)
      {
        dialog.dismiss();
        finish();
      }
    });
    // Touching outside the dialog does not close it, so the user must choose save or cancel.
    builder.show().setCanceledOnTouchOutside(false);
  }

  private View.OnClickListener clickListener = new View.OnClickListener()
  {
    public final void onClick(View v)
    {
      dex2jar5.b(dex2jar5.a() ? 1 : 0);
      // Taps too close to the last accepted one are ignored; the time is recorded only when a tap
      // passes.
      if (clickGuard.isTooFrequent()) return;
      clickGuard.lastClickTime = System.currentTimeMillis();

      if (v == companyNameView) {
        UserProfileExtensionObject userProfileDo = AttachmentUrlUtil.getUserProfile();
        if ((userProfileDo == null) || (userProfileDo.orgEmployees == null) || (userProfileDo.orgEmployees.size() == 0)) {
          return;
        }

        // names and orgIds are parallel lists, so the index the dialog reports picks both the text
        // and the id.
        List names = new ArrayList<String>();
        final List orgIds = new ArrayList<Long>();
        int index = 0;
        int checkIndex = 0;
        for (OrgEmployeeExtensionObject orgEmployee : userProfileDo.orgEmployees) {
          // Organizations with a null entry or an empty name are skipped and do not use up an
          // index.
          if ((orgEmployee == null) || (TextUtils.isEmpty(orgEmployee.orgName))) {
            continue;
          }

          names.add(orgEmployee.orgName);
          orgIds.add(Long.valueOf(orgEmployee.orgId));
          // Marks the current organization as checked. For example, A (id 5), an entry with no
          // name, and B (id 9) with selectedOrgId 9 give items [A, B] and checkIndex 1. If nothing
          // matches, the first item stays checked.
          if (selectedOrgId == orgEmployee.orgId) {
            checkIndex = index;
          }
          index++;
        }

        final String[] items = new String[names.size()];
        names.toArray(items);

        DialogHelper.Builder builder = new DialogHelper.Builder(activity);
        builder.setSingleChoiceItems(items, checkIndex, new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            companyNameView.setText(items[which]);
            selectedOrgId = ((Long)orgIds.get(which)).longValue();
            // Updates the form, the stored organization id and the preview together, so the next
            // change check sees the new company.
            updateSignatureNode("org_name", items[which], null);
            dialog.dismiss();
          }
        });

        builder.setCancelable(true).setTitle(R.string.dt_mail_orgmail_select);
        builder.create().show();
      } else if (v == reliefRow) {
        // Opens the disclaimer settings with the current flag; the result comes back as the
        // broadcast handled by disclaimerReceiver.
        AccountHelper.openDisclaimerSettings(activity, accountName, newSignature.isReliefEnabled());
      }
    }
  };

  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    super.onActivityResult(requestCode, resultCode, data);
    // 10010 is the request code the suggest button uses.
    if (requestCode == 10010) {
      if (data == null)
        return;
      String text = data.getStringExtra("key_select_motto");
      // An empty result keeps the current text. setText fires the text watcher, so the preview's
      // extension node updates as well.
      if (!TextUtils.isEmpty(text))
        customEdit.setText(text);
    }
  }

  final void refreshAvatar()
  {
    dex2jar5.b(dex2jar5.a() ? 1 : 0);
    UserProfileExtensionObject userProfile = AttachmentUrlUtil.getUserProfile();
    // With no profile the avatar is left as it is; with no media id it falls back to the default
    // icon.
    if (userProfile != null) {
      if (TextUtils.isEmpty(userProfile.avatarMediaId))
        avatarView.setImageResource(R.drawable.cmail_icon_default_avatar);
      else
        avatarView.setAvatar(userProfile.nick, userProfile.avatarMediaId, null);
    }
  }

  /**
   * Called from onPageFinished after the preview page has loaded and replaceNodeValue has been
   * injected, so its code may call updateSignatureNode and have the update applied.
   */
  static interface PageLoadCallback
  {
    public abstract void onReady();
  }
}
