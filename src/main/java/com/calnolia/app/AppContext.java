package com.calnolia.app;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.calnolia.app.adapter.BookDatabaseAdapter;
import com.calnolia.app.adapter.CatalogDatabaseAdapter;
import com.calnolia.app.adapter.CatalogueDatabaseAdapter;
import com.calnolia.app.adapter.CountryAreaDatabaseAdapter;
import com.calnolia.app.adapter.DownloadBookDatabaseAdapter;
import com.calnolia.app.adapter.FilePathDatabaseAdapter;
import com.calnolia.app.adapter.ImageDatabaseAdapter;
import com.calnolia.app.adapter.RegulatoryDatabaseAdapter;
import com.calnolia.app.adapter.RegulatoryGroupDatabaseAdapter;
import com.calnolia.app.adapter.RegionDatabaseAdapter;
import com.calnolia.app.adapter.ServerDatabaseAdapter;
import com.calnolia.app.adapter.SuggestionDatabaseAdapter;
import com.calnolia.app.adapter.UserDatabaseAdapter;
import com.calnolia.app.model.CountryArea;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.ReadModeJS;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.model.StatusInfo;
import com.calnolia.app.model.UserLogin;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.DownloadThread;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.utils.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The globals of the older tab app (activity/MyTabActivity and its screens): its databases, the
 * device and user state its screens share, and the download lists. The running Application
 * (app.AppContext) extends it, so the old screens' casts of getApplication() hold.
 */
public class AppContext extends CommonAppContext {

	public static BookDatabaseAdapter bookDatabaseAdapter;
	public static UserDatabaseAdapter userDatabaseAdapter;
	public static DownloadBookDatabaseAdapter downloadBookDatabaseAdapter;
	public static CatalogDatabaseAdapter catalogDatabaseAdapter;
	public static CatalogueDatabaseAdapter catalogueDatabaseAdapter;
	public static ServerDatabaseAdapter serverDatabaseAdapter;
	public static SuggestionDatabaseAdapter suggestionDatabaseAdapter;
	public static ImageDatabaseAdapter imageDatabaseAdapter;
	public static RegulatoryDatabaseAdapter regulatoryDatabaseAdapter;
	public static RegulatoryGroupDatabaseAdapter regulatoryGroupDatabaseAdapter;
	public static FilePathDatabaseAdapter filePathDatabaseAdapter;

	/** The enterprise server set in ServerSetActivity; "" = the app's server (AppConfig.HOST). */
	public static String company_url = "";
	public static String did = "";
	/** The download root, ending in "/". */
	public static String path = "";
	public static String softVersion = "3.2.1";
	public static String macAddress = "";
	public static String readModeJS = "";
	public static String jsVersion = "";
	public static String uuid = "";
	public static String userId = "";
	public static String channelId = "";
	public static String imageName = "";
	public static int sortFlag;
	public static int readState;
	public static int scale;
	public static int screenIntensity;
	public static int cityId;
	public static int provinceId;
	public static int lastReadId;
	public static int parentID;
	public static int currentapiVersion = Build.VERSION.SDK_INT;
	public static boolean imageUrl;
	public static List<StandardBook> updateBook = new ArrayList<StandardBook>();
	public static List<DownloadInterface> interfaceList = new ArrayList<DownloadInterface>();
	public static List<DownloadThread> downloadList = new ArrayList<DownloadThread>();
	/** Downloads that run at once; the other queued books wait (state 2) for a free place. */
	public static final int MAX_DOWNLOADS = 3;
	/**
	 * The download queue. A book set waiting (what 1, bookId), a download that ended or paused
	 * (what 4) and "download all" (what 5) start waiting books while places are free.
	 */
	public static Handler myHandler;
	public static List<CountryArea> provincelist = new ArrayList<CountryArea>();
	public static String[] provinceNames = new String[0];
	public static StatusInfo statusInfo;
	private static boolean net;

	public String imei = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Each adapter keeps its one table in a database of its own; backupApp copies them by
		// these names.
		bookDatabaseAdapter = new BookDatabaseAdapter(this, "bookdata.db");
		imageDatabaseAdapter = new ImageDatabaseAdapter(this, "imagedata.db");
		catalogueDatabaseAdapter = new CatalogueDatabaseAdapter(this, "cataloguedata.db");
		userDatabaseAdapter = new UserDatabaseAdapter(this, "userdata.db");
		regulatoryDatabaseAdapter = new RegulatoryDatabaseAdapter(this, "regulatory.db");
		regulatoryGroupDatabaseAdapter = new RegulatoryGroupDatabaseAdapter(this, "regulatorygroup.db");
		catalogDatabaseAdapter = new CatalogDatabaseAdapter(this, "catalog.db");
		downloadBookDatabaseAdapter = new DownloadBookDatabaseAdapter(this, "downloaddata.db");
		serverDatabaseAdapter = new ServerDatabaseAdapter(this, "serverdata.db");
		suggestionDatabaseAdapter = new SuggestionDatabaseAdapter(this, "suggestiondata.db");
		filePathDatabaseAdapter = new FilePathDatabaseAdapter(this, "filepath.db");

