/*
 * Gathers device and network facts: CPU core count and maximum frequency, total and free memory,
 * OS version, network class and app version. init fills the private static cache fields, reading
 * the YunOS flag first because OSVersion depends on it, and logs a one-line summary; until init
 * runs those fields keep their defaults. The other public methods ignore the cache and query the
 * system on each call. Failures are swallowed and turned into fallback values such as 0, 1, -1, an
 * empty string or null.
 */
package org.webrtc.deviceinfo;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import unnamed.jaa;
import unnamed.jag;
import unnamed.jai;

public class SystemInfo  {
	/**
	 * Codes returned by parseNetWorkType; Ethernet is reported as NetworkStatusReachableViaWWAN.
	 */
	public static final int NetworkStatusNotReachable = 1;
	public static final int NetworkStatusReachableVia2G = 2;
	public static final int NetworkStatusReachableVia3G = 3;
	public static final int NetworkStatusReachableVia3GOr2G = 4;
	public static final int NetworkStatusReachableVia4G = 5;
	public static final int NetworkStatusReachableViaWWAN = 6;
	public static final int NetworkStatusReachableViaWiFi = 7;
	public static final int NetworkStatusReachableViaOther = 8;

	private static final long CMD_TIMEOUT = 500;
	
	private static int IsYunos = 0;
	private static String ProductBrand = android.os.Build.BRAND;
	private static String ProductModel = android.os.Build.MODEL;
	private static String CPUType = android.os.Build.CPU_ABI; //CPU 类型
	/**
	 * These defaults hold until init replaces them; CPUFreq is in MHz and TotalMem in MB, matching
	 * what getMaxCpuFreq and getTotalMem return.
	 */
	private static String OSVersion = "";//操作系统版本
	private static int CPUNum = 1;//CPU个数
	private static int CPUFreq = 1000; //最大CPU主频
	private static int TotalMem = 512; //物理内存


	/**
	 * Reads an integer system property by reflection on the hidden android.os.SystemProperties
	 * class; any exception, such as the class or method being absent, falls back to defaultValue.
	 * The class object passed as receiver is ignored by invoke for a static method.
	 */
	private static int getIntProperties(String propertyName, int defaultValue) {
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");  
			Method method = c.getMethod("getInt", String.class, int.class); 
			return ((Integer) (method.invoke(c, propertyName, defaultValue))).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	/**
	 * Unlike getIntProperties, defaultValue is used only when reflection throws; a successful call
	 * returns whatever string the lookup gives.
	 */
	private static String getStringProperties(String propertyName, String defaultValue) {
		String name = defaultValue;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");  
			Method method = c.getMethod("get", String.class); 
			name = ((String)method.invoke(c, propertyName));
		} catch (Exception e){
			e.printStackTrace();
		}
		return name;
	}
	
	/**
	 * Scans from index to the end of the line for the first run of ASCII digits and parses it, so
	 * a line "MemTotal:   2048000 kB" gives 2048000. Returns -1 when no digit appears before a
	 * newline or the buffer end.
	 */
	static private int extractValue(byte[] buffer, int index) {
		while (index < buffer.length && buffer[index] != '\n') {
			if (buffer[index] >= '0' && buffer[index] <= '9') {
				int start = index;
				index++;
				while (index < buffer.length && buffer[index] >= '0'
						&& buffer[index] <= '9') {
					index++;
				}
				String str = new String(buffer, 0, start, index - start);
				return Integer.parseInt(str);
			}
			index++;
		}
		return -1;
	}

	/**
	 * Looks only at the first 1024 bytes of a single read, finds a line beginning with textToMatch
	 * and hands the rest of it to extractValue. Returns -1 on no match, an empty stream, a read
	 * failure or digits that overflow an int.
	 */
	static private int parseFileForValue(String textToMatch, FileInputStream stream) {
		byte[] buffer = new byte[1024];
		try {
			int len = stream.read(buffer);
			for (int i = 0; i < len; i++) {
				if (buffer[i] == '\n' || i == 0) {
					if (buffer[i] == '\n')
						i++;
					for (int j = i; j < len; j++) {
						int textIndex = j - i;
						if (buffer[j] != textToMatch.charAt(textIndex))
							break;
						// extractValue starts at the last matched character, so with MemTotal it
						// skips the colon and spaces and reads the number after them.
						if (textIndex == (textToMatch.length() - 1))
							return extractValue(buffer, j);
					}
				}
			}
		} catch (IOException e) {

		} catch (NumberFormatException e) {

		}
		return -1;
	}
	
	
	public static void init(Context cxt) {
		IsYunos = getIntProperties("persist.sys.yunosflag", 0);
		
		//OSVersion 为字符类型
		OSVersion = isYunOsSystem3() ? getStringProperties("ro.yunos.version", android.os.Build.VERSION.RELEASE)
				: android.os.Build.VERSION.RELEASE;

		CPUNum = getCpuNums();
		CPUFreq = getMaxCpuFreq();
		TotalMem = getTotalMem(cxt);

		jaa.a("OpenAV", jai.a("Device info: YunOS -> ", String.valueOf(IsYunos), ";", "osVer ->", OSVersion, ";",
				"coreNum ->", String.valueOf(CPUNum), ";", "freq ->", String.valueOf(CPUFreq), ";",
				"mem ->", String.valueOf(TotalMem), "M"));

	}

