package com.alibaba.doraemon.impl.request;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

/**
 * An interface for a cache keyed by a String with a byte array as data.
 */
interface Cache {

    /**
     * Retrieves an entry from the cache.
     * @param key Cache key
     * @return An {@link Entry} or null in the event of a cache miss
     */
    public Entry get(String key);

    /**
     * Adds or replaces an entry to the cache.
     * @param key Cache key
     * @param entry Data to store and metadata for cache coherency, TTL, etc.
     */
    public void put(String key, Entry entry);

    /**
     * Removes an entry from the cache.
     * @param key Cache key
     */
    public void remove(String key);

    /**
     * Empties the cache.
     */
    public void clear();
    
    /**
     * set save data dir
     * 
     * @param dir
     */
    public void setCacheDir(String dir);

    /**
     * Data and metadata for an entry returned by the cache.
     */
    public static class Entry {

        private static transient IpChange $ipChange;
   

        /** The etag from the response headers, used for validation */
        public String etag;
        
        public String type;

        /** The HTTP Date from the response headers */
        public long serverDate;

        /** TTL for this record */
        public long ttl;

        /** Soft TTL for this record, in milliseconds since epoch */
        public long softTtl;

        /** Response headers as received from server; must be non-null */
        public Map<String, String> responseHeaders = new HashMap<String, String>();

        /** True if the entry is expired */
        public boolean isExpired() {
             // Entry.ttl is compared with System.currentTimeMillis(), so it holds an absolute
             // wall-clock time in milliseconds, not a duration. With ttl = 1000, the entry counts
             // as expired once the clock passes 1000.
             IpChange $ipChange = Entry.$ipChange;
             if(AndroidInstantRuntime.support($ipChange,"25101")){
               return ((Boolean)($ipChange.ipc$dispatch("25101",new Object[]{this}))).booleanValue();
             }
            return this.ttl < System.currentTimeMillis();
        }

        /** True if a refresh is needed from the original data source */
        public boolean refreshNeeded() {
             IpChange $ipChange = Entry.$ipChange;
             if(AndroidInstantRuntime.support($ipChange,"25109")){
               return ((Boolean)($ipChange.ipc$dispatch("25109",new Object[]{this}))).booleanValue();
             }
            // An entry can need a refresh while not yet expired, when softTtl is earlier than ttl.
            // CacheDispatcher then delivers the cached data and still sends the request to the
            // network.
            return this.softTtl < System.currentTimeMillis();
        }
    }

}
