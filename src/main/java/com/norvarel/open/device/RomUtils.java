/*
 * Identifies the vendor ROM and its version from system properties and caches both in static
 * fields. getRomName, getRomVersion and getMajorVersion trigger detection through isRom while the
 * cache is empty; later calls reuse the cached values.
 */
package com.norvarel.open.device;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

	private static String romVersion;
	private static String romName;

	public static String getRomName(){
		if(null==romName){
			isRom("");
		}
		return romName;
	}

	public static boolean isRom(String theRomName){

		if (null!=romName){
			return	romName.equals(theRomName);
		}

		// Properties are tried in this order and the first non-empty one wins, its value becoming
		// the version; e.g. a device with only the EMUI property set yields the name EMUI and that
		// property's value.
		if(!TextUtils.isEmpty(romVersion = getSystemProperty("ro.miui.ui.version.name"))){
			romName = "MIUI";
		}else if(!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.emui"))){
			romName = "EMUI";
		}else if(!TextUtils.isEmpty(romVersion = getSystemProperty("ro.build.version.opporom"))){
			romName = "ColorOS";
		}else if(!TextUtils.isEmpty(romVersion = getSystemProperty("ro.vivo.os.version"))){
			romName = "Funtouch";
		}else if(!TextUtils.isEmpty(romVersion = getSystemProperty("ro.smartisan.version"))){
			romName = "SMARTISAN";
		}else{
			// With no property found, Build.DISPLAY becomes the version only for FLYME; otherwise
			// the version is the literal unknown and the name is the upper-cased manufacturer.
			romVersion = Build.DISPLAY;
			if(romVersion.toUpperCase().contains("FLYME")){
				romName = "FLYME";
			}else{
				romVersion = "unknown";
				romName = Build.MANUFACTURER.toUpperCase();
			}
		}

		return romName.equals(theRomName);
	}

	public static String getRomVersion(){
		if(null==romVersion){
			isRom("");
		}
		return romVersion;
	}

	public static String getSystemProperty(String propName){
		String line;
		BufferedReader input = null;
		try
		{
			// Runs getprop and returns the first output line: null on an I/O failure or when there
			// is no output.
			java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
			input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
			line = input.readLine();
			input.close();
		}
		catch (IOException ex)
		{
			Log.e("Rom", "Unable to read prop " + propName, ex);
			return null;
		}
		finally
		{
			if(input != null)
			{
				try
				{
					input.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return line;
	}

	public static int getMajorVersion() {
		int majorVersion = 0;
		try {
			String version = RomUtils.getRomVersion();
			// Takes the text before the first dot and drops its first character if it contains V:
			// V12.5 gives 12, 10.0 gives 10, while unknown, a version without a dot, or any parse
			// error gives 0.
			if (!TextUtils.isEmpty(version) && version.contains(".")) {
				String[] splits = version.split("\\.");
				if (splits != null && splits.length > 0) {
					String majorStr = splits[0];
					if (!TextUtils.isEmpty(majorStr) && majorStr.contains("V")) {
						majorVersion = Integer.valueOf(majorStr.substring(1));
					}else{
						majorVersion = Integer.valueOf(majorStr);
					}

				}

			}
		} catch (Exception e) {

		}
		return majorVersion;
	}


}
