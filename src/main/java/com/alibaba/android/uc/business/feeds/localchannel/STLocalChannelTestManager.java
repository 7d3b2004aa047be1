/*
 * Builds a two-field dialog for a city name and an adcode, prefills the adcode from the local
 * channel service's current item, and on OK passes the entered values to updateSelectedLocation.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.feeds.ISTLocalChannelService;
import com.alibaba.android.uc.service.dataservice.feeds.LocationItem;

/**
 * Debug-build helper behind a long press on the local channel header: lets a tester set the
 * selected city (name and adcode) by hand to try the local channel of another place.
 */
public class STLocalChannelTestManager {

    public void showDialog(Context context) {
        // May be null; the dialog still shows in that case, but nothing is prefilled or saved.
        final ISTLocalChannelService service = Services.get(ISTLocalChannelService.class);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText nameInput = new EditText(context);
        nameInput.setHint("city name");
        final EditText codeInput = new EditText(context);
        codeInput.setHint("adcode");
        // The item returned by updateLocalItem supplies the prefilled adcode; the name field
        // always starts empty.
        LocationItem current = service != null ? service.updateLocalItem() : null;
        if (current != null) {
            codeInput.setText(current.adCode);
        }
        layout.addView(nameInput);
        layout.addView(codeInput);
        new AlertDialog.Builder(context)
                .setTitle("Local channel test")
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameInput.getText().toString().trim();
                        String code = codeInput.getText().toString().trim();
                        // An empty adcode saves nothing, and an empty name uses the adcode as the
                        // name, so entering only a code stores that code as both name and code.
                        if (service != null && !TextUtils.isEmpty(code)) {
                            service.updateSelectedLocation(TextUtils.isEmpty(name) ? code : name, code);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
