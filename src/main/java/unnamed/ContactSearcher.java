/*
 * Builds recipient suggestions for a keyword. The frequent-contact source's hits go in first, then
 * address-book contacts whose name or email contains the keyword, ignoring case. Each address is
 * kept once regardless of case, and the result holds at most limit entries.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.alimei.contact.datasource.ContactStore;
import com.alibaba.alimei.contact.model.ContactModel;
import com.alibaba.alimei.sdk.datasource.DatasourceCenter;
import com.alibaba.alimei.sdk.model.FrequentContactModel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Finds recipients for what the user types in a recipients panel: the account's frequent
 * contacts (by name, address or pinyin) first, then its address book. Runs on the caller's
 * thread; the suggestion adapter calls it off the main thread.
 */
public class ContactSearcher {

    public static final int DEFAULT_LIMIT = 20;

    private final String accountName;

    public ContactSearcher(String accountName) {
        this.accountName = accountName;
    }

    public String getAccountName() {
        return accountName;
    }

    public List<RecipientSuggestion> search(String keyword, int limit) {
        List<RecipientSuggestion> found = new ArrayList<>();
        // An empty keyword, no account or a non-positive limit returns an empty, modifiable list
        // without touching either store.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(accountName) || limit <= 0) {
            return found;
        }
        // Holds lowercased addresses already added, so an address that is both frequent and in the
        // address book appears once, in its frequent form.
        Set<String> seen = new HashSet<>();
        List<FrequentContactModel> frequent = DatasourceCenter.getFrequentContactDataSource()
                .queryFrequentContacts(keyword, limit, true, accountName);
        if (frequent != null) {
            for (FrequentContactModel model : frequent) {
                add(found, seen, model.getMailAddress(), model.getDisplayName(), RecipientSuggestion.SOURCE_FREQUENT);
            }
        }
        String key = keyword.toLowerCase(Locale.ROOT);
        for (ContactModel contact : ContactStore.of(accountName).queryContacts()) {
            // Checked before each address-book contact, so nothing from the address book is added
            // once the frequent hits fill the limit; frequent hits are added without this check.
            if (found.size() >= limit) {
                break;
            }
            if (matches(contact.name, key) || matches(contact.email, key)) {
                add(found, seen, contact.email, contact.name, RecipientSuggestion.SOURCE_CONTACTS);
            }
        }
        // Frequent hits alone can pass the limit, so the list is cut to its first limit entries;
        // e.g. 25 found with limit 20 keeps entries 0 to 19, copied out of the longer list.
        return found.size() > limit ? new ArrayList<>(found.subList(0, limit)) : found;
    }

    private static boolean matches(String value, String lowerKey) {
        // Null fields never match; the caller has already lowercased the key.
        return value != null && value.toLowerCase(Locale.ROOT).contains(lowerKey);
    }

    private static void add(List<RecipientSuggestion> out, Set<String> seen, String address, String alias, int source) {
        if (TextUtils.isEmpty(address) || !seen.add(address.toLowerCase(Locale.ROOT))) {
            return;
        }
        out.add(new RecipientSuggestion(address, alias, source));
    }
}
