/*
 * Feeds the audiobook screen. Content lists come from a VoiceBookModel and are appended to one
 * shared list, after which a Handler message makes the view build its list from it. Reading text
 * is fetched per index from the model and reduced to plain text with Jsoup. getCharmap downloads a
 * pronunciation table, replaces the stored PronunciationsBean rows with it, and saves its version
 * in MMKV.
 */
package com.calnolia.app.presenter;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.model.VoiceBookModel;
import com.calnolia.app.model.imodel.IVoiceBookModel;
import com.calnolia.app.ui.view.VoiceBookView;
import com.calnolia.base.bean.CharmapInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.PronunciationsBean;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class VoiceBookPresenter {

    /**
     * Created once in the constructor and only appended to, so calling both loaders, or one loader
     * twice, yields the combined entries.
     */
    List<ContentBean> contentList;
    VoiceBookView voiceBookView;
    IVoiceBookModel voiceBookModel;

    public VoiceBookPresenter(VoiceBookView view){
        contentList = new ArrayList<>();
        this.voiceBookView = view;
        voiceBookModel = new VoiceBookModel();
    }

    public void getBookContents(int sid){
        contentList.addAll(voiceBookModel.getBookContent(sid));
        // The view is updated through the handler, so initRecyclerView runs later on the handler's
        // looper rather than inside this call.
        handler.sendEmptyMessage(1);
    }

    public void getBookImportContents(BookInfo bookInfo){
        contentList.addAll(voiceBookModel.getBookImportContent(bookInfo));
        handler.sendEmptyMessage(1);
    }

    public String getReadContent(int sid,int index){
        String readContent = voiceBookModel.getReadContent(sid,index);
        // Jsoup keeps only the body's text, with tags removed and whitespace collapsed; e.g. <p>Hi
        // <b>there</b></p> becomes Hi there.
        Document document = Jsoup.parse(readContent);
        Element body = document.body();
        String text = body.text();
        return text;
    }

    public String getImportContent(BookInfo bookInfo,int index){
        String readContent = voiceBookModel.getImportContent(bookInfo,index);
        Document document = Jsoup.parse(readContent);
        Element body = document.body();
        String text = body.text();
        return text;
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the presenter, and that thread must have one. Message 1 is the only one handled.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                voiceBookView.initRecyclerView(contentList);
            }
        }
    };

    public void getCharmap(String vision){
        ApiClient.getInstance().getApiManagerServices().getCharmap(
                SupportModelUtils.getMapParamert(),"getpronunciations",vision)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        try {
                            String result = responseBody.string();
                            CharmapInfo charmapInfo = new Gson().fromJson(result,new TypeToken<CharmapInfo>(){}.getType());
                            List<PronunciationsBean> pronunciations = charmapInfo.getPronunciations();
                            // Old rows are deleted only when the new table has entries, so an
                            // empty response leaves the stored table and version untouched.
                            if(pronunciations.size() > 0){
                                AppContext.getInstance().getDaoSession().deleteAll(PronunciationsBean.class);
                            }
                            for(PronunciationsBean bean : pronunciations){
                                // The version is written once per entry, with the same value each
                                // time, so it is saved only when at least one entry arrived.
                                MMKVUtils.put("charmap_vision",charmapInfo.getVersion());
                                AppContext.getInstance().getDaoSession().insert(bean);
                            }
                        } catch (Exception e) {
                            // Parse or database failures are only printed; the view is never told
                            // about this request.
                            e.printStackTrace();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }

}
