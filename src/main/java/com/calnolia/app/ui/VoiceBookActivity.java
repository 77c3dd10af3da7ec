/*
 * Runs a listening screen for one chapter of a book and keeps its controls in step with the
 * PlayVoiceServices playback service. initContentView reads the book and the chapter from the
 * intent and asks the presenter for the chapter list. That list arrives through initRecyclerView,
 * which either resumes the display for a chapter that is already being spoken or starts the
 * service. Buttons and the seek bar post MData events over EventBus, and onEventMainThread applies
 * the MData events that come back. readingIndex, timeusedinsec, totalTime and isstop are shared by
 * all these paths. A handler message 1 that reposts itself moves the played-time label forward
 * once per second.
 */
package com.calnolia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.zzhoujay.richtext.RichText;
import com.zzhoujay.richtext.textview.SelectableTextView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.RecyclerViewItemClick;
import com.calnolia.app.model.VoiceBookModel;
import com.calnolia.app.presenter.VoiceBookPresenter;
import com.calnolia.app.services.PlayVoiceServices;
import com.calnolia.app.ui.adapter.VoiceBookAdapter;
import com.calnolia.app.ui.view.VoiceBookView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.app.widget.VoiceSettingDialog;
import com.calnolia.ocsread.app.AppOcsContext;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.Jsoup;

public class VoiceBookActivity extends BaseActivity implements VoiceBookView {

    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    TextView titleRightTv;
    StateBarLinearLayout titleLayout;
    SimpleDraweeView ivBookIcon;
    TextView tvBookName;
    TextView tvNumber;
    TextView tvReadCatalog;
    TextView tvOriginal;
    RecyclerView rvContext;
    SeekBar seekbarVoice;
    ImageView ivPrevious;
    ImageView ivStart;
    ImageView ivNextSong;
    TextView playingTime;
    TextView tvTotalTime;

    /**
     * bookInfo comes from the intent. contentBean starts from the intent and is replaced whenever
     * the chapter changes. Its sid is what the adapter is told to mark.
     */
    BookInfo bookInfo;
    /**
     * Filled in initRecyclerView. readingIndex points into it, and nextSong clamps against its
     * size.
     */
    List<ContentBean> contentList=new ArrayList<>();
    ContentBean contentBean;
    String gsonStr;
    /**
     * Always set to 1 before it is put into the service intent.
     */
    int op;
    /**
     * Position in contentList of the chapter being read. It is set from the matching sid, from the
     * service on resume, from row taps, from event 128 and by previous and nextSong. On exit it is
     * saved to the database.
     */
    int readingIndex;
    private VoiceBookAdapter voiceBookAdapter;
    String textStr;
    /**
     * Chapter length in seconds, either estimated from the text or taken from event 128. It drives
     * the total label and the seek arithmetic.
     */
    int totalTime;
    Dialog progressDialog;
    /**
     * Seconds shown as played. updateView adds one per tick, while a seek and event 133 recompute
     * it from totalTime.
     */
    private long timeusedinsec = 0;
    /**
     * While true, the per-second tick does not repost itself, so the played-time label stays
     * frozen.
     */
    private boolean isstop = false;
    /**
     * Stays true until totalTime is known, either from the resume path or from event 128. Until
     * then event 133 moves the bar but leaves the clock alone.
     */
    boolean isFirst = true;
    private VoiceBookPresenter presenter;
    private static final String TAG = "VoiceBookActivity";
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Both are reset to 0 on every chapter change and are sent with event 127 after a drag.
     * moveProgress stays within 0..100 because the bar's max is 100.
     */
    private int moveProgress; //拖拽的进度
    private int moveLength; //拖拽的字数
    Intent intentService;

    @Override
    protected int getLayoutView() {
        return R.layout.activity_voicebook;
    }

