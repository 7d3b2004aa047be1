/*
 * Keeps one Domain per account in a private SharedPreferences file, with one string entry for each
 * account name. Writes turn the Domain into JSON with Gson and encrypt it with CryptLib, and reads
 * decrypt it and parse it back. The preferences handle is opened lazily from the application
 * context held by AlimeiResfulApi. While that context is unavailable, every operation does nothing
 * or returns null.
 */
package com.alibaba.alimei.restfulapi.domain;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.AlimeiResfulApi;
import com.alibaba.alimei.restfulapi.auth.CryptLib;
import com.alibaba.alimei.restfulapi.support.GsonTools;

public class DomainDataSourceImpl implements DomainDataSource {

    /**
     * Cached once opened. It stays null, and opening is retried on each call, until
     * AlimeiResfulApi has an app context.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile DomainDataSourceImpl mInstance;

    private static SharedPreferences getDomainSharePreference() {

        if (sharedPreferences == null && AlimeiResfulApi.getAppContext() != null) {
            sharedPreferences = AlimeiResfulApi.getAppContext()
                    .getSharedPreferences("mail_domain_config", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public static DomainDataSourceImpl getInstance() {
        if (null == mInstance) {
            synchronized (DomainDataSourceImpl.class) {
                if (null == mInstance) {
                    mInstance = new DomainDataSourceImpl();
                }
            }
        }
        return mInstance;
    }


    @Override
    public void deleteDomainInfo(String accountName) {

        SharedPreferences domainSharePreference = getDomainSharePreference();
        if (domainSharePreference == null) {
            return;
        }

        SharedPreferences.Editor edit = domainSharePreference.edit();
        edit.remove(accountName);
        // commit writes synchronously before returning, so a query right after sees the removal.
        edit.commit();
    }


    @Override
    public void insertOrUpdateDomainInfo(Domain domain) {

        if (domain == null) {
            return;
        }
        String content = GsonTools.getGsonInstance().toJson(domain);
        SharedPreferences prefence = getDomainSharePreference();
        if (prefence == null) {
            return;
        }
        try {
            CryptLib cryptLib = new CryptLib();
            // The password and IV here must match those in queryDomainInfo, or stored entries can
            // no longer be decrypted.
            String password = "YOUR_DOMAIN_CRYPT_PASSWORD";
            String keyStr = "YOUR_DOMAIN_CRYPT_IV";
            byte[] key = CryptLib.SHA256(password, 32);
            content = cryptLib.encrypt(content, key, keyStr);
        }catch (Exception e){
            e.printStackTrace();
        }
        SharedPreferences.Editor edit = getDomainSharePreference().edit();
        // The entry is keyed by the Domain's own account name, so a later insert for the same
        // account replaces it.
        edit.putString(domain.getAccountName(), content);
        edit.commit();
    }

    @Override
    public Domain queryDomainInfo(String accountName) {

        if (TextUtils.isEmpty(accountName)) {
            return null;
        }
        if (getDomainSharePreference() == null) {
            return null;
        }
        String domainJson = getDomainSharePreference().getString(accountName, "");
        if (TextUtils.isEmpty(domainJson)) {
            return null;
        }else{
            try {
                CryptLib cryptLib = new CryptLib();
                String password = "YOUR_DOMAIN_CRYPT_PASSWORD";
                String keyStr = "YOUR_DOMAIN_CRYPT_IV";
                byte[] key = CryptLib.SHA256(password, 32);
                // If decryption throws, the stored text is passed on unchanged. A string that is
                // not Domain JSON then makes the parse below fail and return null.
                domainJson = cryptLib.decrypt(domainJson, key, keyStr);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        Domain domain = null;
        try {
            domain = GsonTools.getGsonInstance().fromJson(domainJson, Domain.class);
        } catch (Exception e) {
            e.printStackTrace();
            domain = null;
        }
        return domain;
    }

}
