/*
 * Turns emotion keys in chat text into inline image spans, and manages emotion image packages that
 * are copied from the app's assets into its file directory. Class initialization builds the
 * built-in ww list from EmotionHelper.EMOTION_LIST, then a key-to-identifier map and one regex
 * alternation of the quoted keys. Every parser overload, hasEmotion and linkEmotionForEditText
 * work only from that map and pattern, so they recognise only the ww keys. initEmotionPackage runs
 * a one-time background load: it copies the assets "emotions" folder to disk, then initEmotions
 * reads each package's info.json, records image paths by media id in emotionPathMap and appends an
 * EmotionPackage to mEmotionPackages.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.EditText;

import cn.alrebex.android.ui.inputpanel.plugins.emotion.helper.EmotionHelper;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.R;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.FileUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmotionParser {
    /**
     * Each method here first asks AndroidInstantRuntime.support whether its key is handled. If it
     * is, the call is forwarded to $ipChange.ipc$dispatch and that result is returned instead of
     * running the body below.
     */
    private static transient IpChange $ipChange;
    public static final int BUFFER_SIZE = 1024;
    public static final char EMOTION_END_CHAR = ']';
    public static final int EMOTION_PACKAGE_TYPE_GIF = 2;
    public static final char EMOTION_START_CHAR = '[';
    public static final String HONGBAO_PACKAGE_ID = "hongbao";
    public static final String LXT_PACKAGE_ID = "lxt";
    /**
     * Ordered list of loaded packages. The ww package is added during class initialization; lxt
     * and hongbao are appended by initEmotions only when their info.json yields at least one
     * emotion.
     */
    public static final List<EmotionPackage> mEmotionPackages = new LinkedList();
    public static final String WW_PACKAGE_ID = "ww";
    /**
     * Built-in emotions whose keys enter identifierMap and emotionPattern. Entries added after
     * class initialization never reach either, because both are built once in the static block.
     */
    public static final List<EmotionIdentifier> wwEmotions = new ArrayList();
    public static final List<EmotionIdentifier> wwEmotionsHidden = new ArrayList();

    /**
     * Maps an emotion key to its identifier for the ww lists only. Package emotions read by
     * initEmotions are not put here.
     */
    private static final HashMap<String, EmotionIdentifier> identifierMap;
    /**
     * Alternation of every ww key, compiled once by getEmotionTextPatern after the lists are
     * filled.
     */
    private static final Pattern emotionPattern;
    /**
     * Identifier for the delete key, built from a drawable resource like the ww emotions. It is
     * not placed in identifierMap.
     */
    public static final EmotionIdentifier BACK_DELETE = new EmotionIdentifier("[del]", R.drawable.emotion_delete, 75);
    /**
     * Set inside the class-locked block of initEmotionPackage. Being volatile, the unlocked
     * fast-path read in initEmotionPackage sees the write once it is made.
     */
    private static volatile boolean loaded = false;
    /**
     * Media id (small or big) to absolute image path. A value is null when getEmotionImagePath
     * found no file for it.
     */
    public static final Map<String, String> emotionPathMap = new HashMap();
    public static List<String> packageIds = new ArrayList();

    static {
        // Order matters here. The ww list must be filled before identifierMap is sized and before
        // the pattern and map are built from it. The field initializers above run first because
        // they precede this block in the source.
        initWWEmotionPackage();
        identifierMap = new HashMap<>(wwEmotions.size() + wwEmotionsHidden.size());
        emotionPattern = getEmotionTextPatern();
        buildIdentifierMap();
        packageIds.add("ww");
        packageIds.add("lxt");
        packageIds.add("hongbao");
    }

    private EmotionParser() {
    }

    /**
     * One emotion. It is either a built-in one backed by a drawable resource, with resId above 0
     * and no media ids, or a package one described by package id, numeric id, type and media ids,
     * with resId left at 0.
     */
    public static class EmotionIdentifier extends ViewExtension {
        private static transient IpChange $ipChange;
        public int id;
        public String key;
        /**
         * Defaults to the ww package; only the package constructor overrides it.
         */
        public String packageId = "ww";
        public int packageType;
        public String sMediaId;
        public String bMediaId;
        /**
         * Stays 0 for package emotions. getEmotionImagePath relies on this to tell them apart from
         * built-in ones.
         */
        private int resId = 0;
        private String englishKey;
        private int smallResId;

        public String englishKey() {
            if (AndroidInstantRuntime.support($ipChange, "63013")) {
                return (String) $ipChange.ipc$dispatch("63013", new Object[]{this});
            }
            return this.englishKey;
        }

        @Override
        public String getTalkBackDescription() {
            if (AndroidInstantRuntime.support($ipChange, "63018")) {
                return (String) $ipChange.ipc$dispatch("63018", new Object[]{this});
            }
            return this.key;
        }

        public String key() {
            if (AndroidInstantRuntime.support($ipChange, "63020")) {
                return (String) $ipChange.ipc$dispatch("63020", new Object[]{this});
            }
            return this.key;
        }

        public int resid() {
            if (AndroidInstantRuntime.support($ipChange, "63023")) {
                return ((Integer) $ipChange.ipc$dispatch("63023", new Object[]{this})).intValue();
            }
            return this.resId;
        }

        public int smallresid() {
            if (AndroidInstantRuntime.support($ipChange, "63024")) {
                return ((Integer) $ipChange.ipc$dispatch("63024", new Object[]{this})).intValue();
            }
            return this.smallResId;
        }

        private EmotionIdentifier(String key, String englishKey, int resId, int id) {
            this(key, resId, id);
            this.englishKey = englishKey;
        }

        /**
         * The small and big resource ids are set equal, so big or small lookups for built-in
         * emotions resolve to the same drawable.
         */
        private EmotionIdentifier(String key, int resId, int id) {
            this.key = key;
            this.resId = resId;
            this.smallResId = resId;
            this.id = id;
        }

        /**
         * packageType 2 makes getEmotionImagePath look for a gif under /gif/ instead of a png
         * under /b/.
         */
        private EmotionIdentifier(String packageId, int id, String name, int packageType, String smallMediaId, String bigMediaId) {
            this.packageId = packageId;
            this.key = name;
            this.id = id;
            this.packageType = packageType;
            this.sMediaId = smallMediaId;
            this.bMediaId = bigMediaId;
        }
    }

    public interface EmotionLoadListener {
        void onComplete();
    }

    /**
     * Captures the full printed stack trace as a string so it can be passed to TraceUtils.trace.
     */
    private static String stackTraceToString(Throwable throwable) {
        if (AndroidInstantRuntime.support($ipChange, "63262")) {
            return (String) $ipChange.ipc$dispatch("63262", new Object[]{throwable});
        }
        StringWriter stringWriter = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stringWriter));
        return stringWriter.toString();
    }

    // Asset names containing a dot are treated as files, others as folders.
    private static boolean isFileName(String str) {
        if (AndroidInstantRuntime.support($ipChange, "63308")) {
            return ((Boolean) $ipChange.ipc$dispatch("63308", new Object[]{str})).booleanValue();
        } else if (str.contains(".")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Streams one asset to a destination path in 1024-byte chunks, overwriting any existing file.
     * It returns false on IOException, and any other Throwable is rethrown after cleanup.
     */
    public static boolean copyFileFromAssets(Context context, String sourceFilePath, String destFilePath) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        byte[] bfs = null;
        if (AndroidInstantRuntime.support($ipChange, "63192")) {
            return ((Boolean) $ipChange.ipc$dispatch("63192", new Object[]{context, sourceFilePath, destFilePath})).booleanValue();
        }
        try {
            AssetManager assetManager = context.getAssets();
            inputStream = assetManager.open(sourceFilePath);
            outputStream = new FileOutputStream(destFilePath);
            // The pooled buffer is handed back to ByteArrayPool on every exit path below, whether
            // success, IOException or rethrow.
            bfs = ByteArrayPool.getBuf(1024);
            while (true) {
                int nMemoryLen = inputStream.read(bfs);
                if (nMemoryLen == -1) {
                    break;
                }
                outputStream.write(bfs, 0, nMemoryLen);
            }
            outputStream.flush();
            // Close failures after a successful copy are ignored, so the result stays true.
            try {
                inputStream.close();
            } catch (IOException e) {
            }
            try {
                outputStream.close();
            } catch (IOException e) {
            }
            if (bfs == null) {
                return true;
            }
            ByteArrayPool.returnBuf(bfs);
            return true;
        } catch (IOException e) {
            TraceUtils.trace("EmotionParser", StringUtils.getAppendString("writeFromAssets:", stackTraceToString(e)));
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (bfs == null) {
                return false;
            }
            ByteArrayPool.returnBuf(bfs);
            return false;
        } catch (Throwable e) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (bfs != null) {
                ByteArrayPool.returnBuf(bfs);
            }
            throw e;
        }
    }

    /**
     * Recursively copies an asset folder. The first file that fails to copy, or the first failing
     * subfolder, stops the walk and returns false. Files that were already copied stay in place.
     */
    public static boolean copyFolderFromAssets(Context context, String sourceFolderPath, String destFolderPath) {
        if (AndroidInstantRuntime.support($ipChange, "63204")) {
            return ((Boolean) $ipChange.ipc$dispatch("63204", new Object[]{context, sourceFolderPath, destFolderPath})).booleanValue();
        }
        try {
            String[] fileDir = context.getAssets().list(sourceFolderPath);
            for (String str : fileDir) {
                if (isFileName(str)) {
                    if (!copyFileFromAssets(context, sourceFolderPath + "/" + str, destFolderPath + "/" + str)) {
                        return false;
                    }
                } else {
                    String source = sourceFolderPath + "/" + str;
                    String dest = destFolderPath + "/" + str;
                    File destFile = new File(dest);
                    // A subfolder that already exists on disk is skipped entirely, so its contents
                    // are not refreshed. Only newly created folders are filled.
                    if (!destFile.exists()) {
                        destFile.mkdirs();
                        if (!copyFolderFromAssets(context, source, dest)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            TraceUtils.trace("EmotionParser", StringUtils.getAppendString("copyFromAssets:", stackTraceToString(e)));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ensures assets/<emotionDir> is mirrored under the app file directory, returning true when it
     * is present or was copied.
     */
    public static boolean copyFolderFromAssetsToSDCard(String emotionDir) {
        if (AndroidInstantRuntime.support($ipChange, "63216")) {
            return ((Boolean) $ipChange.ipc$dispatch("63216", new Object[]{emotionDir})).booleanValue();
        }
        try {
            Context context = DingtalkBase.getInstance().getApplication();
            // Without an available file directory there is nowhere to copy to, so the method
            // reports failure.
            File cacheDir = FileUtil.getAvailableFileDir(context);
            if (cacheDir == null) {
                return false;
            }
            File emotions = new File(cacheDir.getAbsolutePath() + "/" + emotionDir);
            if (emotions.exists()) {
                String[] files = emotions.list();
                String[] emotionDirs = context.getAssets().list(emotionDir);
                // The check compares only the top-level entry counts. For example, 2 package
                // folders on disk against 2 in assets counts as already copied, even if files
                // inside them are missing.
                if (files != null && emotionDirs != null && files.length == emotionDirs.length) {
                    return true;
                }
            } else {
                emotions.mkdir();
            }
            if (copyFolderFromAssets(context, emotionDir, emotions.getAbsolutePath())) {
                return true;
            }
            // A failed copy removes the whole destination tree, so the next call finds no folder
            // and copies everything again.
            deleteAllFilesOfDir(emotions);
            return false;
        } catch (Exception e) {
            TraceUtils.trace("EmotionParser", StringUtils.getAppendString("copyToSD:", stackTraceToString(e)));
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Later keys overwrite earlier ones, so a key duplicated in the hidden list maps to its hidden
     * entry.
     */
    private static void buildIdentifierMap() {
        if (AndroidInstantRuntime.support($ipChange, "63315")) {
            $ipChange.ipc$dispatch("63315", new Object[0]);
            return;
        }
        for (EmotionIdentifier eid : wwEmotions) {
            identifierMap.put(eid.key(), eid);
        }
        for (EmotionIdentifier eid : wwEmotionsHidden) {
            identifierMap.put(eid.key(), eid);
        }
    }

    /**
     * Depth-first delete: a file is removed directly, and a directory is removed only after all of
     * its children. When listFiles returns null, the directory itself is left in place.
     */
    public static void deleteAllFilesOfDir(File filePath) {
        if (AndroidInstantRuntime.support($ipChange, "63223")) {
            $ipChange.ipc$dispatch("63223", new Object[]{filePath});
        } else if (filePath.exists()) {
            if (filePath.isFile()) {
                filePath.delete();
                return;
            }
            File[] files = filePath.listFiles();
            if (files != null) {
                int i = 0;
                while (i < files.length) {
                    deleteAllFilesOfDir(files[i]);
                    i++;
                }
                filePath.delete();
            }
        }
    }

    /**
     * Looks up by media id, meaning the s_mediaid or b_mediaid values from info.json. It returns
     * null before initEmotions has run, for unknown ids, or when no image file was found.
     */
    public static String findEmotionPath(String emotionName) {
        if (AndroidInstantRuntime.support($ipChange, "63227")) {
            return (String) $ipChange.ipc$dispatch("63227", new Object[]{emotionName});
        } else if (emotionPathMap != null) {
            return emotionPathMap.get(emotionName);
        } else {
            return null;
        }
    }

    /**
     * The text must be a key present in identifierMap. Otherwise the lookup returns null and the
     * resid call throws NullPointerException.
     */
    public static int getEmotionBigResourceIdByText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "63230")) {
            return ((Integer) $ipChange.ipc$dispatch("63230", new Object[]{text})).intValue();
        }
        return identifierMap.get(text).resid();
    }

    /**
     * Returns null for any text that is not an exact ww key.
     */
    public static EmotionIdentifier getEmotionIdentifier(String text) {
        if (AndroidInstantRuntime.support($ipChange, "63234")) {
            return (EmotionIdentifier) $ipChange.ipc$dispatch("63234", new Object[]{text});
        }
        return identifierMap.get(text);
    }

    /**
     * Builds the on-disk image path for a package emotion and returns it only when that file
     * exists.
     */
    public static String getEmotionImagePath(EmotionIdentifier emotion, boolean isBig) {
        if (AndroidInstantRuntime.support($ipChange, "63236")) {
            return (String) $ipChange.ipc$dispatch("63236", new Object[]{emotion, Boolean.valueOf(isBig)});
        } else if (emotion == null || emotion.resid() > 0) {
            TraceUtils.trace("emotion", "EmotionParser", "emotion=null");
            return null;
        } else {
            // Pads single-digit ids with a leading zero and appends an underscore: id 5 gives
            // "05_", and id 12 gives "12_".
            String idStr = emotion.id < 10 ? "0" + emotion.id + "_" : emotion.id + "_";
            Context sContext = DingtalkBase.getInstance().getApplication();
            File cacheDir2 = FileUtil.getAvailableFileDir(sContext);
            if (cacheDir2 == null) {
                TraceUtils.trace("emotion", "EmotionParser", "sdcard=null");
                return null;
            }
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(cacheDir2.getAbsolutePath()).append("/emotions/").append(emotion.packageId);
            // For id 5 in package lxt, the paths are <dir>/emotions/lxt/s/05_s.png for small,
            // /b/05_b.png for big, and /gif/05.gif for big when packageType is 2, with the
            // trailing underscore dropped.
            if (isBig) {
                if (emotion.packageType == 2) {
                    sb.append("/gif/").append(idStr.substring(0, idStr.length() - 1)).append(".gif");
                } else {
                    sb.append("/b/").append(idStr).append("b.png");
                }
            } else {
                sb.append("/s/").append(idStr).append("s.png");
            }
            String path = sb.toString();
            if (path == null) {
                return null;
            }
            if (new File(path).exists()) {
                return path;
            }
            return null;
        }
    }

    /**
     * Returns null both for unknown text and for a known emotion that has no English key.
     */
    public static String getEmotionInEnglish(String text) {
        String ev;
        if (AndroidInstantRuntime.support($ipChange, "63240")) {
            return (String) $ipChange.ipc$dispatch("63240", new Object[]{text});
        }
        EmotionIdentifier ev2 = identifierMap.get(text);
        if (ev2 == null) {
            return null;
        }
        if (ev2.englishKey != null) {
            ev = ev2.englishKey;
        } else {
            ev = null;
        }
        return ev;
    }

    /**
     * Returns the type of the first package whose id matches, or 0 when none does. The ww package
     * was built without a type, so it also reports 0.
     */
    public static int getEmotionPackageType(String packageName) {
        if (AndroidInstantRuntime.support($ipChange, "63244")) {
            return ((Integer) $ipChange.ipc$dispatch("63244", new Object[]{packageName})).intValue();
        }
        for (EmotionPackage ep : mEmotionPackages) {
            if (ep.packageId.equals(packageName)) {
                return ep.packageType;
            }
        }
        return 0;
    }

    /**
     * Same precondition as the big variant: the text must be a known key, or a
     * NullPointerException follows.
     */
    public static int getEmotionSmallResourceIdByText(String text) {
        if (AndroidInstantRuntime.support($ipChange, "63248")) {
            return ((Integer) $ipChange.ipc$dispatch("63248", new Object[]{text})).intValue();
        }
        return identifierMap.get(text).smallresid();
    }

    /**
     * Builds "(k1|k2|...)" from the quoted keys. The final '|' is then replaced by ')'. Because
     * regex alternation takes the first alternative that matches, a key listed earlier wins over a
     * longer key that starts with it.
     */
    public static Pattern getEmotionTextPatern() {
        if (AndroidInstantRuntime.support($ipChange, "63253")) {
            return (Pattern) $ipChange.ipc$dispatch("63253", new Object[0]);
        }
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        sb.append('(');
        for (EmotionIdentifier eid : wwEmotions) {
            // Pattern.quote makes brackets and other symbols in keys match literally.
            sb.append(Pattern.quote(eid.key()));
            sb.append('|');
        }
        for (EmotionIdentifier eid : wwEmotionsHidden) {
            sb.append(Pattern.quote(eid.key()));
            sb.append('|');
        }
        sb.replace(sb.length() - 1, sb.length(), ")");
        return Pattern.compile(sb.toString());
    }

    /**
     * Reads a text file and returns its lines joined with no separators, which is enough for the
     * single JSON document it is used on.
     */
    public static String getFromFile(String fileName) {
        FileInputStream fis = null;
        InputStreamReader in = null;
        BufferedReader br = null;
        String content = null;
        if (AndroidInstantRuntime.support($ipChange, "63256")) {
            return (String) $ipChange.ipc$dispatch("63256", new Object[]{fileName});
        }
        try {
            fis = new FileInputStream(fileName);
            in = new InputStreamReader(fis);
            br = new BufferedReader(in);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = br.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            content = sb.toString();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // On any Exception the error is traced and content stays null. initEmotions treats
            // that null as an empty info.json.
            TraceUtils.trace("EmotionParser", StringUtils.getAppendString("getFromFile:", stackTraceToString(e)));
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
        } catch (Throwable e) {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException closeError) {
                    closeError.printStackTrace();
                }
            }
            throw e;
        }
        return content;
    }

    /**
     * Returns false for null or empty text; otherwise it returns true if any ww key occurs
     * anywhere in the text.
     */
    public static boolean hasEmotion(CharSequence text) {
        if (AndroidInstantRuntime.support($ipChange, "63265")) {
            return ((Boolean) $ipChange.ipc$dispatch("63265", new Object[]{text})).booleanValue();
        } else if (TextUtils.isEmpty(text)) {
            return false;
        } else {
            return emotionPattern.matcher(text).find();
        }
    }

    /**
     * Loads the lxt and hongbao packages once, then calls listener.onComplete.
     */
    public static void initEmotionPackage(final EmotionLoadListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "63269")) {
            $ipChange.ipc$dispatch("63269", new Object[]{listener});
        } else if (loaded) {
            listener.onComplete();
        } else {
            AndTools.createThread(EmotionParser.class.getSimpleName()).start(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (AndroidInstantRuntime.support($ipChange, "62997")) {
                        $ipChange.ipc$dispatch("62997", new Object[]{this});
                        return;
                    }
                    // Rechecking loaded under the class lock means two overlapping calls load only
                    // once. Each call's listener is still notified.
                    synchronized (EmotionParser.class) {
                        if (!EmotionParser.loaded) {
                            // The copy result is not checked; initEmotions deletes the folder
                            // itself when a package's info.json cannot be used.
                            EmotionParser.copyFolderFromAssetsToSDCard("emotions");
                            EmotionParser.initEmotions("lxt");
                            EmotionParser.initEmotions("hongbao");
                            EmotionParser.loaded = true;
                        }
                    }
                    listener.onComplete();
                }
            });
        }
    }

    /**
     * Reads <dir>/emotions/<type>/info.json, which holds p_name, type, icon and an emotions array.
     * Each entry becomes an identifier, its big and small image paths are recorded in
     * emotionPathMap, and the small bitmap is pre-cached. The package is appended to
     * mEmotionPackages. Calling it twice for the same type appends a second package, which
     * initEmotionPackage avoids through loaded.
     */
    public static void initEmotions(String type) {
        if (AndroidInstantRuntime.support($ipChange, "63273")) {
            $ipChange.ipc$dispatch("63273", new Object[]{type});
            return;
        }
        File cacheDir = FileUtil.getAvailableFileDir(DingtalkBase.getInstance().getApplication());
        if (cacheDir == null) {
            return;
        }
        try {
            String infoJson = getFromFile(cacheDir.getAbsolutePath() + "/emotions/" + type + "/info.json");
            if (!TextUtils.isEmpty(infoJson)) {
                JSONObject json = new JSONObject(infoJson);
                String name = json.optString("p_name");
                int packageType = json.optInt("type");
                String icon = json.optString("icon");
                // Each array item supplies e_id, e_name, s_mediaid and b_mediaid. Fields that are
                // absent fall back to the optInt/optString defaults.
                JSONArray jsonArray = json.optJSONArray("emotions");
                List<EmotionIdentifier> emotions = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    int eId = item.optInt("e_id");
                    String eName = item.optString("e_name");
                    String smallMediaId = item.optString("s_mediaid");
                    String bigMediaId = item.optString("b_mediaid");
                    EmotionIdentifier identifier = new EmotionIdentifier(type, eId, eName, packageType, smallMediaId, bigMediaId);
                    emotions.add(identifier);
                    // These paths depend on copyFolderFromAssetsToSDCard having already placed the
                    // files. A missing file stores a null path.
                    String bigEmotionPath = getEmotionImagePath(identifier, true);
                    emotionPathMap.put(bigMediaId, bigEmotionPath);
                    String smallEmotionPath = getEmotionImagePath(identifier, false);
                    emotionPathMap.put(smallMediaId, smallEmotionPath);
                    FileInputStream fis = null;
                    try {
                        // A null small path makes new File throw. The catch-all below absorbs
                        // this, and the identifier is still added to the package.
                        File imageFile = new File(smallEmotionPath);
                        if (imageFile.exists()) {
                            fis = new FileInputStream(imageFile);
                            // The whole file is read into one buffer sized by its length and
                            // handed to the image cache along with the decoded bitmap.
                            int length = (int) imageFile.length();
                            byte[] buffer = new byte[length];
                            fis.read(buffer);
                            // Pre-fill the image cache with the small emotion bitmap.
                            ((ImageMagician) Doraemon.getArtifact("IMAGE"))
                                    .fillImage2Cache(BitmapFactory.decodeFile(smallEmotionPath), buffer, length, smallEmotionPath, 9);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // An info.json with no emotions counts as broken.
                if (emotions.size() > 0) {
                    mEmotionPackages.add(new EmotionPackage(type, name, icon, packageType, emotions.size(), emotions));
                } else {
                    // Deleting the whole emotions folder, which covers every package and not only
                    // this type, makes the next copy from assets start fresh.
                    deleteAllFilesOfDir(new File(cacheDir.getAbsolutePath() + "/emotions"));
                    TraceUtils.trace("EmotionParser", "Emotions.size null");
                }
            } else {
                deleteAllFilesOfDir(new File(cacheDir.getAbsolutePath() + "/emotions"));
                TraceUtils.trace("EmotionParser", "infoJson null");
            }
        } catch (JSONException e) {
            // Malformed JSON gets the same recovery: the trace is logged and the whole emotions
            // folder is removed.
            TraceUtils.trace("EmotionParser", StringUtils.getAppendString("JSONException:", stackTraceToString(e)));
            e.printStackTrace();
            deleteAllFilesOfDir(new File(cacheDir.getAbsolutePath() + "/emotions"));
        }
    }

    /**
     * Wraps each EmotionHelper entry as a ww identifier, keeping its key, English name and
     * resource id. It then registers the live wwEmotions list as the ww package.
     */
    public static void initWWEmotionPackage() {
        if (AndroidInstantRuntime.support($ipChange, "63297")) {
            $ipChange.ipc$dispatch("63297", new Object[0]);
            return;
        }
        for (EmotionHelper.EmotionIdentifier eid : EmotionHelper.EMOTION_LIST) {
            wwEmotions.add(new EmotionIdentifier(eid.key, eid.english, eid.resId, wwEmotions.size() - 1));
        }
        // The package holds the same list object as wwEmotions, and its size is the count at this
        // moment.
        mEmotionPackages.add(new EmotionPackage("ww", wwEmotions.size(), wwEmotions));
    }

    /**
     * Checks for an exact ww key, so "[x]abc" is false even when "[x]" is a key.
     */
    public static boolean isEmotionIdentifier(String text) {
        if (AndroidInstantRuntime.support($ipChange, "63304")) {
            return ((Boolean) $ipChange.ipc$dispatch("63304", new Object[]{text})).booleanValue();
        } else if (identifierMap.get(text) != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Puts the small image of a ww emotion over characters start to end of the EditText's text.
     */
    public static void linkEmotionForEditText(Context context, EditText editText, String emotionIdentifier, int start, int end) {
        if (AndroidInstantRuntime.support($ipChange, "63312")) {
            $ipChange.ipc$dispatch("63312", new Object[]{context, editText, emotionIdentifier, Integer.valueOf(start), Integer.valueOf(end)});
            return;
        }
        Editable editable = editText.getEditableText();
        // The call does nothing on an empty or reversed range, an unknown key, or an end past the
        // text length.
        if (start >= end) {
            return;
        }
        EmotionIdentifier emotion = getEmotionIdentifier(emotionIdentifier);
        if (emotion == null) {
            return;
        }
        if (end > editable.length()) {
            return;
        }
        ImageSpan span = null;
        // A resource that cannot be loaded leaves the text without a span instead of failing.
        try {
            span = new ImageSpan(context, emotion.smallresid());
        } catch (Throwable ignored) {
        }
        if (span != null) {
            editable.setSpan(span, start, end, 33);
        }
    }

    /**
     * Builds a spannable copy of source and places the small drawable of each ww key found over
     * that key's characters, using the drawable's default size.
     */
    public static CharSequence parser(Context context, CharSequence source) {
        if (AndroidInstantRuntime.support($ipChange, "63318")) {
            return (CharSequence) $ipChange.ipc$dispatch("63318", new Object[]{context, source});
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        Matcher matcher = emotionPattern.matcher(source);
        // Matches never overlap, and each match is a ww key, so the resource lookup below always
        // finds an entry.
        while (matcher.find()) {
            ImageSpan span = new ImageSpan(context, getEmotionSmallResourceIdByText(matcher.group()), 0);
            builder.setSpan(span, matcher.start(), matcher.end(), 33);
        }
        return builder;
    }

    /**
     * Like the default parser, but each drawable is scaled to a square of sizePixels by
     * sizePixels.
     */
    public static CharSequence parser(Context context, CharSequence source, int sizePixels) {
        if (AndroidInstantRuntime.support($ipChange, "63321")) {
            return (CharSequence) $ipChange.ipc$dispatch("63321", new Object[]{context, source, Integer.valueOf(sizePixels)});
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        Matcher matcher = emotionPattern.matcher(source);
        while (matcher.find()) {
            int resId = getEmotionSmallResourceIdByText(matcher.group());
            // A new Drawable is fetched for every match, because each span needs its own bounds.
            Drawable img = context.getResources().getDrawable(resId);
            img.setBounds(0, 0, sizePixels, sizePixels);
            builder.setSpan(new ImageSpan(img, 0), matcher.start(), matcher.end(), 33);
        }
        return builder;
    }

    /**
     * Selects big or small resources. For identifiers built from a resource id both are the same,
     * so the result is the same either way.
     */
    public static CharSequence parser(Context context, CharSequence source, boolean isBigEmotion) {
        if (AndroidInstantRuntime.support($ipChange, "63326")) {
            return (CharSequence) $ipChange.ipc$dispatch("63326", new Object[]{context, source, Boolean.valueOf(isBigEmotion)});
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        Matcher matcher = emotionPattern.matcher(source);
        while (matcher.find()) {
            String identifier = matcher.group();
            int resId = isBigEmotion ? getEmotionBigResourceIdByText(identifier) : getEmotionSmallResourceIdByText(identifier);
            builder.setSpan(new ImageSpan(context, resId), matcher.start(), matcher.end(), 33);
        }
        return builder;
    }

    /**
     * The cast routes the call to the CharSequence overload. Without it, this method would call
     * itself.
     */
    public static CharSequence parser(Context ctx, String text) {
        if (AndroidInstantRuntime.support($ipChange, "63329")) {
            return (CharSequence) $ipChange.ipc$dispatch("63329", new Object[]{ctx, text});
        }
        return parser(ctx, (CharSequence) text);
    }

    public static CharSequence parser(Context context, String source, boolean isBigEmotion) {
        if (AndroidInstantRuntime.support($ipChange, "63333")) {
            return (CharSequence) $ipChange.ipc$dispatch("63333", new Object[]{context, source, Boolean.valueOf(isBigEmotion)});
        }
        return parser(context, (CharSequence) source, isBigEmotion);
    }

    /**
     * Overload resolution depends on the static type: with a String, the int means maxLength,
     * while with a CharSequence the three-argument overload treats the int as sizePixels.
     */
    public static CharSequence parser(Context ctx, String text, int maxLength) {
        if (AndroidInstantRuntime.support($ipChange, "63336")) {
            return (CharSequence) $ipChange.ipc$dispatch("63336", new Object[]{ctx, text, Integer.valueOf(maxLength)});
        }
        // sizePixels 0 selects the default drawable size in the overload below.
        return parser(ctx, (CharSequence) text, maxLength, 0);
    }

    public static CharSequence parser(Context context, String source, int maxLength, int sizePixels) {
        if (AndroidInstantRuntime.support($ipChange, "63341")) {
            return (CharSequence) $ipChange.ipc$dispatch("63341", new Object[]{context, source, Integer.valueOf(maxLength), Integer.valueOf(sizePixels)});
        }
        return parser(context, (CharSequence) source, maxLength, sizePixels);
    }

    /**
     * Truncates to about maxLen characters, adding "...", without splitting an emotion key. It
     * then adds spans, either at the default size when sizePixels is 0 or at sizePixels.
     */
    public static CharSequence parser(Context context, CharSequence source, int maxLen, int sizePixels) {
        if (AndroidInstantRuntime.support($ipChange, "63347")) {
            return (CharSequence) $ipChange.ipc$dispatch("63347", new Object[]{context, source, Integer.valueOf(maxLen), Integer.valueOf(sizePixels)});
        }
        // Text of maxLen characters or fewer is not truncated.
        if (source.length() > maxLen) {
            int pos = maxLen;
            Matcher matcher = emotionPattern.matcher(source);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // Scanning stops at the first key that starts at or beyond the limit. Such keys
                // are cut off whole.
                if (start >= maxLen) {
                    break;
                }
                // Do not cut an emotion that spans the length limit.
                if (end >= maxLen) {
                    pos = end;
                }
            }
            if (pos >= maxLen) {
                // The concatenation yields a plain String, and spans are added to it afterwards by
                // the parser calls below.
                source = source.subSequence(0, pos) + "...";
            }
        }
        if (sizePixels == 0) {
            return parser(context, source);
        }
        return parser(context, source, sizePixels);
    }

    /**
     * One emotion package: its id, display name, icon, type and identifiers. size is passed in
     * separately from the list and is not kept in step with it.
     */
    public static class EmotionPackage {
        public int packageType = 0;
        public List<EmotionIdentifier> emotions;
        public String icon;
        public String packageId;
        public String packageName;
        public int size;

        /**
         * Used for the built-in ww package. packageType keeps its default 0, and the name and icon
         * stay null.
         */
        public EmotionPackage(String packageId, int size, List<EmotionIdentifier> emotions) {
            this.packageId = packageId;
            this.size = size;
            this.emotions = emotions;
        }

        /**
         * Used by initEmotions with the values read from info.json.
         */
        public EmotionPackage(String packageId, String packageName, String icon, int packageType, int size, List<EmotionIdentifier> emotions) {
            this.packageId = packageId;
            this.packageName = packageName;
            this.icon = icon;
            this.packageType = packageType;
            this.size = size;
            this.emotions = emotions;
        }
    }
}
