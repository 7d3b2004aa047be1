/*
 * Stand-in for com.amap.location.collection.CellCollector (AMap location SDK, a host; not used from a registry).
 * Host stand-in: collects the cell towers the phone sees from the platform TelephonyManager (none when
 * there is no permission or no radio).
 */
package com.amap.location.collection;

import android.content.Context;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;

import java.util.List;

public class CellCollector {
    private final Context context;

    public CellCollector(Context context) {
        this.context = context;
    }

    public AmapCell getAmapCell() {
        AmapCell cell = new AmapCell();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return cell;
        }
        cell.operator = tm.getNetworkOperatorName() == null ? "" : tm.getNetworkOperatorName();
        try {
            cell.radioType = tm.getDataNetworkType();
        } catch (SecurityException e) {
            cell.radioType = 0;
        }
        try {
            List<CellInfo> infos = tm.getAllCellInfo();
            if (infos == null) {
                return cell;
            }
            for (CellInfo info : infos) {
                CellPart part = new CellPart();
                if (info instanceof CellInfoLte) {
                    CellInfoLte lte = (CellInfoLte) info;
                    part.type = 1;
                    part.lac = lte.getCellIdentity().getTac();
                    part.cid = lte.getCellIdentity().getCi();
                    part.pci = lte.getCellIdentity().getPci();
                    part.earfcn = lte.getCellIdentity().getEarfcn();
                    part.rssi = lte.getCellSignalStrength().getDbm();
                    part.asulevel = lte.getCellSignalStrength().getAsuLevel();
                } else if (info instanceof CellInfoGsm) {
                    CellInfoGsm gsm = (CellInfoGsm) info;
                    part.type = 0;
                    part.lac = gsm.getCellIdentity().getLac();
                    part.cid = gsm.getCellIdentity().getCid();
                    part.arfcn = gsm.getCellIdentity().getArfcn();
                    part.bsic = gsm.getCellIdentity().getBsic();
                    part.rssi = gsm.getCellSignalStrength().getDbm();
                    part.asulevel = gsm.getCellSignalStrength().getAsuLevel();
                } else {
                    // Only LTE and GSM cells are kept, so the CDMA and WCDMA types that CellPart's
                    // codes describe never reach cellParts, and mcc and mnc are left at zero.
                    continue;
                }
                part.isMain = info.isRegistered();
                cell.cellParts.add(part);
            }
        } catch (SecurityException e) {
            return cell;
        }
        return cell;
    }
}
