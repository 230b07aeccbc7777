/*
 * Holds a mutable integer state and a lock flag. Static helpers decode UTF-8 bytes, append lines
 * to a per-day text log on external storage, and sort current connectivity into an ErrorType.
 * getConnectionStatus reads the connectivity, Wi-Fi and telephony services through the application
 * instance, and both HEAD checks call it before sending any request.
 */
package soldara.cignal.tv.client.de.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.apache.commons.codec.Charsets;

import soldara.cignal.tv.client.de.DEApplication;
import soldara.cignal.tv.client.de.ErrorType;

public class ConnectionMonitor
{
  private int state = 0;

  private boolean locked = false;

  public ConnectionMonitor(int state, boolean locked) {
    this.state = state;
    this.locked = locked;
  }

  /**
   * Maps 3 to 1 and 4 to 2 and returns every other value unchanged, so 4 gives 2 and 5 gives 5.
   */
  public int getNormalizedState() {
    switch (this.state) {
    case 3:
      return 1;
    case 4:
      return 2;
    }
    return this.state;
  }

  public void setState(int state)
  {
    this.state = state;
  }

  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  public int getState() {
    return this.state;
  }

  public boolean isLocked() {
    return this.locked;
  }

  public static String bytesToString(byte[] bytes) {
    return bytes == null ? null : new String(bytes, Charsets.UTF_8);
  }

  /**
   * Synchronized on the class so concurrent callers cannot interleave writes or trimming. Nothing
   * happens unless external storage is mounted, and an IOException is swallowed, so the message is
   * silently lost.
   */
  public static final synchronized void appendLog(String message)
  {
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      File logDir = new File(Environment.getExternalStorageDirectory(), "DeviceEnabler");
      if (!logDir.exists()) {
        logDir.mkdirs();
      } else {
        // Trimming runs only when the directory already existed: with 20 or more .txt files, the
        // first file that listFiles returns is deleted, one file per call.
        File[] files = logDir.listFiles(new LogFileFilter());
        if ((files != null) && (files.length >= 20)) {
          files[0].delete();
        }
      }
      // The name comes from the default-locale date format, so every message from the same day
      // lands in one file.
      File logFile = new File(logDir, DateFormat.getDateInstance().format(new Date()) + ".txt");
      try {
        if (!logFile.exists()) {
          logFile.createNewFile();
        }
        BufferedWriter writer = new BufferedWriter(new FileWriter(logFile, true));
        try {
          writer.append(message);
          writer.newLine();
        } finally {
          writer.close();
        }
      } catch (IOException e) {
      }
    }
  }

  public static ErrorType getConnectionStatus() {
    ConnectivityManager connectivityManager = (ConnectivityManager)DEApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
    ErrorType status;
    // With no active network, enabled Wi-Fi gives the offline error, a ready SIM gives the plain
    // no-network error, and anything else gives the Wi-Fi-only error.
    if (activeNetwork == null) {
      if (((WifiManager)DEApplication.getInstance().getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLED)
        status = ErrorType.noNetworkOfflineError;
      else if (hasSimCard())
        status = ErrorType.noNetworkError;
      else
        status = ErrorType.noNetworkWifiOnlyError;
    }
    else
    {
      NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
      // Wi-Fi, or an active network that is not mobile (such as Ethernet), needs no SIM card.
      if (((wifiNetwork != null) && (wifiNetwork.getState() == NetworkInfo.State.CONNECTED))
          || ((activeNetwork.getType() != ConnectivityManager.TYPE_MOBILE) && (activeNetwork.getState() == NetworkInfo.State.CONNECTED))) {
        status = ErrorType.noError;
      }
      else {
        // Neither Wi-Fi nor a non-mobile network is connected, so without a ready SIM no link is
        // possible; with one, only a connected mobile network counts.
        if (!hasSimCard())
          status = ErrorType.noNetworkWifiOnlyError;
        else {
          NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
          if ((mobileNetwork != null) && (mobileNetwork.getState() == NetworkInfo.State.CONNECTED))
            status = ErrorType.noError;
          else {
            status = ErrorType.noNetworkError;
          }
        }
      }
    }
    return status;
  }

  /**
   * Only SIM_STATE_READY counts; an absent, locked or not-yet-ready SIM is treated as no SIM.
   */
  private static boolean hasSimCard()
  {
    TelephonyManager telephonyManager = (TelephonyManager)DEApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
    return telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
  }
}
