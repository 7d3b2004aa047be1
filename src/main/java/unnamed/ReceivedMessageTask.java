package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.framework.AlimeiFramework;

/** Removes from the device the mail account that a server message names. */
public class ReceivedMessageTask implements Runnable {

    private final String accountName;

    public ReceivedMessageTask(String messageContent) {
        this.accountName = messageContent == null ? null : messageContent.trim();
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(accountName)) {
            return;
        }
        AlimeiFramework.getAccountApi().logout(accountName, null);
    }
}
