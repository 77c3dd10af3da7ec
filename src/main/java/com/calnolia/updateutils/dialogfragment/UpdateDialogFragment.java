/*
 * Shows the update prompt and hands off to the download dialog when the user accepts. newInstance
 * stores every value in the arguments Bundle, and onViewCreated reads them back into fields, finds
 * the views and fills them through setContent. Cancel only dismisses. OK dismisses and checks
 * connectivity, then checkLocalDownFile installs a matching package already at filePath. If there
 * is none, or the file fails the checks, it shows UpdateProgressFragment with the same download
 * arguments.
 */
package com.calnolia.updateutils.dialogfragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.calnolia.updateutils.R;
import com.calnolia.updateutils.utils.ToolsUtil;

import java.io.File;

/**
 * 说明：App的版本提示升级的dialog
 */
public class UpdateDialogFragment extends DialogFragment {

    private TextView tvVersion;
    private TextView tvContent;
    private TextView tvSize;
    private TextView tvCancel;
    private TextView tvOK;
    private TextView tvTips;

    private boolean isCdn=false;
    private String downUrl;
    private String backDownUrl;
    private int fid;
    private long total;
    private String filePath;
    private String md5;
    private String version;
    private String upLog;
    private int code;
    private final String DOWN_URL="http://m.vendor.example/content/appAndroid.aspx?app_soft=vendor";



    /**
     * The Bundle keys written here must match those read in onViewCreated. Arguments are kept by
     * the fragment framework, so the values survive the dialog being recreated.
     */
    public static UpdateDialogFragment newInstance(boolean isCdn, String downUrl, String backDownUrl, int fid, long total, String filePath, String md5, String version,String upLog,int code) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("cdn",isCdn);
        bundle.putString("downUrl", downUrl);
        bundle.putString("backDownUrl", backDownUrl);
        bundle.putInt("fid", fid);
        bundle.putLong("total", total);
        bundle.putString("filePath", filePath);
        bundle.putString("md5", md5);
        bundle.putString("version", version);
        bundle.putString("upLog",upLog);
        bundle.putInt("code",code);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * setStyle has to run before the dialog is created, which is why it is called here and not in
     * onViewCreated.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialogFragment显示的样式
        setStyle(DialogFragment.STYLE_NO_TITLE,0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dialog_update, container, false);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取参数
        Bundle arguments = getArguments();
        // Each read passes the field's current value as the default, so a missing key leaves the
        // field at false, null or 0.
        isCdn = arguments.getBoolean("cdn",isCdn);
        downUrl = arguments.getString("downUrl",downUrl);
        backDownUrl=arguments.getString("backDownUrl",backDownUrl);
        fid = arguments.getInt("fid", fid);
        total = arguments.getLong("total", total);
        filePath = arguments.getString("filePath", filePath);
        md5 = arguments.getString("md5", md5);
        version = arguments.getString("version",version);
        upLog = arguments.getString("upLog",upLog);
        code=arguments.getInt("code",code);
        //初始化View
        tvVersion = view.findViewById(R.id.tv_version);
        tvContent = view.findViewById(R.id.tv_content);
        tvTips = view.findViewById(R.id.tv_tips);
        tvSize = view.findViewById(R.id.soft_size);
        tvCancel = view.findViewById(R.id.tv_cancel);
        tvOK = view.findViewById(R.id.tv_ok);
        //填充内容
        setContent();

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The prompt is dismissed before the network check, so it closes either way.
                // Without a network, only a toast asking the user to retry is shown.
                dismiss();
                if(isNetworkAvailable(getActivity())){
                    checkLocalDownFile();
                }else{
                    Toast.makeText(getActivity(),"网络连接失败，请连接后重试",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * 检测本地文件
     */
    private void checkLocalDownFile() {
        // The File constructor throws NullPointerException if filePath is null.
        File apkfile = new File(filePath);
        //如果文件存在
        if (apkfile.exists()) {
            //检测文件大小和sum值
            if (apkfile.length() == total && ToolsUtil.verifyInstallPackage(filePath,md5)) {
                //进行安装
                ToolsUtil.installApk(getContext(), apkfile);
                // The download is skipped only when the file length equals total and the md5 check
                // passes. For example, a 1048576-byte file with total 1048576 and a matching md5
                // is installed directly.
                return;
            }
            // 如果检测失败，删除安装文件
            apkfile.delete();
        }
        // Reached when no file exists or a mismatched file was just deleted. Only the download
        // arguments are passed on, not version, upLog or code.
        UpdateProgressFragment progressFragment=UpdateProgressFragment
                .newInstance(isCdn,downUrl, backDownUrl,fid,total,filePath,md5);
        // The tag "progress" identifies the download dialog in the fragment manager.
        progressFragment.show(getFragmentManager(),"progress");

    }

    /**
     * This depends on the views having been found in onViewCreated, so it must not run before
     * that.
     */
    public void setContent(){
        tvVersion.setText("版本："+version);
        tvSize.setText("包大小：" + ToolsUtil.bytes2kb(total));
        tvContent.setText(Html.fromHtml(upLog));
        //版本号相差5个及以上时显示提示
        int localCode=code;
        try {
            // If the package lookup throws, localCode keeps the value of code, so the difference
            // is 0 and the tip stays hidden.
            localCode=getContext().getPackageManager().getPackageInfo(getContext().getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, with code 12 and installed versionCode 7 the difference is 5 and the tip is
        // shown. With installed 8 the difference is 4 and the tip is hidden.
        int codeCha=code-localCode;
        if(codeCha>=5){
            tvTips.setVisibility(View.VISIBLE);
        }else {
            tvTips.setVisibility(View.GONE);
        }
    }


    /**
     * 检测网络是否可用
     */
    public static boolean isNetworkAvailable(Context context)
    {
        //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取网络连接管理的对象
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // True only when there is an active network and it reports connected. A null info means no
        // active network.
        if (info != null && info.isConnected())
        {
            return info.isConnected();
        }
        return false;
    }
}
