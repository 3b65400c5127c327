/*
 * Looks up the app's own PackageInfo through the package manager on every call and exposes its
 * version code and name.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ua.in.citybus.CityBusApplication;

/**
 * The installed package's version code and name.
 */
public class AppVersion {
    public static long getCode() {
        // versionCode is an int, widened here to long.
        return info().versionCode;
    }

    public static String getName() {
        return info().versionName;
    }

    private static PackageInfo info() {
        Context context = CityBusApplication.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure is rethrown as an unchecked exception, so callers need no catch.
            throw new IllegalStateException(e);
        }
    }
}
