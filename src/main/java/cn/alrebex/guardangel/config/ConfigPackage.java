package cn.alrebex.guardangel.config;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * 守护包安全配置项
 */
public class ConfigPackage {

    /**
     * Shared instance with no context; config() changes it in place, so its values are seen
     * wherever DEFAULT is used.
     */
    public static final ConfigPackage DEFAULT = init(null);

    private Context context;

    // 参数配置表
    private Map<Class<?>, Object> configs;

    private ConfigPackage(Context context) {
        this.context = context;
        // Keys are config classes, one value per class.
        configs = new HashMap<>();
    }

    /**
     * @param context 调用方上下文
     * @return 初始化对象
     */
    public static ConfigPackage init(Context context) {
        return new ConfigPackage(context);
    }

    /**
     * @param name  参数名
     * @param value 参数值
     * @return 将参数添加到配置列表中，并返回修改过的 ConfigPackage
     */
    public ConfigPackage config(Class<?> name, Object value) {
        // Replaces any earlier value for the same class; a stored null reads back as the default.
        configs.put(name, value);
        return this;
    }

    /**
     * @param name 参数名
     * @return 从配置列表中获取指定的参数，如不存在则返回null
     */
    @Nullable
    public <T> T getConfig(Class<T> name) {
        return getConfig(name, null);
    }

    /**
     * @return 返回安装的上下文
     */
    public Context getContext() {
        return context;
    }

    /**
     * @param name         参数名
     * @param defaultValue 默认值
     * @return 获取指定参数对应的value, 如不存在则取默认值
     */
    @Nullable
    public <T> T getConfig(Class<T> name, @NonNull T defaultValue) {
        // A missing key or a null value yields defaultValue; the unchecked cast fails at the
        // caller if the stored type differs from name.
        Object object;
        try{
            object = configs.get(name);
        }catch (Throwable e){
            object = defaultValue;
        }
        return object != null
                ? (T) object
                : defaultValue;
    }

}
