/*
 * A started Android service that reads a book aloud chapter by chapter with an iFlytek
 * SpeechSynthesizer. onStart receives a JSON BookCatalog and a chapter index; play then loads that
 * chapter's JSON from external storage and walks its nested entity, show and unit objects to split
 * the text into segments in textList. It speaks the segments one at a time, and each successful
 * onCompleted starts the next segment or the next chapter. Commands arrive as EventBus MData
 * messages whose type selects next, previous, pause, resume or stop, and the service posts
 * progress the same way and mirrors its state into the MMKV keys speakingBookSid,
 * speakingContentSid and isSpeaking. The synthesizer and reading index are static, so isSpeeking
 * and getReadingIndex work without a service instance.
 */
package com.calnolia.ocsread.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.calnolia.base.bean.MData;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.xunfeiSpeech.ApkInstaller;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.common.entity.base.ContainerObjsBean;
import com.calnolia.common.entity.base.ElementObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterEntityObjsBean;
import com.calnolia.common.entity.ocs_chapter.ChapterInfo;
import com.calnolia.common.entity.ocs_chapter.ChapterShowObjsBean;
import com.calnolia.common.entity.ocs_info.OcsUnitBean;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.app.AppOcsContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 其他章节播放服务
 * 通过讯飞SDK进行语音合成
 */
public class OcsPlayVoiceServicesNew extends Service {

    private static final String TAG = "OcsPlayVoiceServices";
    private BookCatalog bookCatalog;
    private BookChapterInfo bookChapterInfo;
    /**
     * Index into bookCatalog.getCatalog(); the next, previous and chapter-end paths clamp it to
     * 0..size-1, while onStart and type 130 assign it directly from the caller.
     */
    static int readingIndex;//正在阅读的章节的位置
    /**
     * Written only by isSpeeking, so it holds whatever the last call to that method saw.
     */
    static boolean isSpeaking;//是否正在播放
    /**
     * Created once by setParam and set to null in onDestroy, so the next onCreate builds and
     * configures a fresh synthesizer.
     */
    private static SpeechSynthesizer mTts;//语音合成对象

    public static int getReadingIndex() {
        return readingIndex;
    }

    /**
     * Values in this preferences file override the MMKV speed and volume settings in setParam.
     */
    private SharedPreferences mSharedPreferences;

