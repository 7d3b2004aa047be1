/*
 * Supplies a license adapter whose validator marks every API call as valid, whatever the context,
 * API name, version, license id or key. Each getValidator call builds a new validator.
 */
package com.alibaba.lightapp.runtime.weex.adapter;

import android.content.Context;

import unnamed.LicenseAdapter;
import unnamed.RequestValidator;

public class WMLAPIValidateAdapter implements LicenseAdapter {

    @Override
    public RequestValidator getValidator() {
        return new RequestValidator() {

            @Override
            public ValidateResult onValidate(Context context, String apiName, String apiVersion, String licenseId, String licenseKey) {

                RequestValidator.ValidateResult validateResult = new RequestValidator.ValidateResult();
                validateResult.valid = true;
                return validateResult;
            }
        };
    }

    @Override
    public void onLicenseLaunch(String url, String code) {

    }
}
