/*
 * Two independent requests report to the PrizeDetailView, each made on the io scheduler with its
 * result delivered on the main thread. getPreViewPdf passes a non-empty preview url to prePdfUrl
 * and otherwise an error text. downPdf wraps its request in showProgress and dismissProgress, then
 * reads the raw JSON reply itself and passes f, as a string, with the save path to downFile. The
 * presenter keeps no state besides the view, so both calls can run at once.
 */
package com.calnolia.app.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnolia.app.ui.view.PrizeDetailView;
import com.calnolia.base.bean.prizeupload.PdfBean;
import com.calnolia.base.bean.prizeupload.PrizeUploadBookInfo;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

/**
 * Uploaded-file detail: asks the server for the file's preview PDF (act=previewpdf, reply PdfBean
 * with its relative url) and for the right to download the file (act=getfiledata with uid and
 * device id, JSON reply {status, f, msg} where f is the file id that the download service fetches
 * in blocks).
 */
public class PrizeDetailPresenter {

    private final PrizeDetailView view;

    public PrizeDetailPresenter(PrizeDetailView view) {
        this.view = view;
    }

    /**
     * sid is the uploaded file's id. A reply counts only when its url is non-empty; otherwise the
     * server's msg is shown, or the fixed failure text when there is none.
     */
    public void getPreViewPdf(int sid) {
        ApiClient.getInstance().getApiManagerServices()
                .getPreViewPdf(SupportModelUtils.getMapParamert(), ApiConstants.PREVIEWPDF, sid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PdfBean>() {
                    @Override
                    public void accept(PdfBean pdfBean) throws Exception {
                        // A null bean, a null url and an empty url all take the error branch, so
                        // {url:"", msg:null} shows the fixed text.
                        if (pdfBean != null && pdfBean.getUrl() != null && pdfBean.getUrl().length() > 0) {
                            view.prePdfUrl(pdfBean.getUrl());
                        } else {
                            view.error(pdfBean != null && pdfBean.getMsg() != null ? pdfBean.getMsg() : "预览文件获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request reaches this handler and gets the same fixed text as an
                        // empty reply.
                        throwable.printStackTrace();
                        view.error("预览文件获取失败");
                    }
                });
    }

    /**
     * info must not be null, because getSid() is called on the caller's thread before the request
     * starts. The reply handler and the error handler both dismiss the progress before they report
     * anything.
     */
    public void downPdf(final String savePath, PrizeUploadBookInfo info, String uid, String did) {
        view.showProgress();
        ApiClient.getInstance().getApiManagerServices()
                .getFileData(SupportModelUtils.getMapParamert(), ApiConstants.GETFILEDATA, info.getSid(), uid, did)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        view.dismissProgress();
                        JSONObject json;
                        try {
                            // string() reads the whole body. A read failure or non-JSON text is
                            // caught here and reported before the status check.
                            json = JSON.parseObject(body.string());
                        } catch (Exception e) {
                            view.error("下载资源获取失败");
                            return;
                        }
                        // Both checks must pass: {"status":"success","f":42} calls downFile("42",
                        // savePath), while {"status":"fail","msg":"x"} shows "x".
                        if (json != null && "success".equals(json.getString("status")) && json.getInteger("f") != null) {
                            view.downFile(String.valueOf(json.getInteger("f")), savePath);
                        } else {
                            // A null parse result also lands here and shows the fixed failure
                            // text.
                            view.error(json != null && json.getString("msg") != null ? json.getString("msg") : "下载资源获取失败");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        view.dismissProgress();
                        view.error("网络连接发生异常");
                    }
                });
    }
}
