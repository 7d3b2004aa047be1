/*
 * Runs all scan-service setup on its own HandlerThread. Every public method except destroy posts a
 * Runnable, so the calls run in order on that thread, and the posted tasks are what touch the
 * fields. setMPaasScanService must be called before enableScan, disableScan, setScanType or
 * registerAllEngine, because those tasks dereference scanService. registerAllEngine also needs a
 * producer from setContext, or it registers nothing. destroy drops pending tasks and stops the
 * thread.
 */
package com.alibaba.android.scan.camera;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;

import com.alibaba.android.scan.widget.ScanType;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaEngineService;

public class ScanHandler {
    private Handler handler;// 扫码线程的Handler，所有操作都投递到该线程执行
    /**
     * Started in the constructor so the Handler can be bound to its looper right away.
     */
    private HandlerThread scanThread = new HandlerThread("Scan-Recognized");
    private MPaasScanService scanService;
    private Context context;
    private ScanResultCallbackProducer callbackProducer;

    public ScanHandler() {
        scanThread.start();
        handler = new Handler(scanThread.getLooper());
    }

    public void destroy() {
        // Tasks still queued are discarded; once the looper has quit, later posts are not run.
        handler.removeCallbacksAndMessages(null);
        scanThread.quit();
    }

    public void setMPaasScanService(final MPaasScanService scanService) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Assigned on the scan thread, so tasks posted after this call see it in FIFO
                // order.
                ScanHandler.this.scanService = scanService;
            }
        });
    }

    public void setContext(final Context context, final ScanResultCallbackProducer callbackProducer) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                ScanHandler.this.context = context;
                ScanHandler.this.callbackProducer = callbackProducer;
            }
        });
    }

    /**
     * After this runs, a later registerAllEngine returns without registering.
     */
    public void removeContext() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ScanHandler.this.context = null;
                ScanHandler.this.callbackProducer = null;
            }
        });
    }

    public void disableScan() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanService.setScanEnable(false);
            }
        });
    }

    public void enableScan() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanService.setScanEnable(true);
            }
        });
    }

    public void setScanType(@NonNull final ScanType scanType, @NonNull final BQCCameraParam.MaEngineType engineType) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // BAR and QRCODE pass through as they are; any other engine type is mapped to ALL.
                if (engineType == BQCCameraParam.MaEngineType.BAR) {
                    scanService.setScanType(scanType.toBqcScanType(), BQCCameraParam.MaEngineType.BAR);
                } else if (engineType == BQCCameraParam.MaEngineType.QRCODE){
                    scanService.setScanType(scanType.toBqcScanType(), BQCCameraParam.MaEngineType.QRCODE);
                } else {
                    scanService.setScanType(scanType.toBqcScanType(), BQCCameraParam.MaEngineType.ALL);
                }
            }
        });
    }

    public void registerAllEngine() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackProducer == null) {
                    return;
                }
                // A new MaEngineService is made on each call just to supply its engine class,
                // which is registered under SCAN_MA with the producer's callback.
                MaEngineService maEngineService = new MaEngineService();
                scanService.regScanEngine(ScanType.SCAN_MA.toBqcScanType(), maEngineService.getEngineClazz(), callbackProducer.makeScanResultCallback(ScanType.SCAN_MA));
            }
        });
    }


    /**
     * Supplies the engine callback for a scan type; registerAllEngine calls it on the scan thread.
     */
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType type);
    }


}
