/*
 * Runs the package download and shows its progress in a title-less dialog. Arguments are read in
 * onCreateView, and onViewCreated binds the views and starts DownUtil with isCdn and downUrl.
 * DownUtil callbacks post messages to MyHandler: what 1 carries progress, what 2 signals failure.
 * This keeps view updates, the toast and dismissal on the handler's thread. On success the file is
 * checked by length and md5, then installed or deleted, and the dialog is dismissed.
 */
package com.calnolia.updateutils.dialogfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnolia.updateutils.R;
import com.calnolia.updateutils.intefaces.DownListener;
import com.calnolia.updateutils.utils.DownUtil;
import com.calnolia.updateutils.utils.NotificationManger;
import com.calnolia.updateutils.utils.ToolsUtil;
import com.calnolia.updateutils.widget.CustomHorizontalProgressBar;

import java.io.File;

public class UpdateProgressFragment extends DialogFragment {

    private CustomHorizontalProgressBar progressBar;
    private TextView progressTv;

    private MyHandler myHandler;

    private Context mContext;

    private boolean isCdn;
    private String downUrl;
    private String backDownUrl;
    private int fid;
    private long total;
    private String filePath;
    private String md5;

    private NotificationManger manger;

    //异常错误
    int error = 0;

    /**
     * The context is kept for installApk and the failure toast, which run from callbacks instead
     * of lifecycle methods.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context != null) {
            mContext = context;
        }
    }

    /**
     * The keys must match those read in onCreateView. This fragment needs no version, log or code
     * values.
     */
    public static UpdateProgressFragment newInstance( boolean isCdn,String downUrl, String backDownUrl, int fid, long total, String filePath, String md5) {
        UpdateProgressFragment fragment = new UpdateProgressFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("cdn",isCdn);
        bundle.putString("downUrl", downUrl);
        bundle.putString("backDownUrl", backDownUrl);
        bundle.putInt("fid", fid);
        bundle.putLong("total", total);
        bundle.putString("filePath", filePath);
        bundle.putString("md5", md5);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
        // The no-argument Handler binds to the Looper of the thread running onCreate. It is
        // created before onViewCreated starts the download, so callbacks always have a handler to
        // post to.
        myHandler=new MyHandler();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //获取参数
        Bundle arguments = getArguments();
        // These reads have no defaults, so a missing key gives false, null or 0.
        isCdn = arguments.getBoolean("cdn");
        downUrl = arguments.getString("downUrl");
        backDownUrl=arguments.getString("backDownUrl");
        fid = arguments.getInt("fid");
        total = arguments.getLong("total");
        filePath = arguments.getString("filePath");
        md5 = arguments.getString("md5");
        View dialog = inflater.inflate(R.layout.down_loading, container, false);

        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressBar=view.findViewById(R.id.down_progress);
        progressTv=view.findViewById(R.id.progress_size);
        // Shows zero bytes against the expected size until the first progress message arrives.
        progressTv.setText("0 / " + ToolsUtil.bytes2kb(total));
        startDownFile(isCdn,downUrl);
    }

    /**
     * 开始下载文件
     *
     * @param downUrl 下载地址
     * @param isCdn 是否是cdn
     */
    private void startDownFile( boolean isCdn,String downUrl) {
        DownUtil downUtil = new DownUtil(isCdn,downUrl,fid,total,filePath,md5);
        downUtil.setDownListener(new DownListener() {
            @Override
            public void onProgress(long progress, long total) {
                // Both values are longs and do not fit Message's int arg1 and arg2, so they travel
                // in a Bundle.
                Message message=Message.obtain();
                Bundle bundle=new Bundle();
                bundle.putLong("progress", progress);
                bundle.putLong("total", total);
                message.what=1;
                message.setData(bundle);
                myHandler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                //安装apk文件
                File apkFile = new File(filePath);
                // These are the same checks used before downloading. A failed file is deleted so
                // that the next attempt downloads again.
                if (apkFile.exists() && apkFile.length()==total && ToolsUtil.verifyInstallPackage(filePath,md5)) {
                    ToolsUtil.installApk(mContext, apkFile);
                } else if (apkFile.exists()) {
                    ToolsUtil.deleteFile(apkFile);
                }
                // The dialog is dismissed whether or not the install started.
                dismiss();
            }

            // Failure is only signalled here. The toast and dismissal run in MyHandler under what
            // 2.
            @Override
            public void onFail() {
                //发送错误消息
                myHandler.sendEmptyMessage(2);

            }
        });
        downUtil.down();
    }

    public class  MyHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    Bundle data = msg.getData();
                    long progress=data.getLong("progress");
                    long total=data.getLong("total");
                    // For example, progress 524288 of total 1048576 gives 50. The string round
                    // trip turns the long into an int, and a total of 0 throws
                    // ArithmeticException.
                    int progressInt = Integer.valueOf(String.valueOf(progress * 100 / total));

                    //更新进度条
                    progressTv.setText(ToolsUtil.bytes2kb(progress) + "/" + ToolsUtil.bytes2kb(total));
                    progressBar.setProgress(progressInt);
                    break;
                case 2:
                    //发送错误消息，直接关闭弹框
                    Toast.makeText(mContext,"远程服务器连接异常，APP更新失败",Toast.LENGTH_LONG).show();
                    // The dialog closes after a failure, with no retry.
                    dismiss();
                    break;
            }
        }
    }
}
