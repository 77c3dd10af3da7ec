/*
 * Thin presenter for the picture reader. Nearly every public method forwards to the
 * ReadPictureModel created in the constructor and returns its result unchanged. The view is used
 * only to receive device details. bookMarkOpera combines getPostionMark, addBookMark and
 * delBookMark into a single bookmark toggle for the current page, and reports back through a
 * returned tip and the icon of the ImageView it is given.
 */
package com.calnolia.app.presenter;

import android.widget.ImageView;

import com.calnolia.app.R;
import com.calnolia.app.model.ReadPictureModel;
import com.calnolia.app.model.imodel.IReadPictureModel;
import com.calnolia.app.ui.view.ReadPictureView;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookMark;
import com.calnolia.base.bean.entity.CatalogBean;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.bean.entity.GraffitiInfo;
import com.calnolia.base.utils.SystemUtils;

import java.util.List;

public class ReadPicturePresenter {

    private IReadPictureModel mModel;
    private ReadPictureView mView;

    public ReadPicturePresenter(ReadPictureView view){
        this.mView = view;
        mModel = new ReadPictureModel();
    }

    public BookInfo getBookInfo(int bookSid){
        return mModel.getBookInfo(bookSid);
    }

    public List<ContentBean> getContentList(int bookSid){
        return mModel.getContentList(bookSid);
    }

    /**
     * 获取所有目录
     */
    public List<CatalogBean> getCatalogList(int bookSid){
        return mModel.getCatalogList(bookSid);
    }

    /**
     * Pure pass-through with no caching, so each call asks the model again to build the nested
     * lists from the grouped catalog.
     */
    public List<List<List<CatalogBean>>> getchildAll(List<List<CatalogBean>> listGroupDate){
        return mModel.getchildAll(listGroupDate);
    }

    public List<List<CatalogBean>> getchildData(List<CatalogBean> conList){
        return mModel.getchildData(conList);
    }

    public List<CatalogBean> getGroupData(int bookId){
        return mModel.getGroupData(bookId);
    }

    /**
     * 获取指定页的书签
     */
    public BookMark getPostionMark(int booksid,int contentSid){
        return mModel.getPositionMark(booksid,contentSid);
    }

    /**
     * 删除涂鸦标记
     */
    public boolean delGraffitiMark(GraffitiInfo graffitiInfo){
        return mModel.deleteGraffitiMark(graffitiInfo);
    }

    public List<BookMark> getMarks(int booksid){
        return mModel.getBookMarksList(booksid);
    }

    public List<GraffitiInfo> getGraffiti(int booksid){
        return mModel.getGraffitiList(booksid);
    }

    /**
     * 删除书签
     */
    public boolean delBookMark(BookMark bookMark){
        return mModel.deleteBookMark(bookMark);
    }

    public boolean addBookMark(ContentBean contentBean, int booksid){
        return mModel.addBookMark(contentBean, booksid);
    }

    /**
     * Collects four device and app strings from the utility classes and pushes them to the view in
     * one call on the calling thread. The order is device model, OS version, app version, SDK
     * version.
     */
    public void initDeviceMessage(){
        String deviceModel = SystemUtils.getDeviceModel();
        String deviceOSVersion = SystemUtils.getOSVersion();
        String deviceAppVersion = ToolsUtil.getAppVersionName();
        String deviceSDKVersion = SystemUtils.getOSVersionSDK();

        mView.getDeviceMessage(deviceModel,deviceOSVersion,deviceAppVersion,deviceSDKVersion);
    }

    /**
     * 书签的增删
     * @param imageView
     * @param contentBean
     * @param booksid 书籍ID
     * @param contentsid  写入书签的 booksid
     */
    public String bookMarkOpera(ImageView imageView, ContentBean contentBean,int booksid,int contentsid){
        // 判断当前页的书签是否有
        BookMark bookMark = getPostionMark(booksid,contentBean.getSid());
        // Assigned on both branches below, so the caller always gets a non-null tip.
        String tipStr;
        if(bookMark == null){
            // 没有此书签,增加
            contentBean.setBooksid(contentsid);

            boolean isSuccess = addBookMark(contentBean,booksid);
            if(isSuccess){
                tipStr = "书签添加成功！";
            }else{
                tipStr = "书签添加失败！";
            }
            // The icon turns red after any add attempt, even a failed one; the white icon below is
            // likewise set whatever the delete result.
            imageView.setImageResource(R.drawable.ic_bookmark_red_24dp);
        }else{
            // 有此书签,删除当前书签
            boolean isSuccess = delBookMark(bookMark);
            imageView.setImageResource(R.drawable.ic_bookmark_white_24dp);
            if(isSuccess){
                tipStr = "删除成功";
            }else{
                tipStr = "删除失败";
            }
        }

        return tipStr;
    }
}
