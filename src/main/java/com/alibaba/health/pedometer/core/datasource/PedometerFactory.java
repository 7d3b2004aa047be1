/*
 * Builds the list of pedometers usable on this device, either from classes registered through
 * registerPedometer (createPedometer) or from class names listed by a PedometerManifest obtained
 * from HealthProxy (createLazyPedometer). Each candidate passes the same chain: an optional brand
 * filter, reflective instantiation, the config-driven disable and permission check in
 * disablePedometer, then the pedometer's own isSupported test. Every outcome is written into the
 * shared static pedometerStatus map keyed by data source, and supportedCount grows for each
 * supported one. analysePedometersStatus then adds summary keys and reports the map as a
 * "not_support" trace event.
 */
package com.alibaba.health.pedometer.core.datasource;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.health.pedometer.core.datasource.feature.DependentApp;
import com.alibaba.health.pedometer.core.datasource.feature.Scope;
import com.alibaba.health.pedometer.core.datasource.feature.SpecifiedBrandAbility;
import com.alibaba.health.pedometer.core.permission.PermissionManager;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 计步器工厂
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PedometerFactory {

    /**
     * Classes added by registerPedometer, kept in registration order and free of duplicates;
     * createPedometer tries them in that order.
     */
    private final static List<Class<? extends Pedometer>> registeredPedometers = new CopyOnWriteArrayList<>();

    /**
     * Shared report map from data source name to true or false support, plus "scanInfo" from
     * recordAppInfo and the summary keys added by analysePedometersStatus. Entries are never
     * removed here, so results from earlier calls stay in later reports.
     */
    private static final Map<String, Object> pedometerStatus = new ConcurrentHashMap<>();
    /**
     * Count of supported pedometers found so far; it is only ever incremented in this class, so it
     * accumulates over every createPedometer and createLazyPedometer call.
     */
    private static int supportedCount = 0;

    /**
     * Turns one manifest entry into a supported pedometer or null. The brand check on meta.scope
     * runs before Class.forName, so entries for other brands are skipped without loading their
     * classes.
     */
    private static Pedometer load(Context context, PedometerManifest.Meta meta) {
        if (meta == null) {
            return null;
        }
        if (meta.scope instanceof SpecifiedBrandAbility) {
            SpecifiedBrandAbility brandScope = (SpecifiedBrandAbility) meta.scope;
            if (!matchesAnyBrand(brandScope.getSpecifiedBrands())) {
                return null;
            }
        }
        Class<? extends Pedometer> pedometerClazz = null;
        try {
            // This unchecked cast does not verify the type; createInstance later returns null for
            // a class that is not a Pedometer subtype.
            pedometerClazz = (Class<? extends Pedometer>) Class.forName(meta.clazzName);
        } catch (ClassNotFoundException e) {
            HealthLogger.e("PedometerFactory", "can not load " + meta.clazzName);
        }
        if (pedometerClazz == null) {
            return null;
        }
        return initPedometer(context, pedometerClazz);

    }

    /**
     * Reports only when some status was recorded. notSupportSize counts the data sources flagged
     * false, taken before the summary keys are added.
     */
    public static void analysePedometersStatus() {
        if (!pedometerStatus.isEmpty()) {
            int notSupportSize = 0;
            for (Map.Entry<String, Object> entry : pedometerStatus.entrySet()) {
                // Example: {a=true, b=false, sensor=false} gives notSupportSize 2, since "sensor"
                // is counted like any data source. The "sensorSupport" key is excluded because an
                // earlier call may have stored false under it.
                if (!"sensorSupport".equals(entry.getKey()) && Boolean.FALSE.equals(entry.getValue())) {
                    notSupportSize++;
                }
            }
            pedometerStatus.put("notSupportSize", notSupportSize);
            // sensorSupport is false only when the "sensor" source was explicitly recorded as
            // unsupported; a missing entry counts as supported.
            if (Boolean.FALSE.equals(pedometerStatus.get("sensor"))) {
                pedometerStatus.put("sensorSupport", false);
            } else {
                pedometerStatus.put("sensorSupport", true);
            }
            pedometerStatus.put("supportSize", supportedCount);
            UserTraceManager.onEvent("not_support", pedometerStatus, 1);
        }
    }

    /**
     * Creates and filters one pedometer: instance creation with the disable check, a brand check
     * on the instance itself, app info recording, then isSupported. Only a supported instance is
     * returned, but an unsupported one still leaves a false entry in pedometerStatus.
     */
    private static Pedometer initPedometer(Context context, Class<? extends Pedometer> pedometerCls) {
        Pedometer pedometer = createInstance(pedometerCls);
        if (pedometer == null) {
            return null;
        }
        if (pedometer instanceof SpecifiedBrandAbility) {
            SpecifiedBrandAbility brandScope = (SpecifiedBrandAbility) pedometer;
            if (!matchesAnyBrand(brandScope.getSpecifiedBrands())) {
                return null;
            }
        }
        // Runs before isSupported, so app version info is captured even for pedometers that turn
        // out to be unsupported.
        recordAppInfo(context, pedometer);
        if (pedometer.isSupported(context)) {
            supportedCount++;

            HealthLogger.d("PedometerFactory", "pedometer support:" + pedometer.getDataSource());

            pedometerStatus.put(pedometer.getDataSource(), true);

            return pedometer;

        } else {
            pedometerStatus.put(pedometer.getDataSource(), false);
            HealthLogger.d("PedometerFactory", "pedometer not support:" + pedometer.getDataSource());
        }
        return null;
    }

    /**
     * Needs a no-argument constructor reachable through newInstance. Any throwable during
     * construction is logged and yields null, as does a class that is not a Pedometer.
     */
    private static Pedometer createInstance(Class pedometerCls) {
        if (!Pedometer.class.isAssignableFrom(pedometerCls)) {
            return null;
        }
        Pedometer pedometer = null;
        try {
            pedometer = (Pedometer) pedometerCls.newInstance();
        } catch (Throwable t) {
            HealthLogger.e("PedometerFactory", "create pedometer error", t);
        }
        if (pedometer == null) {
            return null;
        }
        // A disabled pedometer returns null here, before initPedometer's brand and support checks,
        // so it leaves no entry in pedometerStatus.
        if (disablePedometer(pedometer)) {
            HealthLogger.d("PedometerFactory", "disable pedometer：" + pedometer.getDataSource());
            return null;
        }
        return pedometer;
    }

    /**
     * Synchronizes on PedometerFactory.class, the same lock the static synchronized methods use.
     * Returns null when no manifest proxy is available, but an empty list when the manifest yields
     * no usable pedometer. The status report is sent after every manifest-based run.
     */
    public static List<Pedometer> createLazyPedometer(Context context) {
        synchronized (PedometerFactory.class) {
            PedometerManifest manifest = HealthProxy.get(PedometerManifest.class);
            if (manifest == null) {
                return null;
            }

            List<Pedometer> result = new ArrayList<>();
            Pedometer pedometer;
            List<PedometerManifest.Meta> metaList = manifest.getMetaPedometer();
            for (PedometerManifest.Meta meta : metaList) {
                pedometer = load(context, meta);
                if (pedometer != null) {
                    result.add(pedometer);
                }
            }
            analysePedometersStatus();
            return result;
        }
    }

    /**
     * 常规全量逻辑生成 可用pedometer
     *
     * @param context
     */
    public synchronized static List<Pedometer> createPedometer(Context context) {
        // An empty registry is treated as a caller error rather than an empty result, so
        // registerPedometer must run first.
        if (registeredPedometers.isEmpty()) {
            throw new IllegalArgumentException("none register info");
        }
        List<Pedometer> result = new ArrayList<>();
        Pedometer pedometer;
        for (Class<? extends Pedometer> cls : registeredPedometers) {
            // Each class is guarded separately, so one failing constructor or isSupported call
            // does not stop the remaining classes.
            try {
                pedometer = initPedometer(context, cls);
                if (pedometer != null) {
                    result.add(pedometer);
                }
            } catch (Throwable t) {
                HealthLogger.e("PedometerFactory", "create pedometer error", t);
            }
        }
        return result;
    }

    /**
     * Acts only for pedometers that implement DependentApp and have a non-empty package name.
     * Every call writes the single "scanInfo" key, so the map keeps only the last such pedometer's
     * source and app version.
     */
    private static void recordAppInfo(Context context, Pedometer pedometer) {
        if (!(pedometer instanceof DependentApp)) {
            return;
        }
        String pkgName = ((DependentApp) pedometer).getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("dataSource", pedometer.getDataSource());
            // If the package is not installed, PackageManager throws; the catch below logs it and
            // no scanInfo is written for this pedometer.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (packageInfo == null) {
                object.put("version", "0");
                pedometerStatus.put("scanInfo", object);
                return;
            }
            object.put("version", packageInfo.versionName);
            pedometerStatus.put("scanInfo", object);
        } catch (Throwable e) {
            HealthLogger.e("PedometerFactory", "scanPedometerInfo：", e);
        }
    }

    /**
     * 这里有2个级别的过滤 一是默认禁止使用级别，二是权限管理机制级别
     *
     * @param pedometer
     */
    public static boolean disablePedometer(final Pedometer pedometer) {
        // 首先 过滤后台配置禁用的计步器
        if (pedometer == null) {
            return true;
        }
        // Without a config center, nothing is disabled.
        final ConfigCenter config = HealthProxy.get(ConfigCenter.class);
        if (config == null) {
            return false;
        }
        String disableRoles = config.getConfig("step_disable_pedometer", "");
        // This is a plain substring test on the raw config value, so the list needs no particular
        // separator: a source name contained anywhere in the string counts as listed.
        if (!TextUtils.isEmpty(disableRoles) && disableRoles.contains(pedometer.getDataSource())) {
            return true;
        }
        // 需要权限检查的计步器
        String filterRoles = config.getConfig("step_restrict_pedometer", "");
        // The restrict list is read whether or not the disable list is empty.
        if (TextUtils.isEmpty(filterRoles)) {
            return false;
        }
        // Pedometers absent from the restrict list skip the permission check and stay enabled.
        if (!filterRoles.contains(pedometer.getDataSource())) {
            return false;
        }

        // 确认该pedometer是否有权限
        boolean isPermitted = PermissionManager.checkPermission(pedometer.getDataSource());

        HealthLogger.d("PedometerFactory", pedometer.getDataSource() + " permission:" + isPermitted);
        // The pedometer is disabled exactly when it is restricted and lacks permission.
        return !isPermitted;
    }

    /**
     * Compares the given brand case-insensitively with both Build.BRAND and Build.MANUFACTURER;
     * for example, "huawei" matches a BRAND of "HUAWEI".
     */
    private static boolean isBrandMatch(String brand) {
        String deviceBrand = Build.BRAND;
        String deviceManufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(deviceBrand) && TextUtils.isEmpty(deviceManufacturer)) {
            return false;
        }
        return deviceBrand.equalsIgnoreCase(brand) || deviceManufacturer.equalsIgnoreCase(brand);
    }

    private static boolean matchesAnyBrand(String[] brands) {
        // A brand-scoped entry that lists no brands matches no device, so it is always filtered
        // out.
        if (brands == null || brands.length == 0) {
            return false;
        }
        for (String brand : brands) {
            if (isBrandMatch(brand)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 准入机制 装载计步器
     *
     * @param pedometerCls
     */
    public static synchronized void registerPedometer(Class<? extends Pedometer> pedometerCls) {
        if (pedometerCls == null) {
            return;
        }
        // 进入准入前一定要有 约束 检查
        if (!Scope.class.isAssignableFrom(pedometerCls)) {
            // A class that does not implement Scope throws here, so the mistake shows up at
            // registration. A null class or a repeat registration is silently ignored.
            throw new IllegalArgumentException("error access pedometer scope !");
        }
        if (registeredPedometers.contains(pedometerCls)) {
            return;
        }
        registeredPedometers.add(pedometerCls);
    }
}
