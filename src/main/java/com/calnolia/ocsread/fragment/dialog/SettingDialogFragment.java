/*
 * A bottom-sheet settings panel for the reader covering screen brightness, font size, article
 * display mode, day or night background and a bottom turn-page switch. onViewCreated binds the
 * views, reads saved values through MMKVUtils and shows them, and hides some sections depending on
 * isShowAll and picSettingFlag. When the user changes a setting, it is saved back to MMKVUtils and
 * passed to the hosting OCSReadActivity, to OcsReadBaseActivity for cloud sync, or to the
 * TurnPageCallBack. The radio and switch listeners only act on buttons the user actually pressed,
 * so the checks set in code when the panel opens and in onStop restore the state without calling
 * the activity.
 */
package com.calnolia.ocsread.fragment.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.common.entity.BookChapterInfo;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.ui.OCSReadActivity;
import com.calnolia.ocsread.ui.base_activity.OcsReadBaseActivity;
import com.calnolia.ocsread.utils.ButtonUtils;
import com.calnolia.ocsread.widget.FlowRadioGroup;

import java.util.List;

public class SettingDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    ImageView zoomoutButton;
    ImageView zoominButton;
    TextView zoomTextSize;
    RadioButton rbNightModel;
    RadioButton rbDayModel;
    RadioButton rbTraditional;
    RadioButton rbSplit;
    RadioButton rbIntegrate;
    RadioButton rbStrong;
    FlowRadioGroup rgText;
    FlowRadioGroup rgModel;
    SeekBar progress;
    ImageView left_button;
    ImageView right_button;
    TextView commonsetting_light_followsys;
    LinearLayout commonsetting_opt_TXT;
    TextView book_synchronize;
    private View rootView;
    /**
     * When false, showSetting hides the sync button, the display-mode group and the background
     * group; only the two-argument constructor sets it.
     */
    private boolean isShowAll = true;
    /**
     * Holds the stored "read_model" code: 1 is split, 2 is integrate, 3 is strong, and any other
     * value shows as traditional. The default is 4.
     */
    private int checkModel = 4;
    private boolean inNight = false;
    private int fontSize;
    private Switch showTurnPage;
    private TurnPageCallBack pageCallBack;
    /**
     * This is read only in onViewCreated, so setPicSettingFlag must be called before the view is
     * created to have any effect.
     */
    private boolean picSettingFlag = false;
    private List<BookChapterInfo> mandatoryChapter = null;

    public SettingDialogFragment() {
    }

    public SettingDialogFragment(boolean isShowAll, List<BookChapterInfo> mandatoryChapter) {
        this.isShowAll = isShowAll;
        this.mandatoryChapter = mandatoryChapter;
    }

    public void setPageCallBack(TurnPageCallBack pageCallBack) {
        this.pageCallBack = pageCallBack;
    }

    public void setPicSettingFlag(boolean picSettingFlag) {
        this.picSettingFlag = picSettingFlag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.read_setting_layout, container, false);
        return rootView;
    }

    @Override
    public void onStop() {
        super.onStop();
        // 1, 2 and 3 have their own buttons here. Any other stored value checks rb_traditional.
        // The check is not pressed, so onCheckedChanged ignores it.
        checkModel = (int) MMKVUtils.getProcessData("read_model", 4);
        if (checkModel == 2) {
            rgModel.check(R.id.rb_integrate);
        } else if (checkModel == 3) {
            rgModel.check(R.id.rb_strong);
        } else if (checkModel == 1) {
            rgModel.check(R.id.rb_split);
        } else {
            rgModel.check(R.id.rb_traditional);
        }
    }

    /**
     * Applies the isShowAll visibility and restores the saved mode and background checks. These
     * checks are not pressed, so onCheckedChanged returns early for them.
     */
    private void showSetting() {
        if (isShowAll) {
            book_synchronize.setVisibility(View.VISIBLE);
            rgModel.setVisibility(View.VISIBLE);
            rgText.setVisibility(View.VISIBLE);
        } else {
            book_synchronize.setVisibility(View.GONE);
            rgModel.setVisibility(View.GONE);
            rgText.setVisibility(View.GONE);
        }
        //文章显示模式
        checkModel = (int) MMKVUtils.getProcessData("read_model", 4);
        if (checkModel == 2) {
            rgModel.check(R.id.rb_integrate);
        } else if (checkModel == 3) {
            rgModel.check(R.id.rb_strong);
        } else if (checkModel == 1) {
            rgModel.check(R.id.rb_split);
        } else {
            rgModel.check(R.id.rb_traditional);
        }

        // "isNight" defaults to false, so day_model is checked when nothing is stored.
        inNight = (boolean) MMKVUtils.getProcessData("isNight", false);
        if (inNight) {
            rgText.check(R.id.night_model);
        } else {
            rgText.check(R.id.day_model);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        book_synchronize = view.findViewById(R.id.book_synchronize);
        rgModel = view.findViewById(R.id.rg_model);
        rgText = view.findViewById(R.id.rg_bg);
        book_synchronize.setOnClickListener(this);
        rgModel.setOnCheckedChangeListener(this);
        rgText.setOnCheckedChangeListener(this);
        right_button = view.findViewById(R.id.right_button);
        left_button = view.findViewById(R.id.left_button);
        progress = view.findViewById(R.id.progress);
        commonsetting_light_followsys = view.findViewById(R.id.commonsetting_light_followsys);
        commonsetting_opt_TXT = view.findViewById(R.id.commonsetting_opt_TXT);
        zoominButton = view.findViewById(R.id.zoominButton);
        zoomoutButton = view.findViewById(R.id.zoomoutButton);
        zoomTextSize = view.findViewById(R.id.zoomTextSize);
        showTurnPage = view.findViewById(R.id.show_turn_page);
        right_button.setOnClickListener(this);
        left_button.setOnClickListener(this);
        commonsetting_light_followsys.setOnClickListener(this);
        zoominButton.setOnClickListener(this);
        zoomoutButton.setOnClickListener(this);
        // "fontSize" defaults to 12 and onClick keeps it between 10 and 20.
        fontSize = (Integer) MMKVUtils.getProcessData("fontSize", 12);
        zoomTextSize.setText(String.valueOf(fontSize));
        // seekbar和screenbright使用同一值
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // This runs for every progress change, including the ones set in code by onClick
                // and upBrightnessState, so the window always follows the bar. The value is saved
                // only when a drag ends.
                setScreenBrightness(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MMKVUtils.put("brightness", seekBar.getProgress());
            }
        });

        // The listener is registered first, so setting the saved progress here also goes through
        // onProgressChanged.
        upBrightnessState();
        checkTurnPage();
        showSetting();
        if (picSettingFlag) {
            // This runs after showSetting, so these GONE settings override any VISIBLE set there.
            picSettingView();
        }
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.right_button) {
            // Steps by 10, and SeekBar clamps the result to its own range. The new value reaches
            // the window through onProgressChanged and is saved to "brightness" here.
            int brightness = progress.getProgress();
            progress.setProgress(brightness + 10);
            MMKVUtils.put("brightness", progress.getProgress());
        } else if (vId == R.id.left_button) {
            int brightness = progress.getProgress();
            progress.setProgress(brightness - 10);
            MMKVUtils.put("brightness", progress.getProgress());
        } else if (vId == R.id.commonsetting_light_followsys) {// 切换亮度样式
            // Flips "sysbrightness", where a missing value counts as automatic. upBrightnessState
            // then enables or disables the bar and applies the brightness again.
            MMKVUtils.put("sysbrightness", !brightnessAuto());

            upBrightnessState();
        } else if (vId == R.id.zoominButton) {
            // isFastDoubleClick filters out rapid repeated taps on the same id.
            if (!ButtonUtils.isFastDoubleClick(R.id.zoominButton)) {
                // Example: at 10, a tap gives 9, which is clamped back to 10 with a toast, and 10
                // is still written through setZoomText.
                fontSize--;
                if (fontSize < 10) {
                    fontSize = 10;
                    Toast.makeText(getActivity(), "已达最小字号", Toast.LENGTH_SHORT).show();
                }
                setZoomText(fontSize);
            }

        } else if (vId == R.id.zoomoutButton) {
            if (!ButtonUtils.isFastDoubleClick(R.id.zoomoutButton)) {
                // Example: at 20, a tap gives 21, which is clamped to 20 with a toast.
                fontSize++;
                if (fontSize > 20) {
                    fontSize = 20;
                    Toast.makeText(getActivity(), "已达最大字号", Toast.LENGTH_SHORT).show();
                }
                setZoomText(fontSize);
            }

        }else if(vId == R.id.book_synchronize){
            if(getActivity() instanceof OcsReadBaseActivity){
                ((OcsReadBaseActivity)getActivity()).cloudSyn();
            }
            // The dialog closes whether or not the host supports cloudSyn.
            dismiss();
        }
    }

    /**
     * Saves the size with processPut, the same store onViewCreated reads with getProcessData, then
     * updates the label and resizes the text in OCSReadActivity when that is the host.
     */
    private void setZoomText(int textSize) {
        MMKVUtils.processPut("fontSize", textSize);
        zoomTextSize.setText(String.valueOf(textSize));
        if (getActivity() instanceof OCSReadActivity) {
            ((OCSReadActivity) getActivity()).changeSize(textSize);
        }
    }

    /**
     * 更新亮度模式显示（是否跟随系统），并应用已保存的亮度值
     */
    private void upBrightnessState() {
        // In automatic mode the bar is disabled but still shows the saved manual value.
        if (brightnessAuto()) {
            commonsetting_light_followsys.setSelected(true);
            progress.setEnabled(false);
        } else {
            commonsetting_light_followsys.setSelected(false);
            progress.setEnabled(true);
        }
        // "brightness" defaults to 100, which gives 100/255 ≈ 0.39 in manual mode.
        int brightness = (int) MMKVUtils.get("brightness", 100);
        progress.setProgress(brightness);
        setScreenBrightness(brightness);
    }

    /**
     * 根据亮度值设置窗口亮度
     * 非自动时：亮度值（至少为1）/ 255
     * 自动时：-1，跟随系统亮度
     *
     * @param value 亮度值
     */
    private void setScreenBrightness(float value) {
        // Example: value 0 gives factor 1, so 1/255 ≈ 0.004; 255 gives 1.0; automatic mode gives
        // -1, which tells the window to use the system brightness.
        float factor = 1;
        if (!brightnessAuto()) {
            factor = value;
            int i = (int) value;
            if (i < 1) {
                factor = 1;
            }//防止滑动 seekbar 为0 时，黑屏无法找回

            factor = factor / 255f;  //seek 255
        } else {
            factor = -1; //自动调整 跟随 系统 亮度，
        }

        // Needs an attached activity, which holds for the lifecycle callbacks and listeners that
        // call this method.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.screenBrightness = factor;
        getActivity().getWindow().setAttributes(params);
    }

    private boolean brightnessAuto() {
        return (boolean) MMKVUtils.get("sysbrightness", true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Looks up the newly checked button so that checks set in code can be told apart from user
        // taps.
        RadioButton checkBtn = rootView.findViewById(group.getCheckedRadioButtonId());
        if (!checkBtn.isPressed()) {
            return;
        }
        OCSReadActivity ac = null;
        if (getActivity() instanceof OCSReadActivity) {
            ac = (OCSReadActivity) getActivity();
        }


        if (group.getId() == R.id.rg_model) { // 文章模式
            // These ids map to the same codes showSetting reads from "read_model". rb_split does
            // not pass a code; it opens the comparison view and closes the dialog.
            if (checkedId == R.id.rb_traditional) {
                ac.checkModel(4);
            } else if (checkedId == R.id.rb_integrate) {
                ac.checkModel(2);
            } else if (checkedId == R.id.rb_strong) {
                ac.checkModel(3);
            } else if (checkedId == R.id.rb_split) {
                ac.articleCompare();
                SettingDialogFragment.this.dismiss();
            }
        } else if (group.getId() == R.id.rg_bg) {
            if (checkedId == R.id.day_model) {
                ac.setNight(false);
            } else if (checkedId == R.id.night_model) {
                ac.setNight(true);
            }
        }
    }

    private void checkTurnPage() {
        // A stored 0 means off and any other value means on.
        int checkState = (int) MMKVUtils.getProcessData("turn_page_power", 0);
        if (checkState == 0) {
            showTurnPage.setChecked(false);
        } else {
            showTurnPage.setChecked(true);
        }
        // The listener is attached after the initial setChecked, and it also checks isPressed, so
        // only user toggles are saved or reported.
        showTurnPage.setOnCheckedChangeListener((button, isChecked) -> {
            if (button.isPressed()) {
                if (isChecked) {
                    // When switching on, the value is saved before the callback; when switching
                    // off, the callback runs before the value is saved.
                    MMKVUtils.processPut("turn_page_power", 1);
                    if (pageCallBack != null) {
                        pageCallBack.showBtmTurnPageView(1);
                    }
                } else {
                    if (pageCallBack != null) {
                        pageCallBack.showBtmTurnPageView(0);
                    }
                    MMKVUtils.processPut("turn_page_power", 0);
                }
            }
        });
    }

    /**
     * Receives 1 when the bottom turn-page view is switched on and 0 when it is switched off.
     */
    public interface TurnPageCallBack {
        void showBtmTurnPageView(int type);
    }

    /**
     * Also hides the commonsetting_opt_TXT section, which showSetting never changes.
     */
    private void picSettingView() {
        rgModel.setVisibility(View.GONE);
        rgText.setVisibility(View.GONE);
        commonsetting_opt_TXT.setVisibility(View.GONE);
    }
}