    ApkInstaller mInstaller;
    //语音合成初始化监听器。
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // A nonzero code is only logged through showTip; the service keeps running and later
            // calls still go to the synthesizer.
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered for the service's whole lifetime; onDestroy unregisters only as its last
        // step.
        EventBus.getDefault().register(this);
        // Must run before any play call, because it creates textList and the synthesizer.
        initSpeech();
    }

    //设置前台服务的标志
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below API 26 no notification is shown and the service runs as an ordinary started
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("noction_1", "前台服务", NotificationManager.IMPORTANCE_LOW);
            channel.setBypassDnd(true);
            channel.canBypassDnd();
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            manager.createNotificationChannel(channel);
            Notification notification = new Notification.Builder(this)
                    .setChannelId("noction_1")
                    .setContentTitle("听书服务正在前台运行")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .build();
            startForeground(111, notification);
        }
        // The default Service.onStartCommand calls the deprecated onStart, which is where playback
        // is actually started.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        Log.e("VoiceBookActivity", "语音服务结束了");
        // Posted from the main thread while still registered, so EventBus delivers type 129 to
        // this service's own handler at once, and pause runs before stopSpeaking and destroy.
        MData<Integer> mData = new MData<>();
        mData.type = 129;
        EventBus.getDefault().post(mData);
        mTts.stopSpeaking();
        mTts.destroy();
        // Cleared so that isSpeeking returns false and setParam creates a new synthesizer on the
        // next onCreate.
        mTts = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData MData) {
        switch (MData.type) {
            // Next chapter: posts 131 and stops current speech before moving the index forward.
            case 125:
                if (mTts != null) {
                    MData<Integer> mData = new MData<>();
                    mData.type = 131;
                    EventBus.getDefault().post(mData);
                    stop();
                }
                // Clamped at the last chapter: with 10 chapters and readingIndex 9, 10 is not
                // below 10, so 9 is kept and the last chapter restarts.
                readingIndex = readingIndex + 1 < bookCatalog.getCatalog().size() ? readingIndex + 1 : bookCatalog.getCatalog().size() - 1;
                play();
                break;
            case 126://上一曲
                if (mTts != null) {
                    MData<Integer> mData = new MData<>();
                    mData.type = 131;
                    EventBus.getDefault().post(mData);
                    stop();
                }
                // Previous chapter, never below 0: index 1 gives 0 because 0 > 0 fails, and index
                // 0 stays 0.
                readingIndex = readingIndex - 1 > 0 ? readingIndex - 1 : 0;
                play();
                break;
            case 127:
                // Needs bookCatalog and chapterUuid from an earlier play; the message's
                // mainPosition and childPosition are kept in moveProgress and moveLength.
                MMKVUtils.put("speakingBookSid", Integer.valueOf(bookCatalog.getBookId()));
                MMKVUtils.put("speakingContentSid", chapterUuid);
                moveProgress = MData.mainPosition;
                moveLength = MData.childPosition;
                break;
            case 129:
                pause();
                break;
            case 130:
                // -11 is the sentinel that stop writes, so after a stop the chapter in the message
                // is started fresh; otherwise paused speech is resumed.
                if ((Integer) MMKVUtils.get("speakingBookSid", -11) == -11) {
                    readingIndex = Math.max(readingIndex - 1, 0);
                    if (mTts != null) {
                        MData<Integer> mData = new MData<>();
                        mData.type = 131;
                        EventBus.getDefault().post(mData);
                        stop();
                    }
                    // The message data must be an Integer chapter index, because it is cast
                    // directly.
                    readingIndex = (int) MData.data;
                    play();
                } else {
                    rePlay();
                }
                break;
            // Types 132 and 304 both stop speech and keep readingIndex, so a later type 130
            // restarts from the chapter it carries.
            case 132:
                stop();
                break;
            case 304://停止播放
                stop();
                break;
            default:
                break;
        }
    }

    /**
     * Any start request first stops current speech and posts 131, even one whose extras are
     * missing or whose op is not 1.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (mTts != null) {
            MData<Integer> mData = new MData<>();
            mData.type = 131;
            EventBus.getDefault().post(mData);
            stop();
        }
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            int op = bundle.getInt("op");
            if (op == 1) {
                // Expects a "bookCatalog" JSON string and an int "readingIndex" in the extras;
                // only op 1 loads them and starts reading.
                bookCatalog = JSON.parseObject(bundle.getString("bookCatalog"), BookCatalog.class);
                readingIndex = bundle.getInt("readingIndex");
                play();
            }
        }
    }

    /**
     * Resets the MMKV keys to the sentinel values that type 130 checks; textList and speakProgress
     * are left as they are.
     */
    private void stop() {
        MMKVUtils.put("speakingBookSid", -11);
        MMKVUtils.put("speakingContentSid", "");
        MMKVUtils.put("isSpeaking", false);
        mTts.stopSpeaking();
    }

    /**
     * Positions taken from a type 127 message.
     */
    int moveProgress = 0;
    int moveLength = 0;

    /**
     * Clears textList first so segments from the previous chapter are not spoken again.
     */
    private void play() {
        textList.clear();
        bookChapterInfo = bookCatalog.getCatalog().get(readingIndex);
        // The chapter structure comes from the JSON file named by the catalog entry, while the
        // text for the page estimate comes from the database.
        ChapterInfo chapterInfo = JSON.parseObject(AppOcsContext.readExternal(bookChapterInfo.getStorageFileJson()), ChapterInfo.class);
        List<ChapterEntityObjsBean> chapterEntityObjs = chapterInfo.getOcsDocument().getDocumentContent().getChapterEntityObjs();
        // The first entity's sign identifies the chapter for MMKV, the database lookup and posted
        // messages, so at least one entity must exist.
        chapterUuid = chapterEntityObjs.get(0)
                .getOcsSign();
        // Fills textList with one segment per unit that has text.
        getChapterEntityObj(chapterEntityObjs);
        MMKVUtils.put("speakingBookSid", Integer.valueOf(bookCatalog.getBookId()));
        MMKVUtils.put("speakingContentSid", chapterUuid);
        MMKVUtils.put("isSpeaking", true);
        contentText = DaoUtils.checkOcsContent(bookCatalog.getBookId(), chapterUuid).getContent();
        // setParam only configures a synthesizer it has just created, so voice, speed and volume
        // changes apply only after the synthesizer is recreated.
        initTts(contentText);
        MMKVUtils.put("isSpeaking", true);
        MData<Integer> mData = new MData<>();
        mData.type = 128;
        // Estimated page count: 430 trimmed characters give 430 / 4.3 = 100; 10 characters give
        // 2.32, truncated to 2.
        int result = (int) (contentText.trim().length() / 4.3);//每章节中包含的页数
        mData.data = result;
        mData.childPosition = readingIndex;
        EventBus.getDefault().post(mData);
        speakProgress = 0;
        // A chapter with no segments shows a toast and stops here, after 128 has been posted and
        // isSpeaking set to true, and no next chapter is started.
        if (textList != null && textList.size() <= 0) {
            ToastUtil.showShort(getBaseContext(), "该章节没有可供朗读的内容，请检查后重试！");
            return;
        }
        // Only the first segment starts here; later segments are chained from onCompleted.
        startSpeaking(textList.get(0));
        //向各个页面发送广播
        Intent intent = new Intent("com.jianbiaoku.action.speaking_progress");
        intent.putExtra("position", readingIndex);
        LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
    }

    /**
     * The MMKV flag mirrors the paused state for other screens.
     */
    private void pause() {
        MMKVUtils.put("isSpeaking", false);
        mTts.pauseSpeaking();
    }

    private void rePlay() {
        MMKVUtils.put("isSpeaking", true);
        mTts.resumeSpeaking();
    }

    /**
     * Index in textList of the segment being spoken; onSpeakBegin reports it as the message count.
     */
    private int speakProgress = 0;
    String contentText;
    private List<String> textList;

    private void initSpeech() {
        textList = new ArrayList<>();
        // Preferences file read for the speed, pitch, volume and stream overrides.
        mSharedPreferences = getSharedPreferences("com.zl.speachdemo.setting", MODE_PRIVATE);
        mInstaller = new ApkInstaller(this);
        setParam();
    }

    /**
     * Each call registers a new listener that captures the original text, so messages report the
     * text before DaoUtils.newString changes it.
     */
    private void startSpeaking(final String text) {
        String newString = DaoUtils.newString(text);
        mTts.startSpeaking(newString, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
                // Type 133 reports the segment text, its index and the chapter sign as a String.
                MData mData = new MData<>();
                mData.type = 133;
                mData.title = text;
                mData.count = speakProgress;
                mData.data = chapterUuid+"";
                EventBus.getDefault().post(mData);
            }

            @Override
            public void onSpeakPaused() {
                //暂停播放
            }

            @Override
            public void onSpeakResumed() {
                //继续播放
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
                // Logs only when the first argument is 0.
                if (i == 0) {
                    Log.e(TAG, "onSpeakProgress: " + i + " beginPos" + i1 + " endPos:" + i2);
                }
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
                //缓存进度
            }

            // Each finished segment advances speakProgress. When it reaches textList.size() the
            // chapter is done: on the last chapter type 135 is posted, otherwise type 133 with
            // count 200 marks the chapter end before the next chapter starts. A synthesis error
            // stops playback instead, so play starts the chapter again.
            @Override
            public void onCompleted(SpeechError speechError) {
                Log.e(TAG, "onCompleted:  播放完成");
                if (speechError != null) {
                    showTip(speechError.getPlainDescription(true));
                    stop();
                    return;
                }
                speakProgress++;
                if (speakProgress == textList.size()) {
                    // Last chapter check: with 5 chapters, readingIndex 4 gives 5 == 5, so 135 is
                    // posted and no further chapter is played.
                    if (readingIndex + 1 == bookCatalog.getCatalog().size()) {
                        MData<Integer> mData = new MData<>();
                        mData.type = 135;//完成了整本书的朗读
                        mData.groupPosition = 0;
                        mData.childPosition = 0;
                        EventBus.getDefault().post(mData);
                    } else {
                        MData mData = new MData<>();
                        mData.type = 133;
                        mData.title = text;
                        mData.count = 200;
                        mData.data = chapterUuid+"";
                        EventBus.getDefault().post(mData);
                        readingIndex = readingIndex + 1 < bookCatalog.getCatalog().size() ? readingIndex + 1 : bookCatalog.getCatalog().size() - 1;
                        play();
                    }
                } else {
                    // Speaks the next segment; the chain continues through each segment's own
                    // onCompleted.
                    startSpeaking(textList.get(speakProgress));
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                //会话事件
                Log.e(TAG, "onEvent: " + i + "  arg1: " + i1);
            }
        });
    }

    /**
     * Delegates only to setParam.
     */
    private void initTts(String content) {
        setParam();
    }

    /**
     * Shared buffer that collects one unit's text; addTextList empties it after each unit.
     */
    private StringBuffer ocsContetnSb = new StringBuffer();

    /**
     * 初始化语音合成
     */
    private void setParam() {
        // MMKV supplies the speaker and the default speed and volume when the preferences file has
        // no value.
        String speaker = (String) MMKVUtils.get("speaker", "小燕");
        int volume = (int) MMKVUtils.get("volume", 50);
        int speed = (int) MMKVUtils.get("speed", 50);
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
            // 根据合成引擎设置相应参数
            mTts.setParameter("engine_type", "cloud");
            // A speaker stored by its shown name is passed as the engine's name for that voice.
            int voicerIndex = Arrays.asList(getResources().getStringArray(R.array.voicer_cloud_entries)).indexOf(speaker);
            mTts.setParameter("voice_name", voicerIndex < 0 ? speaker : getResources().getStringArray(R.array.voicer_cloud_values)[voicerIndex]);
            mTts.setParameter("nunum", "1");
            mTts.setParameter("params", "rdn=2");
            mTts.setParameter("tts_data_notify", "true");
            // The preferences file value wins; the MMKV speed is used only when "speed_preference"
            // is absent.
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", String.valueOf(speed)));
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", String.valueOf(volume)));
            mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
            mTts.setParameter("audio_format", "wav");
            // The synthesized audio is also written to this file on external storage.
            mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
        }
    }

    /**
     * Errors are only logged, never shown to the user.
     */
    private void showTip(String speechError) {
        Log.e("语音合成失败: ", speechError);
    }

    /**
     * Returns false while the service has no synthesizer, and refreshes the static isSpeaking
     * field on each call.
     */
    public static boolean isSpeeking() {
        if (mTts == null) return false;
        isSpeaking = mTts.isSpeaking();
        return mTts.isSpeaking();
    }

    /**
     * Depth-first walk in document order, so the order of entries in textList follows the order of
     * the chapter's content.
     */
    private void getChapterEntityObj(List<ChapterEntityObjsBean> chapterObj) {
        for (ChapterEntityObjsBean bean : chapterObj) {
            List<ChapterShowObjsBean> chapterShowObjs = bean.getChapterShowObjs();
            if (chapterShowObjs != null && chapterShowObjs.size() > 0) {
                getChapterShowObj(chapterShowObjs);
            }
        }
    }

    /**
     * For each show object the single unit comes first, then its list of units, then nested
     * entities, and this order decides the segment order.
     */
    private void getChapterShowObj(List<ChapterShowObjsBean> chapterShowObj) {
        for (ChapterShowObjsBean bean : chapterShowObj) {
            OcsUnitBean ocsUnit = bean.getOcsUnit();
            if (ocsUnit != null) {
                getContainerObj(ocsUnit);
            }
            List<OcsUnitBean> ocsUnits = bean.getOcsUnits();
            if (ocsUnits != null && ocsUnits.size() > 0) {
                getOcsUnits(ocsUnits);
            }
            List<ChapterEntityObjsBean> chapterEntityObjs = bean.getChapterEntityObjs();
            if (chapterEntityObjs != null && chapterEntityObjs.size() > 0) {
                getChapterEntityObj(chapterEntityObjs);
            }
        }
    }

    private void getOcsUnits(List<OcsUnitBean> ocsUnits) {
        for (OcsUnitBean bean : ocsUnits) {
            getContainerObj(bean);
        }
    }

    /**
     * Turns one unit into at most one segment, skipping containers whose type contains "picture";
     * for example text "A", a space element with number 2 and number "3" give "A  3", while image
     * and unknown element types add nothing.
     */
    private void getContainerObj(OcsUnitBean bean) {
        List<ContainerObjsBean> containerObjs = bean.getContainerObjs();
        for (int i = 0; i < containerObjs.size(); i++) {
            ContainerObjsBean container = containerObjs.get(i);
            if (container.getType().contains("picture")) continue;
            List<ElementObjsBean> elementObjs = container.getElementObjs();
            for (ElementObjsBean element : elementObjs) {
                String type = element.getType();
                int kind = -1;
                switch (type) {
                    case "text":
                        kind = 0;
                        break;
                    case "number":
                        kind = 1;
                        break;
                    case "space":
                        kind = 2;
                        break;
                    case "image":
                        kind = 3;
                        break;
                }
                switch (kind) {
                    case 0:
                        if (!TextUtils.isEmpty(element.getValue())) {
                            ocsContetnSb.append(element.getValue());
                        }
                        break;
                    case 1://number
                        if (!TextUtils.isEmpty(element.getValue())) {
                            ocsContetnSb.append(element.getValue());
                        }
                        break;
                    case 2://space
                        int number = element.getNumber();
                        for (int j = 0; j < number; j++) {
                            ocsContetnSb.append(" ");
                        }
                        break;
                    case 3://image
                        ocsContetnSb.append("");
                        break;
                }
            }
        }
        addTextList(ocsContetnSb);
    }

    /**
     * Empty buffers are dropped, but a unit made only of spaces still becomes a segment.
     */
    private void addTextList(StringBuffer ocsContetnSb) {
        if (!TextUtils.isEmpty(ocsContetnSb.toString())) {
            textList.add(ocsContetnSb.toString());
            ocsContetnSb.delete(0, ocsContetnSb.length());
        }
    }

    /**
     * Sign of the chapter being read, set by play and read by type 127 and the posted messages.
     */
    private String chapterUuid;
}
