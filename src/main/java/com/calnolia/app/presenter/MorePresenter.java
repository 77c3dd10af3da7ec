/*
 * Resolves a scanned code through the server and turns the reply into one action on an
 * IMoreFragmentView: showing text, opening a book, opening or copying a URL, or starting a scan
 * login. getShortUrlInfo handles the parse reply on the main thread. For a book not yet stored
 * locally it hands off to setBookInfo, which fetches the book record, stores it and then opens it.
 * Network failures go to the view's error method in the first request but only to a toast in the
 * second.
 */
package com.calnolia.app.presenter;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.ui.view.IMoreFragmentView;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.BookListJsonInfo;
import com.calnolia.base.bean.RcodeInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.http.ApiClient;
import com.calnolia.base.http.ApiResponse;
import com.calnolia.base.utils.SupportModelUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public class MorePresenter {

    IMoreFragmentView mView;

    public MorePresenter(IMoreFragmentView mView) {
        this.mView = mView;
    }

    /**
     * Sends the scanned url along with a fixed "3", the caller's screen width and the app version
     * code; the reply arrives already mapped to an RcodeInfo.
     */
    public void getShortUrlInfo(String screenWidth, String url) {
        ApiClient.getInstance().getApiManagerServices().parseqrcode(
                SupportModelUtils.getMapParamert(),
                "parseqrcode",
                url,
                "3",
                screenWidth,
                ToolsUtil.getAppVersionCode()
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RcodeInfo>() {
                    @Override
                    public void accept(RcodeInfo rcodeInfo) throws Exception {
                        // A status other than success passes the server message to view.error, and
                        // no action runs.
                        if(rcodeInfo.getStatus().equals("success")){
                            int action = rcodeInfo.getAction();
                            // action picks the view call: 1 shows text, 2 opens a book, 3 opens a
                            // URL, 4 copies a URL, and 5 starts a scan login with the code sign;
                            // any other value is ignored silently.
                            switch (action){
                                case 1:
                                    String text = rcodeInfo.getText();
                                    mView.showText(text);
                                    break;
                                case 2:
                                    int bookId = rcodeInfo.getBookid();
                                    // A local match needs both the same sid and non-empty Text; a
                                    // book row with empty Text counts as not stored, so it is
                                    // fetched again through setBookInfo.
                                    BookInfo book = AppContext.getInstance().getDaoSession().queryBuilder(BookInfo.class).where(BookInfoDao.Properties.Sid.eq(bookId), BookInfoDao.Properties.Text.notEq("")).build().unique();
                                    if(book==null){
                                        setBookInfo(rcodeInfo.getBookid());
                                    }else{
                                        mView.locationBooks(book);
                                    }
                                    break;
                                case 3:
                                    String url = rcodeInfo.getUrl();
                                    mView.openURL(url);
                                    break;
                                case 4:
                                    String url1 = rcodeInfo.getUrl();
                                    mView.copyURL(url1);
                                    break;
                                case 5:
                                    String uuid = rcodeInfo.getQrcodesign();
                                    mView.scanLogin(uuid);
                                    break;
                                default:
                                    break;
                            }
                        }else{
                            mView.error(rcodeInfo.getMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                        // Unknown host and timeout show the socket_error resource text; every
                        // other failure shows a fixed retry message.
                        if (throwable instanceof UnknownHostException || throwable instanceof SocketTimeoutException) {
                            mView.error(AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            mView.error("网络异常，请重试！");
                        }
                    }
                });
    }

    public void setBookInfo(int bookId) {
        ApiClient.getInstance().getApiManagerServices().getBookInfo(
                SupportModelUtils.getMapParamert(),
                "getbookinfo",
                String.valueOf(bookId)
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResponse<List<BookListJsonInfo>>() {
                    @Override
                    public void onSuccess(List<BookListJsonInfo> list) {
                        // The records go to DaoUtils.updateAndInsertBookInfo first, before any of
                        // them is turned into a BookInfo for the view.
                        DaoUtils.updateAndInsertBookInfo(list);
                        for (BookListJsonInfo info : list) {
                            BookInfo bookInfo = new BookInfo(info.getA(), info.getB(), info.getC(), info.getD(),
                                    info.getE(), info.getF(), info.getG(), info.getH(), info.getI(), info.getJ(), info.getK(),
                                    info.getL(), info.getM(), info.getN(), info.getO(), info.getP(), info.getQ(),
                                    info.getAttachtype()
                            );
                            // When uniqueBookInfo finds no stored book for the sid, the update
                            // time is reformatted with ToolsUtil.getformatDateTime before the book
                            // is shown; when a stored match exists, the value is kept as received.
                            BookInfo uniquebook = DaoUtils.uniqueBookInfo(String.valueOf(bookInfo.getSid()));
                            if (uniquebook == null) {
                                //更新时间
                                bookInfo.setUpdatetime(ToolsUtil.getformatDateTime(bookInfo.getUpdatetime()));
                            }
                            // Runs for every entry, so a reply with n records calls locationBooks
                            // n times in list order, and an empty list never calls it.
                            mView.locationBooks(bookInfo);
                        }
                    }

                    @Override
                    public void onFailure(Object error) {
                        // Failures only show a toast; the view is not called, so a scan that
                        // reached this point ends without a view update.
                        if (error instanceof UnknownHostException || error instanceof SocketTimeoutException) {
                            ToastUtil.showShort(AppContext.getInstance(), AppContext.getInstance().getResources().getString(R.string.socket_error));
                        } else {
                            ToastUtil.showShort(AppContext.getInstance(), "网络异常，请重试！");
                        }
                    }
                });

    }

}
