package app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import ua.in.citybus.CityBusApplication;

/**
 * Small helpers for views and resources.
 */
public abstract class UiUtils {

	/**
	 * A null context gives the system's density.
	 */
	public static float getDensity(Context context) {
		Resources resources = context == null ? Resources.getSystem() : context.getResources();
		return resources.getDisplayMetrics().density;
	}

	public static boolean isNear(double a, double b, double tolerance) {
		return Math.abs(a - b) <= tolerance;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	/**
	 * The id of the named resource of this app, 0 if none; a null context uses the app context.
	 */
	public static int getResourceId(Context context, String name, String type) {
		if (context == null) context = CityBusApplication.getAppContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static Spanned formatText(String html) {
		return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
	}
}
