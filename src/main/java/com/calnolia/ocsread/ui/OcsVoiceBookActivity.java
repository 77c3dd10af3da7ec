/*
 * Plays a book aloud chapter by chapter through the speech service OcsPlayVoiceServicesNew, and
 * shows the cover, title, current chapter and a chapter list. onCreate parses the catalog JSON
 * passed in the intent. initView then binds the views, and initRecyclerView either reattaches to
 * speech already running for this chapter or starts the service. Buttons and list taps change
 * readingIndex and send requests as MData events on EventBus. onEventMainThread receives status
 * events and updates the index, the list highlight and the elapsed-time counter. A once-a-second
 * handler tick advances timeusedinsec only while isstop is false.
 */
package com.calnolia.ocsread.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.base.DialogProgresse;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.DES;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.common.entity.BookCatalog;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.OcsCatalogAdapter;
import com.calnolia.ocsread.app.AppOcsContext;
import com.calnolia.ocsread.inteface.ItemViewClick;
import com.calnolia.ocsread.presenter.OCSVoiceBookPresenter;
import com.calnolia.ocsread.service.OcsPlayVoiceServicesNew;
import com.calnolia.ocsread.ui.base_activity.OcsBaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 语音朗读播放界面
 */


public class OcsVoiceBookActivity extends OcsBaseActivity implements View.OnClickListener {
    private static final String TAG = "OcsVoiceBookActivity";


    ImageView titleLeft;
    TextView titleText;
    SimpleDraweeView ivBookIcon;
    TextView tvBookName;
    TextView tvNumber;
    TextView tvReadCatalog;
    TextView tvOriginal;
    RecyclerView recyclerView;
    ImageView ivPrevious;
    ImageView ivStart;
    ImageView ivPause;
    ImageView ivNextSong;


    /**
     * Chapters from the catalog; readingIndex indexes into this list and must stay within
     * 0..size-1, since get() is called with it.
     */
    List<BookChapterInfo> bookChapterInfos;

    /**
     * Chapter currently played and highlighted; set from the intent, the buttons, list taps, the
     * running service or event 128.
     */
    private int readingIndex = 0;

    private String bookId;
    private BookInfo bookInfo;
    private BookChapterInfo bookChapterInfo;
    private OCSVoiceBookPresenter presenter;
    private Intent intentService;//用于开启语音朗读服务
    private OcsCatalogAdapter catalogAdapter;
    private String bookCatalogStr;
    private int op;

    int totalTime; //朗读总时长（秒）
    /**
     * Seconds counted as played: each tick adds one, chapter changes reset it, and event 133 sets
     * it to a share of totalTime.
     */
    private long timeusedinsec = 0;
    private boolean isstop = false;  //暂停

