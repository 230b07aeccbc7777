/*
 * Answers device-description queries: fixed platform and protocol strings, display density, screen
 * diagonal, status bar height and a hashed device identifier. A static initializer loads a
 * model-to-inches table once from the screenSize.properties asset, and getScreenSizeInches
 * consults that table before measuring the display. Every method that reads the window casts its
 * Context to Activity, so it must be given an Activity.
 */
package soldara.cignal.tv.client.de.net;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.DEApplication;

public final class DeviceInfo
{
  /**
   * Cached across calls; -1 means the height has not been measured yet.
   */
  private static int statusBarHeight = -1;
  private static Map<String, Float> screenSizes = new HashMap<>();

  static {
    AssetManager assets = DEApplication.getInstance().getAssets();
    try
    {
      InputStream stream = assets.open("screenSize.properties");
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
      String line;
      while ((line = reader.readLine()) != null)
        if ((!line.startsWith("#")) && (!line.startsWith("!"))) {
          String[] parts = line.split("=");
          if ((parts.length != 2) || (parts[0] == null) || 
            (parts[0].isEmpty()) || (parts[1] == null) || 
            (parts[1].isEmpty()))
            continue;
          try {
            Float size = Float.valueOf(parts[1].trim());
            screenSizes.put(parts[0].trim(), size);
          } catch (NumberFormatException e) {
            // A value that is not a number is logged and skipped; the other entries are kept.
            LOG.w("DeviceProperties", "Invalid screen size " + parts[1] + " for device " + parts[0]);
          }
        }
      reader.close();
    }
    catch (IOException e)
    {
      // An unreadable asset leaves the table empty or partial, and sizes then fall back to
      // measuring the display.
      LOG.w("DeviceProperties", "Can't access screenSize.properties");
    }
  }

  public static final String getPlatform()
  {
    return "android";
  }

  public static final int getDensityDpi(Context context)
  {
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    return metrics.densityDpi;
  }

  public static final String getDeviceClass()
  {
    return "android-large";
  }

  public static final String getDeviceType()
  {
    return "OTT";
  }

  public static final String getDeviceId(Context context)
  {
    String packageName = context.getPackageName();
    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
    String macAddress;
    // The Wi-Fi MAC is preferred. Otherwise the first 12 characters of ANDROID_ID are grouped in
    // pairs with colons, so 0123456789abcdef becomes 01:23:45:67:89:ab, and an ID of 12 characters
    // or fewer yields null.
    if ((wifiManager != null) && (wifiManager.getConnectionInfo() != null)) {
      macAddress = wifiManager.getConnectionInfo().getMacAddress();
    } else {
      String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      if (androidId.length() > 12) {
        StringBuffer buffer = new StringBuffer();
        androidId = androidId.substring(0, 12);
        for (int i = 0; i < androidId.length(); i += 2) {
          if (i != 0) {
            buffer.append(":");
          }
          buffer.append(androidId
            .substring(i, i + 2 > androidId.length() ? 
            androidId.length() : i + 2));
        }
        androidId = buffer.toString();
        macAddress = androidId;
      } else {
        macAddress = null;
      }
    }
    // A null or empty address is replaced by a fixed placeholder, so all such devices running the
    // same package share one ID.
    if ((macAddress == null) || (macAddress.length() == 0)) {
      macAddress = "00:00:00:00:00:00";
    }
    // The 40-character SHA-1 hex is Base64-encoded from its bytes. 40 bytes give 56 characters
    // plus the trailing newline that Base64.DEFAULT adds, and cutting to 50 also drops that
    // newline.
    String deviceId = Base64.encodeToString(HashUtil.hexDigest(macAddress + packageName, "SHA-1").getBytes(), Base64.DEFAULT);
    if (deviceId.length() > 50) {
      deviceId = deviceId.substring(0, 50);
    }
    return deviceId;
  }

  @Deprecated
  public static Boolean isLargeScreen(Context context)
  {
    float f = getScreenSizeInches(context);
    return Boolean.valueOf(f > 6.8F);
  }

  public static final float getScreenSizeInches(Context context)
  {
    // A model listed in the table wins. Otherwise the diagonal comes from the real pixel size
    // divided by densityDpi: 1920 by 1080 at 320 dpi gives 6 and 3.375 inches, about 6.88
    // diagonally.
    Float size = screenSizes.get(Build.MODEL.trim());
    if (size != null) {
      return size.floatValue();
    }
    DisplayMetrics metrics = new DisplayMetrics();
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
    Point point = new Point();
    display.getRealSize(point);
    double width = ((float)point.x / metrics.densityDpi);
    double height = ((float)point.y / metrics.densityDpi);
    return (float)Math.sqrt(Math.pow(width, 2.0D) + Math.pow(height, 2.0D));
  }

  public static final String getOsName()
  {
    return "android";
  }

  public static final int getStatusBarHeight(Context context)
  {
    // Measures once and caches the result, so later calls return the same value even after the
    // window changes.
    while (statusBarHeight < 0) {
      Rect rect = new Rect();
      ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
      statusBarHeight = rect.top;
    }
    return statusBarHeight;
  }

  public static final String getStreamFormats()
  {
    return "hls;ss";
  }

  public static final String getInputType()
  {
    return "touch";
  }

  public static final String getFormatVersion() {
    return "2";
  }

  public static final String getProtocolVersion()
  {
    return "4";
  }
}
