/*
 * Shows an about screen with the app version, a title bar with back and share actions, and a list
 * of tappable rows. The rows open two configured pages through ToolsUtil.openBrowser, prefill the
 * dialer, open network diagnosis, and upload then clear the DBType 1 home data. Others open
 * account cancellation in a web view or copy the database file. One anonymous ListenerSlideText
 * handles every row by comparing the clicked view with each bound field, then always passes the
 * view on to setUtilsViewClick. The account-cancellation row is set up in onResume rather than
 * initContentView, so it shows or hides according to whether a user record exists each time the
 * screen returns.
 */
package com.calnolia.app.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.view.Line_SlideText;
import com.calnolia.app.view.ListenerSlideText;
import com.calnolia.base.app.CommonAppContext;
import com.calnolia.base.atuoservice.AppAutoService;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.CategoriesBean;
import com.calnolia.base.bean.entity.ChosenBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.bean.entity.VersionInfo;
import com.calnolia.base.bean.gen.CategoriesBeanDao;
import com.calnolia.base.bean.gen.ChosenBeanDao;
import com.calnolia.base.bean.gen.RollAdvertBeanDao;
import com.calnolia.base.bean.gen.VersionInfoDao;
import com.calnolia.base.config.AppConfig;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.ExceptionUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.ShareSDKUtil;
import com.calnolia.common.autoservice.IWebViewService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutAppActivity extends BaseActivity {
    //标题组件
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;

    ImageView appLogo;


    /**
     * All view fields are assigned directly by AboutAppActivity$$ViewBinder in the same package,
     * so none of them can be private.
     */
    public Line_SlideText policy;
    public Line_SlideText service;
    public Line_SlideText serverPHone;

    public Line_SlideText cancelAccount;

    public Line_SlideText uploadLocalData;
    public Line_SlideText copyZZReaderDb;
    public Line_SlideText netWork;
    public Line_SlideText appFiling;

    /**
     * Each branch matches by reference equality against a field. copyZZReaderDb has no branch here
     * and is handled only in setUtilsViewClick, which runs after every click.
     */
    private ListenerSlideText listenerSlideText = new ListenerSlideText() {
        @Override
        public void onSlideClick(View v) {
            //隐私政策
            if (policy == v) {
                ToolsUtil.openBrowser(AboutAppActivity.this, AppConfig.AGREEMENT);
            } else if (service == v) {
                ToolsUtil.openBrowser(AboutAppActivity.this, AppConfig.SERVICE);
            } else if (serverPHone == v) {
                // ACTION_DIAL only fills the dialer with the service number; the user still has to
                // place the call.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + getString(R.string.service_tel2)));
                startActivity(intent);
            } else if (netWork == v) {
                Intent intent = new Intent(AboutAppActivity.this, NetworkDiagnoseActivity.class);
                startActivity(intent);
            } else if (uploadLocalData == v) {
                // The snapshot must be taken before deleteMainConfig clears the same DBType 1
                // rows, or the report would hold empty lists.
                ExceptionUtils.uploadErrorMsg("首页空白", createHomeData());
                deleteMainConfig();
                ToastUtil.showShort(AboutAppActivity.this, "已反馈成功，你也可以可重新打开软件试试！");
            } else if (cancelAccount == v) {
                //跳转到h5页面
                String url = AppConfig.getNoNetWorkBaseUrl() + "content/passport/logout";
                // Nothing opens if AppAutoService finds no IWebViewService implementation.
                IWebViewService webViewService = AppAutoService.load(IWebViewService.class);
                if (webViewService != null) {
                    webViewService.startWebActivity(AboutAppActivity.this, "账号注销", url, true);
                }
            } else if (appFiling == v) {
                // Opens a fixed public record-lookup page in whatever app handles ACTION_VIEW for
                // web addresses.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://beian.miit.gov.cn/#/Integrated/recordQuery"));
                startActivity(intent);
            }
            setUtilsViewClick(v);
        }

        @Override
        public void onCheckSwitch(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * Reads the DBType 1 rows of adverts, categories and chosen items and serializes each list to
     * JSON. It then serializes the map of those strings, so the values are nested JSON text. Empty
     * tables give {"adverts":"[]","categories":"[]","chosens":"[]"}, and since the map is a
     * HashMap the key order is not fixed.
     */
    private String createHomeData() {
        List<RollAdvertBean> advertList = AppContext.getInstance().getDaoSession().queryBuilder(RollAdvertBean.class).where(RollAdvertBeanDao.Properties.DBType.eq(1)).list();
        List<CategoriesBean> categorieList = AppContext.getInstance().getDaoSession().queryBuilder(CategoriesBean.class).where(CategoriesBeanDao.Properties.DBType.eq(1)).list();
        List<ChosenBean> ChosenList = AppContext.getInstance().getDaoSession().getChosenBeanDao().queryBuilder().where(ChosenBeanDao.Properties.DBType.eq(1)).list();

        Map<String, String> map = new HashMap<>();
        map.put("adverts", JSON.toJSONString(advertList));
        map.put("categories", JSON.toJSONString(categorieList));
        map.put("chosens", JSON.toJSONString(ChosenList));
        return JSON.toJSONString(map);
    }

    /**
     * Deletes the DBType 1 rows in the three home tables and removes the VersionInfo record named
     * getmainconfig. It then turns DBType 1 books back into DBType 0 with an empty chosen_Sid.
     */
    public void deleteMainConfig() {
        // executeDeleteWithoutDetachingEntities deletes in the database only; entity objects
        // already cached by the DAO session stay in memory.
        CommonAppContext.getDaoSession().queryBuilder(RollAdvertBean.class).where(RollAdvertBeanDao.Properties.DBType.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        CommonAppContext.getDaoSession().queryBuilder(CategoriesBean.class).where(CategoriesBeanDao.Properties.DBType.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        CommonAppContext.getDaoSession().queryBuilder(ChosenBean.class).where(ChosenBeanDao.Properties.DBType.eq(1)).buildDelete().executeDeleteWithoutDetachingEntities();
        CommonAppContext.getDaoSession().queryBuilder(VersionInfo.class).where(VersionInfoDao.Properties.Name.eq("getmainconfig")).buildDelete().executeDeleteWithoutDetachingEntities();
        // Updates rather than deletes: matching BOOK_INFO rows stay, and only chosen_Sid and
        // DBType are reset.
        CommonAppContext.getDaoSession().getDatabase().execSQL("UPDATE BOOK_INFO SET chosen_Sid='',DBType=0 where  DBType =1");
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // The row fields used from here on must already be bound, for example by
        // AboutAppActivity$$ViewBinder.bind, or these calls throw NullPointerException.
        setAppVersion();
        //隐私声明
        policy.setListenerSlideText(listenerSlideText);
        //服务声明
        service.setListenerSlideText(listenerSlideText);

        serverPHone.setListenerSlideText(listenerSlideText);
        uploadLocalData.setListenerSlideText(listenerSlideText);
        // cancelAccount is not wired here; onResume sets it up only when a user record exists.
        copyZZReaderDb.setListenerSlideText(listenerSlideText);

        netWork.setListenerSlideText(listenerSlideText);
        appFiling.setListenerSlideText(listenerSlideText);


        policy.setSubjectAndValueDefaultHeight("建标库隐私政策", "");
        service.setSubjectAndValueDefaultHeight("建标库服务协议", "");
        serverPHone.setSubjectAndValueDefaultHeight("客服电话", getString(R.string.service_tel2));
        netWork.setSubjectAndValueDefaultHeight("网络诊断", "");
        uploadLocalData.setSubjectAndValueDefaultHeight("反馈首页空白", "");
        copyZZReaderDb.setSubjectAndValueDefaultHeight("复制ZZReader-db到SD卡", "");
        appFiling.setSubjectAndValueDefaultHeight("APP备案编号", "豫ICP备19010540号-8A");
        setTitleView();
    }

    private void setTitleView() {
        titleText.setText("关于建标库");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_share_white_24dp);
        /**
         * 返回键
         */
        titleLeft.setOnClickListener(view -> finish());
        /**
         * 分享
         */
        titleRight.setOnClickListener(view -> sharApp());
        ChangeThemeUtil.setImageViewNight(appLogo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so logging in or out on another screen updates the row on
        // return; the listener and label are set again each time.
        if (DaoUtils.getUserinf() == null) {
            cancelAccount.setVisibility(View.GONE);
        } else {
            cancelAccount.setVisibility(View.VISIBLE);
            cancelAccount.setListenerSlideText(listenerSlideText);
            cancelAccount.setSubjectAndValueDefaultHeight("账号注销", "");
        }
    }

    private void setAppVersion() {
        TextView tv = (TextView) findViewById(R.id.app_version);
        PackageManager pm = getPackageManager();
        // Fallback text, shown only if the package lookup throws NameNotFoundException.
        String verName = "3.2.1";
        try {
            PackageInfo pinfo = pm.getPackageInfo(getPackageName(), 0);
            verName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        tv.setText(("版本：" + verName));
    }

    //复制数据库文件到下载目录
    private void setUtilsViewClick(View v) {
        // Called for every row click, so this check is what limits the copy to the copy row.
        if (copyZZReaderDb == v) {
            // Copies the "zzreader-db" database file into the app's own Downloads folder on the SD card, which other apps can't read.
            String rescourcePath = getDatabasePath("zzreader-db").toString();
            String targetPath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).toString();
            FilePathUtils.sourceToTarget(rescourcePath, targetPath);
        }
    }

    //分享
    private void sharApp() {
        // Sharing is gated on AppContext.isFastDoubleClick(); its result alone decides whether
        // ShareSDKUtil.shareApp runs.
        if (AppContext.isFastDoubleClick()) {
            new ShareSDKUtil(this).shareApp();
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_about_app;
    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * Receives MData events on the main thread and ignores them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(MData data) {

    }
}
