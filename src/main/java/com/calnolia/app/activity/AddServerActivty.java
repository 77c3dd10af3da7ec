/*
 * Provides an Android screen for adding or editing a server entry: a name, an address, an optional
 * port and an active flag. saveServer validates the fields, writes the entry through
 * AppContext.serverDatabaseAdapter and, when the entry is active, builds AppContext.company_url
 * from the address and port. After any save that passes validation, getUpdateBook starts a thread
 * that fetches book status, stores suggestion replies and rebuilds AppContext.updateBook. Every
 * outcome reaches MyHandler on the main thread: codes 1–4 report the save result, and code 5
 * refreshes the update badge and closes the screen.
 */
package com.calnolia.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.model.ServerInfo;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.model.UserSuggestion;
import com.calnolia.app.parser.OnlineCatalogParser;
import com.calnolia.app.parser.UserSuggestionParser;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddServerActivty extends Activity implements View.OnClickListener {

	private ImageButton backButton;
	private ImageButton searchButton;
	private TextView tv;

	private CheckBox checkBox = null;
	private EditText fullName = null;
	private EditText url = null;
	private EditText port = null;
	private Button savaButton = null;
	private ProgressDialog progressDialog = null;

	private MyHandler myHandler = null;
	/**
	 * Non-null only in edit mode, when the launching intent carried an "id" greater than 0.
	 */
	private ServerInfo serverInfo = null;

	private HttpDownloader myDownloader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.server_set);

		initView();
	}

	private void initView() {

		progressDialogShow();

		myDownloader = new HttpDownloader();

		tv = (TextView) findViewById(R.id.title_name);
		tv.setText("信息设置");
		backButton = (ImageButton) findViewById(R.id.back_botton_icon);
		backButton.setOnClickListener(this);
		searchButton = (ImageButton) findViewById(R.id.title_search_button);
		searchButton.setVisibility(View.GONE);

		Intent intent = getIntent();
		int id = intent.getIntExtra("id", 0);
		String fullName_server = intent.getStringExtra("fullName");
		String url_server = intent.getStringExtra("url");
		String port_server = intent.getStringExtra("port");
		int state = intent.getIntExtra("state", 0);

		// A missing "id" extra reads as 0, so the screen opens in add mode.
		if (id > 0) {
			serverInfo = new ServerInfo(id, fullName_server, url_server, port_server, state);
		}

		checkBox = (CheckBox) findViewById(R.id.server_checkbox);

		fullName = (EditText) findViewById(R.id.server_full_name);
		url = (EditText) findViewById(R.id.server_urls);
		port = (EditText) findViewById(R.id.server_port);

		// Both branches tick the checkbox, so a new entry is active unless the user unticks it.
		if (serverInfo != null) {
			fullName.setText(serverInfo.getFull_name());
			url.setText(serverInfo.getUrl());
			port.setText(serverInfo.getPort());
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(true);
		}

		savaButton = (Button) findViewById(R.id.server_save_btn);
		savaButton.setOnClickListener(this);

		myHandler = new MyHandler();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.server_save_btn:
			saveServer();
			break;
		case R.id.back_botton_icon:
			finish();
			break;
		}
	}

	private void saveServer() {

		int state = 0;

		// Only space characters are stripped, so a name of "   " counts as empty.
		if (fullName.getText().toString().replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请您填写服务器名称", Toast.LENGTH_SHORT).show();
		} else if (url.getText().toString().replaceAll(" ", "").equals("")) {
			Toast.makeText(this, "请您填写服务器IP地址", Toast.LENGTH_SHORT).show();
		} else if (!isUrl(url.getText().toString()) && !isIP(url.getText().toString())
				&& !isUrl("http://" + url.getText().toString())) {
			Toast.makeText(this, "您填写的服务器IP地址格式不正确", Toast.LENGTH_SHORT).show();
		} else if (!port.getText().toString().equals("") && !isPort(port.getText().toString())) {
			Toast.makeText(this, "您填写的服务器端口号格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			if (checkBox.isChecked()) {
				state = 1;
			}

			// The new entry's id is one more than the largest stored id.
			int id = AppContext.serverDatabaseAdapter.getMaxId() + 1;
			int size;
			// String literals are interned, so every block that locks on "数据库访问" shares one
			// monitor.
			synchronized ("数据库访问") {
				size = AppContext.downloadBookDatabaseAdapter.query().size();
			}

			// The dialog cannot be cancelled and is dismissed only by code 5. That message is sent
			// when the update thread finishes, whether or not it throws.
			progressDialog.show();

			if (serverInfo == null) {
				// A new active server is refused with code 4 while the download list holds books,
				// and nothing is inserted.
				if (size > 0 && state == 1) { // 下载列表有书时不能切换到新服务器
					Message msg = new Message();
					msg.what = 4;
					myHandler.sendMessage(msg);
				} else {
					if (state == 1) {
						synchronized ("数据库访问") {
							AppContext.serverDatabaseAdapter.updateState();
						}
						if (port.getText().toString().equals("")) {
							if (isIP(url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString() + ":80";
							} else if (isUrl(url.getText().toString())) {
								AppContext.company_url = url.getText().toString();
							} else if (isUrl("http://" + url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString();
							}
						} else {
							if (isIP(url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString() + ":" + port.getText().toString();
							} else if (isUrl(url.getText().toString())) {
								AppContext.company_url = url.getText().toString() + ":" + port.getText().toString();
							} else if (isUrl("http://" + url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString() + ":" + port.getText().toString();
							}
						}
					}

					synchronized ("数据库访问") {
						// The name is stored with spaces removed; the address and port are stored
						// as typed.
						AppContext.serverDatabaseAdapter.insert(id, fullName.getText().toString().replaceAll(" ", ""), url.getText().toString(), port.getText().toString(),
								state);
					}
					Message msg = new Message();
					msg.what = 1;
					myHandler.sendMessage(msg);
				}
			} else {
				// With an empty download list, any edit is written, and an active entry also
				// resets company_url.
				if (size == 0) {
					if (state == 1) {
						synchronized ("数据库访问") {
							AppContext.serverDatabaseAdapter.updateState();
						}
						if (port.getText().toString().equals("")) {
							if (isIP(url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString() + ":80";
							} else if (isUrl(url.getText().toString())) {
								AppContext.company_url = url.getText().toString();
							} else if (isUrl("http://" + url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString();
							}
						} else {
							if (isIP(url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString() + ":" + port.getText().toString();
							} else if (isUrl(url.getText().toString())) {
								AppContext.company_url = url.getText().toString() + ":" + port.getText().toString();
							} else if (isUrl("http://" + url.getText().toString())) {
								AppContext.company_url = "http://" + url.getText().toString() + ":" + port.getText().toString();
							}
						}
					}

					synchronized ("数据库访问") {
						AppContext.serverDatabaseAdapter.updateState(serverInfo.getId(), fullName.getText().toString().replaceAll(" ", ""), url.getText().toString(), port
								.getText().toString(), state);
					}

					// Code 3 means the entry was and stays inactive; every other case in this
					// branch reports code 2.
					if (serverInfo.getState() == 0 && state == 0) {
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 2;
						myHandler.sendMessage(msg);
					}
				} else {
					// With books in the download list, an edit is written only if the entry stays
					// inactive, or if its address, port and state are unchanged so that only the
					// name differs; anything else gets code 4 without a write.
					if ((serverInfo.getState() == 0 && state == 0)) {
						synchronized ("数据库访问") {
						AppContext.serverDatabaseAdapter.updateState(serverInfo.getId(), fullName.getText().toString().replaceAll(" ", ""), url.getText().toString(), port.getText().toString(), state);
						}
						
						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					} else if (serverInfo.getUrl().equals(url.getText().toString()) && serverInfo.getPort().equals(port.getText().toString()) && serverInfo.getState() == state) {
						synchronized ("数据库访问") {
							AppContext.serverDatabaseAdapter.updateState(serverInfo.getId(), fullName.getText().toString().replaceAll(" ", ""), url.getText().toString(),
								port.getText().toString(), state);
						}

						Message msg = new Message();
						msg.what = 3;
						myHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = 4;
						myHandler.sendMessage(msg);
					}
				}

			}

			// This runs after every validated save, including refusals with code 4, so code 5
			// always follows and closes the screen; deleteFile then removes the cached catalog.xml
			// from the app's private storage.
			getUpdateBook();
			deleteFile("catalog.xml");
		}
	}

	private void getUpdateBook() {
		new Thread() {
			public void run() {
				super.run();

				try {
					List<StandardBook> bookList = AppContext.bookDatabaseAdapter.query("0");
					String sids = "";
					// Builds a comma-separated id list that skips books with catalog id
					// "180000000"; for example, ids 3 and 7 give "3,7".
					for (StandardBook bk : bookList) {
						if (!bk.getCatalogId().equals("180000000")) {
							if (sids.length() == 0) {
								sids = String.valueOf(bk.getId());
							} else {
								sids += "," + bk.getId();
							}
						}
					}
					System.out.println("sids=" + sids);

					ServerInfo used;
					// This lock on "访问" is a different monitor from the "数据库访问" lock.
					synchronized ("访问") {
						used = AppContext.serverDatabaseAdapter.getUsed();
					}
					String url;
					// With no active server the request goes to the app's server (AppConfig.HOST), and company_url is
					// reset to empty.
					if (used == null) {
						url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=getstatus&run=1&did=" + AppContext.did + "&suggestionsid="
								+ URLEncoder.encode(AppContext.suggestionDatabaseAdapter.getNotReply(), "UTF-8");
						AppContext.company_url = "";
					} else {
						// With an active server, the request goes to company_url on the other
						// endpoint and carries no suggestion ids.
						url = AppContext.company_url + "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=getstatus&run=1&did=" + AppContext.did;
					}
					System.out.println(url);
					String result = myDownloader.download(url, 1, sids);
					System.out.println(result);
					// An empty response skips all parsing, but code 5 is still sent below.
					if (!result.equals("")) {
						// The response is wrapped in a new stream for each parser because each
						// parser reads its stream to the end.
						InputStream inputStream = new ByteArrayInputStream(result.getBytes());
						List<UserSuggestion> list = UserSuggestionParser.userSuggestionParser(inputStream, 0);
						for (int i = 0; i < list.size(); i++) {
							synchronized ("数据库访问") {
								AppContext.suggestionDatabaseAdapter.update(StringUtils.toInt(list.get(i).getSid()), list.get(i).getReply());
							}

						}

						// updateBooks is the same list object as AppContext.updateBook, so the
						// removeAll call below empties it before it is refilled.
						List<StandardBook> updateBooks = AppContext.updateBook;

						OnlineCatalogParser pull = new OnlineCatalogParser();
						inputStream = new ByteArrayInputStream(result.getBytes());
						List<StandardBook> updatebookList = pull.updateBookParse(inputStream);

						AppContext.updateBook.removeAll(updateBooks);
						for (StandardBook book : updatebookList) {
							StandardBook oldBook;
							oldBook = AppContext.bookDatabaseAdapter.getBook(book.getId());
							// Only books whose alterver differs from the stored copy are counted
							// as updates.
							if (!oldBook.getAlterver().equals(book.getAlterver())) {
								AppContext.updateBook.add(book);
							}
						}
					}

					Message msg = new Message();
					msg.what = 5;
					myHandler.sendMessage(msg);

				} catch (Exception e) {
					e.printStackTrace();
					// Any exception still sends code 5, so the non-cancellable dialog is dismissed
					// and the screen closes.
					myHandler.sendEmptyMessage(5);
				}

			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In edit mode the fields are reloaded from the database on every resume, replacing text
		// the user typed, and the checkbox is ticked whatever the stored state is.
		if (serverInfo != null) {
			ServerInfo serverInfo_new = AppContext.serverDatabaseAdapter.query(serverInfo.getId());
			fullName.setText(serverInfo_new.getFull_name());
			url.setText(serverInfo_new.getUrl());
			port.setText(serverInfo_new.getPort());
			checkBox.setChecked(true);
		}

	}

	private boolean isIP(String url) {
		String strPattern = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(url);

		return m.matches();
	}

	private boolean isUrl(String url) {
		String strPattern = "(http://|https://){1}[\\w\\.\\-/:]+";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	private boolean isPort(String port) {
		// Since matches() tests the whole string, this accepts any run of one or more digits.
		String strPattern = "^[0-9]+$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(port);
		return m.matches();
	}

	/**
	 * The dialog is only configured here; saveServer shows it once validation passes.
	 */
	private void progressDialogShow() {
		progressDialog = new ProgressDialog(AddServerActivty.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("操作提示");
		progressDialog.setMessage("保存中...");
		progressDialog.setCancelable(false);
	}

	/**
	 * The handler is created in initView on the main thread, so it binds to that thread's looper
	 * and can touch views when the worker thread posts to it.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Removing the listener stops a second save while the update thread is still
				// running.
				savaButton.setOnClickListener(null);
				Toast.makeText(AddServerActivty.this, "服务器添加成功", Toast.LENGTH_SHORT).show();

				break;
			case 2:
				savaButton.setOnClickListener(null);
				Toast.makeText(AddServerActivty.this, "服务器修改成功", Toast.LENGTH_SHORT).show();

				break;
			case 3:
				savaButton.setOnClickListener(null);
				Toast.makeText(AddServerActivty.this, "服务器信息修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				// The listener stays in place for code 4, but the code 5 that follows still closes
				// the screen.
				Toast.makeText(AddServerActivty.this, "下载列表有书时,不能修改服务器", Toast.LENGTH_SHORT).show();

				break;
			case 5:
				// The tab badge shows the number of books with a newer alterver, and it is hidden
				// when there are none.
				if (AppContext.updateBook.size() > 0) {
					MyTabActivity.updateText.setVisibility(View.VISIBLE);
					MyTabActivity.updateText.setText(String.valueOf(AppContext.updateBook.size()));
				} else {
					MyTabActivity.updateText.setVisibility(View.GONE);
					MyTabActivity.updateText.setText("0");
				}
				progressDialog.dismiss();
				AddServerActivty.this.finish();
				break;
			}
		}

	}
}
