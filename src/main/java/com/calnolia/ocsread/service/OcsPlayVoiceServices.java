/*
 * Reads book chapters aloud with the iFlytek SpeechSynthesizer, which is kept in a static field so
 * isSpeeking can query it. A start intent with op 1 supplies the catalog and chapter index, and
 * play loads that chapter's text, records the book and chapter in MMKV and hands the text to
 * initTts, which speaks it in roughly equal parts of about 4096 characters. The synthesizer
 * listener posts progress and spoken ranges as MData events and, on completion, moves on to the
 * next part or chapter. MData commands arriving through EventBus drive seek, next, previous, play,
 * pause and stop.
 */
package com.calnolia.ocsread.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.calnolia.base.bean.MData;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.xunfeiSpeech.ApkInstaller;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.app.AppOcsContext;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：语音朗读服务
 */
public class OcsPlayVoiceServices extends Service {

	private static final String TAG = "OcsPlayVoiceServices";
	// 语音合成对象
	private static SpeechSynthesizer mTts;
	/**
	 * Index into bookCatalog's chapter list that is being read; it is static so getReadingIndex
	 * can report it without an instance.
	 */
	static int readingIndex=0;

// 云端发音人列表
	private String[] mCloudVoicersEntries;
// 云端发音人对应的value
	private String[] mCloudVoicersValue;
	// 引擎类型
	private String mEngineType = "cloud";
	private SharedPreferences mSharedPreferences;
	// 默认发音人
	private String voicer = "xiaoyan";
	ApkInstaller mInstaller;
	// 缓冲进度
	private int mPercentForBuffering = 0;
	// 播放进度
	private int mPercentForPlaying = 0;

