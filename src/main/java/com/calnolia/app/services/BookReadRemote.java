/*
 * A bound service whose AIDL stub takes each incoming call and does one of three things: updates
 * shared state (AppContext fields or MMKV keys), posts an MData event with a numeric type on the
 * default EventBus, or relays the call to every client registered through registerCallBack.
 * Relaying goes through three synchronized helpers. Each opens a RemoteCallbackList broadcast,
 * picks the NotifyCallBack method from a keyword, and closes the broadcast; the lock keeps
 * broadcasts from overlapping when calls arrive on several binder threads at once. Clients receive
 * nothing until they register, and onDestroy drops all of them.
 */
package com.calnolia.app.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.IBookReadAidl;
import com.calnolia.app.NotifyCallBack;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.utils.MMKVUtils;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;

public class BookReadRemote extends Service {
    //回調
    private RemoteCallbackList<NotifyCallBack> mCallBacks = new RemoteCallbackList<>();

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same stub whatever its intent, so all clients share one callback
        // list.
        return mbind;
    }

    final IBookReadAidl.Stub mbind = new IBookReadAidl.Stub() {
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }

        @Override
        public void setNight(boolean night) throws RemoteException {

            // Stored in the shared static flag that RecycleViewItem.dis reads, so list items take
            // on the mode the next time they are styled; the skin swap follows.
            AppContext.isNightMode = night;
            if (night) {
                SkinCompatManager.getInstance().loadSkin("night", 1);

            } else {
                SkinCompatManager.getInstance().restoreDefaultTheme();

            }
            Message message = Message.obtain();
            message.what = 256;
        }

        @Override
        public void sendContentShare(String json) throws RemoteException {
            //解析分享的章节和书籍信息
            JSONObject jsonObject = JSON.parseObject(json);
            // The payload must hold a "content" object and a "bookinfo" object. Only the chapter's
            // sid and the whole BookInfo travel on in the type-301 event.
            ContentBean contentBean = JSON.parseObject(jsonObject.getString("content"), ContentBean.class);
            BookInfo bookInfo = JSON.parseObject(jsonObject.getString("bookinfo"), BookInfo.class);
            MData mData = new MData();
            mData.type = 301;
            mData.bookInfo = bookInfo;
            mData.chapterSid = contentBean.getSid();
            EventBus.getDefault().post(mData);
        }

        @Override
        public void stopVoice() throws RemoteException {
            //停止朗读服务
            MMKVUtils.put("isSpeaking", false);
            // isSpeaking is cleared before the stop request, so startVoice reports false even
            // while the voice service is still shutting down.
            Intent intent = new Intent(getBaseContext(), PlayVoiceServices.class);
            stopService(intent);
        }

        @Override
        public void setChapterSid(String sId) throws RemoteException {

            // A sid that is not one of notifyCallBack's keywords falls through to
            // notifyMainUiThread, so "57" reaches clients as notifyMainUiThread("57"). A sid equal
            // to a keyword such as "print", in any letter case, is routed to that method instead.
            notifyCallBack(sId, null);
        }

        @Override
        public void backGraffiti() throws RemoteException {
            notifyCallBack("graff", null);
        }

        @Override
        public void updateFontSize() throws RemoteException {
            //刷新字体大小
            notifyCallBack("update_font_size", null);


        }


        //添加笔记
        @Override
        public void addNote(String bookSid, String chapterSid) throws RemoteException {
            //通知回调
            notifyCallBackNoteAndMark("add_note", bookSid, chapterSid);
            //发送笔记事件
            MData mData = new MData();
            // Clients are told about the note before the ids are parsed. A non-numeric bookSid or
            // chapterSid throws NumberFormatException here, after the callbacks ran and before any
            // event is posted; the other three note and mark methods behave the same way.
            mData.bookSid = Integer.valueOf(bookSid);
            mData.chapterSid = Integer.valueOf(chapterSid);
            // Event types in these four methods: 10001 add mark, 10002 delete mark, 10003 add
            // note, 10004 delete note.
            mData.type = 10003;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void delNote(String bookSid, String chapterSid) throws RemoteException {
            //通知回调
            notifyCallBackNoteAndMark("del_note", bookSid, chapterSid);
            //发送笔记事件
            MData mData = new MData();
            mData.bookSid = Integer.valueOf(bookSid);
            mData.chapterSid = Integer.valueOf(chapterSid);
            mData.type = 10004;
            EventBus.getDefault().post(mData);
        }


        @Override
        public void addMark(String bookSid, String chapterSid) throws RemoteException {
            //通知回调
            notifyCallBackNoteAndMark("add_mark", bookSid, chapterSid);
            //发送书签事件
            MData mData = new MData();
            mData.bookSid = Integer.valueOf(bookSid);
            mData.chapterSid = Integer.valueOf(chapterSid);
            mData.type = 10001;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void delMark(String bookSid, String chapterSid) throws RemoteException {
            //通知回调
            notifyCallBackNoteAndMark("del_mark", bookSid, chapterSid);
            //发送书签事件
            MData mData = new MData();
            mData.bookSid = Integer.valueOf(bookSid);
            mData.chapterSid = Integer.valueOf(chapterSid);
            mData.type = 10002;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void refLocalList() throws RemoteException {
            //刷新本地书籍列表
            MData mData = new MData();
            mData.type = 307;
            EventBus.getDefault().post(mData);

        }

        @Override
        public void setReadStatus() throws RemoteException {
            //刷新书籍阅读状态
            MData mData = new MData();
            mData.type = 106;
            EventBus.getDefault().post(mData);

        }

        // Start and stop carry only the keyword; the empty strings fill the parameter slots they
        // do not use.
        @Override
        public void startSpeakVoice() throws RemoteException {
            //开始朗读
            notifyCallBackSpeakVoice("start", "", "", "", "", "");
        }

        @Override
        public void progressSpeakVoice(String progress, String endPosition, String type, String bookSid, String chapterSid) throws RemoteException {
            //朗读进度
            notifyCallBackSpeakVoice("progress", progress, endPosition, type, bookSid, chapterSid);
        }

        @Override
        public void stopSpeakVoice() throws RemoteException {
            //停止
            notifyCallBackSpeakVoice("end", "", "", "", "", "");
        }

        // The text travels in the progress slot, which notifyCallBackSpeakVoice passes to each
        // client's nextSpeakVoice.
        @Override
        public void nextSpeakVoice(String message) throws RemoteException {
            //下一个文本
            notifyCallBackSpeakVoice("next", message, "", "", "", "");
        }

        @Override
        public void shareOk() throws RemoteException {
            //反馈是否分享成功
            notifyCallBack("share", null);
        }

        @Override
        public void isNetWork() throws RemoteException {
            //反馈当前网络是否正常
            notifyCallBack("isConnect", null);
        }

        // Only stores the channel in the shared AppContext.buyChannel; no client is called and no
        // event is posted.
        @Override
        public void buyChannel(int channel) throws RemoteException {
            //反馈当前购买渠道
            AppContext.buyChannel = channel;

        }

        // Returns true only when the stored speaking book equals bookSid and isSpeaking is set.
        // With speakingBookSid 12 and isSpeaking true, "12" gives true and "13" gives false. With
        // nothing stored, the -1 default matches no non-negative id, and a non-numeric bookSid
        // throws.
        @Override
        public boolean startVoice(String bookSid, String beginSid) throws RemoteException {
            //当前书籍是否正在朗读
            int speakBSid = (int) MMKVUtils.get("speakingBookSid", -1);
            boolean speaking = (boolean) MMKVUtils.get("isSpeaking", false);
            if (speakBSid == Integer.valueOf(bookSid) && speaking) {
                return true;
            } else {
                return false;
            }

        }

        @Override
        public void loadAudition() throws RemoteException {

            //听书试听
            MData mData = new MData();
            mData.type = 603;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void loadPrint() throws RemoteException {
            //购买印刷书
            MData mData = new MData();
            mData.type = 605;
            EventBus.getDefault().post(mData);
        }

        @Override
        public void getBottomAd() throws RemoteException {
            //获取底部广告

            MData mData = new MData();
            mData.type = 604;
            EventBus.getDefault().post(mData);


        }

        @Override
        public void loadScript(String ad) throws RemoteException {
            //单独处理广告
            MData mData = new MData();
            mData.type = 607;
            // The raw ad string is carried unchanged in the type-607 event.
            mData.data = ad;
            EventBus.getDefault().post(mData);
        }

        /**
         * 展示Dialog
         */
        @Override
        public void showDialog(String mess) throws RemoteException {
            // Sent with the "audition" keyword; the only case in which notifyCallBack passes its
            // message on, here to each client's showDialog.
            notifyCallBack("audition",mess);
        }


        @Override
        public void openVoice() throws RemoteException {
            //开启Tts
            notifyCallBack("openVoice", null);

        }

        @Override
        public void print() throws RemoteException {
            //打印书籍
            notifyCallBack("print", null);
        }

        // RemoteCallbackList keys clients by their binder, so registering the same client twice
        // keeps one entry, and a client whose process dies is dropped automatically.
        @Override
        public void registerCallBack(NotifyCallBack callBack) throws RemoteException {
            //注册回调
            mCallBacks.register(callBack);
        }

        @Override
        public void unregisterCallBack(NotifyCallBack callBack) throws RemoteException {
            //解注册
            mCallBacks.unregister(callBack);
        }
    };

    /**
     * Keywords are tested in order, ignoring case, and any unmatched value is treated as a chapter
     * sid for notifyMainUiThread. beginBroadcast returns the count of a snapshot of the clients,
     * and finishBroadcast must close it before another broadcast can begin.
     */
    private synchronized void notifyCallBack(String sid, String message) {
        int n = mCallBacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            // A RemoteException from one client is printed and the loop moves on, so one failing
            // client does not keep the others from being told.
            try {
                if (sid.equalsIgnoreCase("graff")) {
                    //恢复涂鸦
                    mCallBacks.getBroadcastItem(i).restoreGraffiti();
                } else if (sid.equalsIgnoreCase("update_font_size")) {
                    //更新views字体大小
                    mCallBacks.getBroadcastItem(i).updateFontSize();
                } else if (sid.equalsIgnoreCase("share")) {
                    //反馈是否分享成功
                    mCallBacks.getBroadcastItem(i).shareOk();
                } else if (sid.equalsIgnoreCase("isConnect")) {
                    mCallBacks.getBroadcastItem(i).isNetWork();
                } else if (sid.equalsIgnoreCase("audition")) {
                    //展示试听
                    mCallBacks.getBroadcastItem(i).showDialog(message);
                } else if (sid.equalsIgnoreCase("openVoice")) {
                    //开启Tts
                    mCallBacks.getBroadcastItem(i).openVoice();
                } else if (sid.equalsIgnoreCase("print")) {
                    //打印
                    mCallBacks.getBroadcastItem(i).print();
                } else   //改变朗读章节
                    mCallBacks.getBroadcastItem(i).notifyMainUiThread(sid);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        mCallBacks.finishBroadcast();
    }

    /**
     * Unlike notifyCallBack, a keyword other than the four note and mark ones reaches no client.
     */
    private synchronized void notifyCallBackNoteAndMark(String sid, String bookSid, String chapterSid) {
        int n = mCallBacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                if (sid.equalsIgnoreCase("add_note")) {
                    mCallBacks.getBroadcastItem(i).addNote(bookSid, chapterSid);
                } else if (sid.equalsIgnoreCase("add_mark")) {
                    mCallBacks.getBroadcastItem(i).addMark(bookSid, chapterSid);
                } else if (sid.equalsIgnoreCase("del_note")) {
                    mCallBacks.getBroadcastItem(i).delNote(bookSid, chapterSid);
                } else if (sid.equalsIgnoreCase("del_mark")) {
                    mCallBacks.getBroadcastItem(i).delMark(bookSid, chapterSid);
                }

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        mCallBacks.finishBroadcast();
    }

    /**
     * Follows the same pattern: only the four speech keywords reach clients, and "start" and "end"
     * ignore every other argument.
     */
    private synchronized void notifyCallBackSpeakVoice(String sid, String progress, String endPosition, String type, String bookSid, String chapterSid) {
        int n = mCallBacks.beginBroadcast();
        for (int i = 0; i < n; i++) {
            try {
                if (sid.equalsIgnoreCase("start")) {
                    //开始朗读
                    mCallBacks.getBroadcastItem(i).startSpeakVoice();
                } else if (sid.equalsIgnoreCase("end")) {
                    //结束朗读
                    mCallBacks.getBroadcastItem(i).stopSpeakVoice();
                } else if (sid.equalsIgnoreCase("next")) {
                    //下一个文本
                    mCallBacks.getBroadcastItem(i).nextSpeakVoice(progress);
                } else if (sid.equalsIgnoreCase("progress")) {
                    mCallBacks.getBroadcastItem(i).progressSpeakVoice(progress, endPosition, type, bookSid, chapterSid);
                }


            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
        mCallBacks.finishBroadcast();
    }


    @Override
    public void onDestroy() {
        // kill unregisters every callback and makes later register calls fail, so no broadcast
        // reaches clients after this.
        mCallBacks.kill();
        super.onDestroy();
    }
}
