/*
 * Shows one image per ContentBean, reading each bean's content as a local file path. Binding
 * records the holder for that path in holders, then convert runs on a pool thread, turns small
 * images that are neither jpg nor png into jpg, and posts the path to imageHandler. The handler
 * looks the holder up again and loads the file into the tiled SubsamplingScaleImageView. If that
 * view reports a load error, a second message switches the row to the PhotoView and loads the file
 * with Glide. Recycling removes a holder from holders, so late results for it are dropped.
 */
package com.calnolia.app.ui.adapter.bookreadadapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.github.chrisbanes.photoview.PhotoView;
import com.calnolia.app.R;
import com.calnolia.app.interfaces.ItemViewClick;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.app.ThreadManager;
import com.calnolia.base.bean.entity.ContentBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PictureReadAdapter extends RecyclerView.Adapter<PictureReadAdapter.ViewHolder> {

    /**
     * Holder bound most recently; every bind overwrites it.
     */
    private ViewHolder viewHolder;
    /**
     * Maps an image path to the holder waiting for that image. It is filled in onBindViewHolder,
     * emptied in onViewRecycled and read by imageHandler.
     */
    private final Map<String, ViewHolder> holders = new HashMap<>();

    public class ViewHolder extends RecyclerView.ViewHolder {
        SubsamplingScaleImageView imageView;
        PhotoView photoView;

        public ViewHolder(View view) {
            super(view);
            imageView = (SubsamplingScaleImageView) view.findViewById(R.id.viewpage_photo);
            photoView = view.findViewById(R.id.photoview);
        }
    }

    private List<ContentBean> contentBeans;
    private Context mContext;
    /**
     * Position bound most recently, not necessarily the row on screen; every bind sets it.
     */
    private int position;
    private ItemViewClick viewClick;

    public void setContentBeans(List<ContentBean> contentBeans) {
        this.contentBeans = contentBeans;
    }

    public ItemViewClick getViewClick() {
        return viewClick;
    }

    public void setViewClick(ItemViewClick viewClick) {
        this.viewClick = viewClick;
    }


    public PictureReadAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_picture, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // position and viewHolder track the row bound last. The image later delivered by convert
        // is drawn into the holder recorded for its path in holders.
        setPosition(position);
        viewHolder = holder;
        holder.imageView.setPadding(10, 10, 10, 10);
        holder.photoView.setPadding(10, 10, 10, 10);
        final ContentBean contentBean = contentBeans.get(position);
        if (contentBean != null) {
            // 加载图片
            final String imgUrl = contentBean.getContent();
            // A row with an empty path returns here, before any click listener is set or any load
            // starts.
            if (imgUrl.isEmpty()) return;
            // Registered before convert starts, so the handler can find this holder when the path
            // comes back.
            holders.put(imgUrl, holder);
            File file = new File(imgUrl);
            // 获取图片类型，非jpg/png的小图片要先转成jpg再加载
            String imgType = ToolsUtil.getImageType(file);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both views forward the same bean, position and true, because either one may
                    // be the visible view depending on which loader succeeded.
                    viewClick.onClickListener(v, contentBean, position, true);
                }
            });
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewClick.onClickListener(v, contentBean, position, true);
                }
            });
            // File.length() gives 0 for a missing file, and 0 passes the size test in convert.
            convert(file.length(), imgUrl, imgType);

        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        Log.e("PictureReadAdapter", " onViewRecycled");
        // values().remove drops one entry whose value is this holder, so a result still in flight
        // for its path finds no holder and is ignored.
        holders.values().remove(holder);
        // Releases the Glide request and the tiled view's image so the recycled views hold no
        // image memory.
        if (holder.photoView != null)
            Glide.clear(holder.photoView);
        if (holder.imageView != null)
            holder.imageView.recycle();
    }

    /**
     * s is the file size in bytes. Conversion runs only when the type is known, is neither jpg nor
     * png (case ignored), and s / 1024 is below 600. With integer division, 614399 bytes gives 599
     * and converts, while 614400 gives 600 and does not. The message is sent whether or not
     * conversion ran.
     */
    private void convert(final long s, final String imgUrl, final String imgType) {
        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                if (imgType != null && !imgType.isEmpty() && !imgType.equalsIgnoreCase("jpg") &&
                        !imgType.equalsIgnoreCase("png") && s / 1024 < 600) {
                    ToolsUtil.convertToJpg(imgUrl);
                }
                Message message = Message.obtain();
                message.what = 1;
                message.obj = imgUrl;
                imageHandler.sendMessage(message);
            }
        });
    }

    /**
     * Created with the looper of the thread that constructs the adapter, so messages and view
     * updates are handled there rather than on the pool thread.
     */
    private Handler imageHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final String imgUrl = msg.obj.toString();
            ViewHolder viewHolder = holders.get(imgUrl);
            // No holder means the row was recycled after the request, so nothing is drawn.
            if (viewHolder == null) return;
            switch (msg.what) {
                // what 1 shows the tiled view and loads the path into it. Its listener only logs,
                // except that a load error posts what 2 for the same path.
                case 1:
                    if (viewHolder.imageView != null) {
                        viewHolder.imageView.setVisibility(View.VISIBLE);
                        viewHolder.imageView.setImage(ImageSource.uri(imgUrl));
                        viewHolder.photoView.setVisibility(View.GONE);
                        viewHolder.imageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {
                                Log.e("ImageEvent","onReady");
                            }

                            @Override
                            public void onImageLoaded() {
                                Log.e("ImageEvent","onImageLoaded");
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {
                                Log.e("ImageEvent","onPreviewLoadError");
                            }

                            @Override
                            public void onImageLoadError(Exception e) {
                                Log.e("ImageEvent","onImageLoadError");
                                Message  message=new Message();
                                message.what=2;
                                message.obj=imgUrl;
                                imageHandler.sendMessage(message);
                            }

                            @Override
                            public void onTileLoadError(Exception e) {
                                Log.e("ImageEvent","onTileLoadError");
                            }

                            @Override
                            public void onPreviewReleased() {
                                Log.e("ImageEvent","onPreviewReleased");
                            }
                        });
                    }
                    break;
                // what 2 is the fallback after the tiled view failed: it hides that view, shows
                // the PhotoView and loads the path with Glide, skipping both the memory cache and
                // the disk cache so the file is read fresh each time.
                case 2:
                    Log.e("Glide","加载图片异常"+msg.obj.toString());
                    viewHolder.imageView.setVisibility(View.GONE);
                    viewHolder.photoView.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(imgUrl)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .fitCenter().into(viewHolder.photoView);
                    break;
            }
        }
    };

    @Override
    public int getItemCount() {
        return contentBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView reuses a holder
        // only for the position it showed before.
        return position;
    }
}
