package cn.alrebex.securityapimanager.hook;

/**
 * Looks for hook frameworks among the frames of a call stack: Xposed (and its LSPosed/EdXposed
 * forms), Substrate, Frida gadgets and VirtualApp-style containers.
 */
public final class HookStackInfoDetect {

    /** bit of HookDetectResult.result set when the stack check ran */
    public static final int CHECK_STACK = 16;

    private static final String[][] MARKERS = {
            {"de.robv.android.xposed", "xposed"},
            {"org.lsposed", "xposed"},
            {"com.elderdrivers.riru", "xposed"},
            {"com.saurik.substrate", "substrate"},
            {"re.frida", "frida"},
            {"com.lody.virtual", "virtual_app"},
    };

    private HookStackInfoDetect() {
    }

    /**
     * The hook points found in the stack, or null when the stack shows none. A frame calling
     * XposedBridge.handleHookedMethod marks the method above it as hooked.
     */
    public static HookDetectResult findHookStack(StackTraceElement[] stack) {
        if (stack == null || stack.length == 0) {
            return null;
        }
        HookDetectResult result = null;
        for (int i = 0; i < stack.length; i++) {
            StackTraceElement element = stack[i];
            if (element == null) {
                continue;
            }
            String className = element.getClassName();
            for (String[] marker : MARKERS) {
                if (className.startsWith(marker[0])) {
                    if (result == null) {
                        result = new HookDetectResult();
                        result.result |= CHECK_STACK;
                    }
                    if (!result.unPassPoints.contains(marker[1])) {
                        result.unPassPoints.add(marker[1]);
                    }
                    if ("handleHookedMethod".equals(element.getMethodName()) && i + 1 < stack.length
                            && stack[i + 1] != null) {
                        result.hookMethods.add(stack[i + 1].getClassName() + "#" + stack[i + 1].getMethodName());
                    }
                    break;
                }
            }
        }
        return result;
    }
}
