/*
 * Keeps permission pre-tip descriptions in one map keyed by permission name or request-code
 * string, and answers lookups from it. Descriptions arrive through a chain of setDescriptions
 * overloads. A raw resource is read into a string, the string is parsed as a JSON list of beans,
 * and the list is indexed by each bean's permission keys with an icon picked for it. The map
 * overload then stores the result. getDescription tries the request code first and falls back to
 * the permission names only when that finds nothing, and every diagnostic goes to the state
 * listener with code 100.
 */
package com.calteno.open.permission.pre.tips.sdk.description;

import android.Manifest;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.RawRes;

import com.google.gson.reflect.TypeToken;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.permission.pre.tips.sdk.R;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipDescriptionBean;
import com.calteno.open.permission.pre.tips.sdk.bean.PermissionPreTipsState;
import com.calteno.open.permission.pre.tips.sdk.state.IPermissionPreTipsStateListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 权限描述适配器实现类
 */
public final class PermissionPreTipsDescriptionAdapterImpl implements IPermissionPreTipsDescriptionAdapter {
    public static final String TAG = "DescriptionAdapter";

    //描述数据的实现,errorCode 100
    private Map<String, PermissionPreTipDescriptionBean> descriptionMap;

    //sdk提供的监听
    private IPermissionPreTipsStateListener stateListener;

    public PermissionPreTipsDescriptionAdapterImpl(@NonNull IPermissionPreTipsStateListener stateListener) {
        this.stateListener = stateListener;
    }