	private PowerManager pm;
	PowerManager.WakeLock wl;
	/**
	 * Part number (starting at 1) of a split chapter now being spoken, or 0 when no part has been
	 * started; initTts and initMoveTts increment it before choosing a part.
	 */
	private int paragraphIndex=0;
	/**
	 * Number of parts the current text is split into, or 0 when it fits in a single request.
	 */
	private int paragraph=0;
	/**
	 * Character offset in text where a seek began speaking, 0 for normal playback; synthesizer
	 * positions are relative to the text from this offset.
	 */
	private int moveStartIndex=0;
	/**
	 * Percent of the chapter that was jumped to; when above 0 it rescales every reported percent.
	 */
	int moveProgress=0;
	/**
	 * Comes from the seek event's childPosition and is added to each end position posted with type
	 * 133.
	 */
	int moveLength=0;
	private BookCatalog bookCatalog;
	private BookChapterInfo bookChapterInfo;
	private String chapterUuid;
	private String paragrapText;
	/**
	 * Highest percent handled so far in onSpeakProgress; callbacks that are not higher are ignored
	 * unless they report 0.
	 */
	private int progress=0;
	/**
	 * End offset of the last range that was posted; ranges that begin before it are not posted
	 * again.
	 */
	private int oldEnd=0;
	private List<String> textList;
	/**
	 * Length before DaoUtils.newString, while newLength is the length after it; their difference
	 * travels with every type 133 event.
	 */
	private int originalLength=0;
	private int newLength=0;
	String text;
	static boolean isSpeaking=false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public static int getReadingIndex() {
		return readingIndex;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registering here lets MData commands reach the service for its whole life, and onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		initSpeech();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 8.0通知配置
		// 设置Notification的ChannelID,否则不能正常显示
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "noction_1";
			NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "前台服务", NotificationManager.IMPORTANCE_LOW);
			mChannel.setBypassDnd(true);
			mChannel.canBypassDnd();
			mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
			notificationManager.createNotificationChannel(mChannel);
			// 创建Notification
			Notification notification = new Notification.Builder(this)
					.setChannelId(NOTIFICATION_CHANNEL_ID)
					.setContentTitle("听书服务正在前台运行")
					.setSmallIcon(R.mipmap.ic_launcher)
					.build();
			//启动前台服务
			startForeground(111, notification);
		}
		// super.onStartCommand calls the deprecated onStart below, which is where each start
		// request's op is handled.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			stopForeground(true);
		}
		super.onDestroy();
		Log.e("VoiceBookActivity", "语音服务结束了");
		// Type 129 tells subscribers that playback has ended; the static synthesizer is then
		// destroyed and nulled, so isSpeeking returns false and a later onCreate builds a new one
		// through setParam.
		MData mData = new MData();
		mData.type = 129;
		EventBus.getDefault().post(mData);
		mTts.stopSpeaking();
		mTts.destroy();
		mTts = null;
		EventBus.getDefault().unregister(this);
	}

	//eventBus调用
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(MData event) {
		// Commands arrive on the main thread as MData types, and bookCatalog must already be set
		// by a start intent, since most cases read it.
		switch (event.type) {
			// 跳转到指定进度朗读
			case 127:
				int position;
				//移动朗读进度
				moveProgress = event.mainPosition;
				//记录正在朗读的书籍Sid和章节Sid
				MMKVUtils.put("speakingBookSid", bookCatalog.getBookId());
				MMKVUtils.put("speakingContentSid", chapterUuid);
				// Resetting paragraphIndex makes initMoveTts speak the first part of the text that
				// remains after the jump point.
				moveLength = event.childPosition;
				paragraphIndex = 0;
				initMoveTts(moveProgress);
				break;
			// 下一章
			case 125:
				// Stopping first posts 131 and writes -11 to the MMKV speaking keys, and play sets
				// those keys again for the new chapter.
				if (mTts != null) {
					MData mData = new MData();
					mData.type = 131;
					EventBus.getDefault().post(mData);
					stop();
				}
				// Clamped to the last chapter: with 10 chapters, index 9 stays 9 and that chapter
				// is started again.
				readingIndex=(readingIndex + 1) < bookCatalog.getCatalog().size() ? (readingIndex + 1) : bookCatalog.getCatalog().size() - 1;
				paragraphIndex = 0;
				play();
				break;
			// 上一章
			case 126:
				if (mTts != null) {
					MData mData = new MData();
					mData.type = 131;
					EventBus.getDefault().post(mData);
					stop();
				}
				position = readingIndex;
				// Steps back one chapter but never below 0; from index 1 or 0 the result is 0.
				readingIndex=(position - 1 )> 0 ? (position - 1) : 0;
				paragraphIndex = 0;
				play();
				break;
			// 播放或继续播放
			case 130:
				// -11 is the value stop() writes, so in that case reading starts fresh at the
				// chapter index carried in event.data; otherwise the paused synthesizer is
				// resumed.
				if((Integer) MMKVUtils.get("speakingBookSid",-11)==-11){
					position = readingIndex;
					readingIndex=(position - 1 )> 0 ? (position - 1) : 0;
					if (mTts != null) {
						MData mData = new MData();
						mData.type = 131;
						EventBus.getDefault().post(mData);
						stop();
					}
					readingIndex=(int) event.data;
					paragraphIndex = 0;
					play();
				}else{
					rePlay();
				}
				break;
			case 129:
				pause();
				break;
			// Both types only stop speech and keep readingIndex, so a later 130 with a chapter
			// index starts afresh.
			case 132:
			case 304:
				stop();
				break;
		}
	}

	//调用播放
	@SuppressWarnings("unchecked")
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Any current speech stops before the intent is read, even when the intent carries no op
		// 1.
		if (mTts != null) {
			MData mData1 = new MData();
			mData1.type = 131;
			EventBus.getDefault().post(mData1);
			stop();
		}
		if (intent != null) {
			Bundle b = intent.getExtras();//得到传过来的bundle
			if(b!=null) {
				//op为1时开始朗读
				int operation = b.getInt("op");
				// Only op 1 starts reading, and the intent must then carry a parcelable
				// bookCatalog and a readingIndex within its chapter list.
				if (operation == 1) {
					bookCatalog = b.getParcelable("bookCatalog");
					readingIndex = b.getInt("readingIndex");
					paragraphIndex = 0;
					play();
				}	
			}			
		}
	}

	/**
	 * Requires mTts to exist, and resets oldEnd so the next text's first range can be posted.
	 */
	private void stop() {
		oldEnd = 0;
		MMKVUtils.put("speakingBookSid", -11);
		MMKVUtils.put("speakingContentSid", -11);
		MMKVUtils.put("isSpeaking", false);
		mTts.stopSpeaking();
	}

	private void play() {
		progress=0;
		bookChapterInfo = bookCatalog.getCatalog().get(readingIndex);
		String chapterFileJson;
		// The stored chapter JSON nests ocsDocument and then documentContent as strings, each
		// parsed again, ending in the chapterEntityObjs array.
		chapterFileJson = AppOcsContext.readExternal(bookCatalog.getCatalog().get(readingIndex).getStorageFileJson());
		JSONObject cont = JSON.parseObject(chapterFileJson);
		JSONObject ocsDocument = JSON.parseObject(cont.getString("ocsDocument"));
		JSONObject docStrutureTree = JSON.parseObject(ocsDocument.getString("documentContent"));
		JSONArray array = docStrutureTree.getJSONArray("chapterEntityObjs");
		JSONObject object;
		object = (JSONObject) array.get(0);
		// Only the first chapter entity's ocsSign is used, and it becomes the key for looking up
		// the chapter text.
		chapterUuid = object.getString("ocsSign");
		// 记录正在朗读的书籍Sid和章节Sid
		MMKVUtils.put("speakingBookSid", bookCatalog.getBookId());
		MMKVUtils.put("speakingContentSid", chapterUuid);
		MMKVUtils.put("isSpeaking", true);
		text = DaoUtils.checkOcsContent(bookCatalog.getBookId(), chapterUuid).getContent();
		// From here on text holds the normalized content, and every offset posted in progress
		// events refers to it.
		originalLength = text.length();
		text = DaoUtils.newString(text);
		newLength = text.length();
		initTts(text);
		//广播当前朗读的章节位置
		Intent intent = new Intent("com.jianbiaoku.action.speaking_progress");
		intent.putExtra("position", readingIndex);
		LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
	}

	//暂停时调用
	private void pause() {
		// Clearing the flag before pausing leaves speakingBookSid set, so a later type 130 resumes
		// instead of restarting.
		MMKVUtils.put("isSpeaking", false);
		mTts.pauseSpeaking();
	}

	private void rePlay() {
		MMKVUtils.put("isSpeaking", true);
		mTts.resumeSpeaking();
	}

	//初始化语音
	private void initSpeech() {
		// Loads the voice arrays that setParam matches against and creates the synthesizer through
		// setParam, so it must run before any play.
		paragraphIndex = 0;
		paragraph=0;
		// 云端发音人名称列表
		mCloudVoicersEntries = getResources()
				.getStringArray(R.array.voicer_cloud_entries);
		mCloudVoicersValue = getResources()
				.getStringArray(R.array.voicer_cloud_values);
		mSharedPreferences = getSharedPreferences("com.zl.speachdemo.setting",
				MODE_PRIVATE);
		mInstaller = new ApkInstaller(this);
		setParam();
	}

	//讯飞语音基本操作
	private void initTts(String text) {
		// Clears the seek state, so progress mapping treats the whole text starting from offset 0.
		moveStartIndex=0;
		moveProgress=0;
		moveLength=0;
		setParam();
		// A 9000-character text gives paragraph = 9000 / 4096 + 1 = 3 and a part size of 3000, so
		// successive calls speak 0 to 3000, 3000 to 6000 and 6000 to 9000, with the last part
		// taking any remainder.
		if (text.length() > 4096) {
			paragraphIndex++;
			paragraph=text.length() / 4096 + 1;
			int paragrapSize = text.length() / paragraph;
			int paragrapStart=(paragraphIndex-1)>0?(paragraphIndex-1):0;
			paragrapText = text.substring(paragrapSize*paragrapStart,paragraphIndex == paragraph ? text.length() : paragrapSize * paragraphIndex);
		} else {
			paragraph=0;
			paragrapText=text;
		}
		// A nonzero code means synthesis did not start: 21001 triggers ApkInstaller.install, and
		// any other code is only logged.
		int code=mTts.startSpeaking(paragrapText, mTtsListener);

		if (code != 0) {
			if (code == 21001) {
				//组件未安装，提示安装
				mInstaller.install();
			} else {
				showTip("语音合成失败,错误码: " + code);
			}
		}
	}

	/**
	 * 合成回调监听。
	 */
	SynthesizerListener mTtsListener = new SynthesizerListener() {
		// Begin offset of the last posted range; a new range is posted only when it begins later
		// than this or at 0.
		int start=0;
		int end=0;
		@Override
		public void onSpeakBegin() {
			// Posts type 128 with the chapter index and the trimmed length divided by 4.3 as an
			// int, so 4300 characters give 1000.
			MMKVUtils.put("isSpeaking", true);
			MData mData = new MData();
			mData.type = 128;
			mData.data = (int)(text.trim().length() / 4.3);
			mData.childPosition = readingIndex;
			EventBus.getDefault().post(mData);
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,	String info) {
			// 合成进度
			mPercentForBuffering = percent;
			// Buffering only records the percent and logs the range; nothing is posted.
			String data=text.substring(beginPos,endPos);
			Log.e("TAG", "onBufferProgress: =======================================================================");
			Log.e("TAG", "onBufferProgress: 进度："+percent+" 开始位置："+beginPos+" 结束位置:"+endPos);
			Log.e("TAG", "onBufferProgress: 截取的数据："+data);
			Log.e("TAG", "onBufferProgress: =======================================================================");
		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakResumed() {
			// Announces the resume to subscribers as a type 130 event.
			MData mData = new MData();
			mData.type = 130;
			EventBus.getDefault().post(mData);
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度

			if(percent>progress||percent==0){
				progress=percent;
				int index = paragraphIndex - 1 < 0 ? 0 : paragraphIndex - 1;
				if (paragraphIndex > 0) {
					// For a split chapter, percent maps into equal bands per part. Of two parts,
					// part 2 at 40% gives (40 + 100) / 2 = 70.
					percent = (percent + index * 100) / paragraph;
				}
				// After a seek the percent is squeezed into the remaining range, so with
				// moveProgress 60, a part percent of 50 gives 60 + 0.4 * 50 = 80.
				if(moveProgress>0){
					int m = 100 - moveProgress;
					double n = m / 100d;
					percent = (int) (moveProgress + n * percent);
				}
				mPercentForPlaying = percent;
				// Shifts part-relative positions into offsets of the text after moveStartIndex;
				// with 9000 characters, no seek and three parts, part 2 starts at 3000.
				int partStart = index > 0 ? (text.length() - moveStartIndex) / paragraph * index : 0;
				beginPos = partStart + beginPos;
				endPos = partStart + endPos;

				// 跳转朗读时，结束位置加上跳过的长度
				int end = endPos;
				if (moveLength > 0) {
					end = moveLength + endPos;
				}

				String data=text.substring(moveStartIndex);
				data = data.substring(beginPos,endPos);
				// A range is posted only if it begins after the last posted begin (or at 0) and
				// not before the last posted end, so overlapping callbacks for one stretch post
				// once.
				if(start<beginPos||(beginPos==0)){
					if((beginPos<oldEnd)){
					}else {
						oldEnd=endPos;
						String textContent = text.substring(moveStartIndex);
						//朗读回调
						MData mData = new MData();
						// Type 133 carries the seek offset, the end plus moveLength, the spoken
						// substring, the overall percent, the chapter key and the length change
						// from normalization.
						mData.type = 133;
						mData.groupPosition = moveStartIndex;
						mData.childPosition = end;
						mData.title = textContent.substring(beginPos, endPos);
						mData.mainPosition = mPercentForPlaying;
						mData.data = chapterUuid + "";
						mData.progress = newLength-originalLength;
						EventBus.getDefault().post(mData);
						start=beginPos;
					}
				}
			}
		}
		@Override
		public void onCompleted(SpeechError error) {
			if (error==null) {
				// stop() writes -11 to the speaking keys before the next step, and play or the
				// seek branch then sets them again.
				stop();
				// After the last part of the last chapter, completion posts 135 and playback ends instead of wrapping.
				if (readingIndex + 1 == bookCatalog.getCatalog().size() && paragraphIndex == paragraph) {
					MData msg = new MData();
					msg.type = 135;
					msg.groupPosition = 0;
					msg.childPosition = 0;
					EventBus.getDefault().post(msg);
				} else {
					// Type 131 is posted after each finished part, but classType is set only when
					// reading moves to a new chapter.
					MData mData = new MData();
					mData.type = 131;
					// 当前章节的所有分段都已读完，进入下一章
					if (paragraphIndex == paragraph) {
						readingIndex=readingIndex + 1 < bookCatalog.getCatalog().size() ? readingIndex + 1 : bookCatalog.getCatalog().size() - 1;
						paragraphIndex = 0;
						mData.classType = paragraphIndex;
					}
					EventBus.getDefault().post(mData);
					// Without a network connection nothing further starts after a normal
					// completion.
					if (SystemUtils.isNetworkConnected()) {
						// A seek that still has parts left continues through initMoveTts, which
						// moves on to the next part after moveStartIndex; otherwise play reloads
						// the chapter, and with paragraphIndex above 0 it speaks the chapter's
						// next part.
						if (moveStartIndex > 0 && paragraphIndex != 0) {
							MMKVUtils.put("speakingBookSid", bookCatalog.getBookId());
							MMKVUtils.put("speakingContentSid", chapterUuid);
							initMoveTts(moveProgress);
						} else {
							play();
						}
					}
				}
			} else if(error!=null){
					// On a synthesis error the rest of the chapter is skipped: reading moves to
					// the next chapter, type 135 is posted if this was the last one, or a toast is
					// shown when there is no network.
					stop();
					if (readingIndex + 1 == bookCatalog.getCatalog().size()) {
						MData msg = new MData();
						msg.type = 135;
						msg.groupPosition = 0;
						msg.childPosition = 0;
						EventBus.getDefault().post(msg);
					} else {
						MData mData = new MData();
						mData.type = 131;
						EventBus.getDefault().post(mData);
						if (SystemUtils.isNetworkConnected()) {
							readingIndex=readingIndex + 1 < bookCatalog.getCatalog().size() ? readingIndex + 1 : bookCatalog.getCatalog().size() - 1;
							paragraphIndex = 0;
							play();
						}else{
							Toast.makeText(AppOcsContext.getApplication(),"网络连接发生异常",Toast.LENGTH_SHORT).show();
						}
					}
				}
		}

		@Override
		public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
		}
	};

	//提示信息
	private void showTip(final String str) {
		Log.e("语音合成失败: ", str);
	}

	//从指定进度处重新开始合成
	private void initMoveTts(int v){
		// Speaks from v percent into text, so with 10000 characters and v = 30, moveStartIndex is
		// 3000 and the remaining 7000 characters form 7000 / 4096 + 1 = 2 parts of 3500.
		progress=0;
		// The jumped-to text counts its ranges from 0, so the last posted end must not hold them back.
		oldEnd=0;
		moveStartIndex=(int) (text.length() * v / 100.0);
		String allText=text.substring(moveStartIndex);
		if (allText.length() > 4096) {
			paragraph=allText.length() / 4096 + 1;
			int paragrapSize = allText.length() / paragraph;
			paragraphIndex++;
			int paragrapStart=(paragraphIndex-1)>0?(paragraphIndex-1):0;
			allText = allText.substring(paragrapSize*paragrapStart,paragraphIndex == paragraph ? allText.length() : paragrapSize * paragraphIndex);
		} else {
			paragraph=0;
		}
		setParam();
		int code = mTts.startSpeaking(allText, mTtsListener);

		if (code != 0) {
			if (code == 21001) {
				//组件未安装，提示安装
				mInstaller.install();
			} else {
				showTip("语音合成失败,错误码: " + code);
			}
		}
	}

	private InitListener mTtsInitListener = new  InitListener( ) {
		@Override
		public void onInit (int code) {
			if (code != 0) {
				showTip("初始化失败,错误码："+code);
			}
		}
	};

	private void setParam(){
		// Speaker, volume and speed come from MMKV; the speaker may match either a display entry
		// or a value, the last match wins, and with no match the previous voicer stays.
		String speaker = (String) MMKVUtils.get("speaker","小燕");
		int volume = (int) MMKVUtils.get("volume", 50);
		int speed = (int) MMKVUtils.get("speed", 50);

		if(null == mTts){
			mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

		}
		mTts.setParameter("engine_type", "cloud");
		for (int i = 0; i < mCloudVoicersEntries.length; i++) {
			if (mCloudVoicersEntries[i].equals(speaker) || mCloudVoicersValue[i].equals(speaker)) {
				voicer = mCloudVoicersValue[i];
			}
		}
		mTts.setParameter("voice_name", voicer);
        mTts.setParameter("nunum", "1");
        mTts.setParameter("params", "rdn=2");
        mTts.setParameter("tts_data_notify", "true");
        // Values already present in the SharedPreferences file take precedence, and the MMKV speed
        // and volume act only as defaults.
        mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", String.valueOf(speed)));
        mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
        mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", String.valueOf(volume)));
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
		// 设置音频保存格式和路径，路径在sd卡上需要WRITE_EXTERNAL_STORAGE权限
		mTts.setParameter("audio_format","wav");
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
	}

	public static boolean isSpeeking() {
		// Returns false until the synthesizer exists and again after onDestroy nulls it; otherwise
		// it asks the synthesizer and caches the answer in isSpeaking.
		if(mTts==null){
			return false;
		}else{
			isSpeaking=mTts.isSpeaking();
			return mTts.isSpeaking();
		}

	}

}
