/*
 * One store exists per preferences file name, cached in INSTANCES. Every public method is
 * synchronized on the instance and works as read, change, write: the whole list is parsed from
 * JSON, edited in memory, then written back whole. Contacts and calls draw ids from one counter in
 * the same file. Writes use apply, which updates the in-memory preferences at once and saves to
 * disk later.
 */
package com.alibaba.alimei.contact.datasource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.alimei.contact.db.entry.CallLog;
import com.alibaba.alimei.contact.model.BlackContactModel;
import com.alibaba.alimei.contact.model.ContactModel;
import com.alibaba.alimei.contact.model.UserSelfContactModel;
import com.alibaba.alimei.framework.AlimeiFramework;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The address book of one mail account, kept on the device: the contacts, the black list, the
 * user's own contact card and the recent calls. Each list is stored as JSON in the account's
 * own preferences file, so it outlives the process and is dropped with the account's data.
 */
public final class ContactStore {

    private static final String PREFS_PREFIX = "alimei_contacts_";
    private static final String KEY_CONTACTS = "contacts";
    private static final String KEY_BLACKS = "blacks";
    private static final String KEY_SELF = "self";
    private static final String KEY_CALLS = "calls";
    /**
     * One counter, starting at 1, is shared by new contacts and new call logs.
     */
    private static final String KEY_NEXT_ID = "next_id";

    /**
     * TypeToken keeps the generic element type so Gson builds lists of the right model class.
     */
    private static final Type CONTACTS_TYPE = new TypeToken<List<ContactModel>>() { }.getType();
    private static final Type BLACKS_TYPE = new TypeToken<List<BlackContactModel>>() { }.getType();
    private static final Type CALLS_TYPE = new TypeToken<List<CallLog>>() { }.getType();

    private static final Gson GSON = new Gson();

    /**
     * Guarded by synchronizing on the map itself, in of.
     */
    private static final Map<String, ContactStore> INSTANCES = new HashMap<>();

    private final SharedPreferences prefs;

    private ContactStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static ContactStore of(String accountName) {
        Context context = AlimeiFramework.getAppContext();
        String name = PREFS_PREFIX + (accountName == null ? "" : accountName.toLowerCase(Locale.ROOT));
        SharedPreferences prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        synchronized (INSTANCES) {
            ContactStore store = INSTANCES.get(name);
            // If the Context hands back a different preferences object for the name, a new store
            // replaces the cached one, so a store always wraps the current object.
            if (store == null || store.prefs != prefs) {
                store = new ContactStore(prefs);
                INSTANCES.put(name, store);
            }
            return store;
        }
    }

    /**
     * A missing or empty key, or JSON that parses to null, gives a new empty list. The list is
     * parsed afresh on each call, so callers may change it freely.
     */
    private <T> List<T> readList(String key, Type type) {
        String json = prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        List<T> list = GSON.fromJson(json, type);
        return list == null ? new ArrayList<T>() : list;
    }

    private void writeList(String key, List<?> list) {
        prefs.edit().putString(key, GSON.toJson(list)).apply();
    }

    /**
     * Returns the stored value and saves value + 1: the first call gives 1, the next 2. It relies
     * on the caller's instance lock.
     */
    private long nextId() {
        long id = prefs.getLong(KEY_NEXT_ID, 1L);
        prefs.edit().putLong(KEY_NEXT_ID, id + 1).apply();
        return id;
    }

    // ---------------------------------------------------------------- contacts

    public synchronized List<ContactModel> queryContacts() {
        return readList(KEY_CONTACTS, CONTACTS_TYPE);
    }

    public synchronized ContactModel queryContact(long id) {
        for (ContactModel contact : queryContacts()) {
            if (contact.id == id) {
                return contact;
            }
        }
        return null;
    }

    public synchronized ContactModel queryContact(String email) {
        for (ContactModel contact : queryContacts()) {
            if (contact.hasEmail(email)) {
                return contact;
            }
        }
        return null;
    }

