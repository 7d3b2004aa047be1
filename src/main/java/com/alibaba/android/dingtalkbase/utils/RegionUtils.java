/*
 * Builds a tree of regions from the raw resource R.raw.regions and turns free-text area names into
 * a path of region keys. loadAll opens the resource and passes it to parseRegions, which attaches
 * each line as a Region at depth one, two or three under a nameless root. The getRegionKey
 * overloads then walk that root level by level, choosing at each level the first child whose key
 * occurs in the matching input string and joining the chosen keys with "_". The three-string
 * overload needs every level to match, while the four-string overload keeps whatever prefix of the
 * path matched.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.R;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RegionUtils {
    private static transient IpChange $ipChange;
    /**
     * A regular expression because String.split takes one; an unescaped pipe would match the empty
     * string and split between every character.
     */
    public static final String FIELD_DELIMETER = "\\|";
    /**
     * Separates segments in the paths read by parseRegions and joins keys in the paths built by
     * getRegionKey.
     */
    public static final String PATH_DELIMETER = "_";

    /**
     * One node in the tree. key holds only the last path segment from its line, not the full path,
     * and list holds children in the order they were added.
     */
    public static class Region implements Serializable {
        private static transient IpChange $ipChange;
        public String code;
        public String displayName;
        public String key;
        public List<Region> list;

        /**
         * The child list is created lazily, so a leaf keeps list null rather than an empty list.
         */
        public void addSubsidiary(Region region) {
            if (AndroidInstantRuntime.support($ipChange, "59904")) {
                $ipChange.ipc$dispatch("59904", new Object[]{this, region});
                return;
            }
            if (this.list == null) {
                this.list = new LinkedList<>();
            }
            this.list.add(region);
        }

        /**
         * Linear scan for the first child whose non-empty key equals str exactly. A null str, a
         * leaf or no match gives null.
         */
        public Region getSubsidiary(String str) {
            if (AndroidInstantRuntime.support($ipChange, "59906")) {
                return (Region) $ipChange.ipc$dispatch("59906", new Object[]{this, str});
            }
            List<Region> list2 = this.list;
            if (list2 != null) {
                for (Region region : list2) {
                    if (region != null && !TextUtils.isEmpty(region.key) && region.key.equals(str)) {
                        return region;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the live child list, so changes made through it alter the tree. A leaf gets
         * Collections.emptyList, which rejects additions.
         */
        public List<Region> list() {
            if (AndroidInstantRuntime.support($ipChange, "59912")) {
                return (List) $ipChange.ipc$dispatch("59912", new Object[]{this});
            }
            List<Region> list2 = this.list;
            return list2 == null ? Collections.emptyList() : list2;
        }

        @Override
        public String toString() {
            if (AndroidInstantRuntime.support($ipChange, "59914")) {
                return (String) $ipChange.ipc$dispatch("59914", new Object[]{this});
            }
            return this.key + "=>" + this.displayName;
        }
    }

    /**
     * Each line needs at least three '|'-separated fields: field 1 is the path, field 2 the
     * display name, and field 0 is not read. A one-segment path is attached to the root, two
     * segments to the last depth-one node and three to the last depth-two node, so every parent
     * line must come before its children. For example "x|11|A", "x|11_01|B", "x|11_01_02|C" give
     * root -> 11(A) -> 01(B) -> 02(C).
     */
    private static void parseRegions(Region region, InputStreamReader inputStreamReader) throws IOException {
        if (!AndroidInstantRuntime.support($ipChange, "59933")) {
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            Region region2 = null;
            Region region3 = null;
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    String[] split = readLine.split(FIELD_DELIMETER);
                    // An empty line, or one with fewer than three fields, throws
                    // ArrayIndexOutOfBoundsException here; this includes lines with a trailing
                    // empty field, because String.split drops trailing empty fields.
                    String path = split[1];
                    String str2 = split[2];
                    String[] split2 = path.split(PATH_DELIMETER);
                    if (split2.length == 1) {
                        region2 = new Region();
                        region2.key = split2[0];
                        region2.displayName = str2;
                        region.addSubsidiary(region2);
                    } else if (split2.length == 2) {
                        region3 = new Region();
                        region3.key = split2[1];
                        region3.displayName = str2;
                        // A depth-two line before any depth-one line leaves region2 null and
                        // throws NullPointerException; region3 follows the same rule at depth
                        // three.
                        region2.addSubsidiary(region3);
                    } else if (split2.length == 3) {
                        Region region4 = new Region();
                        region4.key = split2[2];
                        region4.displayName = str2;
                        region3.addSubsidiary(region4);
                    } else {
                        // Paths with four or more segments are rejected. This exception is not an
                        // IOException, so it escapes loadAll.
                        throw new IllegalArgumentException("Can't parse line:" + readLine);
                    }
                } else {
                    return;
                }
            }
        } else {
            $ipChange.ipc$dispatch("59933", new Object[]{region, inputStreamReader});
        }
    }

    /**
     * The returned root has no key or display name; only its descendants carry data.
     */
    public static Region loadAll(Context context) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "59938")) {
            return (Region) $ipChange.ipc$dispatch("59938", new Object[]{context});
        }
        Region region = new Region();
        InputStream openRawResource = context.getResources().openRawResource(R.raw.regions);
        try {
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            parseRegions(region, new InputStreamReader(openRawResource));
        } catch (IOException unused) {
            // a read failure keeps the regions parsed so far
        } finally {
            // Runs on both success and failure, so the stream is closed even when parsing throws.
            // close itself may throw IOException to the caller.
            if (openRawResource != null) {
                openRawResource.close();
            }
        }
        return region;
    }

    /**
     * str, str2 and str3 are the texts for the first, second and third levels. All three must be
     * non-empty and the root must have children, or the result is null. Matching uses contains, so
     * a key matches anywhere inside the text, and the first such child in list order wins even if
     * a later key fits better.
     */
    public static String getRegionKey(Region region, String str, String str2, String str3) {
        Region region2;
        if (AndroidInstantRuntime.support($ipChange, "59922")) {
            return (String) $ipChange.ipc$dispatch("59922", new Object[]{region, str, str2, str3});
        } else if (region == null || region.list == null || region.list.isEmpty() || TextUtils.isEmpty(str) || TextUtils.isEmpty(str2) || TextUtils.isEmpty(str3)) {
            return null;
        } else {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            Region region3 = null;
            region2 = null;
            Iterator<Region> it = region.list.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                Region next = it.next();
                if (next != null && !TextUtils.isEmpty(next.key) && str.contains(next.key)) {
                    dDStringBuilder.append(next.key);
                    region2 = next;
                    break;
                }
            }
            if (region2 == null || region2.list == null || region2.list.size() == 0) {
                return null;
            }
            // The delimiter is added before the next level is searched. If that level then misses,
            // the method returns null, so a trailing "_" never reaches the caller.
            dDStringBuilder.append(PATH_DELIMETER);
            Iterator<Region> it2 = region2.list.iterator();
            Region region4 = null;
            while (true) {
                if (!it2.hasNext()) {
                    break;
                }
                Region next2 = it2.next();
                if (next2 != null && !TextUtils.isEmpty(next2.key) && str2.contains(next2.key)) {
                    dDStringBuilder.append(next2.key);
                    region4 = next2;
                    break;
                }
            }
            if (region4 == null || region4.list == null || region4.list.size() == 0) {
                return null;
            }
            dDStringBuilder.append(PATH_DELIMETER);
            Iterator<Region> it3 = region4.list.iterator();
            while (true) {
                if (!it3.hasNext()) {
                    break;
                }
                Region next3 = it3.next();
                if (next3 != null && !TextUtils.isEmpty(next3.key) && str3.contains(next3.key)) {
                    dDStringBuilder.append(next3.key);
                    region3 = next3;
                    break;
                }
            }
            // Only a match at all three levels gives a result: for example, keys 11, 01 and 02
            // found in the three texts give "11_01_02". A miss at any level gives null.
            if (region3 == null) {
                return null;
            }
            return dDStringBuilder.toString();
        }
    }

    /**
     * Walks up to four levels with str through str4 and returns the longest matched prefix instead
     * of null. Only str must be non-empty, and the root must have children. The walk stops at the
     * first level whose text is empty, whose parent has no children, or where no child key is
     * contained in the text.
     */
    public static String getRegionKey(Region region, String str, String str2, String str3, String str4) {
        Region region2;
        Region region3;
        Region region4;
        if (AndroidInstantRuntime.support($ipChange, "59926")) {
            return (String) $ipChange.ipc$dispatch("59926", new Object[]{region, str, str2, str3, str4});
        } else if (region == null || region.list == null || region.list.isEmpty() || TextUtils.isEmpty(str)) {
            return null;
        } else {
            DDStringBuilder dDStringBuilder = DDStringBuilderProxy.getDDStringBuilder();
            Iterator<Region> it = region.list.iterator();
            while (true) {
                if (it.hasNext()) {
                    region2 = it.next();
                    if (region2 != null && !TextUtils.isEmpty(region2.key) && str.contains(region2.key)) {
                        dDStringBuilder.append(region2.key);
                        break;
                    }
                } else {
                    region2 = null;
                    break;
                }
            }
            // When no top-level key matches, nothing has been appended, and the builder's text is
            // returned rather than null.
            if (region2 == null || region2.list == null || region2.list.size() == 0 || TextUtils.isEmpty(str2)) {
                return dDStringBuilder.toString();
            }
            Iterator<Region> it2 = region2.list.iterator();
            while (true) {
                if (it2.hasNext()) {
                    region3 = it2.next();
                    if (region3 != null && !TextUtils.isEmpty(region3.key) && str2.contains(region3.key)) {
                        // Unlike the three-string overload, the delimiter is appended only after a
                        // match, so the result never ends in "_". For example, matching 11 and 01
                        // but no third-level key gives "11_01".
                        dDStringBuilder.append(PATH_DELIMETER);
                        dDStringBuilder.append(region3.key);
                        break;
                    }
                } else {
                    region3 = null;
                    break;
                }
            }
            if (region3 != null && region3.list != null && region3.list.size() != 0 && !TextUtils.isEmpty(str3)) {
                Iterator<Region> it3 = region3.list.iterator();
                while (true) {
                    if (it3.hasNext()) {
                        region4 = it3.next();
                        if (region4 != null && !TextUtils.isEmpty(region4.key) && str3.contains(region4.key)) {
                            dDStringBuilder.append(PATH_DELIMETER);
                            dDStringBuilder.append(region4.key);
                            break;
                        }
                    } else {
                        region4 = null;
                        break;
                    }
                }
                // The fourth level searches the children of the matched third-level node. If it
                // has none, str4 is empty or no key matches, the three-level path is returned.
                if (region4 != null && region4.list != null && region4.list.size() != 0 && !TextUtils.isEmpty(str4)) {
                    for (Region next : region4.list) {
                        if (next != null && !TextUtils.isEmpty(next.key) && str4.contains(next.key)) {
                            dDStringBuilder.append(PATH_DELIMETER);
                            dDStringBuilder.append(next.key);
                            break;
                        }
                    }
                }
                return dDStringBuilder.toString();
            }
            return dDStringBuilder.toString();
        }
    }
}
