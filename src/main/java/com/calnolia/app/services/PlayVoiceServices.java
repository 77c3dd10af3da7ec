/*
 * Runs as a started foreground service that reads a book aloud chapter by chapter through the
 * iFlytek SpeechSynthesizer. Launch extras pick the book and starting chapter, and a grouped SQL
 * query loads the chapter list. Each chapter's HTML is reduced to plain text, and text longer than
 * 4096 characters is spoken in equal slices, one utterance at a time. Synthesizer callbacks chain
 * slices and chapters together and post progress and state as MData events, while incoming MData
 * events drive previous, next, pause, resume, stop and percentage jumps. Playback state is
 * mirrored into the MMKV keys speakingBookSid, speakingContentSid and isSpeaking, and the static
 * synthesizer and chapter index let other code query it.
 */
package com.calnolia.app.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.SpannableString;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.textview.SelectableTextView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.VoiceBookModel;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.base.xunfeiSpeech.ApkInstaller;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

public class PlayVoiceServices extends Service {

    // 语音合成对象
    private static SpeechSynthesizer mTts;
    // 引擎类型
    private String mEngineType = "cloud";
    // 默认发音人
    private String voicer = "xiaoyan";
    private String[] mCloudVoicersEntries;
    private String[] mCloudVoicersValue;

    private SharedPreferences mSharedPreferences;

    private int mPercentForBuffering = 0;
    private int mPercentForPlaying = 0;
    /**
     * Plain text of the current chapter after DaoUtils.newString. Slices and jump offsets are
     * substrings of it, so play() must have set it before initMoveTts or speakNextMovedSlice run.
     */
    String text;
    List<ContentBean> contentList = new ArrayList<>();
    BookInfo bookInfo;
    ContentBean contentBean;//当前播放的章节
    /**
     * paragraphIndex is the 1-based number of the slice being spoken, and 0 at a chapter start or
     * when the chapter is unsliced. paragraph is the slice count, and 0 for unsliced text.
     * onCompleted treats paragraphIndex == paragraph as the chapter being finished.
     */
    private int paragraphIndex = 0;//当前段落
    private int paragraph = 0;//总共段落
    /**
     * Static so that getReadingIndex() can expose it; it indexes contentList.
     */
    static int readingIndex = 0;//当前正在播放的是哪一章内容
    private String paragrapText;
    /**
     * Character offset in text where the last percentage jump began; 0 means no jump is active.
     * initTts clears it when a new chapter or slice starts normally.
     */
    private int moveStartIndex = 0;//移动偏移
    int moveProgress;//移动百分比
    int moveLength;//移动百分比数字时候的，对应的字符串长度
    VoiceBookModel voiceModel = new VoiceBookModel();
    static boolean isSpeaking;
    private PowerManager pm;
    PowerManager.WakeLock wl;
    /**
     * Highest percent seen in onSpeakProgress for the current utterance. It is reset for each
     * slice so that repeated or stale callbacks are dropped.
     */
    private int progress = 0;
    /**
     * End offset of the last posted highlight range; a later range that starts before it is not
     * posted. stop() and initMoveTts reset it.
     */
    private int oldEnd = 0;
    private int originalLength = 0;//非String合法化之前的长度
    private int newLength = 0;//String合法化之后的长度

    public static int getReadingIndex() {
        return readingIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        initSpeech();
    }

