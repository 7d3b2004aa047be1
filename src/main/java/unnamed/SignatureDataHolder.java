/*
 * Converts between the service's signature objects and a mutable holder the screens edit.
 * fromEntry reads one object, turning null boxed numbers and flags into 0, TYPE_PERSONAL or false.
 * fill writes every service field back onto a SignatureEntry or SignatureModel. Besides the
 * service fields, the holder keeps the list state checked and expanded, which both start from
 * active. Static helpers also keep one plain-text signature per account in shared preferences.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A mail signature (or signature template) as the signature screens edit it: the fields of the
 * service's {@link EmailSignature} as plain values, plus the list state (checked, expanded).
 * Converts from the service's model and back to the models its calls take.
 */
public class SignatureDataHolder {

    /** {@link #signatureType} of a personal signature. */
    public static final int TYPE_PERSONAL = 0;

    /** {@link #signatureType} of a signature set by the organisation. */
    public static final int TYPE_CORP = 1;

    public long id;
    public String signatureId;
    public String email;
    public String name;
    public String orgName;
    public String position;
    public String mobile;
    public String phone;
    public String fax;
    public String address;
    public String zipcode;
    public String extension;
    public String department;
    public int templateId;
    public String templateHtml;
    public String templateName;
    public String disclaimer;
    public String content;
    public String preview;
    /**
     * isCorp compares this with TYPE_CORP, and any other value counts as personal.
     */
    public int signatureType;
    public long orgId;
    public boolean defaultSignature;
    public boolean active;
    public boolean reliefEnabled;
    /**
     * The list is copied on the way in and on the way out, so editing it touches neither the
     * source entry nor a built one.
     */
    public List<String> visibleFields;

    /**
     * checked mirrors active: setChecked sets both, while setEnabled changes only active and
     * leaves checked as it was.
     */
    private boolean checked;
    private boolean expanded;

    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * Returns null for a null entry, and fromEntries drops those nulls.
     */
    public static SignatureDataHolder fromEntry(EmailSignature entry) {
        if (entry == null) {
            return null;
        }
        SignatureDataHolder holder = new SignatureDataHolder();
        // Null boxed ids, template ids and org ids become 0, so these primitive fields read as 0
        // when the service left them unset.
        holder.id = entry.id == null ? 0L : entry.id;
        holder.signatureId = entry.signatureId;
        holder.email = entry.email;
        holder.name = entry.name;
        holder.orgName = entry.orgName;
        holder.position = entry.position;
        holder.mobile = entry.mobile;
        holder.phone = entry.phone;
        holder.fax = entry.fax;
        holder.address = entry.address;
        holder.zipcode = entry.zipcode;
        holder.extension = entry.extension;
        holder.department = entry.department;
        holder.templateId = entry.templateId == null ? 0 : entry.templateId;
        holder.templateHtml = entry.templateHtml;
        holder.templateName = entry.templateName;
        holder.disclaimer = entry.disclaimer;
        holder.content = entry.content;
        holder.preview = entry.preview;
        holder.signatureType = entry.signatureType == null ? TYPE_PERSONAL : entry.signatureType;
        holder.orgId = entry.orgId == null ? 0L : entry.orgId;
        // Each flag is true only when its boxed value is non-null and true.
        holder.defaultSignature = entry.isDefault != null && entry.isDefault;
        holder.active = entry.active != null && entry.active;
        holder.reliefEnabled = entry.reliefEnabled != null && entry.reliefEnabled;
        holder.visibleFields = entry.visibleFields == null ? null : new ArrayList<>(entry.visibleFields);
        // An active signature starts checked and expanded, so the list opens on the signature in
        // use.
        holder.checked = holder.active;
        holder.expanded = holder.active;
        return holder;
    }

    public static List<SignatureDataHolder> fromEntries(List<? extends EmailSignature> entries) {
        List<SignatureDataHolder> holders = new ArrayList<>();
        if (entries != null) {
            for (EmailSignature entry : entries) {
                SignatureDataHolder holder = fromEntry(entry);
                if (holder != null) {
                    holders.add(holder);
                }
            }
        }
        return holders;
    }