    /**
     * Reads the bound view fields, so the binder must have run first. The chapter arrives as a
     * JSON string decoded with Gson, while bookInfo arrives as a parcelable.
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        presenter = new VoiceBookPresenter(this);
        bookInfo=getIntent().getParcelableExtra("bookInfo");
        gsonStr=getIntent().getStringExtra("contentBean");
        contentBean=new Gson().fromJson(gsonStr,ContentBean.class);
        //提交搜索书籍内容申请
        if (bookInfo != null && bookInfo.getIsImport() == 1) {
            // Imported books (getIsImport() == 1) get their chapters from a separate presenter
            // call.
            presenter.getBookImportContents(bookInfo);
        } else {
            presenter.getBookContents(bookInfo.getSid());
        }
        //设置进度对话框
        progressDialog = AppContext.createLoadingDialog(this, "语音正在合成。。。");
        // setTitleView reads bookInfo and contentBean, so it must come after both are decoded
        // above.
        setTitleView();
        //设置听书播放条监听
        seekbarVoice.setMax(100);
        // The bar works in percent. Progress is turned into characters and seconds only when a
        // drag ends.
        seekbarVoice.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            // Posts event 132 and stops the tick so the played time does not advance during the
            // drag. handler() below only acts on what == 1, so the empty message 0 does nothing
            // there.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MData data = new MData();
                data.type = 132;
                EventBus.getDefault().post(data);
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);

            }

            // Reloads the chapter text for either kind of book, strips the HTML and turns the
            // percentage into a character offset and a time. Example: 2000 characters at progress
            // 30 give moveLength 600. With totalTime 400 the clock becomes 120 s, shown as 02:00.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //获得最后的seekbar中的值
                moveProgress = seekBar.getProgress();
                // The length is measured after CR and LF are removed and the full-width dot is
                // replaced by one character, so moveLength counts characters of that cleaned text.
                String contentText=Html.fromHtml(bookInfo.getIsImport() == 1
                        ? new VoiceBookModel().getImportContent(bookInfo, contentBean.getSid())
                        : presenter.getReadContent(bookInfo.getSid(),contentBean.getSid())).toString()
                        .replaceAll("\n", "")
                        .replaceAll("\r", "")
                        .replaceAll("．", "点");
                moveLength = (int) ((double) contentText.length() * moveProgress / (double) 100);
                timeusedinsec = (int) ((double) totalTime * moveProgress / (double) 100);
                String playingTimeStr;
                // Minutes wrap at 60. For 3725 s the minute is 62 % 60 = 2 and the second is 5,
                // shown as 02:05. updateView and the total labels repeat the same formatting.
                int playingMinute = (int) (timeusedinsec / 60 % 60), playingSeconds = (int) (timeusedinsec % 60);
                if (playingMinute < 10) {
                    playingTimeStr = "0" + playingMinute;
                } else {
                    playingTimeStr = playingMinute + "";
                }
                if (playingSeconds < 10) {
                    playingTimeStr = playingTimeStr + ":0" + playingSeconds;
                } else {
                    playingTimeStr = playingTimeStr + ":" + playingSeconds;
                }
                playingTime.setText(playingTimeStr);
                // The tick stays stopped after the drag. It restarts only on a later 128 event, a
                // 133 event once isFirst is false, or startRead.
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);

                // The loading dialog stays up until an event dismisses it: 128, 135, or 131 when
                // offline.
                progressDialog.show();
                // Event 127 carries the percentage in mainPosition and the character offset in
                // childPosition.
                MData data = new MData();
                data.type = 127;
                data.mainPosition = moveProgress;
                data.childPosition = moveLength;
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Returns early on null or empty input, so neither the service nor the list is started.
     * Otherwise it appends the chapters, finds the intent's chapter, chooses between resuming and
     * starting playback, and then builds the list.
     */
    @Override
    public void initRecyclerView(final List<ContentBean> contents) {
        if (contents == null || contents.size() == 0) {
            return;
        }
        contentList.addAll(contents);
        // There is no break, so if several chapters share the sid the last one wins. With no
        // match, readingIndex keeps its earlier value.
        for (int i = 0; i < contentList.size(); i++) {
            if (contentList.get(i).getSid() == contentBean.getSid()) {
                readingIndex = i;
            }
        }
        Log.e("contentSize", contentList.size() + "");
        //音频播放之初始化
        int speakingBookSid = (int) MMKVUtils.get("speakingBookSid", -1);
        boolean isSpeaking = (boolean) MMKVUtils.get("isSpeaking", false);
        int speakingContentSid = (int) MMKVUtils.get("speakingContentSid", -1);
        // Resumes only when MMKV and the service both say this exact chapter is being spoken. The
        // service's index then replaces the one found above, and no new service start is sent.
        if (speakingBookSid == this.bookInfo.getSid() && speakingContentSid == contentBean.getSid() &&
                PlayVoiceServices.isSpeeking() && isSpeaking) {
            //获取当前阅读段落序号
            readingIndex = PlayVoiceServices.getReadingIndex();
            contentBean = contentList.get(readingIndex);
            VoiceBookModel model = new VoiceBookModel();
            if (bookInfo.getIsImport() == 1) {
                textStr = model.getImportContent(bookInfo, contentBean.getSid());
                // Jsoup keeps only the body. RichText then renders it into a throwaway
                // SelectableTextView, which yields the plain text without markup before newString
                // processes it.
                textStr = Jsoup.parse(textStr).body().toString();
            } else {
                textStr = model.getReadContent(bookInfo.getSid(), contentBean.getSid());
                textStr = Jsoup.parse(textStr).body().toString();
            }
            SelectableTextView textView = new SelectableTextView(VoiceBookActivity.this);
            RichText.from(textStr).into(textView);
            textView.setText(new SpannableString(textView.getText()));
            textStr=textView.getText().toString();
            textStr=model.newString(textStr);
            //设置seekbar播放进度
            seekbarVoice.setMax(100);
            tvTotalTime.setVisibility(View.VISIBLE);
            // Estimated at 4.3 characters per second: 860 characters give 200 s, shown below as
            // 03:20.
            totalTime = (int) (textStr.trim().length() / 4.3);
            int totalMinute = totalTime / 60 % 60, totalSeconds = totalTime % 60;
            String totalTimeStr;
            if (totalMinute < 10) {
                totalTimeStr = "0" + totalMinute;
            } else {
                totalTimeStr = "" + totalMinute;
            }
            if (totalSeconds < 10) {
                totalTimeStr = totalTimeStr + ":0" + totalSeconds;
            } else {
                totalTimeStr = totalTimeStr + ":" + totalSeconds;
            }
            tvTotalTime.setText(totalTimeStr);
            // totalTime is now known, so event 133 may move the clock from here on.
            isFirst = false;
            // Starts the per-second tick, which keeps reposting while isstop is false.
            handler.sendEmptyMessage(1);
        } else {
            // Nothing is playing for this chapter, so a fresh service run is requested at
            // readingIndex.
            startVoiceService();
        }
        // The adapter gets contents, the list passed to this call, and is told the current
        // chapter's sid.
        voiceBookAdapter = new VoiceBookAdapter(VoiceBookActivity.this);
        voiceBookAdapter.setDatas(contents);
        voiceBookAdapter.setContentSid(contentBean.getSid());
        rvContext.setLayoutManager(new LinearLayoutManager(VoiceBookActivity.this, LinearLayoutManager.VERTICAL, false));
        rvContext.setAdapter(voiceBookAdapter);
        // Scrolls to the chapter being read. On the resume path that is the service's index.
        rvContext.scrollToPosition(readingIndex);
        // A row tap refuses to act offline. Otherwise it makes that row the current chapter and
        // restarts the service there, showing the loading dialog until an event dismisses it.
        voiceBookAdapter.setViewClick(new RecyclerViewItemClick() {
            @Override
            public void onItemClick(View view, int position) {
                if (!SystemUtils.isNetworkConnected()) {
                    ToastUtil.showShort(VoiceBookActivity.this, "网络连接发生异常");
                    return;
                }
                ivStart.setClickable(true);
                readingIndex = position;
                contentBean = contents.get(readingIndex);
                voiceBookAdapter.setContentSid(contentBean.getSid());
                voiceBookAdapter.notifyDataSetChanged();
                tvReadCatalog.setText(contentBean.getTitle());
                progressDialog.show();
                intentService = new Intent(VoiceBookActivity.this, PlayVoiceServices.class);
                op = 1;
                Bundle b = new Bundle();
                b.putInt("op", op);
                b.putParcelable("bookInfo", bookInfo);
                b.putInt("readingIndex", readingIndex);
                intentService.putExtras(b);
                // On API 26 and later the foreground form is used, which requires the service to
                // call startForeground soon after it starts.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intentService);
                } else {
                    startService(intentService);
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    /**
     * Fills the header and the book card from bookInfo and contentBean and shows the pause icon at
     * first. The gear button opens VoiceSettingDialog with seekbarVoice passed in.
     */
    private void setTitleView(){
        titleLeft.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleText.setText("听书");
        ivStart.setImageResource(R.drawable.ic_pause);
        tvBookName.setText(bookInfo.getText()
                .replaceAll("&#183;", "."));
        // A failure while building the cover URI is only printed, so the screen still opens. The
        // cover asks for a 160 by 240 thumbnail.
        try {
            Uri uri = Uri.parse(Url.getThumbImageUrl(
                    String.valueOf(bookInfo.getImgid()), "160", "240"));
            ivBookIcon.setImageURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvNumber.setText(bookInfo.getVersionname());
        tvReadCatalog.setText(contentBean.getTitle());
        //添加设置监听
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoiceSettingDialog dialog=new VoiceSettingDialog(VoiceBookActivity.this,seekbarVoice);
                dialog.show();
            }
        });
    }

    /**
     * Message 1 is the playback clock. Each run updates the label and posts itself again one
     * second later unless isstop is set. Callers remove pending 1 messages before sending a new
     * one so that two ticks never run side by side.
     */
    @Override
    protected void handler(Message msg) {
        if (msg.what == 1) { //播放
            if (!isstop) {
                updateView();
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    private void updateView() {
        String playingTimeStr;
        // One second per call, so the label counts ticks since the last reset or seek rather than
        // reading a position from the player.
        timeusedinsec++;
        int playingMinute = (int) (timeusedinsec / 60 % 60), playingSeconds = (int) (timeusedinsec % 60);
        if (playingMinute < 10) {
            playingTimeStr = "0" + playingMinute;
        } else {
            playingTimeStr = playingMinute + "";
        }
        if (playingSeconds < 10) {
            playingTimeStr = playingTimeStr + ":0" + playingSeconds;
        } else {
            playingTimeStr = playingTimeStr + ":" + playingSeconds;
        }
        playingTime.setText(playingTimeStr);
    }


    /**
     * Receives events on the main thread. Types not listed in the switch are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {
        switch (msg.type) {
            // Stops the clock. When online it waits for the service with the dialog up and zeroes
            // the display only when classType is 0. When offline it zeroes everything without
            // condition.
            case 131:
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                if (SystemUtils.isNetworkConnected()) {
                    progressDialog.show();
                    moveProgress = 0;
                    moveLength = 0;
                    if (msg.classType == 0) {
                        playingTime.setText("00:00");
                        timeusedinsec = 0;
                        seekbarVoice.setProgress(0);
                    }
                    break;
                } else {
                    // Offline, everything resets and the clock stays stopped.
                    progressDialog.dismiss();
                    moveProgress = 0;
                    moveLength = 0;
                    playingTime.setText("00:00");
                    timeusedinsec = 0;
                    seekbarVoice.setProgress(0);
                    ToastUtil.showShort(this, "网络连接发生异常");
                }
                break;
            // mainPosition is a percentage placed straight on the bar. Once totalTime is known the
            // clock is recomputed from it, so 50 of 300 s gives 150 s, and the tick restarts even
            // if it had been paused.
            case 133:
                int addProgress = msg.mainPosition;
                seekbarVoice.setProgress(addProgress);
                //刷新播放时间
                if (!isFirst) {
                    handler.removeMessages(1);
                    timeusedinsec = (int) ((double) totalTime * addProgress / (double) 100);
                    isstop = false;
                    handler.sendEmptyMessage(1);
                }
                break;

            // msg.data holds the total seconds and childPosition the chapter index. That index
            // then drives the highlight, the scroll and the chapter title.
            case 128:
                isFirst = false;
                totalTime = (int) msg.data;
                //获取当前阅读段落序号
                readingIndex = msg.childPosition;
                handler.removeMessages(1);
                isstop = false;
                handler.sendEmptyMessage(1);
                seekbarVoice.setMax(100);
                tvTotalTime.setVisibility(View.VISIBLE);
                String totalTimeStr;
                int totalMinute = totalTime / 60 % 60, totalSeconds = totalTime % 60;
                if (totalMinute < 10) {
                    totalTimeStr = "0" + totalMinute;
                } else {
                    totalTimeStr = totalMinute + "";
                }
                if (totalSeconds < 10) {
                    totalTimeStr = totalTimeStr + ":0" + totalSeconds;
                } else {
                    totalTimeStr = totalTimeStr + ":" + totalSeconds;
                }
                tvTotalTime.setText(totalTimeStr);
                ivStart.setImageResource(R.drawable.ic_pause);
                // childPosition must be a valid index into contentList.
                contentBean=contentList.get(readingIndex);
                voiceBookAdapter.setContentSid(contentBean.getSid());
                voiceBookAdapter.notifyDataSetChanged();
                rvContext.scrollToPosition(readingIndex);
                tvReadCatalog.setText(contentBean.getTitle());
                progressDialog.dismiss();
                break;
            case 135: //书播放完毕
                // Shows the full total as played and the bar at 100, so the finished state reads,
                // for example, 03:20 against a total of 03:20.
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                moveProgress = 0;
                moveLength = 0;
                String totalTimeStr1;
                int totalMinute1 = totalTime / 60 % 60, totalSeconds1 = totalTime % 60;
                if (totalMinute1 < 10) {
                    totalTimeStr1 = "0" + totalMinute1;
                } else {
                    totalTimeStr1 = totalMinute1 + "";
                }
                if (totalSeconds1 < 10) {
                    totalTimeStr1 = totalTimeStr1 + ":0" + totalSeconds1;
                } else {
                    totalTimeStr1 = totalTimeStr1 + ":" + totalSeconds1;
                }
                playingTime.setText(totalTimeStr1);
                seekbarVoice.setProgress(100);
                progressDialog.dismiss();
                ToastUtil.showShort(this, "全书完");
                break;
            // Shows the start icon, sets isstop and stops the tick.
            case 129:
                ivStart.setImageResource(R.drawable.ic_start);
                isstop = true;
                handler.removeMessages(1);
                handler.sendEmptyMessage(0);
                break;
            // Requests a new service start, including the charmap request, at the current
            // readingIndex.
            case 304:
                startVoiceService();
                break;
        }
    }

    /**
     * Steps back one chapter, clamped at 0, so both 1 and 0 become 0. It resets the display and
     * posts event 126, which carries no index, unlike nextSong.
     */
    void previous() {
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(this, "网络连接发生异常");
            return;
        }
        //改变
        readingIndex = readingIndex - 1 > 0 ? readingIndex - 1 : 0;
        if (readingIndex > -1) {
            moveProgress = 0;
            moveLength = 0;
            playingTime.setText("00:00");
            timeusedinsec = 0;
            seekbarVoice.setProgress(0);
            ivStart.setImageResource(R.drawable.ic_pause);
            progressDialog.show();
            MData data = new MData();
            data.type = 126;
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Toggles on isstop. The tick message is queued before isstop changes, but it runs later and
     * sees the new value: pausing stops the tick and resuming restarts it.
     */
    void startRead() {
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
        MData data = new MData<>();
        if (!isstop) {
            ivStart.setImageResource(R.drawable.ic_start);
            isstop = true;
            data.type = 129;
        } else {
            isstop = false;
            ivStart.setImageResource(R.drawable.ic_pause);
            // When resuming, if AppOcsContext.isServiceWork reports the service is not running, it
            // is started at readingIndex before event 130 is posted with that index.
            if (!AppOcsContext.isServiceWork(this, "com.calnolia.app.services.PlayVoiceServices")) {
                intentService = new Intent(this, PlayVoiceServices.class);
                op = 1;
                Bundle b = new Bundle();
                b.putInt("op", op);
                b.putParcelable("bookInfo", bookInfo);
                b.putInt("readingIndex", readingIndex);
                intentService.putExtras(b);
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(intentService);
                } else {
                    startService(intentService);
                }
            }
            data.type = 130;
            data.data = readingIndex;
        }
        EventBus.getDefault().post(data);
    }

    /**
     * Posts event 129 only. The icon and isstop change in case 129 of onEventMainThread.
     */
    void pausePlay() {
        MData data = new MData<>();
        data.type = 129;
        EventBus.getDefault().post(data);
    }


    /**
     * Steps forward, clamped to the last chapter: with 5 chapters, index 4 stays 4. Event 125
     * carries the new index in data.
     */
    void nextSong() {
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showShort(this, "网络连接发生异常");
            return;
        }
        //改变
        readingIndex = (readingIndex + 1 < contentList.size()) ? readingIndex + 1 : contentList.size() - 1;
        if (readingIndex < contentList.size()) { //判断contentsList//判断游标
            moveProgress = 0;
            moveLength = 0;
            playingTime.setText("00:00");
            timeusedinsec = 0;
            seekbarVoice.setProgress(0);
            ivStart.setImageResource(R.drawable.ic_pause);
            progressDialog.show();
            MData data = new MData();
            data.type = 125;
            data.data = readingIndex;
            EventBus.getDefault().post(data);
        }
    }

    /**
     * back and toRead both save progress and close the screen through toActivity.
     */
    void back(){
        toActivity();
    }

    void toRead(){
        toActivity();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            toActivity();
        }
        // After toActivity has saved progress, the default key handling still runs.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts event 134 with readingIndex as a String. It then writes readingIndex into
     * BOOK_INFO.READ_SCHEDULE for this book's sid through the DAO session's database. Any failure
     * is only printed, and the activity finishes either way.
     */
    private void toActivity(){
        try {
            MData data = new MData();
            data.type = 134;
            data.data = readingIndex + "";
            org.greenrobot.eventbus.EventBus.getDefault().post(data);

            //更新书籍阅读进度
            String sql = "update BOOK_INFO set READ_SCHEDULE = '" + readingIndex + "'"
                    + " where sid = '" + bookInfo.getSid() + "'";
            AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    //启动语音合成服务
    private void startVoiceService(){
        // Asks the presenter for the character map using the stored version, defaulting to "1.0".
        // It then shows the loading dialog and starts PlayVoiceServices with op 1, bookInfo and
        // readingIndex.
        String charmapVision = (String) MMKVUtils.get("charmap_vision", "1.0");
        presenter.getCharmap(charmapVision);
        progressDialog.show();
        intentService = new Intent(VoiceBookActivity.this, PlayVoiceServices.class);
        op = 1;
        Bundle b = new Bundle();
        b.putInt("op", op);
        b.putParcelable("bookInfo", bookInfo);
        b.putInt("readingIndex", readingIndex);
        intentService.putExtras(b);
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intentService);
        } else {
            startService(intentService);
        }
    }
}