    private Dialog dialogProgresse;
    private String text;
    private String chapterUuid;
    private int moveProgress;
    private int moveLength;
    private boolean mandatory = false;
    /**
     * 每秒刷新一次已播放时间
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what==1 is handled, and each tick reschedules itself, so callers remove pending
            // 1 messages before sending a new one to keep a single chain running; once isstop is
            // true the chain ends.
            if (msg.what == 1) {
                if (!isstop) {
                    updateView();
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocs_voice);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        presenter = new OCSVoiceBookPresenter();

        bookCatalogStr = getIntent().getStringExtra("bookCatalog");
        readingIndex = getIntent().getIntExtra("position", 0);
        mandatory = getIntent().getBooleanExtra("mandatory",false);
        // The "bookCatalog" extra must hold BookCatalog JSON and "position" must be a valid index
        // into its catalog, or the get below throws.
        BookCatalog bookCatalog = JSON.parseObject(bookCatalogStr, BookCatalog.class);
        bookChapterInfos = bookCatalog.getCatalog();
        bookId = bookCatalog.getBookId();
        bookChapterInfo = bookChapterInfos.get(readingIndex);
        // bookInfo is read from the local database by book id, and initView dereferences it for
        // the title and version, so the book must already be stored.
        bookInfo = DaoUtils.getBookInfo(bookCatalog.getBookId());
        initView();//初始化View
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending ticks so the handler stops calling updateView once the activity is gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    /**
     * 初始化View
     */
    private void initView() {
        titleLeft = findViewById(R.id.title_left);
        titleText = findViewById(R.id.title_text);
        ivBookIcon = findViewById(R.id.iv_book_icon);
        tvBookName = findViewById(R.id.tv_book_name);
        tvNumber = findViewById(R.id.tv_number);
        tvReadCatalog = findViewById(R.id.tv_read_catalog);
        tvOriginal = findViewById(R.id.tv_original);
        recyclerView = findViewById(R.id.rv_catalog);
        ivPrevious = findViewById(R.id.iv_previous);
        ivStart = findViewById(R.id.iv_start);
        ivPause = findViewById(R.id.iv_pause);
        ivNextSong = findViewById(R.id.iv_next_song);

        try {
            // Requests a 160 by 240 thumbnail; any failure building or loading the URL is only
            // logged.
            Uri uri = Uri.parse(getThumbImageUrl(String.valueOf(bookInfo.getImgid()),"160","240"));
            ivBookIcon.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the HTML entity for a middle dot with a period in the title.
        tvBookName.setText(bookInfo.getText().replaceAll("&#183;", "."));
        tvNumber.setText(bookInfo.getVersionname());
        tvReadCatalog.setText(bookChapterInfos.get(readingIndex).getChapterName());

        //播放暂停按钮默认显示暂停；
        ivStart.setImageResource(R.drawable.ic_pause);

        titleLeft.setOnClickListener(this);
        tvOriginal.setOnClickListener(this);
        ivPrevious.setOnClickListener(this);
        ivStart.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        ivNextSong.setOnClickListener(this);

        initRecyclerView();

    }


    private void initRecyclerView() {
        // These MMKV keys record which book and chapter are being spoken; -11 and the empty string
        // are the defaults when nothing is stored.
        int readingBookId = (int) MMKVUtils.get("speakingBookSid",-11);
        boolean isSpeaking = (boolean) MMKVUtils.get("isSpeaking",false);
        String readingChapterId = (String) MMKVUtils.get("speakingContentSid","");
        // parseHtml must run first, because it sets chapterUuid for the current chapter, which the
        // comparison and content lookup below use.
        parseHtml();
        // Reattaches only when the stored book and chapter match this one and both the service and
        // the stored flag report speaking; bookId must be numeric for Integer.valueOf.
        if (readingBookId == Integer.valueOf(bookId) && readingChapterId.equals(chapterUuid) && OcsPlayVoiceServicesNew.isSpeeking() && isSpeaking){
            readingIndex = OcsPlayVoiceServicesNew.getReadingIndex();
            text = DaoUtils.newString(DaoUtils.checkOcsContent(bookId, chapterUuid).getContent());
            // Estimates the duration at 4.3 characters per second; for example, 4300 trimmed
            // characters give 1000 seconds.
            totalTime = (int) (text.trim().length() / 4.3);
            int mins = totalTime / 60 % 60;
            int sec = totalTime % 60;
            String sTotalTime = mins < 10 ? "0" + mins : "" + mins;
            // isFirst false lets the next 133 event set the elapsed time from the playback
            // position, once.
            isFirst = false;
            handler.sendEmptyMessage(1);//开始计时
        }else {
            // Otherwise speech starts fresh at readingIndex, which also shows the synthesis
            // dialog.
            startVoiceService();
        }
        catalogAdapter = new OcsCatalogAdapter(this);
        catalogAdapter.setBookCatalog(bookChapterInfos);
        catalogAdapter.setReadIndex(readingIndex);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(this,DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(catalogAdapter);


        // 目录点击播放
        catalogAdapter.setItemViewClick(new ItemViewClick() {
            @Override
            public void onClick(View view, int position, String id) {
                if (!SystemUtils.isNetworkConnected()) {
                    Toast.makeText(OcsVoiceBookActivity.this, "网络连接发生异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                ivStart.setClickable(true);
                isstop = false;
                readingIndex = position;
                ivStart.setImageResource(R.drawable.ic_pause);

                catalogAdapter.setReadIndex(readingIndex);
                catalogAdapter.notifyDataSetChanged();

                tvReadCatalog.setText(bookChapterInfos.get(readingIndex).getChapterName());

                showDialog();
                intentService = new Intent(OcsVoiceBookActivity.this, OcsPlayVoiceServicesNew.class);
                op = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("op", op);
                bundle.putString("bookCatalog", bookCatalogStr);
                bundle.putInt("readingIndex", readingIndex);
                intentService.putExtras(bundle);
                //判断sdk版本大于等于26就使用startForegroundService
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intentService);
                } else {
                    startService(intentService);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left) { //点击回退
            toActivity();
        } else if (v.getId() == R.id.iv_previous) {//上一首
            previous();
        } else if (v.getId() == R.id.iv_start) {//开始播放或停止播放
            startRead();
        } else if (v.getId() == R.id.iv_pause) {//暂停
            pausePlay();
        } else if (v.getId() == R.id.iv_next_song) {//下一首
            nextSong();
        } else if (v.getId() == R.id.tv_original) {//切换成原文阅读
            toActivity();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData vData) {
        switch (vData.type) {
            case 304:
                startVoiceService();
                break;
            case 128: { //当前章节语音播放状态
                // data carries the chapter duration in seconds and childPosition carries the
                // chapter index; the tick chain restarts and the list scrolls to that chapter.
                int sTime = (Integer) vData.data;
                totalTime = sTime;
                readingIndex = vData.childPosition;
                tvReadCatalog.setText(bookChapterInfos.get(readingIndex).getChapterName());
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);//开始计时
                int mins = totalTime / 60 % 60;
                int sec = totalTime % 60;
                String sTotalTime = mins < 10 ? "0" + mins : "" + mins;
                catalogAdapter.setReadIndex(readingIndex);
                catalogAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(readingIndex);
                dismissDialog();

                break;
            }
            // Stops the tick first. With no network it clears the counters, shows a toast, then
            // falls through into 133 to set the elapsed time from the position. With a network it
            // shows the dialog and resets the elapsed time only when classType is 0.
            case 131:

                handler.removeMessages(1);
                handler.sendEmptyMessage(0);

                if (!SystemUtils.isNetworkConnected()) {
                    dismissDialog();
                    moveProgress = 0;
                    moveLength = 0;
                    timeusedinsec = 0;
                    Toast.makeText(OcsVoiceBookActivity.this, "网络连接发生异常", Toast.LENGTH_SHORT).show();
                } else {
                    showDialog();
                    moveProgress = 0;
                    moveLength = 0;
                    if (vData.classType == 0) {
                        timeusedinsec = 0;

                    }
                    break;
                }
                // 无网络时继续按播放位置计算已播放时间
            case 133:
                // mainPosition is a percentage; for example, totalTime 600 and position 25 give
                // timeusedinsec 150. It applies only while isFirst is false, and setting isFirst
                // true makes later 133 events no-ops.
                int position = vData.mainPosition;  //从某个位置开始播放，据此计算已播放时间
                if (!isFirst) {
                    handler.removeMessages(1);//移除handler中所有msg.what=1的消息，再发送一条消息让计时继续
                    timeusedinsec = (int) ((double) totalTime * position / 100.0d);
                    isFirst = true;
                    handler.sendEmptyMessage(1);
                }
                break;
            case 129:
                // Shows the start icon; isstop true ends the tick chain at its next message.
                ivStart.setImageResource(R.drawable.ic_start);
                isstop = true;
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                break;
            case 135: {
                // End of the book: stops ticking, clears the counters, hides the dialog and shows
                // a toast.
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                moveProgress = 0;
                moveLength = 0;
                int mins = totalTime / 60 % 60;
                int sec = totalTime % 60;
                String sTotalTime = mins < 10 ? "0" + mins : "" + mins;
                dismissDialog();
                Toast.makeText(OcsVoiceBookActivity.this, "全书完", Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }

    //上一首
    void previous() {
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(OcsVoiceBookActivity.this, "网络连接发生异常", Toast.LENGTH_SHORT).show();
            return;
        }

        // Steps back one chapter, clamped at 0; for example, index 3 becomes 2 and index 0 stays
        // 0.
        int preIndex = readingIndex - 1 > 0 ? readingIndex - 1 : 0;
        readingIndex = preIndex;
        if (readingIndex > -1) {
            // Resets the counters, highlights and names the chapter, then posts event 126.
            moveProgress = 0;
            moveLength = 0;
            timeusedinsec = 0;

            catalogAdapter.setReadIndex(readingIndex);
            catalogAdapter.notifyDataSetChanged();

            //开始语音播放
            showDialog();
            isstop = false;
            ivStart.setImageResource(R.drawable.ic_pause);
            tvReadCatalog.setText(bookChapterInfos.get(readingIndex).getChapterName());
            MData vData = new MData();
            vData.type = 126;
            EventBus.getDefault().post(vData);

        }

    }


    /**
     * Cleared when reattaching to running speech so that one later 133 event can set the elapsed
     * time; set true once used.
     */
    boolean isFirst = true;

    /**
     * 开始和停止播放
     */
    private void startRead() {
        // When this click stops playback, the queued tick does nothing, because the handler checks
        // isstop before calling updateView.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);//开始计时
        MData vData = new MData();
        if (isstop == false) {//若正在播放，点击为停止播放
            ivStart.setImageResource(R.drawable.ic_start);
            isstop = true;
            vData.type = 129;
        } else {//目前已是停止状态，点击后开始播放
            ivStart.setImageResource(R.drawable.ic_pause);
            isstop = false;
            // If the service is not running, it is started again at readingIndex, so it runs when
            // event 130 with that index is posted.
            boolean isServiceWork = AppOcsContext.isServiceWork(this, "com.calnolia.ocsread.service.OcsPlayVoiceServicesNew");
            if (!isServiceWork) {
                intentService = new Intent(this, OcsPlayVoiceServicesNew.class);
                op = 1;
                Bundle bundle = new Bundle();
                bundle.putInt("op", op);
                bundle.putString("bookCatalog", bookCatalogStr);
                bundle.putInt("readingIndex", readingIndex);
                intentService.putExtras(bundle);
                //判断sdk版本大于等于26就使用startForegroundService
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intentService);
                } else {
                    startService(intentService);
                }
            }

            vData.type = 130;
            vData.data = readingIndex;
        }

        EventBus.getDefault().post(vData);

    }

    private void pausePlay() {
        // Posts the same 129 event that stopping in startRead posts; this activity's own
        // subscriber also receives it and switches to the start icon and isstop.
        MData vData = new MData();
        vData.type = 129;
        EventBus.getDefault().post(vData);
    }


    private void nextSong() {
        if (!SystemUtils.isNetworkConnected()) {
            Toast.makeText(OcsVoiceBookActivity.this, "网络连接发生异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // Steps forward, clamped at the last chapter; for example, with 10 chapters index 9 stays
        // 9. Then posts 125 with the new index.
        int nextIndex = readingIndex + 1 < bookChapterInfos.size() ? readingIndex + 1 : bookChapterInfos.size() - 1;
        readingIndex = nextIndex;
        if (readingIndex < bookChapterInfos.size()) {
            moveProgress = 0;
            moveLength = 0;
            timeusedinsec = 0;

            //开始语音播放
            showDialog();
            catalogAdapter.setReadIndex(readingIndex);
            catalogAdapter.notifyDataSetChanged();
            isstop = false;
            ivStart.setImageResource(R.drawable.ic_pause);
            tvReadCatalog.setText(bookChapterInfos.get(readingIndex).getChapterName());
            MData vData = new MData();
            vData.type = 125;
            vData.data = readingIndex;
            EventBus.getDefault().post(vData);


        }

    }


    /**
     * 更新显示时间
     */
    private void updateView() {
        // Runs once per tick; for example, 125 seconds give mins 2 and sec 5, minutes are
        // zero-padded to "02", and minutes wrap at 60.
        timeusedinsec++;
        //更新目前时长
        int mins = (int) (timeusedinsec / 60);
        mins %= 60;
        int sec = (int) (timeusedinsec % 60);
        String sTimeUsed = "";

        sTimeUsed = mins < 10 ? "0" + mins + "" : "" + mins + "";

    }


    private String getChapterText() {
        // Reads the chapter's stored JSON file and walks ocsDocument, then documentContent, then
        // the first chapterEntityObjs entry, takes its ocsSign as chapterUuid, and returns that
        // chapter's content from the database.
        String chapterDataStr = AppOcsContext.readExternal(bookChapterInfo.getStorageFileJson());
        JSONObject jsonObject = JSON.parseObject(chapterDataStr);
        jsonObject = JSON.parseObject(jsonObject.getString("ocsDocument"));
        jsonObject = JSON.parseObject(jsonObject.getString("documentContent"));
        JSONArray jarray = jsonObject.getJSONArray("chapterEntityObjs");
        jsonObject = (JSONObject) jarray.get(0);
        chapterUuid = jsonObject.getString("ocsSign");
        return DaoUtils.checkOcsContent(bookId, chapterUuid).getContent();
    }

    private void parseHtml() {
        // Same walk as getChapterText, but it only sets chapterUuid, always for bookChapterInfo as
        // chosen in onCreate.
        String chapterDataStr = AppOcsContext.readExternal(bookChapterInfo.getStorageFileJson());
        JSONObject jsonObject = JSON.parseObject(chapterDataStr);
        jsonObject = JSON.parseObject(jsonObject.getString("ocsDocument"));
        jsonObject = JSON.parseObject(jsonObject.getString("documentContent"));
        JSONArray jarray = jsonObject.getJSONArray("chapterEntityObjs");
        jsonObject = (JSONObject) jarray.get(0);
        chapterUuid = jsonObject.getString("ocsSign");

    }

    /**
     * 开启语音朗读服务.
     */
    private void startVoiceService() {
        // Asks the presenter for the character map, using the version stored in MMKV (default
        // "1.0"), before starting speech.
        String vision = (String) MMKVUtils.get("charmap_vision", "1.0");
        presenter.getCharmap(vision);

        showDialog();
        // op 1 with the catalog JSON and readingIndex tells the service which book and chapter to
        // speak.
        intentService = new Intent(this, OcsPlayVoiceServicesNew.class);
        op = 1;
        Bundle bundle = new Bundle();
        bundle.putInt("op", op);
        bundle.putString("bookCatalog", bookCatalogStr);
        bundle.putInt("readingIndex", readingIndex);
        intentService.putExtras(bundle);
        //判断sdk版本大于等于26就使用startForegroundService
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intentService);
        } else {
            startService(intentService);
        }

    }


    /**
     * Shared by the back and original-text buttons.
     */
    private void toActivity() {
        try {
            MData vData = new MData();
            // Posts 134 with the index as a string, then writes it to READ_SCHEDULE for this book;
            // any failure is logged, and the activity still finishes.
            vData.type = 134;
            vData.data = readingIndex+"";
            EventBus.getDefault().post(vData);

            String sql = "update BOOK_INFO set READ_SCHEDULE = ? where sid = ?";
            CommonAppContext.getDaoSession().getDatabase().execSQL(sql,
                    new Object[]{String.valueOf(readingIndex), String.valueOf(bookInfo.getSid())});

        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /*
     * 得到文本的指定图片的地址
     * @param 图片id
     * @param 返回图片的宽度
     * @param 返回图片的高度
     * @return 指定图片的真实地址
     * @throws Exception
     */
    public static String getThumbImageUrl(String imgId,String swidth,String sheight)
            throws Exception{
        // Each of the four values is DES-encrypted separately and joined with hyphens, and the
        // plain imgId is appended as f.
        return ApiConstants.BASE_URL+"system/filehandle.aspx?" +
                DES.encrypt("3")+"-"+DES.encrypt(imgId)+"-"+DES.encrypt(swidth)+"-"+
                DES.encrypt(sheight)+"&f="+imgId;
    }


    /**
     * 显示Dialog
     */
    private void showDialog() {

        // Created once and reused for every later show.
        if (dialogProgresse == null) {
            dialogProgresse = DialogProgresse.createLoadingDialog(this, "正在合成语音文件...");
        }

        dialogProgresse.show();
    }

    /**
     * 隐藏dialog
     */
    private void dismissDialog() {
        if (dialogProgresse != null) {
            dialogProgresse.dismiss();
        }
    }


}
