package arbiter.network.util;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Utils {

    /** True when a file or folder is at the path. */
    public static boolean checkDbExist(String path) {
        return new File(path).exists();
    }

    /**
     * Appends the text and a blank line to "name.txt" in the folder under external storage, making
     * the folder when it is missing.
     */
    public static void appendLog(String text, String name, String folder) {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        try (FileWriter writer = new FileWriter(new File(dir, name + ".txt"), true)) {
            writer.append(text).append("\n\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The generation of the serving network: 0 for 2G, 1 for 3G, 2 for 4G and anything else. */
    public static int networkType(Context context) {
        switch (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 0;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 1;
            default:
                return 2;
        }
    }

    /** "2G", "3G" or "4G" by networkType, or "Unknown" while no network type is known. */
    public static String getNetworkClass(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
            return "Unknown";
        }
        return new String[]{"2G", "3G", "4G"}[networkType(context)];
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
