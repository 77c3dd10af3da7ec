/*
 * Lets the user choose which storage volume books are saved to and stores that choice under
 * "book_path" in MMKV. setRadioGroup labels the first volume from StorageUtils, shows a second
 * option only when a second volume reports a mounted state, and checks the option that matches the
 * path currently in use. The checked option is tracked in radioButtonId, which the save button
 * reads to decide which path to write before the screen closes. getVolumeState and isMounted ask
 * StorageManager for a volume state through reflection.
 */
package com.calnolia.app.ui;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.app.utils.FileUtil;
import com.calnolia.app.utils.StorageBean;
import com.calnolia.app.utils.StorageUtils;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.base.bean.MData;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书籍路径保存
 */
public class BookPathActivity extends BaseActivity {
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    RadioGroup radioGroup;
    RadioButton radioFirst;
    RadioButton radioSecond;
    Button saveButton;

    private StorageManager storageManager;
    /**
     * Id of the checked radio button; it is set by the initial selection and updated by the
     * checked-change listener.
     */
    private int radioButtonId;
    /**
     * Path of the first storage volume, written unchanged when the first option is saved.
     */
    private String SD_CARD = "";
    /**
     * Path of the second volume, or empty if there is none; saving the second option on newer SDKs
     * appends "/Android/data/" to this field.
     */
    private String savePath = "";

    @Override
    protected void handler(Message msg) {
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_bookpath;
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        initView();
    }


    private void initView() {
        setTitleView();
        setRadioGroup();
    }

    private void setTitleView() {
        titleText.setText(R.string.set_book_path);
        titleLeft.setVisibility(View.VISIBLE);
        // The right title icon is set but kept invisible, so it takes up space without being
        // shown.
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleRight.setImageResource(R.drawable.ic_more_vert_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setRadioGroup() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioButtonId = radioGroup.getCheckedRadioButtonId();
            }
        });

        ArrayList<StorageBean> storageBeans = StorageUtils.getStorageData(this);

        // Assumes StorageUtils returns at least one volume, with index 0 being the one used as the
        // default option.
        radioFirst.setText(storageBeans.get(0).getPath() + "/ (可用容量:" + StorageUtils.fmtSpace(storageBeans.get(0).getAvailableSize()) + "/)");
        SD_CARD = storageBeans.get(0).getPath();
        if (storageBeans.size() >= 2 && storageBeans.get(1) != null) {
            StorageBean otherBean = storageBeans.get(1);
            String state = otherBean.getMounted();
            // The mounted state is compared case-insensitively with Environment.MEDIA_MOUNTED; any
            // other state hides the second option.
            if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                // 外置sd卡已插入
                savePath = otherBean.getPath();
                radioSecond.setText(savePath + " (可用容量:" + StorageUtils.fmtSpace(otherBean.getAvailableSize()) + ")");
            } else {
                radioSecond.setVisibility(View.GONE);
            }
        } else {
            radioSecond.setVisibility(View.GONE);
        }
        // The stored path can take two forms for the second volume, the bare volume path or that
        // path with "/Android/data/" added, so both are checked; anything else selects the first
        // option. For example, a current path of savePath + "/Android/data/" checks the second
        // option and adds the current marker to its label.
        if (FilePathUtils.getFilePath().equals(savePath)) {
            radioSecond.setChecked(true);
            radioButtonId = R.id.radioSecond;
            radioSecond.setText(radioSecond.getText() + " (当前)");
        } else if (FilePathUtils.getFilePath().equals(savePath + "/Android/data/")) {
            radioSecond.setChecked(true);
            radioButtonId = R.id.radioSecond;
            radioSecond.setText(radioSecond.getText() + " (当前)");
        } else {
            radioFirst.setChecked(true);
            radioButtonId = R.id.radioFirst;
            radioFirst.setText(radioFirst.getText() + " (当前)");
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second volume is written to book_path with its checks below. Choosing the
                // first option writes the first volume path.
                if (radioButtonId != R.id.radioFirst) {
                    // On SDK versions above 18, asking for the app's external cache and files
                    // directories makes the system create them, and the stored path points at the
                    // Android/data area of the volume.
                    if (Build.VERSION.SDK_INT > 18) {
                        getExternalCacheDir();
                        getExternalFilesDir(null);
                        savePath = savePath + "/Android/data/";
                    } else {
                        // On older versions a probe directory is created to test whether the
                        // volume is writable; a null result shows an error and returns without
                        // saving anything.
                        File file1 = FileUtil.createSDDir(savePath, "/com.calnolia.app/test");
                        if (file1 == null) {
                            ToastUtil.showLong(BookPathActivity.this, "您的手机系统不支持文件下载到外置SD卡");
                            return;
                        }
                        // The probe directory is removed again once creating it has shown that the
                        // volume is writable.
                        FileUtil.RecursionDeleteFile(file1);
                    }
                    MMKVUtils.put("book_path", savePath);
                } else {
                    MMKVUtils.put("book_path", SD_CARD);
                }
                // Clearing the listener stops a second tap before finish from running the save
                // again, which would append the "/Android/data/" suffix to savePath a second time.
                saveButton.setOnClickListener(null);
                ToastUtil.showLong(BookPathActivity.this, "设置成功");
                finish();
            }
        });
    }


    /**
     * Calls StorageManager's getVolumeState through reflection and returns null if the method is
     * missing or the call fails with any of the caught exceptions.
     */
    private String getVolumeState(String path) {
        String state = null;
        try {
            Method getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
            state = (String) getVolumeState.invoke(storageManager, path);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return state;
    }

    private boolean isMounted(String path) {
        String state = getVolumeState(path);
        // Comparing the constant with the state keeps a null state from throwing, so it simply
        // counts as not mounted.
        return "mounted".equals(state);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData data) {

    }


}