	public static boolean isYunOsSystem3() {
		return IsYunos != 0;
	}

	/**
	 * Runs cat on /proc/cpuinfo as a child process and concatenates its output; an IOException
	 * yields whatever was read so far, possibly an empty string, and the process is destroyed
	 * either way.
	 */
	public static String readCPUinfo() {  
		String[] args = { "/system/bin/cat", "/proc/cpuinfo" };  
		String result = "";
		Process process = null;

		try {
			ProcessBuilder cmd = new ProcessBuilder(args);  
			process = cmd.start();  
			InputStream in = process.getInputStream();  
			byte[] re = new byte[1024];  
			int count;
			while ((count = in.read(re)) != -1) {  
				result = result + new String(re, 0, count);  
			}
			in.close();	
		} catch (IOException e) {
		} finally {
			if (process != null)
				process.destroy();
		}
		return result;	
	}  	

	/**
	 * availMem is in bytes, so this returns kilobytes, unlike getTotalMem which returns megabytes:
	 * 2147483648 bytes free gives 2097152.
	 */
	public static int getUnusedMem(Context cxt)  {
		ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE); 
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();    
		am.getMemoryInfo(mi);    
		return (int)(mi.availMem / 1024);
	} 

	/**
	 * Counts entries under the sysfs cpu directory whose whole name is cpu plus one digit, so
	 * cpufreq and cpuidle are excluded. If listFiles returns null, the resulting exception is
	 * caught and the count stays 1.
	 */
	public static int getCpuNums(){	
		int hasCores = 1;
		try {
			//Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			//Filter to only list the devices we care about
			File[] files = dir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File pathname) {
					//Check if filename is "cpu", followed by a single digit number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			});
			//Return the number of cores (virtual CPU devices)
			hasCores = files.length;
		} catch (Exception e) {	
		}
		jaa.a(jai.a("Core number ", String.valueOf(hasCores)));
		return hasCores;
	}
	
	/**
	 * On API 16+ with a context, divides MemoryInfo.totalMem bytes by 1048576; otherwise parses
	 * MemTotal in kB from /proc/meminfo and divides by 1024, so 2097152 kB gives 2048 MB. A failed
	 * parse gives -1, which truncates to 0, and the clamp keeps the result non-negative.
	 */
	@TargetApi(16)
	public static int getTotalMem(Context cxt) {
		long totalMem = 0;	
        if (Build.VERSION.SDK_INT >= 16 && cxt != null){
        	ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        	ActivityManager am = (ActivityManager)cxt.getSystemService(Context.ACTIVITY_SERVICE);
        	am.getMemoryInfo(memInfo);
        	totalMem =  memInfo.totalMem / (int) (1024.0*1024);
        }else {
        	String filterMemry = "/proc/meminfo";
        	FileInputStream fis = null;
        	try {
        		fis = new FileInputStream(filterMemry);
        		int memKb = parseFileForValue("MemTotal", fis);
        		double memTotal = memKb / 1024.0;
        		totalMem = (long)memTotal;
        	} catch (IOException e) {

        	} finally {
        		try {
        			if (fis != null)
        				fis.close();
        		} catch (IOException e) {

        		}
        	}
        }  
		
        if (totalMem < 0){
        	totalMem = 0;
        }
        
        jaa.a(jai.a("Total memory ",String.valueOf(totalMem), " M"));
        
		return (int)totalMem;
	}
	
	
	/**
	 * Returns 0 for listed models without running anything. Otherwise reads cpu0's
	 * cpuinfo_max_freq in kHz through jag.a with CMD_TIMEOUT, using field b of the result;
	 * "1800000\n" trims and parses to 1800000, giving 1800 MHz. Empty output, a non-number, I/O
	 * failure, timeout or interruption give 0.
	 */
	public static int getMaxCpuFreq() {
		int result = 0;

		if (isInBlackList())
			return 0;

		try {
			String cmd = jai.a("/system/bin/cat", " ", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");

			jag.a_2 ret = jag.a(CMD_TIMEOUT, cmd);
			String output = "";
			if (null != ret && !TextUtils.isEmpty(ret.b)) {
				output = ret.b;
			}
			if (!TextUtils.isEmpty(output.trim())) {
				int freq = Integer.parseInt(output.trim());
				result = freq / 1000; // 单位MHZ
			}
		} catch (IOException e) {
			result = 0; // 单位MHZ
		} catch (NumberFormatException e) {
			result = 0;
		} catch (TimeoutException e) {
			result = 0;
		} catch (InterruptedException e) {
			result = 0;
		}
		jaa.a("OpenAV", jai.a("Cpu freq ", String.valueOf(result)));
		return result;
	}
	
	
	/*获取电量*/
	public static int getAvailBattery(){
		return 100;

	}
	
	/*获取网络状态类型*/

	public static boolean isNetworkTypeMobile(int networkType) {
		// True only for the five mobile ConnectivityManager types, which parseNetWorkType then
		// classifies by subtype.
		switch (networkType) {
		case ConnectivityManager.TYPE_MOBILE:
		case ConnectivityManager.TYPE_MOBILE_DUN:
		case ConnectivityManager.TYPE_MOBILE_HIPRI:
		case ConnectivityManager.TYPE_MOBILE_MMS:
		case ConnectivityManager.TYPE_MOBILE_SUPL:
			return true;
		default:
			return false;
		}
	}
	
	public static int getNetWorkType(Context cxt) {
		NetworkInfo networkInfo = getActiveNetworkInfo(cxt);
		return parseNetWorkType(networkInfo);
	}
	
	/**
	 * Maps the connection to a NetworkStatus code: null means NotReachable, Ethernet WWAN, WiFi
	 * WiFi, WiMAX Other, and any other non-mobile type stays NotReachable. Mobile links go by
	 * subtype, e.g. subtype 13 gives NetworkStatusReachableVia4G (5), and unlisted subtypes give
	 * NetworkStatusReachableVia3GOr2G.
	 */
	public static int parseNetWorkType(NetworkInfo networkInfo) {

		int _NetworkStatus = NetworkStatusNotReachable;

		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
				_NetworkStatus = NetworkStatusReachableViaWWAN;
			} else if (isNetworkTypeMobile(networkInfo.getType())) {
				int subType = networkInfo.getSubtype();

				switch (subType) {
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case 7: // TelephonyManager.NETWORK_TYPE_1xRTT
				case 11: // TelephonyManager.NETWORK_TYPE_IDEN;
					_NetworkStatus = NetworkStatusReachableVia2G;
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case 8: // NETWORK_TYPE_HSDPA
				case 9: // NETWORK_TYPE_HSUPA
				case 10: // NETWORK_TYPE_HSPA
				case 12: // TelephonyManager.NETWORK_TYPE_EVDO_B
				case 14: // TelephonyManager.NETWORK_TYPE_EHRPD
				case 15: // TelephonyManager.NETWORK_TYPE_HSPAP
					_NetworkStatus = NetworkStatusReachableVia3G;
					break;

				case 13: // TelephonyManager.NETWORK_TYPE_LTE
					_NetworkStatus = NetworkStatusReachableVia4G;
					break;

				default:
					_NetworkStatus = NetworkStatusReachableVia3GOr2G;
					break;
				}

			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				_NetworkStatus = NetworkStatusReachableViaWiFi;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_WIMAX
					) {
				_NetworkStatus = NetworkStatusReachableViaOther;
			}
		}

		return _NetworkStatus;
	}

	/**
	 * Any Throwable, including the NullPointerException from a null context, is swallowed and null
	 * returned, which parseNetWorkType turns into NetworkStatusNotReachable.
	 */
	public static NetworkInfo getActiveNetworkInfo(Context context) {
		NetworkInfo networkinfo = null;
		try {
				ConnectivityManager connectManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (connectManager != null) {
					networkinfo = connectManager.getActiveNetworkInfo();
				}
		} catch (Throwable e) {

		}
		return networkinfo;
	}
	
	
	/*获取WiFi信号强度*/
	public static int getWIFISignalIntensity(){
		return -10;
	}

	public static String getAppVersion(Context context) {
		PackageInfo packageInfo;
		String appVersion = "";
		try {			
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;			
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appVersion;
	}	
	
	/**
	 * Compares Build.MODEL, ignoring case, with nine fixed model names; a match makes
	 * getMaxCpuFreq skip the frequency file and return 0.
	 */
	private static boolean isInBlackList() {
		if (!TextUtils.isEmpty(ProductModel)
				&& (ProductModel.equalsIgnoreCase("MB860")
						|| ProductModel.equalsIgnoreCase("MB855")
						|| ProductModel.equalsIgnoreCase("1503-A01")
						|| ProductModel.equalsIgnoreCase("Lenovo K30-T")
						|| ProductModel.equalsIgnoreCase("OD105")
						|| ProductModel.equalsIgnoreCase("OD103")
						|| ProductModel.equalsIgnoreCase("Sony Tablet P")
						|| ProductModel.equalsIgnoreCase("A500") || ProductModel
                        .equalsIgnoreCase("F103"))) {
			return true;
		}
		return false;
	}
	

	
}
