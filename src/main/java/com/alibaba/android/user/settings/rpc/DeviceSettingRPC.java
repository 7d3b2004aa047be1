/*
 * Wraps PersonalDeviceIService calls for device settings behind one shared instance. Each public
 * method hands a Runnable to Aether's thread pool; the Runnable builds a RequestCallback and
 * issues the matching service call, and the callback adapts the outcome to an ApiEventListener.
 * Results arrive through the listener, not as return values: a DeviceListObject for the query,
 * null for every write. Failures pass on only the error code and reason, and a null listener is
 * allowed everywhere because each callback checks it.
 */
package com.alibaba.android.user.settings.rpc;

import com.alibaba.aether.api.Aether;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.user.idl.models.PersonalDeviceAggregateModel;
import com.alibaba.android.user.idl.services.PersonalDeviceIService;
import com.alibaba.android.user.settings.model.DeviceListObject;
import com.alibaba.android.user.settings.model.DeviceObject;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.ServiceFactory;
import com.selrovel.protocol.core.Request;

import java.util.List;

public class DeviceSettingRPC {
    private static transient IpChange $ipChange;

    /**
     * Created eagerly when the class loads, so getInstance needs no locking or null check.
     */
    private static DeviceSettingRPC instance = new DeviceSettingRPC();

    /**
     * Private so that instances come only from the static field.
     */
    private DeviceSettingRPC() {
    }

    public static DeviceSettingRPC getInstance() {
        // When the runtime reports a replacement for this method, the result comes from $ipChange
        // and the field below is not read; the same check opens every method here.
        if (AndroidInstantRuntime.support($ipChange, "78064")) {
            return (DeviceSettingRPC)$ipChange.ipc$dispatch("78064", new Object[0]);
        }
        return instance;
    }

