/*
 * Downloads a file to filePath and shows its progress in a notification. downFile asks Volley for
 * the stream. On success the content length is stored in total, and httpUrlcontentPost copies the
 * stream into the file, calling sendProgress after every chunk. Completion goes through the
 * handler, which posts an MData with type 5 and the file path on EventBus. Failure shows a toast
 * and removes the zzchat_size entry from MMKV. The handler binds to the Looper of the constructing
 * thread, so create instances on a thread that has one.
 */
package com.calnolia.app.utils;

import com.calnolia.base.utils.ToastUtil;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.updateutils.http.IHttpListener;
import com.calnolia.updateutils.http.Volley;
import com.calnolia.updateutils.utils.NotifiManagerUtil;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.greenrobot.eventbus.EventBus;

public class UpdateAppUtils {
    Activity mContext;
    private String filePath;
    private NotifiManagerUtil managerUtil;
    /**
     * Content length reported by Volley. A negative value means the length is unknown, and
     * completion is then detected when the stream ends.
     */
    private long total = 0;
    public UpdateAppUtils(Activity context, String filePath) {
        mContext = context;
        this.filePath = filePath;
        managerUtil = new NotifiManagerUtil(mContext, R.mipmap.ic_launcher, "下载建标咨询");
    }

    /**
     * Message 1 means the file is complete and message 2 means the download failed. Both are
     * handled on the thread that created this object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    MData<String> mData = new MData<>();
                    mData.type = 5;
                    mData.data = filePath;
                    EventBus.getDefault().post(mData);
                    break;
                case 2:
                    ToastUtil.showShort(mContext, "网络连接异常，建标咨询下载失败！");
                    break;
                default:
                    break;
            }
        };
    };


    public void downFile(String path) {
        Volley.downFile(path, new IHttpListener() {

            @Override
            public void onSuccess(InputStream body, long contentLength) {
                total = contentLength;
                httpUrlcontentPost(body);
            }

            @Override
            public void onFail() {
                handler.sendEmptyMessage(2);
                MMKVUtils.remove("zzchat_size");
            }
        });
    }

    /**
     * Bytes written so far. It is set to 0 only when the instance is created.
     */
    int currentProgress = 0;

    public void httpUrlcontentPost(InputStream body) {
        RandomAccessFile out = null;
        FileChannel channelOut = null;
        try {
            File file = null;
            // With no target path the stream is left unread and no message is sent.
            if(filePath == null){
                return;
            }
            file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            // setLength(0) truncates any existing file so bytes from an earlier, longer copy do
            // not remain.
            out.setLength(0);
            channelOut = out.getChannel();
            channelOut.position(0);
            byte[] bys = new byte[2048];
            int readTotal = 0;
            while ((readTotal = body.read(bys)) != -1) {
                channelOut.write(ByteBuffer.wrap(bys, 0, readTotal));
                currentProgress += readTotal;
                sendProgress(currentProgress, total);
            }
            channelOut.close();
            out.close();
            body.close();
            // With an unknown length, success is reported once the stream ends. With a known
            // length, sendProgress has already reported success if the counts met, so only a
            // shortfall is reported here, as a failure.
            if (total < 0) {
                managerUtil.nofitSuccess();
                handler.sendEmptyMessage(1);
            } else if (currentProgress != total) {
                handler.sendEmptyMessage(2);
                MMKVUtils.remove("zzchat_size");
            }
        } catch (Exception e) {
            // Any exception closes all three resources quietly and reports failure in the same way
            // as onFail.
            closeQuietly(channelOut);
            closeQuietly(out);
            closeQuietly(body);
            handler.sendEmptyMessage(2);
            MMKVUtils.remove("zzchat_size");
        }

    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }

    /**
     * 上报进度
     *
     * @param progress
     * @param sum
     */
    private void sendProgress(long progress, long sum) {
        // The percentage is progress*100/sum in long arithmetic, e.g. 1024 of 4096 bytes gives 25.
        // A sum of 0 throws, and the catch in httpUrlcontentPost turns that into a failure.
        int rate = Integer
                .valueOf(String.valueOf(progress * 100 / sum));
        String size = ToolsUtil.numFormat(progress, sum);
        managerUtil.notifiProgress(rate, size);
        // Success is sent only when progress equals sum exactly.
        if (progress == sum) {
            managerUtil.nofitSuccess();
            handler.sendEmptyMessage(1);
        }
    }
}