    /**
     * One generic body fills both SignatureEntry and SignatureModel and returns each as its own
     * type. It writes every service field but neither checked nor expanded.
     */
    private <T extends EmailSignature> T fill(T entry) {
        entry.id = id;
        entry.signatureId = signatureId;
        entry.email = email;
        entry.name = name;
        entry.orgName = orgName;
        entry.position = position;
        entry.mobile = mobile;
        entry.phone = phone;
        entry.fax = fax;
        entry.address = address;
        entry.zipcode = zipcode;
        entry.extension = extension;
        entry.department = department;
        entry.templateId = templateId;
        entry.templateHtml = templateHtml;
        entry.templateName = templateName;
        entry.disclaimer = disclaimer;
        entry.content = content;
        entry.preview = preview;
        entry.signatureType = signatureType;
        entry.orgId = orgId;
        entry.isDefault = defaultSignature;
        entry.active = active;
        entry.reliefEnabled = reliefEnabled;
        entry.visibleFields = visibleFields == null ? null : new ArrayList<>(visibleFields);
        return entry;
    }

    public SignatureEntry toEntry() {
        return fill(new SignatureEntry());
    }

    public SignatureModel toModel() {
        return fill(new SignatureModel());
    }

    /**
     * Null holders are skipped, so the result may be shorter than the input. A null input gives an
     * empty list.
     */
    public static List<SignatureEntry> toEntryList(List<SignatureDataHolder> holders) {
        List<SignatureEntry> entries = new ArrayList<>();
        if (holders != null) {
            for (SignatureDataHolder holder : holders) {
                if (holder != null) {
                    entries.add(holder.toEntry());
                }
            }
        }
        return entries;
    }

    /**
     * Same rules as toEntryList: null holders are skipped and a null input gives an empty list.
     */
    public static List<SignatureModel> toSignatureModels(List<SignatureDataHolder> holders) {
        List<SignatureModel> models = new ArrayList<>();
        if (holders != null) {
            for (SignatureDataHolder holder : holders) {
                if (holder != null) {
                    models.add(holder.toModel());
                }
            }
        }
        return models;
    }

    /**
     * Round-trips through toEntry and fromEntry to copy every service field, including a fresh
     * visibleFields list. It then restores checked and expanded, which fromEntry would otherwise
     * reset from active.
     */
    public SignatureDataHolder copy() {
        SignatureDataHolder copy = fromEntry(toEntry());
        copy.checked = checked;
        copy.expanded = expanded;
        return copy;
    }

    public long getId() {
        return id;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDefault() {
        return defaultSignature;
    }

    public boolean isCorp() {
        return signatureType == TYPE_CORP;
    }

    /** A template signature is HTML; a plain one is text. */
    public boolean isHtmlSignature() {
        // Example: templateId 3 with no HTML counts as HTML. templateId 0 with empty templateHtml
        // counts as plain text.
        return templateId > 0 || !TextUtils.isEmpty(templateHtml);
    }

    public boolean hasDisclaimer() {
        return !TextUtils.isEmpty(disclaimer);
    }

    public boolean isReliefEnabled() {
        return reliefEnabled;
    }

    public void setReliefEnabled(boolean reliefEnabled) {
        this.reliefEnabled = reliefEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.active = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // Checking a signature also turns it on, and unchecking turns it off.
        this.checked = checked;
        this.active = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    private static final String PREF_PLAIN_SIGNATURE = "plain_signature";

    /**
     * Uses the framework context first and falls back to the holder's context. It returns null
     * when neither exists, and callers treat that as no storage. The file name is the account name
     * followed by "_mail_signature"; a null account shares the file with that suffix alone.
     */
    private static android.content.SharedPreferences signaturePrefs(String accountName) {
        android.content.Context context = com.alibaba.alimei.framework.AlimeiFramework.getAppContext();
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        return context == null ? null
                : context.getSharedPreferences((accountName == null ? "" : accountName) + "_mail_signature",
                        android.content.Context.MODE_PRIVATE);
    }

    /** The account's plain-text signature typed on the signature page; "" when none was saved. */
    public static String getSignature(String accountName) {
        android.content.SharedPreferences prefs = signaturePrefs(accountName);
        return prefs == null ? "" : prefs.getString(PREF_PLAIN_SIGNATURE, "");
    }

    public static String getPlainSignature(String accountName) {
        return getSignature(accountName);
    }

    /**
     * Returns false only when no context is available. A null signature is stored as an empty
     * string. apply writes in the background, so true does not confirm the disk write has
     * finished.
     */
    public static boolean saveSignature(String accountName, String signature) {
        android.content.SharedPreferences prefs = signaturePrefs(accountName);
        if (prefs == null) {
            return false;
        }
        prefs.edit().putString(PREF_PLAIN_SIGNATURE, signature == null ? "" : signature).apply();
        return true;
    }
}