    /** Inserts the contact (a new id when it has none) or replaces the one with its id. */
    public synchronized ContactModel saveContact(ContactModel contact) {
        List<ContactModel> contacts = queryContacts();
        // Works on a copy, so the caller's object is untouched. An id of 0 or less means new; a
        // positive id that is not found is appended with that id, and the counter is left alone.
        ContactModel saved = contact.copy();
        if (saved.id <= 0) {
            saved.id = nextId();
            contacts.add(saved);
        } else {
            boolean replaced = false;
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i).id == saved.id) {
                    contacts.set(i, saved);
                    replaced = true;
                    break;
                }
            }
            if (!replaced) {
                contacts.add(saved);
            }
        }
        writeList(KEY_CONTACTS, contacts);
        return saved;
    }

    public synchronized boolean deleteContact(long id) {
        List<ContactModel> contacts = queryContacts();
        boolean removed = false;
        // Every entry with the id is removed, not only the first; the list is rewritten only when
        // something went.
        for (Iterator<ContactModel> it = contacts.iterator(); it.hasNext(); ) {
            if (it.next().id == id) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            writeList(KEY_CONTACTS, contacts);
        }
        return removed;
    }

    /** Adds or replaces (by server id) the contacts the server sent, and drops the deleted ones. */
    public synchronized void applyServerContacts(List<ContactModel> changed, List<String> deletedServerIds, boolean replaceAll) {
        // With replaceAll the list starts empty, so local contacts are dropped, deletions find
        // nothing and every changed contact gets a fresh id.
        List<ContactModel> contacts = replaceAll ? new ArrayList<ContactModel>() : queryContacts();
        if (deletedServerIds != null && !deletedServerIds.isEmpty()) {
            for (Iterator<ContactModel> it = contacts.iterator(); it.hasNext(); ) {
                ContactModel contact = it.next();
                if (contact.serverId != null && deletedServerIds.contains(contact.serverId)) {
                    it.remove();
                }
            }
        }
        if (changed != null) {
            for (ContactModel incoming : changed) {
                ContactModel target = null;
                for (ContactModel contact : contacts) {
                    // Matched by serverId: if {id 5, serverId "a"} is stored, incoming "a" takes
                    // its place with id 5, while incoming "b" gets the next counter id. An
                    // incoming contact without a serverId never matches and is always added. The
                    // incoming objects themselves get their id set and are stored.
                    if (incoming.serverId != null && incoming.serverId.equals(contact.serverId)) {
                        target = contact;
                        break;
                    }
                }
                if (target == null) {
                    incoming.id = nextId();
                    contacts.add(incoming);
                } else {
                    incoming.id = target.id;
                    contacts.set(contacts.indexOf(target), incoming);
                }
            }
        }
        // The list is written even when nothing changed.
        writeList(KEY_CONTACTS, contacts);
    }

    // ---------------------------------------------------------------- black list

    public synchronized List<BlackContactModel> queryBlackContacts() {
        return readList(KEY_BLACKS, BLACKS_TYPE);
    }

    /**
     * Case-insensitive; a null email is never on the list.
     */
    public synchronized boolean isBlack(String email) {
        for (BlackContactModel black : queryBlackContacts()) {
            if (email != null && email.equalsIgnoreCase(black.email)) {
                return true;
            }
        }
        return false;
    }

    public synchronized void addBlackContacts(List<String> emails, long now) {
        List<BlackContactModel> blacks = queryBlackContacts();
        if (emails != null) {
            for (String email : emails) {
                // Empty addresses and ones already listed are skipped, ignoring case; this
                // includes ones added earlier in the same call, since blacks grows as it goes. New
                // entries get the time now. The list is written even when nothing was added.
                if (!TextUtils.isEmpty(email) && !isBlack(blacks, email)) {
                    blacks.add(new BlackContactModel(email, now));
                }
            }
        }
        writeList(KEY_BLACKS, blacks);
    }

    public synchronized void removeBlackContacts(List<String> emails) {
        List<BlackContactModel> blacks = queryBlackContacts();
        if (emails != null) {
            for (Iterator<BlackContactModel> it = blacks.iterator(); it.hasNext(); ) {
                BlackContactModel black = it.next();
                for (String email : emails) {
                    // Every entry whose email equals any given address, ignoring case, is removed;
                    // null addresses are skipped.
                    if (email != null && email.equalsIgnoreCase(black.email)) {
                        it.remove();
                        break;
                    }
                }
            }
        }
        writeList(KEY_BLACKS, blacks);
    }

    public synchronized void saveBlackContacts(List<BlackContactModel> blacks) {
        // A null list replaces the stored one with an empty list.
        writeList(KEY_BLACKS, blacks == null ? new ArrayList<BlackContactModel>() : blacks);
    }

    private static boolean isBlack(List<BlackContactModel> blacks, String email) {
        for (BlackContactModel black : blacks) {
            if (email.equalsIgnoreCase(black.email)) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- own card

    public synchronized UserSelfContactModel queryUserSelf() {
        String json = prefs.getString(KEY_SELF, null);
        // The result is null when no card is stored.
        return TextUtils.isEmpty(json) ? null : GSON.fromJson(json, UserSelfContactModel.class);
    }

    public synchronized void saveUserSelf(UserSelfContactModel self) {
        if (self == null) {
            // A null card clears the stored one.
            prefs.edit().remove(KEY_SELF).apply();
        } else {
            prefs.edit().putString(KEY_SELF, GSON.toJson(self)).apply();
        }
    }

    // ---------------------------------------------------------------- calls

    public synchronized List<CallLog> queryCallLogs() {
        return readList(KEY_CALLS, CALLS_TYPE);
    }

    public synchronized void saveCallLog(CallLog callLog) {
        List<CallLog> calls = queryCallLogs();
        // Sets the id on the passed object in place. The newest call goes first, at index 0, and
        // the list is never trimmed.
        if (callLog.id <= 0) {
            callLog.id = nextId();
        }
        calls.add(0, callLog);
        writeList(KEY_CALLS, calls);
    }

    public synchronized void saveCallLogs(List<CallLog> calls) {
        // A null list clears the stored calls.
        writeList(KEY_CALLS, calls == null ? new ArrayList<CallLog>() : calls);
    }
}