    //当系统版本>=8的时候，通过创建通知的方式告诉用户服务在运行
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("noction_1", "前台服务", NotificationManager.IMPORTANCE_LOW);
            mChannel.setBypassDnd(true);//可以绕过，设置勿扰模式可以收到消息
            mChannel.canBypassDnd();//可否绕过，设置勿扰模式可以收到消息
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//锁屏不显示通知
            mNotificationManager.createNotificationChannel(mChannel);
            Notification notification = new Notification.Builder(this).setChannelId("noction_1")
                    .setContentTitle("听书服务正在前台运行")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            // Promotes the service to the foreground so speech continues in the background. On API
            // 26+ the channel must be created first.
            startForeground(0b1101111, notification);
        }
        // Service's default onStartCommand calls onStart, where the launch extras are read, so
        // that work happens after the foreground notification is up.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        Log.e("VoiceBookActivity", "语音服务结束了");
        // The service is still registered at this point, so this type 129 post is also delivered
        // to onEventMainThread. That calls pause() before the synthesizer is stopped and
        // destroyed.
        MData mData = new MData();
        mData.type = 129;
        EventBus.getDefault().post(mData);
        mTts.stopSpeaking();
        // 退出时释放连接
        mTts.destroy();
        // Nulling the static reference makes isSpeeking() return false once the service is gone.
        mTts = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches control events on the main thread. Chapter switches first post type 131 and stop
     * the current utterance, then clamp readingIndex into range and restart from the chapter's
     * first slice.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
        switch (event.type) {
            case 126://上一章
                if (mTts != null) {
                    MData mData = new MData();
                    mData.type = 131;
                    EventBus.getDefault().post(mData);
                    stop();
                }
                // Clamped at 0, so going back from chapter 0 replays chapter 0.
                readingIndex = readingIndex - 1 > 0 ? readingIndex - 1 : 0;
                paragraphIndex = 0;
                play();
                break;
            case 125://下一章
                if (mTts != null) {
                    MData mData = new MData();
                    mData.type = 131;
                    EventBus.getDefault().post(mData);
                    stop();
                }
                // Clamped at the last index: with 5 chapters, next from index 4 stays at 4.
                readingIndex = readingIndex + 1 < contentList.size() ? readingIndex + 1 : contentList.size() - 1;
                paragraphIndex = 0;
                play();
                break;
            case 129://暂停播放
                pause();
                break;
            case 130://未在播放时从指定章节开始播放，否则继续播放
                // stop() writes -11 and -11 is also the default, so this branch runs when no
                // chapter is marked as speaking. In that case event.data must hold the chapter
                // index as an Integer.
                if ((int) MMKVUtils.get("speakingBookSid", -11) == -11) {
                    readingIndex = readingIndex - 1 > 0 ? readingIndex - 1 : 0;
                    if (mTts != null) {
                        MData mData = new MData();
                        mData.type = 131;
                        EventBus.getDefault().post(mData);
                        stop();
                    }
                    readingIndex = (int) event.data;
                    paragraphIndex = 0;
                    play();
                } else {
                    // Otherwise the paused utterance resumes where it stopped.
                    rePlay();
                }
                break;
            case 132:
            case 304:
                stop();
                break;
            case 127://按进度跳转播放
                // Requires that play() has already set bookInfo, contentBean and text.
                MMKVUtils.put("speakingBookSid", bookInfo.getSid());
                MMKVUtils.put("speakingContentSid", contentBean.getSid());
                moveProgress = event.mainPosition;
                moveLength = event.childPosition;
                initMoveTts(moveProgress);
                break;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Stops any current utterance whenever a synthesizer exists. Only extras carrying op == 1 then
     * load the book's chapters and start playing at the given chapter index.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (mTts != null ) {
            MData mData = new MData();
            mData.type = 131;
            EventBus.getDefault().post(mData);
            stop();
        }
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.getInt("op") == 1) {
                    bookInfo = bundle.getParcelable("bookInfo");
                    readingIndex = bundle.getInt("readingIndex");
                    paragraphIndex = 0;
                    contentList = getContextList(bookInfo.getSid());
                    play();
                }
            }
        }
    }

    /**
     * Builds one ContentBean per distinct chapter sid of the book, ordered by sid, so contentList
     * positions follow sid order. GROUP BY collapses several rows with the same sid into one. An
     * empty result gives an empty list.
     */
    private List<ContentBean> getContextList(int sid) {
        List<ContentBean> beans = new ArrayList<>();
        String sql = "select *,count(DISTINCT sid) from CONTENT_BEAN  where BOOKSID=" + sid + " group by sid ORDER BY sid";
        Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery(sql, null);
        while (cursor.moveToNext()) {
            ContentBean bean = new ContentBean();
            bean.setBooksid(cursor.getInt(cursor.getColumnIndex("BOOKSID")));
            bean.setSid(cursor.getInt(cursor.getColumnIndex("SID")));
            bean.setTitle(cursor.getString(cursor.getColumnIndex("TITLE")));
            bean.setContent(cursor.getString(cursor.getColumnIndex("CONTENT")));
            bean.setTypeView(cursor.getInt(cursor.getColumnIndex("TYPE_VIEW")));
            bean.setBackUpContent(cursor.getString(cursor.getColumnIndex("BACK_UP_CONTENT")));
            bean.setIsGraffiti(cursor.getInt(cursor.getColumnIndex("IS_GRAFFITI")));
            beans.add(bean);
        }
        if (cursor != null) {
            cursor.close();
        }
        return beans;
    }

    /**
     * Writes the -11 sentinel that event 130 tests, and clears oldEnd so the next utterance's
     * highlights are posted from its start.
     */
    private void stop() {
        oldEnd = 0;
        MMKVUtils.put("speakingBookSid", -11);
        MMKVUtils.put("speakingContentSid", -11);
        MMKVUtils.put("isSpeaking", false);
        mTts.stopSpeaking();
    }

    /**
     * Speaks the chapter at readingIndex, or its next slice when paragraphIndex is already above
     * 0. Imported books and other books take their HTML from different VoiceBookModel calls.
     * Afterwards the chapter index is saved as the book's read schedule and posted as type 134.
     */
    private void play() {
        progress = 0;
        contentBean = contentList.get(readingIndex);
        MMKVUtils.put("speakingBookSid", bookInfo.getSid());
        MMKVUtils.put("speakingContentSid", contentBean.getSid());
        MMKVUtils.put("isSpeaking", true);
        if (bookInfo.getIsImport() == 1) {
            text = Jsoup.parse(voiceModel.getImportContent(bookInfo, contentBean.getSid())).body().toString();
        } else {
            text = Jsoup.parse(voiceModel.getReadContent(bookInfo.getSid(), contentBean.getSid())).body().toString();
        }
        // 通过富文本控件把HTML转换为纯文本
        SelectableTextView textView = new SelectableTextView(this);
        RichText.from(text).into(textView);
        // Rewrapping and calling toString keeps only the characters and drops any spans.
        textView.setText(new SpannableString(textView.getText()));
        text = textView.getText().toString();
        // Both lengths are kept because DaoUtils.newString may change the length. Their difference
        // is sent as progress with every type 133 event.
        originalLength = text.length();
        text = DaoUtils.newString(text);
        newLength = text.length();

        initTts(text);

        BookInfoDao bookInfoDao = AppContext.getInstance().getDaoSession().getBookInfoDao();
        bookInfo.setReadSchedule(readingIndex);
        bookInfoDao.update(bookInfo);
        MData mData = new MData();
        mData.type = 134;
        mData.data = "" + readingIndex;
        EventBus.getDefault().post(mData);
    }

    private void pause() {
        MMKVUtils.put("isSpeaking", false);
        mTts.pauseSpeaking();
    }

    private void rePlay() {
        MMKVUtils.put("isSpeaking", true);
        mTts.resumeSpeaking();
    }

    // 语记安装助手类
    ApkInstaller mInstaller;

    private void initSpeech() {
        paragraphIndex = 0;
        paragraph = 0;
        //处理语音合成关键类
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        // 云端发音人名称列表
        mCloudVoicersEntries = getResources().getStringArray(R.array.voicer_cloud_entries);
        mCloudVoicersValue = getResources().getStringArray(R.array.voicer_cloud_values);
        mSharedPreferences = getSharedPreferences("com.zl.speachdemo.setting", MODE_PRIVATE);
        mInstaller = new ApkInstaller(PlayVoiceServices.this);
    }
    /**
     * Clears jump state, applies the voice parameters, then starts speaking either the whole text
     * or its next slice.
     */
    private void initTts(String text) {
        moveStartIndex = 0;
        moveProgress = 0;
        moveLength = 0;
        setParam();
        // 超过4096个字符时分段合成
        if (text.length() > 4096) {
            // paragraphIndex is zeroed only when a chapter starts or ends, so each play() for the
            // same chapter advances one slice.
            paragraphIndex += 1;
            // With 10000 characters: paragraph = 10000 / 4096 + 1 = 3 and parLength = 3333. The
            // first call speaks 0 to 3333 and the second 3333 to 6666. The third, being the last,
            // runs to 10000 so the remainder is kept.
            paragraph = text.length() / 4096 + 1;
            int startIndex = paragraphIndex- 1 > 0 ? paragraphIndex - 1 : 0;
            int parLength = text.length() / paragraph;
            paragrapText = text.substring(startIndex * parLength, paragraphIndex == paragraph ? text.length() : parLength * paragraphIndex);
        } else {
            paragraph = 0;
            paragrapText = text;
        }
        // Returns a code at once; speaking progress and completion arrive later through
        // mTtsListener.
        int code = mTts.startSpeaking(paragrapText, mTtsListener);
        // 当code为21001时，表明您尚未安装语音+组件（也称为语记），或者安装的版本过低
        if (code != 0) {
            if (code == 21001) {
                mInstaller.install();
            } else {
                showTip("语音合成失败,错误码: " + code);
            }
        }
    }

    /**
     * 初始化成功的回调方法*
     */
    private InitListener mTtsInitListener = new InitListener() {
        // Failures are only shown as a toast.
        @Override
        public void onInit(int code) {
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /***
     * 合成回调监听。
     */
    SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            MMKVUtils.put("isSpeaking", true);
            MData mData = new MData();
            mData.type = 128;
            // Uses the whole chapter text, not the current slice, so every slice of a chapter
            // posts the same value. A 4300-character chapter gives 1000.
            mData.data = (int) (text.trim().length() / 4.3);
            mData.childPosition = readingIndex;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
            // Posts type 130, which this service also handles. Because speakingBookSid is not -11
            // while a chapter plays, that event reaches rePlay().
            MData mData = new MData();
            mData.type = 130;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            mPercentForBuffering = percent;
        }

        // Begin offset of the last posted range. It persists across callbacks and slices.
        private int start = 0;
        private int end = 0;

        // Converts progress for the current utterance into a chapter-wide percent and character
        // offsets, then posts them as type 133. A callback counts only when its percent rises or
        // restarts at 0. Offsets are then shifted by whole slices so they index the text from
        // moveStartIndex onward.
        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            if (percent > progress || percent == 0) {
                progress = percent;
                // paragraphIndex is 1-based, so paragraphIndex - 1 slices come before the one
                // being spoken.
                int currentParagraph = paragraphIndex - 1 < 0 ? 0 : paragraphIndex - 1;
                if (paragraph > 0) {
                    // Slices share the chapter evenly: slice 2 of 4 at 40% gives (100 + 40) / 4 = 35.
                    percent = (currentParagraph * 100 + percent) / paragraph;
                }
                // After a jump, progress is scaled into the part that is left. A jump to 40% with
                // half the rest spoken gives 40 + 0.6 × 50 = 70.
                mPercentForPlaying = moveProgress > 0 ? (int) (moveProgress + ((100 - moveProgress) / 100.0) * percent) : percent;
                // Matches the slicing code's slice length and is 0 when the text is unsliced,
                // leaving the offsets unchanged. Without a jump, moveStartIndex is 0, so this
                // equals text.length() / paragraph as used in initTts.
                int sliceLength = paragraph > 0 ? (PlayVoiceServices.this.text.length() - moveStartIndex) / paragraph : 0;
                beginPos = sliceLength * currentParagraph + beginPos;
                endPos = sliceLength * currentParagraph + endPos;
                // The highlight end is shifted by moveLength, the length offset sent with event
                // 127.
                int movedEnd = moveLength > 0 ? moveLength + endPos : endPos;
                // Repeated or overlapping ranges are skipped. A range is posted only if it starts
                // after the last one (or at 0) and no earlier than the last posted end.
                if (start < beginPos || beginPos == 0) {
                    if (beginPos >= oldEnd) {
                        oldEnd = endPos;
                        start = beginPos;
                        // This local text is the chapter from the jump point, which is the frame
                        // beginPos and endPos are measured in.
                        String text = PlayVoiceServices.this.text.substring(moveStartIndex);
                        MData mData = new MData();
                        mData.type = 133;
                        // Carries the jump offset so the range can be placed within the full
                        // chapter.
                        mData.groupPosition = moveStartIndex;
                        mData.childPosition = movedEnd;
                        mData.title = text.substring(beginPos, endPos);
                        mData.mainPosition = mPercentForPlaying;
                        mData.data = "" + contentBean.getSid();
                        mData.progress = newLength - originalLength;
                        EventBus.getDefault().post(mData);
                    }
                }
            }
        }

        // Chains playback: a finished slice starts the next slice, a finished chapter starts the
        // next chapter, and the end of the last chapter posts type 135. Nothing is restarted
        // without a network connection.
        @Override
        public void onCompleted(SpeechError error) {
            // 停止播放音频
            if (error == null) {
                stop();
                //最后一章播放完成
                if (readingIndex + 1 == contentList.size() && paragraphIndex == paragraph) {
                    MData mData = new MData();
                    mData.type = 135;
                    mData.groupPosition = 0;
                    mData.childPosition = 0;
                    EventBus.getDefault().post(mData);
                } else {
                    MData mData = new MData();
                    mData.type = 131;
                    //文章被截取了是否
                    if (paragraphIndex == paragraph) {
                        // The chapter advances only after its final slice. Otherwise readingIndex
                        // stays the same and play() speaks the next slice of the same chapter.
                        readingIndex = readingIndex + 1 < contentList.size() ? readingIndex + 1 : contentList.size() - 1;
                        paragraphIndex = 0;
                        mData.classType = paragraphIndex;
                    }
                    EventBus.getDefault().post(mData);
                    if (SystemUtils.isNetworkConnected()) {
                        // After a jump, slices come from the text past moveStartIndex, so
                        // speakNextMovedSlice continues them. Once the chapter has advanced,
                        // paragraphIndex is 0 and play() starts the next chapter, where initTts
                        // clears the jump state.
                        if (moveStartIndex > 0 && paragraphIndex > 0) {
                            speakNextMovedSlice();
                        } else {
                            play();
                        }
                    }
                }
            } else if (error != null) {
                stop();
                //播放失败
                if (readingIndex + 1 == contentList.size()) {
                    MData mData = new MData();
                    mData.type = 135;
                    mData.groupPosition = 0;
                    mData.childPosition = 0;
                    EventBus.getDefault().post(mData);
                } else {
                    MData mData = new MData();
                    mData.type = 131;
                    EventBus.getDefault().post(mData);
                    if (SystemUtils.isNetworkConnected()) {
                        readingIndex = readingIndex + 1 < contentList.size() ? readingIndex + 1 : contentList.size() - 1;
                        play();
                    } else {
                        ToastUtil.showShort(AppContext.getInstance(), "网络连接发生异常");
                    }
                }
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // Speaker, volume and speed come from MMKV with defaults. Speed, pitch and volume strings
        // stored in mSharedPreferences take precedence when present.
        String mVoice = (String) MMKVUtils.get("speaker", "小燕");
        int mVolume = (int) MMKVUtils.get("volume", 50);
        int mSpeed = (int) MMKVUtils.get("speed", 50);
        // 初始化合成对象
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        }
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", mVoice);//设置发音人
            mTts.setParameter("nunum", "1");
            //设置合成语速
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", String.valueOf(mSpeed)));
            //设置合成音调
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));//设置合成音量
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", String.valueOf(mVolume)));
            mTts.setParameter("params", "rdn=2");
            mTts.setParameter("tts_data_notify", "true");
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", mVoice);//设置发音人
            //设置合成语速
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", String.valueOf(mSpeed)));
            //设置合成音调
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", String.valueOf(mVolume)));
        }//设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));// 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");// 设置音频保存格式和路径
        mTts.setParameter("audio_format", "wav");
        // Synthesized audio is also written as a WAV file under the external storage root.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
    }

    private void showTip(String toastMsg) {
        ToastUtil.showShort(this, toastMsg);
    }

    /**
     * 按进度百分比跳转，切换播放
     */
    private void initMoveTts(int mainPosition) {
        // Resets slice and highlight state so the remainder's progress counts from its own start.
        // text must already hold the chapter from play().
        paragraphIndex = 0;
        progress = 0;
        oldEnd = 0;
        // The jump point is a percentage of the chapter text: 10000 characters at 30 gives offset
        // 3000. The remaining 7000 exceed 4096, so paragraph = 2, parLength = 3500, and only 0 to
        // 3500 of the remainder is spoken now.
        int startIndex = (int) (1.0 * text.length() * mainPosition / 100);
        moveStartIndex = startIndex;
        String moveText = text.substring(startIndex);
        if (moveText.length() > 4096) {
            paragraph = moveText.length() / 4096 + 1;
            paragraphIndex += 1;
            int parLength = moveText.length() / paragraph;
            moveText = moveText.substring((paragraphIndex - 1 > 0 ? paragraphIndex - 1 : 0) * parLength, parLength * paragraphIndex);
        } else {
            paragraph = 0;
        }
        setParam();
        int code = mTts.startSpeaking(moveText, mTtsListener);
        // 当code为21001时，表明您尚未安装语音+组件（也称为语记），或者安装的版本过低
        if (code != 0) {
            if (code == 21001) {
                mInstaller.install();
            } else {
                showTip("语音合成失败,错误码: " + code);
            }
        }
    }

    /**
     * 跳转后继续播放剩余文本的下一段
     */
    private void speakNextMovedSlice() {
        // Re-marks the chapter as speaking, because onCompleted's stop() wrote the -11 sentinel
        // just before this runs.
        MMKVUtils.put("speakingBookSid", bookInfo.getSid());
        MMKVUtils.put("speakingContentSid", contentBean.getSid());
        MMKVUtils.put("isSpeaking", true);
        progress = 0;
        paragraphIndex += 1;
        String moveText = text.substring(moveStartIndex);
        int parLength = moveText.length() / paragraph;
        // Uses the same slice arithmetic as initMoveTts over the same remainder, and the final
        // slice runs to its end. With 7000 characters in 2 slices, slice 2 is 3500 to 7000.
        paragrapText = moveText.substring((paragraphIndex - 1) * parLength, paragraphIndex == paragraph ? moveText.length() : parLength * paragraphIndex);
        setParam();
        int code = mTts.startSpeaking(paragrapText, mTtsListener);
        if (code != 0) {
            showTip("语音合成失败,错误码: " + code);
        }
    }

    /**
     * Returns false while the service has no synthesizer; the result is also cached in
     * isSpeaking.
     */
    public static boolean isSpeeking(){
        if (mTts==null){
            return false;
        }
        isSpeaking=mTts.isSpeaking();
        return mTts.isSpeaking();
    }

}
