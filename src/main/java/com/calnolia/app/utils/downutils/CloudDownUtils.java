/*
 * Downloads one cloud-drive file on its own thread in fixed-size byte ranges, resuming from
 * whatever is already on disk. The constructor resolves the local target inside the given
 * directory and works out how many blocks are needed. run picks the first range from the local
 * file length, and downJianBiaoKuFile fetches one range, writes it, then calls itself for the next
 * range until the block count or the file end is reached. The finished file is checked against the
 * item's MD5, and outcome, progress and cancellation go to the DownLoadListener. cancelDownLoad
 * sets a volatile flag that the download thread checks between blocks and between reads.
 */
package com.calnolia.app.utils.downutils;

import android.content.Context;
import android.text.TextUtils;

import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.bean.YunPanFileItem;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.updateutils.utils.ToolsUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * 云盘服务下载
 */

public class CloudDownUtils extends Thread {
    /**
     * Block size in bytes (320 KiB); run shrinks it to the file size when the file is smaller than
     * one block.
     */
    private long range = 1024 * 320;//默认下载分块
    private int id;
    private long fileLength;//文件长度
    /**
     * Server endpoint; the constructor's downUrl parameter is a local directory and does not
     * change this field.
     */
    private String downUrl = ApiConstants.BASE_URL + "system/filehandle.aspx?act=getfiledata";
    private volatile boolean isCanceled = false;
    private boolean flag;
    private int index = 0;//下载计数器
    /**
     * Byte offset of the block being fetched; progress reports add the bytes read so far in that
     * block to it.
     */
    private int totalSize;//下载完成总数
    private long downCount;//下载总数
    private File filePath;
    private Context mContext;
    private List<YunPanFileItem.Section> sections;
    private YunPanFileItem yunPanFileItem;

    private DownLoadListener downLoadListener;

    public CloudDownUtils(Context context, YunPanFileItem info, String downUrl, DownLoadListener listener) {
        this.downLoadListener = listener;
        this.id = info.getId();
        this.mContext = context;
        this.yunPanFileItem = info;
        this.fileLength = info.getSize();
        crateFileDownPath(downUrl);
        if (TextUtils.equals(info.getDownload_type(), "1")) {
            //默认形式
            if (fileLength % range == 0) {
                downCount = fileLength / range;
            } else {
                downCount = fileLength / range + 1;
            }
        } else {
            //分块文件
            sections = info.getData();
            // For other download types the block count is the number of server sections, or 0 when
            // none are given.
            if (sections == null || sections.size() <= 0) {
                downCount = 0;
            } else {
                downCount = sections.size();
            }
            if (index > 0) {
                totalSize = sections.get(0).getSize() * index;
            }
        }
    }

    /**
     * 创建文件及地址
     *
     * @param downUrl 文件路径
     */
    private void crateFileDownPath(String downUrl) {
        // A non-empty folder under the local directory, named by the item id, is deleted before
        // the target file path is set.
        File blockDir = new File(downUrl, yunPanFileItem.getId() + "");     //分块文件夹地址
        if (blockDir != null && blockDir.list() != null && blockDir.list().length > 0) {
            FileUtil.deleteFile(blockDir);
        }
        this.filePath = resolveInDir(downUrl, yunPanFileItem.getFile_name()); //创建文件
        if (!filePath.getParentFile().exists()) filePath.getParentFile().mkdirs(); //创建文件夹
    }