		// The user's state that the exits and backups saved in user_info comes back.
		UserLogin user = userDatabaseAdapter.getUser();
		if (user != null) {
			sortFlag = user.getSortFlag();
			readState = user.getReadState();
			readModeJS = user.getJsContent() == null ? "" : user.getJsContent();
			jsVersion = user.getJsVersion() == null ? "" : user.getJsVersion();
			scale = user.getScale();
			cityId = user.getCityId();
			provinceId = user.getProvinceId();
			lastReadId = user.getLastReadId();
			screenIntensity = user.getScreenIntensity();
		}
		company_url = "";
		did = getAppDeviceId();
		macAddress = getLocalMacAddress();
		imei = readImei();
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Finished downloads leave the lists; then the books that wait start.
				for (DownloadInterface d : new ArrayList<DownloadInterface>(interfaceList)) {
					if (d.getThread() != null && d.getThread().isFinished()) {
						interfaceList.remove(d);
						downloadList.remove(d.getThread());
					}
				}
				startWaitingDownloads();
			}
		};
		// Books left in the download list by an earlier run come back paused (isNew 1).
		for (DownloadBook book : downloadBookDatabaseAdapter.query()) {
			new DownloadInterface(book, this, myHandler, 1);
		}
		path = filePathDatabaseAdapter.getFilePath();
		if (path.equals("")) {
			path = Environment.getExternalStorageDirectory() + "/";
			filePathDatabaseAdapter.insert(1, path, 1);
		}
		loadAreas();
	}

	/**
	 * Fills the region and country-area tables that the catalogue's region, province and city
	 * pickers read (region.db, countryarea.db) from the lists the app ships, when they are empty.
	 */
	private void loadAreas() {
		try {
			RegionDatabaseAdapter regions = new RegionDatabaseAdapter(this, "region.db");
			if (regions.query().isEmpty()) {
				JSONArray list = new JSONObject(ToolsUtil.getStringFromAssets("local_json/getregionlist.json"))
						.getJSONObject("data").getJSONArray("regions");
				for (int i = 0; i < list.length(); i++) {
					regions.insert(list.getJSONObject(i).getInt("sid"), list.getJSONObject(i).getString("name"));
				}
			}
			CountryAreaDatabaseAdapter areas = new CountryAreaDatabaseAdapter(this, "countryarea.db");
			if (areas.query(10046).isEmpty()) {
				insertAreas(areas, new JSONObject(ToolsUtil.getStringFromAssets("local_json/getcountryarea.json"))
						.getJSONObject("data").getJSONArray("areas"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void insertAreas(CountryAreaDatabaseAdapter areas, JSONArray list) throws Exception {
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject area = list.getJSONObject(i);
			areas.insert(area.getInt("sid"), area.getInt("pid"), area.getString("name"));
			insertAreas(areas, area.optJSONArray("child"));
		}
	}

	/**
	 * Starts the DownloadInterfaces whose book waits (state 2), MAX_DOWNLOADS at most running, and
	 * marks each started book downloading (state 1).
	 */
	static void startWaitingDownloads() {
		int running = 0;
		for (DownloadThread thread : new ArrayList<DownloadThread>(downloadList)) {
			if (thread.isAlive() && !thread.isFinished()) {
				running++;
			} else {
				downloadList.remove(thread);
			}
		}
		for (DownloadInterface download : new ArrayList<DownloadInterface>(interfaceList)) {
			DownloadThread thread = download.getThread();
			if (running >= MAX_DOWNLOADS || (thread != null && thread.isAlive())) {
				continue;
			}
			DownloadBook book;
			synchronized ("数据库访问") {
				book = downloadBookDatabaseAdapter.getBook(download.getBookId());
			}
			if (book != null && book.getState() == 2) {
				synchronized ("数据库访问") {
					downloadBookDatabaseAdapter.updateState(book.getId(), 1);
				}
				download.setStart();
				running++;
			}
		}
	}

	/**
	 * Asks the app's server for the reading-mode script (ReadModeJS: root's version attribute and
	 * text) on a thread of its own, and takes it, in readModeJS and user_info, when the app has none
	 * or the server's version differs from the one it has.
	 */
	public static void fetchReadModeJS() {
		new Thread() {
			public void run() {
				String xml = new HttpDownloader().download(AppConfig.HOST
						+ "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getreadmodejs");
				try {
					ReadModeJS js = ReadModeJS.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
					if (js.getContent() != null && (readModeJS.equals("") || !js.getVersion().equals(jsVersion))) {
						readModeJS = js.getContent();
						jsVersion = js.getVersion();
						synchronized ("数据库访问") {
							userDatabaseAdapter.updateJS(readModeJS, jsVersion);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void setNet(boolean isNet) {
		net = isNet;
	}

	public boolean isNetworkConnected() {
		return SystemUtils.isNetworkConnected();
	}

	/** The Wi-Fi MAC address; "" when the device does not give it. */
	public String getLocalMacAddress() {
		try {
			WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			String mac = info == null ? null : info.getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	/** The IMEI; "" when the app may not read it. */
	private String readImei() {
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Copies the database name + ".db" to backup/ under the download root, so the user's books
	 * and settings outlive a reinstall. A database not made yet is skipped.
	 */
	public void backupApp(String name) throws IOException {
		File db = getDatabasePath(name + ".db");
		if (!db.exists()) {
			return;
		}
		File dir = new File(path, "backup");
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot make " + dir);
		}
		InputStream in = new FileInputStream(db);
		OutputStream out;
		try {
			out = new FileOutputStream(new File(dir, name + ".db"));
		} catch (IOException e) {
			in.close();
			throw e;
		}
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
