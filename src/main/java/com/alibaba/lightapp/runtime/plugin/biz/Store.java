/*
 * Bridges four in-app purchase actions, plus one alias, from the page to a
 * StoreInappPurchaseIService fetched once in onCreate. Each action reads a single params string,
 * forwards it with a LoadCallback, and returns a further response at once. The callback later
 * reports success with JSON built from the service result, or failure with the service's error id
 * and detail. If no service was found, each action fails at once with error code 3.
 */
package com.alibaba.lightapp.runtime.plugin.biz;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.Plugin;
import com.alibaba.lightapp.runtime.PluginAction;
import com.alibaba.lightapp.runtime.idl.StoreInappPurchaseIService;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.InappPayUrlModel;
import unnamed.InappPurchaseResult;
import unnamed.LoadCallback;
import unnamed.ServiceLocator2;

public class Store extends Plugin {
    /**
     * Null when the locator provides no implementation; every action checks it before use.
     */
    private StoreInappPurchaseIService mSerivce;
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate must run before any action, or this field stays null and every action fails
        // with "no service".
        mSerivce = ServiceLocator2.getService(StoreInappPurchaseIService.class);
    }

    /**
     * 查询方法
     * requst params [params string]  查询参数
     *
     * */
    @PluginAction(async = true)
    public ActionResponse inquiry(final ActionRequest req) {
        // A missing params key becomes an empty string and is still forwarded to the service.
        String params = req.args.optString("params");
        if (mSerivce != null) {
            mSerivce.inquiry(params, new LoadCallback<InappPurchaseResult>() {
                @Override
                public void onLoadSuccess(InappPurchaseResult response) {
                    success(buildInappPurchaseResult(response), req.callbackId);
                }

                @Override
                public void onException(String errorId, String errorDetail, Throwable throwable) {
                    fail(buildErrorResult(errorId, errorDetail), req.callbackId);
                }
            });
        } else {
            // The failure goes out through the callback id, while the method still returns a
            // further response as in the success path.
            fail(buildErrorResult(3, "no service"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse createOrder(final ActionRequest req) {
        String params = req.args.optString("params");
        if (mSerivce != null) {
            mSerivce.createOrder(params, new LoadCallback<InappPurchaseResult>() {
                @Override
                public void onLoadSuccess(InappPurchaseResult response) {
                    success(buildInappPurchaseResult(response), req.callbackId);
                }

                @Override
                public void onException(String errorId, String errorDetail, Throwable throwable) {
                    fail(buildErrorResult(errorId, errorDetail), req.callbackId);
                }
            });
        } else {
            fail(buildErrorResult(3, "no service"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * Same as closeUnpayOrder.
     * */
    @PluginAction(async = true)
    public ActionResponse closeUnPayOrder(ActionRequest req) {
        // Both spellings are exposed as actions and share one implementation.
        return closeUnpayOrder(req);
    }

    /**
     * request params [params string]
     *
     * */
    @PluginAction(async = true)
    public ActionResponse closeUnpayOrder(final ActionRequest req) {
        String params = req.args.optString("params");
        if (mSerivce != null) {
            mSerivce.closeUnPayOrder(params, new LoadCallback<Boolean>() {
                @Override
                public void onLoadSuccess(Boolean response) {
                    JSONObject res = new JSONObject();
                    try {
                        // org.json's put with a null value removes the key, so a null service
                        // response yields an object without "success".
                        res.put("success", response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Success is still reported if the put threw, carrying whatever the object
                    // holds at that point.
                    success(res, req.callbackId);
                }

                @Override
                public void onException(String errorId, String errorDetail, Throwable throwable) {
                    fail(buildErrorResult(errorId, errorDetail), req.callbackId);
                }
            });
        } else {
            fail(buildErrorResult(3, "no service"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    @PluginAction(async = true)
    public ActionResponse getPayUrl(final ActionRequest req) {
        String params = req.args.optString("params");
        if (mSerivce != null) {
            mSerivce.getPayUrl(params, new LoadCallback<InappPayUrlModel>() {
                @Override
                public void onLoadSuccess(InappPayUrlModel response) {
                    // A null model still produces a success with an empty object, because the
                    // builder never returns null.
                    success(buildInappPayUrlModel(response), req.callbackId);
                }

                @Override
                public void onException(String errorId, String errorDetail, Throwable throwable) {
                    fail(buildErrorResult(errorId, errorDetail), req.callbackId);
                }
            });
        } else {
            fail(buildErrorResult(3, "no service"), req.callbackId);
        }
        return ActionResponse.furtherResponse();
    }

    /**
     * A null result yields an empty object rather than null, so the page always receives an
     * object. The fee fields are copied under the same names without conversion.
     */
    JSONObject buildInappPurchaseResult(InappPurchaseResult inappPurchaseResult) {
        JSONObject res = new JSONObject();
        if (inappPurchaseResult != null) {
            try {
                res.put("bizOrderId", inappPurchaseResult.bizOrderId);
                res.put("totalFee", inappPurchaseResult.totalFee);
                res.put("totalActualPayFee", inappPurchaseResult.totalActualPayFee);
                res.put("totalActualPromFee", inappPurchaseResult.totalActualPromFee);
                res.put("refundFee", inappPurchaseResult.refundFee);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }

    /**
     * As with the purchase result builder, a null model yields an empty object. Both URL fields
     * are copied as given.
     */
    JSONObject buildInappPayUrlModel(InappPayUrlModel inappPayUrlModel) {
        JSONObject res = new JSONObject();
        if (inappPayUrlModel != null) {
            try {
                res.put("payUrl", inappPayUrlModel.payUrl);
                res.put("unionPayUrl", inappPayUrlModel.unionPayUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return res;
    }
}