    /**
     * 在下载目录内解析文件名，超出目录时只取文件名部分
     */
    private File resolveInDir(String dir, String name) {
        File target = new File(dir, name);
        try {
            String base = new File(dir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            // Canonical paths resolve . and .. segments, so a name like ../x/y.pdf that leaves dir
            // fails this test and falls back to dir/y.pdf. The separator added to base stops a
            // sibling such as /data/dl2 matching /data/dl.
            if (target.getCanonicalPath().startsWith(prefix)) {
                return target;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An IOException while resolving also falls back to the bare file name.
        return new File(dir, new File(name).getName());
    }

    @Override
    public void run() {
        super.run();
        LogWrite.logMsg("文件准备下载了，本地已下载是：" + filePath.length());
        // Only download type "1" is fetched here; for other types run returns without starting a
        // transfer.
        if (TextUtils.equals(yunPanFileItem.getDownload_type(), "1")) {
            //1 不分块
            if (filePath.exists() && filePath.length() > 0) {
                totalSize = Integer.parseInt(String.valueOf(filePath.length()));
                if (fileLength - totalSize > range) {     //如果服务器文件大于本地+先下载range长度
                    downJianBiaoKuFile(totalSize, range);
                } else if (totalSize < fileLength) {      //下载剩下的文件
                    downJianBiaoKuFile(totalSize, fileLength - totalSize);
                } else if (ToolsUtil.verifyInstallPackage(filePath.toString(), yunPanFileItem.getMd5())) {
                    downLoadListener.onSuccess(id);
                } else {
                    downLoadListener.onFailed(id);
                    filePath.delete();
                }
            } else {
                if (range > yunPanFileItem.getSize()) {    //如果分块大小大于文件总大小
                    range = yunPanFileItem.getSize();
                }
                downJianBiaoKuFile(totalSize, range);      //下载文件
            }
        }
    }

    private RandomAccessFile randomAccessFile = null;
    private HttpURLConnection urlConnection = null;
    private InputStream inputStream = null;

    /**
     * Nulls the fields after closing, so a second call, such as the one after a nested block
     * returns, finds nothing left to close.
     */
    private void closeStreams() {
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException ignored) {
        }
        try {
            if (randomAccessFile != null) randomAccessFile.close();
        } catch (IOException ignored) {
        }
        if (urlConnection != null) urlConnection.disconnect();
        inputStream = null;
        randomAccessFile = null;
        urlConnection = null;
    }

    /**
     * 下载默认文件
     *
     * @param startLength 文件下载起始
     * @param blocksize   文件下载长度
     */
    private void downJianBiaoKuFile(long startLength, long blocksize) {
        // The server is asked for data from startLength, while the write position below comes from
        // the local file length; the two agree as long as totalSize tracks the bytes on disk.
        String netUrl = downUrl + "&spos=" + startLength + "&blocksize=" + blocksize + "&f=" + yunPanFileItem.getFile_sid(); //云盘SID
        try {
            if (isCanceled) {
                LogWrite.logMsg("暂停数据下载了");
                return;
            }
            long currentLength = 0;
            if (filePath.exists()) {
                currentLength = filePath.length();
            }
            if (fileLength == 0) {
                downLoadListener.onFailed(id);        //无法获取到文件大小
                return;
            }
            // Success here skips the MD5 check that the end of the chain performs.
            if (fileLength == currentLength) {
                downLoadListener.onSuccess(id);       //文件下载过就是结束了
                return;
            }
            randomAccessFile = new RandomAccessFile(filePath, "rw");  //指定写入文件位置
            URL url = new URL(netUrl);                                //连接文件下载地址
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(); //连接服务器
            urlConnection = connection;
            connection.setReadTimeout(10000);//设置读取数据超时
            connection.setConnectTimeout(10000);//设置连接服务器超时
            inputStream = connection.getInputStream(); //获取流
            FileChannel channelOut = randomAccessFile.getChannel();
            channelOut.position(currentLength);                                   //找到下载写入地址
            byte[] buffer = new byte[1024];
            int len;
            int record = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                // A cancel stops reading mid-block; the partial bytes stay in the file, and a
                // later resume starts from the file length.
                if (isCanceled) {
                    break;
                }
                record += len;                                                     //进度
                channelOut.write(ByteBuffer.wrap(buffer, 0, len));             //写入File
                downLoadListener.onProgress(id, totalSize + record);               //进度
            }
            closeStreams();
            // A cancelled block returns before index advances, so no further block is requested
            // and no outcome other than onCanceled is reported.
            if (isCanceled) return;
            index++;
            // Each further block is a nested call. The chain stops when downCount blocks are done,
            // the file end is reached or the MD5 already matches.
            if (index < downCount && totalSize + range < fileLength && !ToolsUtil.verifyInstallPackage(filePath.toString(), yunPanFileItem.getMd5())) {
                // Trace for 1,000,000 bytes and 327,680-byte blocks: full blocks are requested at
                // 0, 327,680 and 655,360, then the last 16,960 bytes at 983,040. After the fourth
                // block index equals downCount and the MD5 branch runs.
                totalSize = (int) (totalSize + range);
                if (fileLength - totalSize > range) {     //如果服务器文件大于本地+先下载range长度
                    downJianBiaoKuFile(totalSize, range);
                } else if (totalSize < fileLength) {      //下载剩下的文件
                    downJianBiaoKuFile(totalSize, fileLength - totalSize);
                }
            } else {
                // Counters go back to zero so the same object can start a new chain from offset 0.
                totalSize = 0;
                index = 0;
                if (ToolsUtil.verifyInstallPackage(filePath.toString(), yunPanFileItem.getMd5())) {
                    LogWrite.logMsg("文件下载完成,MD5校验成功");
                    downLoadListener.onSuccess(id);                                 //下载完成
                } else {
                    LogWrite.logMsg("文件下载完成,但是校验MD5失败");
                    downLoadListener.onFailed(id);
                    filePath.delete();
                }
            }
            channelOut.close();
            if (inputStream != null) inputStream.close();
            if (randomAccessFile != null) randomAccessFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O error closes the streams and goes through cancelDownLoad, so the listener
            // gets onCanceled followed by onFailed.
            closeStreams();
            LogWrite.logMsg("文件下载失败：" + e.getMessage());
            cancelDownLoad();
            downLoadListener.onFailed(id);
        }
    }

    //暂停
    public void cancelDownLoad() {
        // The download loop checks isCanceled, not the interrupt status; onCanceled is sent at
        // once, before the thread has actually stopped.
        interrupt();
        isCanceled = true;
        downLoadListener.onCanceled(id);
    }

    //开始
    public void restart() {
        // Only clears the flag; it starts no transfer, and a Thread that has finished cannot be
        // started again.
        isCanceled = false;
    }
}
