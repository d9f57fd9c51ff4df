package sylelor.location;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import sylelor.permission.Permission;

/**
 * GPS locate tool for acquiring current latitude and longitude.
 */
public class EosLocationManager {
	private static final String TAG = "EosLocationManager";

	/**
	 * Only the no-argument constructor creates these, so startLocation and stopLocation need that
	 * constructor.
	 */
	private HandlerThread mThread;
	private LocationHandler mHandler;
	private EosLocation mEosLocation;

	// bd get location from BAIDU
	private LocationClient mLocationClient = null;

	private EosLocationListener mListener = null;

	// save location
	Permission permission = new Permission("JChebXBsZS5ncHN0ZXN0anJt");

	/**
	 * Built once at class load from the external storage directory.
	 */
	private static final String LOG_DIR = Environment.getExternalStorageDirectory().toString() + "/log/";
	private static final String LOCATION_PATH = LOG_DIR + "location.txt";
	private static final String LOCATION_INFO_PATH = LOG_DIR + "location-info.txt";

	/**
	 * Polling loop: every 2000 ms it re-reads LOCATION_PATH and hands the result to the listener.
	 * It reposts message 1 even while no listener is set, until stopLocation removes it.
	 */
	private class LocationHandler extends Handler {
		public LocationHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Read once, as stopLocation may clear mListener from another thread meanwhile.
			EosLocationListener listener = mListener;
			if (listener != null) {
				// doExec gives the first output line, null on no output, or "-1" on IOException.
				// Both null and "-1" leave the last location unchanged.
				String info = doExec("busybox cat " + LOCATION_PATH);
				listener.onReceiveLocation(getEosLocation(info));
			}
			mHandler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	/**
	 * Expects exactly "latitude,longitude", for example "39.9,116.4". Any other count of parts
	 * keeps the previous values. Both parts must parse as doubles. Always returns the same shared
	 * instance.
	 */
	private EosLocation getEosLocation(String info) {
		if (info != null && !TextUtils.isEmpty(info)) {
			String[] str = info.split(",");
			if (str != null && str.length == 2) {
				mEosLocation.setLatitude(Double.valueOf(str[0]));
				mEosLocation.setLongitude(Double.valueOf(str[1]));
			}
		}
		return mEosLocation;
	}

	/**
	 * Runs the command without a shell, so "> file" redirection does not apply here. Only the
	 * first line of output is read; then the process is ended, which closes its streams.
	 */
	private String doExec(String cmd) {
		try {
			Process p = Runtime.getRuntime().exec(cmd);
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				return in.readLine();
			} finally {
				p.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "-1";
		}
	}

	/**
	 * Constructor of EosLocationManager.
	 * 
	 * @param context
	 *        android application context.
	 */
	public EosLocationManager(Context context) {

		// Creates the log directory and both files up front so later reads and writes find them.
		// Creation failures are only printed.
		File log_dir = new File(LOG_DIR);
		if (!log_dir.exists()) {
			log_dir.mkdirs();
		}
		File logFile = new File(LOCATION_PATH);
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		logFile = new File(LOCATION_INFO_PATH);
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		mEosLocation = new EosLocation();

		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);

			mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation fix) {
					if (fix != null) {
						EosLocation location = new EosLocation(fix);
						String info = location.getLatitude() + "," + location.getLongitude();
						float radius = location.getRadius();
						// Saves a fix only if its radius is exactly 40 or not a whole number (35.5
						// passes, 30.0 does not) and its error code is 161 or 61.
						if (radius == 40.0f || radius != (int) radius) {
							int errorCode = location.getErrorCode();
							if (errorCode == 161 || errorCode == 61) {
								// Overwrites LOCATION_PATH with "lat,lon", the format
								// getEosLocation parses.
								permission.exec("busybox echo " + info + " > " + LOCATION_PATH);
							}
						}
					}
					// The listener gets every callback, whether or not the fix was saved.
					if (mListener != null) {
						EosLocation location = new EosLocation(fix);
						mListener.onReceiveLocation(location);
					}
				}
			});

			LocationClientOption option = new LocationClientOption();

			// LocationMode.Battery_Saving LocationMode.Hight_Accuracy LocationMode.Device_Sensors
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			// gcj02 bd09ll
			option.setCoorType("bd09ll");
			// A fix is requested every 2000 ms, the same period the polling handler uses.
			option.setScanSpan(2000);
			option.setOpenGps(true);
			option.setLocationNotify(true);
			option.setIgnoreKillProcess(false);
			option.SetIgnoreCacheException(false);
			// 5 * 60 * 1000 = 300000 ms, i.e. five minutes.
			option.setWifiCacheTimeOut(5 * 60 * 1000);
			option.setEnableSimulateGps(false);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
		}

	}

	/**
	 * Sets the same field as setEosLocationListener.
	 */
	public void registerLocationListener(EosLocationListener listener) {
		Log.d(TAG, "registerLocationListener : " + listener);
		mListener = listener;
	}

	// start baidu location thread
	public void start() {
		// Has an effect only after the Context constructor; the no-argument one leaves
		// mLocationClient null.
		if (mLocationClient != null) {
			mLocationClient.start();
		}
	}

	// stop baidu location thread
	public void stop() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	/**
	 * Polling mode: reads the saved file on a background thread instead of creating a
	 * LocationClient.
	 */
	public EosLocationManager() {

		File log_dir = new File(LOG_DIR);
		if (!log_dir.exists()) {
			log_dir.mkdirs();
		}
		File logFile = new File(LOCATION_PATH);
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		logFile = new File(LOCATION_INFO_PATH);
		try {
			if (!logFile.exists()) {
				logFile.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		mEosLocation = new EosLocation();

		mThread = new HandlerThread("LocationThread");
		mThread.start();
		mHandler = new LocationHandler(mThread.getLooper());
	}

	/**
	 * Callback for the listener function which be invoked while location gets.
	 * 
	 * @param listener
	 *        listener for receiving the location result.
	 */
	public void setEosLocationListener(EosLocationListener listener) {
		mListener = listener;
	}

	/**
	 * Start gps locating thread.
	 * 
	 * @param context
	 *        current context for managing android app resources.
	 */
	public void startLocation(Context context) {
		if (context != null) {
			Intent intent = new Intent("com.eostek.START_LOCATION");
			context.sendBroadcast(intent);
		} else {
			Log.d(TAG, "startLocation ==> context is null ");
		}
		// The first poll is scheduled even when context is null.
		mHandler.sendEmptyMessageDelayed(1, 2000);
	}

	/**
	 * Stop gps locating and release the locater.
	 * 
	 * @param context
	 *        current context for managing android app resources.
	 */
	public void stopLocation(Context context) {
		if (context != null) {
			Intent intent = new Intent("com.eostek.STOP_LOCATION");
			context.sendBroadcast(intent);
		} else {
			Log.d(TAG, "stopLocation ==> context is null ");
		}
		// Clearing the listener and message 1 ends polling; mThread is not quit here.
		mListener = null;
		mHandler.removeMessages(1);
	}

	/**
	 * Appends the given text to LOCATION_INFO_PATH.
	 * 
	 * @param location
	 *        text to append.
	 */
	private void recordInfo(String location) {
		if (location == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(LOCATION_INFO_PATH, true);
			writer.write(location);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
