package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.RegionUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Region table downloaded for offline use (file "offline_regions" in the app's files folder), read
 * to a {@link RegionUtils.Region} tree of at most maxDepth levels. Lines have the same form as the
 * built-in table: "id|path|name", the path's parts joined by '_'. Also looks up display names.
 */
public final class OfflineRegionLoader {

    static final String FILE_NAME = "offline_regions";

    private final Context context;
    private final int maxDepth;

    public OfflineRegionLoader(Context context, int maxDepth) {
        this.context = context;
        this.maxDepth = maxDepth;
    }

    /** True when a downloaded region table is present. */
    public static boolean isAvailable() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        File file = new File(context.getFilesDir(), FILE_NAME);
        return file.isFile() && file.length() > 0;
    }

    public RegionUtils.Region load() throws IOException {
        RegionUtils.Region root = new RegionUtils.Region();
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(RegionUtils.FIELD_DELIMETER);
                if (fields.length < 3) {
                    continue;
                }
                String[] path = fields[1].split(RegionUtils.PATH_DELIMETER);
                if (path.length == 0 || path.length > maxDepth) {
                    continue;
                }
                RegionUtils.Region parent = root;
                for (int i = 0; i < path.length - 1 && parent != null; i++) {
                    parent = parent.getSubsidiary(path[i]);
                }
                if (parent == null) {
                    continue;
                }
                RegionUtils.Region region = new RegionUtils.Region();
                region.key = path[path.length - 1];
                region.code = fields[0];
                region.displayName = fields[2];
                parent.addSubsidiary(region);
            }
        }
        return root;
    }

    /**
     * Display name of a region key such as "China_Zhejiang_Hangzhou": the names of its levels
     * after the country, joined by spaces (the country's name when the key has one level). Null
     * when the first level is unknown.
     */
    public static String getRegionName(RegionUtils.Region root, String regionKey) {
        if (root == null || TextUtils.isEmpty(regionKey)) {
            return null;
        }
        String[] parts = regionKey.split(RegionUtils.PATH_DELIMETER);
        RegionUtils.Region node = root.getSubsidiary(parts[0]);
        if (node == null) {
            return null;
        }
        if (parts.length == 1) {
            return node.displayName;
        }
        StringBuilder name = new StringBuilder();
        for (int i = 1; i < parts.length && node != null; i++) {
            node = node.getSubsidiary(parts[i]);
            if (node != null && !TextUtils.isEmpty(node.displayName)) {
                if (name.length() > 0) {
                    name.append(' ');
                }
                name.append(node.displayName);
            }
        }
        return name.toString();
    }
}
