/*
 * Supplies banner images to the youth banner library. displayImage turns a BannerBean or
 * RollAdvertBean into an image URL and a cache file name, then setCacheFile chooses between the
 * cached copy and the network. When nothing is cached and the network is up, Glide shows the URL
 * at once while OkHttpUtils downloads the same URL into the cache folder. loadPic then shows the
 * image again from that file. Later calls with the same URL find the file and skip the network.
 */
package com.calnolia.app.utils;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.base.bean.banner.BannerBean;
import com.calnolia.base.bean.entity.RollAdvertBean;
import com.calnolia.base.utils.MD5Utils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.File;

import okhttp3.Call;

/**
 *banner图片服务器加载RollViewImageLoaderClass
 *
 */
public class RollViewImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            // For any other path type both strings stay empty, so the cache name becomes just
            // ".pic".
            String imgName = "";
            String url = "";
            if (path instanceof BannerBean) {
                BannerBean bannerBean = (BannerBean) path;
                // The cache name is the MD5Utils hash of the URL, so each URL maps to one fixed
                // file.
                imgName = MD5Utils.md5Encryption(bannerBean.getImgurl());
                url = bannerBean.getImgurl();
            } else if (path instanceof RollAdvertBean) {
                url = Url.getOriginalImageUrl(((RollAdvertBean) path).getSid());
                imgName = MD5Utils.md5Encryption(url);
            }
            imgName += ".pic";
            setCacheFile(context, url, imgName, imageView);
            if (AppContext.isNightMode) {
                ChangeThemeUtil.setImageViewNight(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 缓存加载图片
     *
     * @param mContext
     * @param url
     * @param imgName
     * @param imageView
     */
    private void setCacheFile(final Context mContext, final String url, final String imgName, final ImageView imageView) {
        // Files live at <external cache dir>/image_disk/<hash>.pic. FileCallBack writes to the
        // same folder and name, which is how the exists() check finds the file on the next call.
        String path = mContext.getExternalCacheDir() + "/image_disk";
        File file = new File(path, imgName);
        // With no cached file and no network, neither branch runs and the view is left as it was.
        if (!file.exists() && NetworkUtils.isNetworkAvailable(mContext)) {
            //图片显示
            Glide.with(mContext).load(url).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(Glide.with(mContext).load(R.mipmap.banner).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)).into(imageView);
            //图片下载
            OkHttpUtils.get().url(url).build().execute(new FileCallBack(path, imgName) {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("ROLL", "onError: "+e.getMessage() );
                    e.printStackTrace();
                }

                @Override
                public void onResponse(File response, int id) {
                    // The downloaded file is loaded into the same view that Glide is already
                    // filling from the network.
                    loadPic(mContext, response.toString(), imageView);
                }
            });
        } else if (file.exists() || (file.exists() && !NetworkUtils.isNetworkAvailable(mContext))) {
            loadPic(mContext, file.toString(), imageView);
        }

    }

    private void loadPic(Context context, String path, ImageView imageView) {
        // FileUtil.isGif checks the file to choose between a GIF load, with the banner mipmap as
        // thumbnail, and a plain bitmap load.
        if (FileUtil.isGif(new File(path))) {
            Glide.with(context).load("file://" + path).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).thumbnail(Glide.with(context).load(R.mipmap.banner).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)).into(imageView);
        } else {
            Glide.with(context).load("file://" + path).asBitmap().into(imageView);
        }
    }
}
