/*
 * Looks up the hardware address for an IP address by reading the kernel's IPv4 ARP table file row
 * by row. Each call opens and reads the file again, so the answer reflects the table at that
 * moment and nothing is cached between calls. The instance holds no state, and its create and free
 * methods only manage the static reference.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ArpTable {
    private static ArpTable instance = null;

    private ArpTable() {
    }

    private void release() {
    }

    private ArpEntry parseLine(String line) {
        // Columns are split on runs of whitespace; a row needs at least six columns, the first
        // being the IP address and the fourth the hardware address, otherwise null is returned.
        String[] fields = line.split("\\s+");
        ArpEntry ret = null;
        if (fields.length >= 6) {
            ret = new ArpEntry();
            ret.ip = fields[0];
            ret.mac = fields[3];
        }
        return ret;
    }

    private String logTag() {
        return LogEx.tag(this);
    }

    public static void createInst() {
        AssertEx.logic(instance == null);
        instance = new ArpTable();
    }

    public static void freeInstIf() {
        ArpTable t = instance;
        if (t != null) {
            instance = null;
            t.release();
        }
    }

    public static ArpTable getInst() {
        AssertEx.logic(instance != null);
        return instance;
    }

    public static boolean haveInst() {
        return instance != null;
    }

    public String getMacByIp(String ip) {
        AssertEx.logic(StrUtil.isValidStr(ip));
        String ret = "";
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            // Skips the header row of column titles.
            br.readLine();
            String line = null;
            while (StrUtil.isValidStr(line = br.readLine())) {
                ArpEntry aet = parseLine(line);
                if (aet != null && aet.ip.equals(ip)) {
                    ret = aet.mac;
                }
                // Breaks at the first row whose IP matches and whose MAC passes isValidStr; a
                // match with an invalid MAC keeps the scan going.
                if (StrUtil.isValidStr(ret)) {
                    break;
                }
            }
        } catch (FileNotFoundException e) {
            LogEx.e(logTag(), e.toString());
        } catch (IOException e) {
            LogEx.e(logTag(), e.toString());
        }
        // Both IO errors are only logged, so execution falls through to this close and the method
        // returns the empty string when nothing matched or reading failed.
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                LogEx.e(logTag(), "close failed: " + e.toString());
            }
        }
        return ret;
    }

    private class ArpEntry {
        String ip;
        String mac;

        @Override
        public String toString() {
            return "[" + ip + ";" + mac + "]";
        }
    }

}