    /**
     * Queries the device list; on success the raw PersonalDeviceAggregateModel is wrapped in a new
     * DeviceListObject before it reaches the listener.
     */
    public void getDeviceSetting(final ApiEventListener<DeviceListObject> listener) {
        if (AndroidInstantRuntime.support($ipChange, "78062")) {
            $ipChange.ipc$dispatch("78062", new Object[]{this, listener});
            return;
        }
        // All request work happens inside this Runnable, which is handed to Aether's thread pool;
        // the outer method only submits it.
        Aether.getThreadPool().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "77993")) {
                    $ipChange.ipc$dispatch("77993", new Object[]{this});
                    return;
                }
                // The callback captures the final listener parameter, and its two methods are the
                // only route by which the caller hears the result.
                RequestCallback<PersonalDeviceAggregateModel> requestCallback =
                        new RequestCallback<PersonalDeviceAggregateModel>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onLoadSuccess(PersonalDeviceAggregateModel object) {
                                if (AndroidInstantRuntime.support($ipChange, "77988")) {
                                    $ipChange.ipc$dispatch("77988", new Object[]{this, object});
                                    return;
                                }
                                // With a null listener, the result is discarded but the request is
                                // still sent.
                                if (listener != null) {
                                    listener.onDataReceived(new DeviceListObject(object));
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason, Throwable exception) {
                                if (AndroidInstantRuntime.support($ipChange, "77983")) {
                                    $ipChange.ipc$dispatch("77983", new Object[]{this, errorCode, reason, exception});
                                    return;
                                }
                                // The Throwable is not passed on; the listener receives errorCode
                                // and reason only, as in every method here.
                                if (listener != null) {
                                    listener.onException(errorCode, reason);
                                }
                            }
                        };


                // The service is looked up through ServiceFactory on each call rather than kept in
                // a field.
                ServiceFactory.get(PersonalDeviceIService.class).query(requestCallback);

            }
        });

    }

    /**
     * Sends title and pcTitle to the service's update call unchanged, with no null or empty check
     * here; success reports null to the listener.
     */
    public void updateTitle(final String title, final String pcTitle, final ApiEventListener<Void> listener) {
        if (AndroidInstantRuntime.support($ipChange, "78067")) {
            $ipChange.ipc$dispatch("78067", new Object[]{this, title, pcTitle, listener});
            return;
        }
        Aether.getThreadPool().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "78035")) {
                    $ipChange.ipc$dispatch("78035", new Object[]{this});
                    return;
                }
                // Same adapter shape as in getDeviceSetting, typed Void because update returns no
                // data.
                RequestCallback<Void> requestCallback =
                        new RequestCallback<Void>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onLoadSuccess(Void object) {
                                if (AndroidInstantRuntime.support($ipChange, "78031")) {
                                    $ipChange.ipc$dispatch("78031", new Object[]{this, object});
                                    return;
                                }
                                if (listener != null) {
                                    // The call returns Void, so null is the only value to report.
                                    listener.onDataReceived(null);
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason, Throwable exception) {
                                if (AndroidInstantRuntime.support($ipChange, "78029")) {
                                    $ipChange.ipc$dispatch("78029", new Object[]{this, errorCode, reason, exception});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onException(errorCode, reason);
                                }
                            }
                        };


                // Both titles travel in one request with one callback, so they succeed or fail
                // together.
                ServiceFactory.get(PersonalDeviceIService.class).update(title, pcTitle, requestCallback);

            }
        });
    }

    /**
     * Sends status to the service's open call; unlike the other methods, its callback also changes
     * the request builder.
     */
    public void changeStatus(final boolean status, final ApiEventListener<Void> listener) {
        if (AndroidInstantRuntime.support($ipChange, "78056")) {
            $ipChange.ipc$dispatch("78056", new Object[]{this, status, listener});
            return;
        }
        Aether.getThreadPool().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "78007")) {
                    $ipChange.ipc$dispatch("78007", new Object[]{this});
                    return;
                }
                RequestCallback<Void> requestCallback =
                        new RequestCallback<Void>() {
                            private static transient IpChange $ipChange;

                            // Overrides the default builder from RequestCallback so this one
                            // request uses a timeout of 10000, leaving other settings as the
                            // superclass made them.
                            @Override
                            public Request.Builder getRequestBuilder() {
                                if (AndroidInstantRuntime.support($ipChange, "77996")) {
                                    return (Request.Builder)$ipChange.ipc$dispatch("77996", new Object[]{this});
                                }
                                Request.Builder builder = super.getRequestBuilder();
                                // A null builder from the superclass is returned as is, with no
                                // timeout set.
                                if (builder != null) {
                                    builder.timeout(10000L);
                                }
                                return builder;
                            }

                            @Override
                            public void onLoadSuccess(Void object) {
                                if (AndroidInstantRuntime.support($ipChange, "78000")) {
                                    $ipChange.ipc$dispatch("78000", new Object[]{this, object});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onDataReceived(null);
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason, Throwable exception) {
                                if (AndroidInstantRuntime.support($ipChange, "77999")) {
                                    $ipChange.ipc$dispatch("77999", new Object[]{this, errorCode, reason, exception});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onException(errorCode, reason);
                                }
                            }
                        };
                // status goes to open as a plain boolean, so true and false both use this one
                // call.
                ServiceFactory.get(PersonalDeviceIService.class).open(status, requestCallback);
            }
        });
    }

    /**
     * Asks the service to authorize by auto login, sending device.getModel() rather than the
     * DeviceObject itself.
     */
    public void authorizeByAutoLogin(final DeviceObject device, final ApiEventListener<Void> listener) {
        if (AndroidInstantRuntime.support($ipChange, "78051")) {
            $ipChange.ipc$dispatch("78051", new Object[]{this, device, listener});
            return;
        }
        Aether.getThreadPool().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "78045")) {
                    $ipChange.ipc$dispatch("78045", new Object[]{this});
                    return;
                }
                // Checked inside the Runnable, so even a null device is reported through the
                // listener from the pool rather than to the caller directly; no request is sent.
                if (null == device) {
                    if (null != listener) {
                        // The empty error code and reason mark this local rejection, and listeners
                        // cannot tell it apart from a server error with empty fields.
                        listener.onException("", "");
                    }
                    return;
                }
                RequestCallback<Void> requestCallback =
                        new RequestCallback<Void>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onLoadSuccess(Void object) {
                                if (AndroidInstantRuntime.support($ipChange, "78040")) {
                                    $ipChange.ipc$dispatch("78040", new Object[]{this, object});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onDataReceived(null);
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason, Throwable exception) {
                                if (AndroidInstantRuntime.support($ipChange, "78038")) {
                                    $ipChange.ipc$dispatch("78038", new Object[]{this, errorCode, reason, exception});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onException(errorCode, reason);
                                }
                            }
                        };


                // device is non-null here because of the check above.
                ServiceFactory.get(PersonalDeviceIService.class).authorizeByAutoLogin(device.getModel(), requestCallback);

            }
        });
    }

    /**
     * Deletes devices by id; the list goes to the service's delete call as given, and neither null
     * nor an empty list is rejected here.
     */
    public void deleteDevice(final List<String> deviceIds, final ApiEventListener<Void> listener) {
        if (AndroidInstantRuntime.support($ipChange, "78060")) {
            $ipChange.ipc$dispatch("78060", new Object[]{this, deviceIds, listener});
            return;
        }
        Aether.getThreadPool().start(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "78022")) {
                    $ipChange.ipc$dispatch("78022", new Object[]{this});
                    return;
                }
                // Follows the same listener contract as the other writes: null on success, code
                // and reason on failure.
                RequestCallback<Void> requestCallback =
                        new RequestCallback<Void>() {
                            private static transient IpChange $ipChange;

                            @Override
                            public void onLoadSuccess(Void object) {
                                if (AndroidInstantRuntime.support($ipChange, "78015")) {
                                    $ipChange.ipc$dispatch("78015", new Object[]{this, object});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onDataReceived(null);
                                }
                            }

                            @Override
                            public void onException(String errorCode, String reason, Throwable exception) {
                                if (AndroidInstantRuntime.support($ipChange, "78013")) {
                                    $ipChange.ipc$dispatch("78013", new Object[]{this, errorCode, reason, exception});
                                    return;
                                }
                                if (listener != null) {
                                    listener.onException(errorCode, reason);
                                }
                            }
                        };


                ServiceFactory.get(PersonalDeviceIService.class).delete(deviceIds, requestCallback);

            }
        });
    }

}