    private List<PermissionPreTipDescriptionBean> getDescriptionsByPermissions(String[] permissions) {
        // descriptionMap stays null until a setDescriptions call reaches the map overload. Returns
        // null when there is nothing to look up, including before any map was set.
        if (permissions == null || permissions.length == 0 || descriptionMap == null || descriptionMap.size() <= 0) return null;

        // Each name is looked up on its own, and a blank or unknown name is reported and skipped.
        // A bean stored under several of the names, such as one keyed by both calendar
        // permissions, is added once because of the contains check. The list comes back empty when
        // no name matches.
        List<PermissionPreTipDescriptionBean> beans = new ArrayList<>();
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission) || !descriptionMap.containsKey(permission)) {
                stateListener.notifyState(new PermissionPreTipsState(
                        100,
                        permission + " permission without description"));
                continue;
            }

            PermissionPreTipDescriptionBean bean = descriptionMap.get(permission);
            if (bean != null && !beans.contains(bean)) {
                beans.add(bean);
            }
        }

        return beans;
    }

    /**
     * Converts the code to its string form before the lookup, so 1001 becomes "1001". A miss,
     * including when no map has been set yet, is reported before null is returned. A lookup that
     * falls back to permission names therefore always emits this report first.
     */
    private PermissionPreTipDescriptionBean getDescriptionByRequestCode(int requestCode) {
        if (descriptionMap != null && descriptionMap.size() > 0 && descriptionMap.containsKey(String.valueOf(requestCode))) {
            return descriptionMap.get(String.valueOf(requestCode));
        } else {
            stateListener.notifyState(new PermissionPreTipsState(
                    100,
                    requestCode + " requestCode without description"));
            return null;
        }
    }

    /**
     * Picks one icon from the first permission only, so {CAMERA, RECORD_AUDIO} gets the camera
     * icon. An empty array, a null first entry or an unknown name keeps the default icon. The null
     * check is needed because switching on a null String throws NullPointerException.
     */
    @DrawableRes
    private int resolveIconResId(@NonNull String[] permissions) {
        //默认图标
        int resIconId = R.mipmap.permission_pre_tips_default;
        if (permissions.length == 0) {
            return resIconId;
        }

        String permission = permissions[0];
        if (permission == null) {
            return resIconId;
        }

        switch (permission) {
            //日历
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR: {
                resIconId = R.mipmap.permission_pre_tips_calendar;
                break;
            }
            //相机
            case Manifest.permission.CAMERA: {
                resIconId = R.mipmap.permission_pre_tips_shoot;
                break;
            }
            //联系人
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
            case Manifest.permission.READ_CONTACTS: {
                resIconId = R.mipmap.permission_pre_tips_contacts;
                break;
            }
            //位置
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION: {
                resIconId = R.mipmap.permission_pre_tips_location;
                break;
            }
            //麦克风
            case Manifest.permission.RECORD_AUDIO: {
                resIconId = R.mipmap.permission_pre_tips_microphone;
                break;
            }
            //内存卡读取
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE: {
                resIconId = R.mipmap.permission_pre_tips_storage;
                break;
            }
            //电话
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.ADD_VOICEMAIL:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                resIconId = R.mipmap.permission_pre_tips_phone;
                break;
            //生物传感器
            case Manifest.permission.BODY_SENSORS: {
                resIconId = R.mipmap.permission_pre_tips_sensors;
                break;
            }
            //短信
            case Manifest.permission.SEND_SMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
                resIconId = R.mipmap.permission_pre_tips_sms;
                break;
            //健康
            case Manifest.permission.ACTIVITY_RECOGNITION: {
                resIconId = R.mipmap.permission_pre_tips_healpth;
                break;
            }
            //读取安装的应用列表
            case "com.android.permission.GET_INSTALLED_APPS": {
                resIconId = R.mipmap.permission_pre_tips_installed_apps;
                break;
            }
            default:
                break;
        }

        return resIconId;
    }

    /**
     * Never returns null. A request-code match yields exactly that one bean, and the permission
     * names are then not consulted. Otherwise the permission matches are copied in, and the list
     * is empty when no map is set or nothing matches.
     */
    @Override
    public List<PermissionPreTipDescriptionBean> getDescription(@NonNull String[] permissions, int requestCode) {
        List<PermissionPreTipDescriptionBean> beans = new ArrayList<>();

        //如果有requestCode，则按requestCode查找描述内容
        PermissionPreTipDescriptionBean bean = getDescriptionByRequestCode(requestCode);
        if (bean != null) {
            beans.add(bean);
        } else {
            List<PermissionPreTipDescriptionBean> descriptionBeans = getDescriptionsByPermissions(permissions);
            if (descriptionBeans != null) {
                beans.addAll(descriptionBeans);
            }
        }

        return beans;
    }


    //获取描述
    public Map<String, PermissionPreTipDescriptionBean> getDescriptionMap() {
        return descriptionMap;
    }

    /**
     * 设置描述
     *
     * @param rawId 资源id
     */
    public void setDescriptions(@RawRes int rawId) {
        stateListener.notifyState(new PermissionPreTipsState(100, "setDescriptionMap rawId " + rawId));

        if (Foundation.getApplication() == null) {
            stateListener.notifyState(new PermissionPreTipsState(100, "ApplicationUtil.getApplication() is null"));
            return;
        }

        InputStream is = Foundation.getApplication().getResources().openRawResource(rawId);
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = is.read(buffer)) >= 0) {
                bytestream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            stateListener.notifyState(new PermissionPreTipsState(100, "setDescriptionMap file read Exception rawId= " + rawId + " Exception " + e.getMessage()));
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception ignored) {
            }
        }
        // ByteArrayOutputStream.toString() decodes the bytes with the platform default charset.
        String lineStr = bytestream.toString();
        setDescriptions(lineStr);
    }

    /**
     * 设置描述
     */
    public void setDescriptions(@NonNull String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            stateListener.notifyState(new PermissionPreTipsState(100, "setDescriptionMap jsonStr is empty"));
            return;
        }

        stateListener.notifyState(new PermissionPreTipsState(100, "setDescriptionMap jsonStr " + jsonStr));

        //反序列化
        Type collectionType = new TypeToken<List<PermissionPreTipDescriptionBean>>() {
        }.getType();
        List<PermissionPreTipDescriptionBean> beans = (List<PermissionPreTipDescriptionBean>) GsonUtil.parse(jsonStr, collectionType);

        setDescriptions(beans);
    }

    /**
     * 设置描述
     */
    public void setDescriptions(List<PermissionPreTipDescriptionBean> descriptionList) {
        if (descriptionList == null || descriptionList.size() == 0) {
            stateListener.notifyState(new PermissionPreTipsState(100, "setDescriptionMap descriptionList is empty"));
            return;
        }

        Map<String, PermissionPreTipDescriptionBean> descriptionMap = new HashMap<>(20);
        for (PermissionPreTipDescriptionBean bean : descriptionList) {
            if (bean == null) continue;

            String[] permissions = bean.getPermissionKey();
            if (permissions == null || permissions.length == 0) continue;


            bean.setPermissionIconResId(resolveIconResId(permissions));

            for (String permission : permissions) {
                if (TextUtils.isEmpty(permission)) continue;

                descriptionMap.put(permission, bean);
            }
        }

        setDescriptions(descriptionMap);
    }

    /**
     * 设置描述
     */
    public void setDescriptions(@NonNull Map<String, PermissionPreTipDescriptionBean> descriptionMap) {
        stateListener.notifyState(new PermissionPreTipsState(100, "setDescriptionMap descriptionMap = " + descriptionMap.toString()));
        this.descriptionMap = descriptionMap;
    }
}
