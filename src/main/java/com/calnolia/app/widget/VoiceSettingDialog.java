/*
 * Dialog that lets the user pick a speech voice, speed and volume and saves them through SPUtil.
 * show builds a fresh dialog at 80 percent of the screen width, finds the widgets, then loads the
 * saved values into them. Spinner and seek bar changes only update the speaker, speed and volume
 * fields. Pressing the confirm button writes all three, posts an MData event of type 304 on the
 * default EventBus and closes the dialog, so closing it any other way saves nothing.
 */
package com.calnolia.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.app.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//语音设置对话框
public class VoiceSettingDialog {
    private Activity context;
    private View view;
    private Dialog dialog;
    private SeekBar voiceSchedule;

    private Spinner spinner;
    private SeekBar sbSpeed;
    private SeekBar sbVolume;
    private Button btnSetting;

    /**
     * Working values edited by the widgets; the defaults match those used when reading SPUtil, and
     * initData replaces them with the saved values.
     */
    private String speaker = "xiaoyan";
    private int speed = 50;
    private int volume = 50;

    public VoiceSettingDialog(Activity _context,SeekBar voiceSchedule) {
        context = _context;
        this.voiceSchedule = voiceSchedule;
    }

    /**
     * Inflates a new view and dialog on each call. The width is 80 percent of the default display
     * width, e.g. 1080 pixels gives 864. initView runs before initData because initData uses the
     * widgets it finds.
     */
    public void show() {
        view = LayoutInflater.from(context).inflate(R.layout.dialog_voice_setting,null);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Display d = context.getWindowManager().getDefaultDisplay();

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
        p.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(p);
        initView();
        initData();
        dialog.show();
    }

    private void initData() {
        //语音库选择
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_item, getSpeaker());
        spinner.setAdapter(adapter);

        // Any saved speaker other than "xiaoyan" selects the second entry.
        String sp = (String) SPUtil.get(context,"speaker","xiaoyan");
        if (sp.equals("xiaoyan")){
            spinner.setSelection(0);
        } else {
            spinner.setSelection(1);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                spinner.setSelection(position);
                // Positions follow getSpeaker's order: 0 maps to "xiaoyan", 1 to "xiaoyu"; any
                // other position leaves speaker unchanged.
                if (position == 0){
                    speaker = "xiaoyan";
                } else if (position == 1){
                    speaker = "xiaoyu";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //语速设置
        speed = (int) SPUtil.get(context, "speed",50);
        // Saved speed falls back to 50 and is cast to int, so the stored value must be an Integer.
        sbSpeed.setProgress(speed);
        sbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The value lives only in the field; nothing is written until the confirm button
                // is pressed.
                speed = progress;
                sbSpeed.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //音量设置
        volume = (int) SPUtil.get(context, "volume",50);
        sbVolume.setProgress(volume);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // As with speed, the volume is held in the field until confirmation.
                volume = progress;
                sbVolume.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //语音设置确定按钮
        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only here: the three values are stored first, then the type 304
                // event is posted and the dialog dismissed.
                SPUtil.put(context, "speaker", speaker);
                SPUtil.put(context, "speed", speed);
                SPUtil.put(context, "volume", volume);
                MData mData = new MData();
                mData.type = 304;
                EventBus.getDefault().post(mData);
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        spinner = view.findViewById(R.id.sp_speaker);
        sbSpeed = view.findViewById(R.id.sb_speed);
        sbVolume = view.findViewById(R.id.sb_volume);
        btnSetting = view.findViewById(R.id.btn_setting);
    }

    /**
     * Display names for the spinner; their order must match the position-to-speaker mapping and
     * the saved-speaker selection in initData.
     */
    private List<String> getSpeaker (){
        List<String> speakers = new ArrayList<>();
        speakers.add("小燕");
        speakers.add("小宇");
        return speakers;
    }
}
