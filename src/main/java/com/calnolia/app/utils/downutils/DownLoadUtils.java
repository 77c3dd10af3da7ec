/*
 * Downloads one file item on its own thread in byte-range segments, saving each segment as a
 * numbered .temp file in a folder named after the file id, then joins the segments into the final
 * file and checks its MD5. The constructor restores the saved segment index and works out the
 * segment count and starting offset. run starts the chain, and only for download type "1". Each
 * downJianBiaoKuFile call fetches one segment and, from its finally block, requests the next,
 * until the last one triggers mergeFile. cancelDownLoad stores the index so a later instance can
 * resume, and the listener hears of progress, success, failure and cancel.
 */
package com.calnolia.app.utils.downutils;

import android.content.Context;
import android.text.TextUtils;

import com.calnolia.app.utils.FileUtil;
import com.calnolia.base.bean.YunPanFileItem;
import com.calnolia.base.http.ApiConstants;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.printmanager.FileString;
import com.calnolia.updateutils.utils.ToolsUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownLoadUtils extends Thread {

    /**
     * Default segment size of 327,680 bytes, sent as blocksize for every segment except a shorter
     * last one.
     */
    private long range = 1024 * 320;
    private String downUrl = ApiConstants.BASE_URL +
            "system/filehandle.aspx?act=getfiledata";
    private boolean isPaused = false;
    private volatile boolean isCanceled = false;
    /**
     * Number of the segment being fetched; it names the segment's .temp file and is what
     * cancelDownLoad saves.
     */
    private volatile int index = 0;
    private int count = 0;
    private boolean flag = false;
    private long fileLength = 0;
    /**
     * Byte offset where the current segment starts; progress reports add the bytes of the current
     * segment to it.
     */
    private int totalSize = 0;
    private int id;
    private Context mContext;

    private File storeForder;//分段文件存储的文件夹
    private List<YunPanFileItem.Section> sections;//分段
    private YunPanFileItem yunPanFileItem;

    private DownLoadListener downLoadListener;

    /**
     * 网络文件的下载工具
     *
     * @param context      当前环境
     * @param yunPanFileItem 云盘文件信息
     * @param storePath    文件储存目录
     * @param downLoadListener  下载监听
     */
    public DownLoadUtils(Context context, YunPanFileItem yunPanFileItem, String storePath, DownLoadListener
            downLoadListener) {
        this.downLoadListener = downLoadListener;
        this.id = yunPanFileItem.getId(); //唯一标识
        this.mContext = context;
        this.yunPanFileItem = yunPanFileItem;
        this.fileLength = yunPanFileItem.getSize();
        //key唯一标识：文件id
        index = (int) MMKVUtils.get(yunPanFileItem.getId() + "_id", 0);
        //准备文件
        prepareStoreForder(storePath);
        // 1 剪标库 2 快恢复包(断点)
        if (TextUtils.equals(yunPanFileItem.getDownload_type(), "1")) {
            // Ceiling division, for example 1,000,000 bytes / 327,680 gives 3 with a remainder, so
            // count is 4.
            count = (int) (fileLength % range == 0 ? fileLength / range : fileLength / range + 1);
            if (index > 0) {
                // Resume offset, for example a saved index of 2 gives 655,360.
                totalSize = (int) (index * (range));
            }
        } else {
            sections = yunPanFileItem.getData();
            count = sections != null && sections.size() > 0
                    ? sections.size() : 0;
            if (index > 0 ) {
                // The offset is the first section's size times the index, which counts every
                // section as that size.
                totalSize = sections.get(0).getSize()*index;
            }
        }
    }

    public void run() {
        super.run();
        if (TextUtils.equals(yunPanFileItem.getDownload_type(), "1")) {
            // For a file smaller than one segment, for example 100,000 bytes, the whole file is
            // requested as a single block.
            if (range > yunPanFileItem.getSize()) {
               range = yunPanFileItem.getSize();
            }
            //剪标库
            downJianBiaoKuFile(totalSize, range);
        }
    }

    /**
     * 剪标库文件下载
     * @param spos
     * @param blocksize
     */
    private void downJianBiaoKuFile(long spos, long blocksize) {
        // 文件下载是根据流逐步生成的，一次下载可能不完全，因此采用多次下载，即断点续传
        String url = downUrl + "&spos=" + spos + "&blocksize=" + blocksize + "&f=" + yunPanFileItem.getFile_sid();
        // The name comes from index alone, so this is always the .temp file of the current
        // segment.
        File file = genFile("");//生成下载的分段文件
        InputStream is = null;
        RandomAccessFile raf = null;
        boolean finished = false;
        try {
            long length;
            // Bytes already in this segment file; writing continues after them.
            if (file.exists()) {
                length = file.length();
            }else{
                length = 0;
            }
            if(fileLength == 0){
                downLoadListener.onFailed(id); //文件大小为0
                finished = true;
                return;
            }
            // This compares the whole file's size with this one segment file. It reports success
            // without a request, and without merging, when the segment file already holds the full
            // size.
            if (fileLength == length) {
                downLoadListener.onSuccess(id); //文件下载完成
                finished = true;
                return;
            }
            // Returns without setting finished, but isCanceled already stops the chain in finally.
            if (isCanceled) {
                downLoadListener.onCanceled(id); //下载取消
                return;
            }

            //网络请求
            Request request = new Request.Builder().url(url).build();
            // 创建一个Call
            final Call call = new OkHttpClient().newCall(request);
            // 执行请求
            Response response = call.execute();
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                is = body.byteStream();
                raf = new RandomAccessFile(file, "rw");//设置读写模式
                raf.seek(length);//移动写入位置到已有长度处
                byte[] buffer = new byte[1024];
                int len = 0;
                int currentLen = 0;
                while ((len = is.read(buffer)) != -1) {
                    // Cancellation is checked between 1024-byte reads; the partial segment stays
                    // on disk.
                    if (isCanceled) {
                        downLoadListener.onCanceled(id);
                        return;
                    }
                    currentLen += len;
                    raf.write(buffer, 0, len);
                    // Progress is cumulative over all segments, not per segment.
                    int progress = totalSize + currentLen;
                    downLoadListener.onProgress(id, progress);
                }
            } else {
                response.close();
                // Non-success status codes go to the catch below, the same path as network errors.
                throw new IOException("HTTP " + response.code());
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogWrite.logMsg("云盘文件下载存储失败：路径 f ："+file.toString());
            // Saves the index for a later resume and sets isCanceled, which stops the chain. The
            // listener gets onCanceled and then onFailed.
            cancelDownLoad();
            downLoadListener.onFailed(id);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (!isCanceled && !finished) {
                    // The next segment is requested from inside finally, so each segment nests one
                    // call deeper. A cancel, including the one made on failure, or an early return
                    // stops the chain here.
                    if (++ index < count) { //还在下载
                        // With a 1,000,000-byte file, the offsets go 0, 327,680, 655,360, 983,040.
                        // The last remainder is 16,960, which is not more than range, so that
                        // smaller block is requested.
                        totalSize = (int) (totalSize + range);
                        long newSpos = totalSize;
                        long newBlockiSize = fileLength - newSpos;
                        if (newBlockiSize > range) { //还够分
                            downJianBiaoKuFile(newSpos, range);
                        } else { //不够分
                            if (newSpos < fileLength) {//还没下载完毕
                                downJianBiaoKuFile(newSpos, newBlockiSize);
                            }
                        }
                    } else { //下载完毕 合并文件
                        // Once the MMKV key is removed, the next instance reads index 0, and
                        // prepareStoreForder then empties the folder.
                        totalSize = 0;
                        index = 0;
                        mergeFile();
                        MMKVUtils.remove(yunPanFileItem.getId() + "_id");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogWrite.logMsg(e.getMessage());
                // Failures while closing streams or merging also end in onFailed.
                downLoadListener.onFailed(id);
            }
        }
    }


    //------------- 取消下载 ---------------
    public void cancelDownLoad() {
        // The key matches the one the constructor reads, because id comes from the same getId().
        MMKVUtils.put(id + "_id", index);
        // The interrupt sets the thread's interrupt flag; the read loop itself stops by watching
        // isCanceled.
        this.interrupt();   // 中断当前下载线程
        isCanceled = true;
        downLoadListener.onCanceled(id);
    }

    /**
     * @return 获取具体文件
     */
    private File genFile(String file) {
        String name = file.substring(file.lastIndexOf("/") == -1 ? 0 : file.lastIndexOf("/"));
        file = new File(storeForder, index + ".temp").toString();
        return new File(file);
    }

    /**
     * 准备文件
     * @param storePath
     */
    private void prepareStoreForder(String storePath) {
        // The folder is named after the file id and is emptied when an instance is built with no
        // saved segment index. The saved segment, cut off by the cancel, is fetched again whole.
        storeForder = new File(storePath, "" + yunPanFileItem.getId());
        if (storeForder.exists() && index == 0) {
            FileUtil.deleteFile(storeForder);
        }
        new File(storeForder, index + ".temp").delete();
        if (!storeForder.exists()) {
            storeForder.mkdirs();
        } else {
            if (storeForder.isFile()) {
                storeForder.delete();
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator keeps "/a/bc" from passing as
     * inside "/a/b".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }

    public void mergeFile() {
        ArrayList<FileString> strings = new ArrayList<FileString>();
        File[] files = storeForder.listFiles();
        //文件名称
        File toFile = new File(storeForder.getParentFile(), yunPanFileItem.getFile_name());
        int size = 0;

        try {
            // With no parent folder, the check is made against the relative empty path.
            File baseDir = storeForder.getParentFile() != null ? storeForder.getParentFile() : new File("");
            // A file name that resolves outside the parent folder, for example one containing
            // "../", is rejected before anything is written.
            if (!isInsideDir(baseDir, toFile)) {
                downLoadListener.onFailed(id);
                LogWrite.logMsg("文件合并失败："+toFile.toString());
                return;
            }
            // Any earlier output is removed so the joined file begins empty.
            if (toFile.exists()) {
                toFile.delete();
            }
            if (!toFile.exists()) {
                toFile.createNewFile();
            }
            // A single segment is copied straight across with no sorting.
            if (files.length == 1) {
                //合并文件
                File file = files[0];
                try (FileInputStream is = new FileInputStream(file);
                     RandomAccessFile raf = new RandomAccessFile(toFile, "rw");
                     FileChannel fileChannel = raf.getChannel()) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    while ((len = is.read(buffer)) != -1) {
                        fileChannel.write(ByteBuffer.wrap(buffer, 0, len));
                    }
                }
            } else {
                for (int i = 0; i < files.length; i++) {
                    strings.add(new FileString(files[i].getName()));
                }
                // The order of the segments comes from FileString's comparison of the file names.
                Collections.sort(strings);
                size = strings.size();
                files = new File[size];
                for (int i = 0; i < strings.size(); i++) {
                    files[i] = new File(storeForder.getPath() + "/" + strings.get(i).toString());
                }
                int a = 0;
                for (int i = 0; i < size; i++) {
                    File file = files[i];
                    try (FileInputStream is = new FileInputStream(file);
                         RandomAccessFile raf = new RandomAccessFile(toFile, "rw");
                         FileChannel fileChannel = raf.getChannel()) {
                        // a is the number of bytes written so far, so each segment starts where
                        // the one before it ended.
                        fileChannel.position(a);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fileChannel.write(ByteBuffer.wrap(buffer, 0, len));
                            a = a + len;
                        }
                    }
                }
            }
            //合并完成文件校验
            if (ToolsUtil.verifyInstallPackage(toFile.toString(), yunPanFileItem.getMd5())) {
                downLoadListener.onSuccess(id); //文件下载完成
            } else {
                downLoadListener.onFailed(id); //文件校验失败
                LogWrite.logMsg(yunPanFileItem.getFile_name() + "  ："+" md5 校验不一致");
            }
            // The segment folder is deleted whether the check passed or failed, so a failed file
            // cannot be joined again without a new download.
            FileUtil.deleteFile(storeForder);

        } catch (Exception e) {
            e.printStackTrace();
            LogWrite.logMsg("文件合并失败："+toFile.toString());
            downLoadListener.onFailed(id);
        }
    }

}
