/*
 * Drives a grouped list for choosing a server. Position 0 holds a toggle for the default server;
 * each later position shows one stored server and marks the one with state 1 as current.
 * setItemState maps each position to a corner style from two sections (the first row, then the
 * rest), and getView uses that style to pick the background, margin and header. When the download
 * list is empty, flipping the toggle switches between the default host and the first stored
 * server: it updates server_info, sets AppContext.company_url and deletes catalog.xml, then
 * getUpdateBook fetches update status on a background thread. MyHandler then refreshes the update
 * badge and closes the progress dialog.
 */
package com.calnolia.app.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.activity.MyTabActivity;
import com.calnolia.app.model.DownloadBook;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServerListViewAdapter extends BaseAdapter {

	/**
	 * 数据源
	 */
	List<Map<String, Object>> mData;
	/**
	 * 上下文对象
	 */
	Context mContext;
	
	/**
	 * Maps each position to one of the cap constants below. getView unboxes get(position), so
	 * every position it binds needs an entry from setItemState.
	 */
	Map<Integer,Integer>itemState;
    /**
     * These values match the case labels in getView's switch.
     */
    final Integer TOP_CAP=1;//首行
    final Integer BOTTOM_CAP=2;//尾行
    final Integer NO_CAP=3;//无
    final Integer TOP_AND_BOTTOM=4;//首行和尾行
    
	/**
	 * Holds one title per section; getHeaderIndexForPosition picks which one a row shows.
	 */
	List<String> itemHeader;
	/**
	 * Holds the stored servers. The row at position p (p ≥ 1) shows list.get(p-1).
	 */
	List<ServerInfo> list;

	/**
	 * Is 0 while position 0 is being bound. The setChecked call during a bind fires the
	 * listener, which returns at once while this is 0.
	 */
	private int flag=0;
	/**
	 * Caches the database's isUsed() result from the latest getView, and the toggle listener reads
	 * it.
	 */
	boolean isUsed=false;
	/**
	 * The key of the row label in each data map.
	 */
	public static final String ROUND_TEXT_1 = "text1";
	private HttpDownloader myDownloader = null;
	private MyHandler myHandler = null;
	private ProgressDialog progressDialog = null;

	/**
	 * 自定义适配器
	 * @param data
	 *            数据源
	 * @param context
	 *            上下文对象
	 * @param headers
	 *            标题数据源
	 * @param list	
	 * 			服务器集合
	 */
	public ServerListViewAdapter(List<Map<String, Object>> data,
			Context context, List<String> headers,List<ServerInfo> list) {
		mData = data;
		mContext = context;
		itemState = new HashMap<Integer,Integer>();
		itemHeader = headers;
		this.list=list;

		//为每个单元设置不同的布局
		setItemState();
		myDownloader = new HttpDownloader();
		myHandler = new MyHandler();
		// The dialog is built once here and shown only when a server switch starts.
		progressDialogShow();
	}

	/**
	 * 返回数据源内容
	 * @return 数据源
	 */
	public List<Map<String, Object>> getmData() {
		return mData;
	}

	/**
	 * 设置数据源内容
	 * @param mData 数据源
	 */
	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}
	
	/**
	 * 返回服务器集合
	 * @return 服务器集合
	 */
	public List<ServerInfo> getList() {
		return list;
	}

	/**
	 * 设置服务器集合
	 * @param list 服务器集合
	 */
	public void setList(List<ServerInfo> list) {
		this.list = list;
	}

	@Override
	public int getCount() {

		return mData == null ? 0 : mData.size();

	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHoder hoder;

		// Inflates and looks up the child views only for a new row. A recycled row reuses the
		// holder stored in its tag.
		if(convertView==null) {
			hoder = new ViewHoder();
			
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.server_set_list_item, null);
			
			hoder.textView = (TextView) convertView.findViewById(R.id.textValue);	//设置名称
			hoder.textHeader = (TextView)convertView.findViewById(R.id.sectionHeader);	//分组标题
			hoder.textRight = (TextView)convertView.findViewById(R.id.textRightValue);	//当前服务器标记
			hoder.mliner = (LinearLayout)convertView.findViewById(R.id.liner_server_set);	//设置背景和间距
			hoder.toggleButton = (ToggleButton) convertView.findViewById(R.id.toggle_button);  //启用默认开关
			
			convertView.setTag(hoder);

		}else{
			hoder = (ViewHoder) convertView.getTag();
		}
		
		// Relies on setItemState having stored an entry for this position.
		int state=itemState.get(position);
		

		Map<String, Object> data = mData.get(position);
		
		hoder.textView.setText(String.valueOf(data.get(ROUND_TEXT_1)));
		//没有分组的设置间距
		LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT  //宽度为填充父布局
				,LinearLayout.LayoutParams.WRAP_CONTENT);  //高度为包含内容
		// Pulls each row up 2 pixels over the one above it. States 1 and 4 start a section, so
		// they reset the margin to 0 and show the header.
		layout.setMargins(0, -2, 0, 0);//设置四个方向的边距

		//根据item的状态设置不同背景图片
		switch(state){
		case 4:	//首行和尾行
			hoder.mliner.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);	//头布局显示
			layout.setMargins(0, 0, 0, 0);
			hoder.mliner.setLayoutParams(layout);
			break;
		case 1:	//首行
			hoder.mliner.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.mliner.setLayoutParams(layout);
			break;
		case 2:	//尾行
			hoder.mliner.setBackgroundResource(R.drawable.bottom_round);
			hoder.mliner.setLayoutParams(layout);
			hoder.textHeader.setVisibility(View.GONE);	//头布局隐藏
			break;
		case 3:	//无
			hoder.mliner.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			hoder.mliner.setLayoutParams(layout);
			break;
		}

		synchronized(ServerDatabaseAdapter.lock){
			isUsed=AppContext.serverDatabaseAdapter.isUsed();
		}
		
		//设置第一行样式
		if(position==0){
			
			hoder.textRight.setVisibility(View.GONE);/*设置是否可视*/
			hoder.toggleButton.setVisibility(View.VISIBLE); 
			
				// Each bind of position 0 installs a new listener, so only the latest one is
				// active.
				hoder.toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(flag==0){
							return;
						}
						List<DownloadBook> books;
						synchronized ("数据库访问"){
							books = AppContext.downloadBookDatabaseAdapter.query();
						}
						// Checked means the default server. This branch acts only when a custom
						// server is currently in use.
						if(isChecked){//启用默认,加载默认的服务器
							if(isUsed){
								//判断有无下载列表书籍
								if(books.size()==0){
									progressDialog.show();
									//sqlite中的服务器使用记录恢复为0
									synchronized(ServerDatabaseAdapter.lock){
										AppContext.serverDatabaseAdapter.updateState();
									}
									// An empty company_url stands for the default host;
									// getUpdateBook also sets it to "" when no server is in use.
									AppContext.company_url="";
									Log.d("company_url", String.valueOf(AppContext.company_url.length()));
									
									// Reloads the list so no row is marked current any more.
									list = AppContext.serverDatabaseAdapter.query();
									notifyDataSetChanged();
									
									getUpdateBook();
									
								}else{
									if(flag==1){
										if(books.size()>0){
											Toast.makeText(mContext, "下载列表有书时,不能修改服务器", Toast.LENGTH_SHORT).show();
											notifyDataSetChanged();
										}
									}
								}	
								//删除Catalog.xml
								if(books.size()==0){
									mContext.deleteFile("catalog.xml");
								}
							}
						}else{//禁用就加载自定义服务器 
							// Unchecked means switching to a custom server.
							if(books.size()==0){
								if(!isUsed){
									// Requires at least one stored server and none in use. It
									// checks the database again rather than the cached isUsed.
									if(AppContext.serverDatabaseAdapter.getCount()>0&&!AppContext.serverDatabaseAdapter.isUsed()){
										progressDialog.show();
										// The first row returned by the table becomes the server
										// in use and is marked with state 1.
										ServerInfo serverInfo=AppContext.serverDatabaseAdapter.getTopRecord();
										synchronized(ServerDatabaseAdapter.lock){
											//更新表的第一条数据为使用中的服务器
											AppContext.serverDatabaseAdapter.updateState(serverInfo.getId(), serverInfo.getFull_name(), serverInfo.getUrl(), serverInfo.getPort(), 1);
										}
										
										if(serverInfo.getPort().equals("")){
											if(isIP(serverInfo.getUrl())){
												//判断是IP且无端口，拼接为 http://IP：80
												AppContext.company_url = "http://"+serverInfo.getUrl()+":80";
											}else if(isUrl(serverInfo.getUrl())){
												//判断是url且无端口，直接使用url
												AppContext.company_url = serverInfo.getUrl();
											}else if(isUrl("http://"+serverInfo.getUrl())){
												//判断是缺少http://前缀的url且无端口，拼接为 http://url
												AppContext.company_url = "http://"+serverInfo.getUrl();
											}
										}else{
											if(isIP(serverInfo.getUrl())){
												//判断是IP有端口，拼接为 http://IP：端口
												AppContext.company_url = "http://"+serverInfo.getUrl()+":"+serverInfo.getPort();
											}else if(isUrl(serverInfo.getUrl())){
												//判断是url有端口，拼接为 url：端口
												AppContext.company_url = serverInfo.getUrl()+":"+serverInfo.getPort();
											}else if(isUrl("http://"+serverInfo.getUrl())){
												//判断是缺少http://前缀的url有端口，拼接为 http://url：端口
												AppContext.company_url = "http://"+serverInfo.getUrl()+":"+serverInfo.getPort();
											}
										}
										Log.d("company_url", AppContext.company_url);
										list = AppContext.serverDatabaseAdapter.query();
										notifyDataSetChanged();
										
										//删除Catalog.xml
										mContext.deleteFile("catalog.xml");
										
										getUpdateBook();
										
									}else if(!AppContext.serverDatabaseAdapter.isUsed()){
										
										//如果没有使用服务器则不能关闭开关
										Toast.makeText(mContext, "没有自定义服务器时不能关闭", Toast.LENGTH_SHORT).show();
										notifyDataSetChanged();
									}
								}	
							}else{
								Toast.makeText(mContext, "下载列表有书时不能修改服务器", Toast.LENGTH_SHORT).show();
								notifyDataSetChanged();
							}
							
						}
					}
				});
			
			
			// An unchecked toggle shows that a custom server is in use. flag is set to 1 only
			// after setChecked, so later user taps are handled.
			flag=0;
			if(isUsed){	
				hoder.toggleButton.setChecked(false);
				flag=1;
	        }else{
	        	hoder.toggleButton.setChecked(true);
				flag=1;
				
	        }

		}else{
			// Positions past the end of list show a blank right text.
			if(position-1<list.size()){
				hoder.toggleButton.setVisibility(View.GONE); 
				hoder.textRight.setVisibility(View.VISIBLE);
				if(list.get(position-1).getState()==1){
					hoder.textRight.setText("当前服务器");
				}else{
					hoder.textRight.setText(null);
				}
			}else{
				hoder.toggleButton.setVisibility(View.GONE); 
				hoder.textRight.setVisibility(View.VISIBLE);
				hoder.textRight.setText(null);
			}
		}
		
		hoder.textView.setGravity(Gravity.CENTER_VERTICAL);
		
		if(position!=0){
			// Every row except the toggle row gets the arrow icon.
			hoder.textRight.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.drawable.navigation_list_arrow), null);
		}

		if (itemHeader != null) {
			String header = itemHeader
					.get(getHeaderIndexForPosition(position));
			hoder.textHeader.setText(header);
		}

		return convertView;
	}
	
	private boolean isIP(String url) {
		String strPattern = "\\b((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\.((?!\\d\\d\\d)\\d+|1\\d\\d|2[0-4]\\d|25[0-5])\\b";
		 
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(url);
		return m.matches();
	}

	private boolean isUrl(String url) {
		String strPattern ="(http://|https://){1}[\\w\\.\\-/:]+";
	 
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(url);
		return m.matches();
	}
	
	private void getUpdateBook(){
		// Runs off the UI thread. Message 5, the only thing that dismisses the dialog, is sent
		// whether or not an exception is thrown.
		new Thread(){
			public void run() {
				super.run();
				try {
					List<StandardBook> bookList = AppContext.bookDatabaseAdapter.query("0");
					// Joins the matching book ids with commas; ids 3 and 7 give "3,7".
					String sids="";
					for(StandardBook standardBook:bookList){
						//过滤180000000目录下的文件(不包括它的子目录)  
						if(!standardBook.getCatalogId().equals("180000000")){ 
							if(sids.length()==0){
								sids=String.valueOf(standardBook.getId());
							}else{
								sids+=","+standardBook.getId();
							}
						}
					}

					System.out.println("sids="+sids);

					//判断是否使用自定义服务器
					ServerInfo serverInfo;
					// The literal is the same interned object as ServerDatabaseAdapter.lock, so
					// this block excludes the adapter's locked calls.
					synchronized ("访问") {
						serverInfo = AppContext.serverDatabaseAdapter.getUsed();
					}
					String url;

					// With no server in use, the request goes to AppConfig.HOST with the
					// suggestion ids that have no reply. Otherwise it goes to company_url.
					if(serverInfo==null){
						url=AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=YOUR_VALIDATE_KEY&act=getstatus&run=1&did="+AppContext.did+"&suggestionsid="+
						URLEncoder.encode(AppContext.suggestionDatabaseAdapter.getNotReply(),"UTF-8");
						AppContext.company_url = "";
					}else{
						url=AppContext.company_url+"/webservice/webserviceandroid20.ashx?validate=YOUR_VALIDATE_KEY&act=getstatus&run=1&did="+AppContext.did;
					}
					
					System.out.println(url);
					System.out.println(sids);
					
					String result = myDownloader.download(url,1,sids);
					System.out.println(result);
					// An empty response skips all parsing, but message 5 is still sent.
					if(!result.equals("")){			
						//开始解析用户意见
						InputStream inputStream=new ByteArrayInputStream(result.getBytes());
						List<UserSuggestion> list=UserSuggestionParser.userSuggestionParser(inputStream,0);
						
						for(int i=0;i<list.size();i++){
							synchronized ("数据库访问"){
								AppContext.suggestionDatabaseAdapter.update(StringUtils.toInt(list.get(i).getSid()), list.get(i).getReply());
							}
						}

						//开始解析数据
						List<StandardBook> updateBooks = AppContext.updateBook;
						
						//解析更新数据
						OnlineCatalogParser pull = new OnlineCatalogParser();
						InputStream inputStream1=new ByteArrayInputStream(result.getBytes());
						List<StandardBook> updatebookList =pull.updateBookParse(inputStream1);
						
						// updateBooks is the same list object as AppContext.updateBook, so this
						// empties it before the changed books are added back.
						AppContext.updateBook.removeAll(updateBooks);

						//在本地数据库查询有没有该图书
						for(StandardBook book:updatebookList){
							StandardBook oldBook = AppContext.bookDatabaseAdapter.getBook(book.getId());
							//对比书刊更新版本号是否与本地版本号不同
							if(!oldBook.getAlterver().equals(book.getAlterver())){
								AppContext.updateBook.add(book);
							}
						}
					}
					//通知主线程更新区块
					Message msg = new Message();
					msg.what = 5;
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					myHandler.sendEmptyMessage(5);
				}
			};
		}.start();
	}
	
	/**
	 * 进度对话框
	 */
	private void progressDialogShow() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 进度条样式
		progressDialog.setTitle("操作提示");// 对话标题
		progressDialog.setMessage("保存中...");
		progressDialog.setCancelable(false);// 是否能点击背景消失弹出框
	}

	/**
	 * Handler() binds to the Looper of the thread that runs the adapter's constructor, so
	 * handleMessage runs on that thread.
	 */
	private class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 5:
				// 更新区块
				if (AppContext.updateBook.size() > 0) {
					MyTabActivity.updateText.setVisibility(View.VISIBLE);
					MyTabActivity.updateText.setText(String.valueOf(AppContext.updateBook.size()));
				} else {
					MyTabActivity.updateText.setVisibility(View.GONE);
					MyTabActivity.updateText.setText(String.valueOf(0));
				}
				progressDialog.dismiss();
				break;
			}
		}
	}

	
	static class ViewHoder {
		TextView textView;
		TextView textHeader;
		TextView textRight;
		LinearLayout mliner;
		ToggleButton toggleButton;
	}

	

	/**
	 * Returns the section count, which is fixed at two here.
	 */
	public int numberOfRowsInSection(){
		return 2;
	}
	
	public int numberOfSectionsInRow(int row){
		int count=0;
		switch(row){
		case 0:
			count =1;
			break;
		case 1:
			// The second section holds every row after the first. With one data row it is 0; with
			// an empty list it is -1 and setItemState's inner loop does nothing.
			count =mData.size()-1;
			break;
		}
		return count;
	}
	
	/**
	 * Example with 4 rows: section 0 has 1 row, so position 0 is TOP_AND_BOTTOM; section 1 has 3
	 * rows, so 1 is TOP_CAP, 2 is NO_CAP and 3 is BOTTOM_CAP. Existing keys are overwritten but
	 * never removed.
	 */
	public void setItemState(){
		int row=numberOfRowsInSection();
		if(row!=0){
			int i=0;
			int j=0;
			int count=0;
			
			//设置序标的行状态
			for(i=0;i<row;i++){
				int sectionCount=numberOfSectionsInRow(i);
				for(j=0;j<sectionCount;j++){
					if(count==mData.size())
						break;
					if(j==0&&sectionCount==1)
						itemState.put(count++,TOP_AND_BOTTOM);
					else if(j==0)
						itemState.put(count++,TOP_CAP);
					else if(j==sectionCount-1)
						itemState.put(count++,BOTTOM_CAP);
					else
						itemState.put(count++,NO_CAP);
					
				}
			}
			
			// Reads the state of the last assigned position, so count must be above 0 here.
			int itemState0=itemState.get(count-1);
			boolean b=true;
			if(itemState0==TOP_CAP||itemState0==NO_CAP){
				itemState.put(count-1, TOP_AND_BOTTOM);
				b=false;
			}
			
			// Rows beyond the section totals form one extra group. When b is false, the first
			// leftover row does not get TOP_CAP.
			int size=mData.size()-count;
			
			//剩余未分组的行
			if(count<mData.size()){
				for(i=0;i<size;i++){
					if(size==1)
						itemState.put(count++, TOP_AND_BOTTOM);
					else if(i==0&&b)
						itemState.put(count++, TOP_CAP);
					else if(i==size-1)
						itemState.put(count++, BOTTOM_CAP);
					else
						itemState.put(count++, NO_CAP);
				}
			}
		}
	}
	
	/**
	 * Sums section sizes until the sum passes position. With 4 rows the sums are 1 and 4, so
	 * position 0 maps to 0 and positions 1–3 map to 1. A position past the total returns the
	 * section count.
	 */
	private int getHeaderIndexForPosition(int position){
		int row=numberOfRowsInSection();
		int sumCount=0;
		int i=0;
		for(i=0;i<row;i++){
			int sectionCount=numberOfSectionsInRow(i);
			sumCount+=sectionCount;
			if(sumCount>position)
				return i;
		}
		return i;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Recomputes the corner states before the list redraws, so getView sees states for the new
		// row count.
		setItemState();
		super.notifyDataSetChanged();
	}
}
