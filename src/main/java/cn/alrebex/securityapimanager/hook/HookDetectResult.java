package cn.alrebex.securityapimanager.hook;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcome of the hook-environment checks: Xposed hooked methods, Frida, known hook apps, apk
 * signature, which checks failed, and how long they took.
 */
public class HookDetectResult {

    public boolean useFrida;
    public boolean isApkValid = true;
    public List<String> apkVirus = new ArrayList<String>();
    public List<String> hookMethods = new ArrayList<String>();
    public List<String> unPassPoints = new ArrayList<String>();
    /** bit set of the checks that ran: 1 xposed, 2 frida, 4 apps, 8 signature */
    public int result;
    public long cost;

    private transient long startTime;

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void end() {
        cost = System.currentTimeMillis() - startTime;
        if (!hookMethods.isEmpty()) {
            unPassPoints.add("xposed");
        }
        if (useFrida) {
            unPassPoints.add("frida");
        }
        if (apkVirus != null && !apkVirus.isEmpty()) {
            unPassPoints.add("apk_virus");
        }
        if (!isApkValid) {
            unPassPoints.add("apk_sign");
        }
    }

    public boolean isHookEnv() {
        return !unPassPoints.isEmpty();
    }
}
