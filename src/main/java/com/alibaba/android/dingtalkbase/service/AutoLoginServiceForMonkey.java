/*
 * Supplies a randomly chosen login account when the app runs as a monkey-test build, and reports
 * whether the build is a monkey or auto-test build. getMonkeyAccount first checks isMonkeyTest,
 * then builds a fresh instance whose constructor reads an asset file of name:password pairs into
 * the accounts list, and picks one entry from that list at random. Each method first asks
 * AndroidInstantRuntime.support with its own key and, when that returns true, hands the call and
 * its arguments to $ipChange instead of running its own body.
 */
package com.alibaba.android.dingtalkbase.service;

import android.accounts.Account;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.util.EncodingUtils;

public class AutoLoginServiceForMonkey extends AutoTestService {
    private static transient IpChange $ipChange;
    /**
     * Filled only by loadAccounts during construction; entries with an empty name or password are
     * never added.
     */
    private List<Account> accounts = new ArrayList<>();

    private Account pickRandomAccount() {
        if(AndroidInstantRuntime.support($ipChange,"45696")){
            return (Account)$ipChange.ipc$dispatch("45696",new Object[]{this});
        }
        // An empty list, from a missing or unreadable asset or from no valid entries, yields null
        // instead of an account.
        if (accounts.size() <= 0) {
            return null;
        }
        int index = 0;
        Random random = new Random();

        try {
            // nextInt returns a value from 0 to size-1, so with three accounts the index is 0, 1
            // or 2; if it throws, index stays 0.
            index = random.nextInt(accounts.size());
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }

        return accounts.get(index);
    }

    private void loadAccounts() {
        if(AndroidInstantRuntime.support($ipChange,"45700")){
            $ipChange.ipc$dispatch("45700",new Object[]{this});
            return;
        }
        String configAccounts = null;
        InputStream inputStream = null;
        try {
            // IM monkey mode reads its own asset file, but both files are parsed the same way
            // below.
            if (Doraemon.isIMMonkey()) {
                inputStream = DingtalkBase.getInstance().getApplication().getResources().getAssets().open("accounts_for_im_monkey.txt");
            } else {
                inputStream = DingtalkBase.getInstance().getApplication().getResources().getAssets().open("accounts_for_monkey.txt");
            }
            if (null != inputStream) {
                // The buffer is sized from available() and filled by a single read call.
                int length = inputStream.available();
                byte[] data = new byte[length];
                inputStream.read(data);
                configAccounts = EncodingUtils.getString(data,"utf-8");
            }
        } catch (FileNotFoundException exp) {
            exp.printStackTrace();
        } catch (IOException exp) {
            exp.printStackTrace();
        } catch (IllegalArgumentException exp) {
            exp.printStackTrace();
        } catch (RuntimeException exp) {
            exp.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null or empty content, including after any caught exception, leaves the accounts list
        // empty.
        if (TextUtils.isEmpty(configAccounts)) {
            return;
        }

        // entries look like "name:password;name:password"
        String[] parts = configAccounts.replaceAll("\\n", "").split(";");
        // Newlines are stripped before splitting, so "a:1;\nb:2;" yields a:1 and b:2, and the
        // empty piece after the last semicolon is skipped; "a:b:c" splits into three parts and is
        // dropped.
        for (int i = 0; i < parts.length; i++) {
            String part = parts[i];
            if (!TextUtils.isEmpty(part)) {
                String[] userPwd = part.split(":");
                if (userPwd.length == 2 && !TextUtils.isEmpty(userPwd[0]) && !TextUtils.isEmpty(userPwd[1])) {
                    accounts.add(new Account(userPwd[0], userPwd[1]));
                }
            }
        }
    }

    public AutoLoginServiceForMonkey() {
        loadAccounts();
    }

    public static Account getMonkeyAccount() {
        if(AndroidInstantRuntime.support($ipChange,"45695")){
            return (Account)$ipChange.ipc$dispatch("45695",new Object[]{});
        }
        if (!isMonkeyTest()) {
            return null;
        }
        // A new instance is built on every call, so the asset file is read again each time.
        return new AutoLoginServiceForMonkey().pickRandomAccount();
    }

    public static boolean isAutoTest(){
        if(AndroidInstantRuntime.support($ipChange,"45697")){
            return (Boolean) $ipChange.ipc$dispatch("45697",new Object[]{});
        }
        // True only when the package TTID equals AUTO_TEST_APK_TTID and the running mode is gray
        // or debug.
        return AUTO_TEST_APK_TTID.equals(UserTrackTools.getPackageTTID(DingtalkBase.getInstance().getApplication().getApplicationContext()))
            && (Doraemon.getRunningMode() == Doraemon.MODE_GRAY || Doraemon.getRunningMode() == Doraemon.MODE_DEBUG);
    }

    public static boolean isMonkeyTest() {
        if(AndroidInstantRuntime.support($ipChange,"45699")){
            return (Boolean)$ipChange.ipc$dispatch("45699",new Object[]{});
        }
        String ttid = UserTrackTools.getPackageTTID(DingtalkBase.getInstance().getApplication().getApplicationContext());
        // Either of two TTIDs qualifies, but only in gray mode; debug mode returns false here,
        // unlike isAutoTest.
        return (MONKEY_APK_TTID.equals(ttid) || MONKEY_AND_DIRTY_DATA_TEST_APK_TTID.equals(ttid))&& Doraemon.getRunningMode() == Doraemon.MODE_GRAY;
    }
}
