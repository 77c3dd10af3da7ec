/*
 * Single settings row showing a subject label with either a value line, a switch or a right-hand
 * action button, reporting interaction through a ListenerSlideText. init inflates the row layout
 * into this view and binds the child views that every later method uses. The text setters apply
 * the shared style (background, whole-row click, indent) before filling in text. showSwitch and
 * showOpenPermissionBtn each hide the other's control. setPadding only takes effect if it is
 * called before a text setter.
 */
package com.calnolia.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.calnolia.app.R;

/**
 * 带滑动的文字条目
 */
public class Line_SlideText extends ABSPluginView {
    private TextView subject;
    private TextView value;//普通文字条目
    private SwitchCompat switchCompat;//带开关的条目
    private TextView rightOpenBtn;//去设置、去开启按钮

    //项目Padding
    private int paddingleft;
    /**
     * Read when a click or switch change happens, so it may be set after the controls are shown.
     */
    protected ListenerSlideText listenerSlideText;


    public Line_SlideText(Context context) {
        this(context, null);
    }

    public Line_SlideText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        // attachToRoot true makes the inflated children part of this row, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.plugin_view_slide_text, this, true);
        super.init(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        //获取资源
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ABSPluginView);

        // Only a present attribute overwrites mValueColor.
        if (a.hasValue(3)) {
            mValueColor = a.getColor(3, 0);
        }
        //绑定控件
        subject = (TextView) findViewById(R.id.plugin_subject);
        value = (TextView) findViewById(R.id.plugin_subject_value);
        switchCompat = (SwitchCompat) findViewById(R.id.right_switch);
        rightOpenBtn = (TextView) findViewById(R.id.right_open_btn);
        //设置数值
        if (mSubjectColor != 0) {
            subject.setTextColor(mSubjectColor);
        }
        if (mValueColor != 0) {
            value.setTextColor(mValueColor);
        }
        a.recycle();
    }

    //设置项目缩进
    public void setPadding(int padding) {
        // Only stored; setViewStyle applies it as the subject's left padding, and 0 leaves that
        // padding unchanged.
        this.paddingleft = padding;
    }

    //设置常规文字条目，支持缺省高度
    public void setSubjectAndValueDefaultHeight(String sub, String val) {
        setSubjectAndValue(sub, val, getResources().getDimensionPixelSize(R.dimen.about_item_height));
    }

    //设置常规文字条目，支持可变高度
    public void setSubjectAndValue(String sub, String val, int height) {
        setViewStyle();

        subject.setText(sub);
        value.setText(val);
        // An empty or null val hides the value line and uses the caller's height; otherwise the
        // row gets a fixed 72dp, e.g. 198px at density 2.75.
        if (TextUtils.isEmpty(val)) {
            setLayoutHeight(height);
            value.setVisibility(GONE);
        } else {
            setDefaultLayoutHeight();
            value.setVisibility(VISIBLE);
        }
    }

    //设置缺省高度
    private void setDefaultLayoutHeight() {
        // Before the row has layout params nothing changes; the cast expects MarginLayoutParams
        // from the parent.
        if (getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.height = dipToPixel(getContext(), 72);
            setLayoutParams(params);
        }
    }

    //设置可变高度
    private void setLayoutHeight(int height) {
        if (getLayoutParams() != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
            params.height = height;
            setLayoutParams(params);
        }
    }

    public void setListenerSlideText(ListenerSlideText listenerSlideText) {
        this.listenerSlideText = listenerSlideText;
    }

    //设置无arrow文字条目
    public void setSubjectText(String sub) {
        setViewStyle();

        subject.setText(sub);
        value.setVisibility(GONE);
    }


    //设置样式
    private void setViewStyle() {
        //背景
        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }

        //点击事件
        setOnClickListener(onClickListener);

        //设置缩进
        if (paddingleft != 0) {
            subject.setPadding(paddingleft, 0, 0, 0);
        }
    }

    /**********
     * 关于开关
     *****************/

    public void showSwitch(int state) {
        rightOpenBtn.setVisibility(GONE);//去开启不可见
        switchCompat.setVisibility(VISIBLE);//开关可见
        // Detaching the listener first keeps setChecked from firing onCheckSwitch; state 1 checks
        // the switch, and any other value unchecks it.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(state == 1);//开关状态
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (listenerSlideText != null) {
                        listenerSlideText.onCheckSwitch(buttonView, isChecked);//设置监听事件
                    }
                }
        );
    }

    public void showOpenPermissionBtn() {
        switchCompat.setVisibility(GONE);
        rightOpenBtn.setVisibility(VISIBLE);
        // Passes the button itself to onSlideClick, so handlers can tell it apart from a row
        // click.
        rightOpenBtn.setOnClickListener(view -> {
                    listenerSlideText.onSlideClick(view);
                }
        );
    }

    public void setPermission(boolean hasPermission) {
        // false leaves the button's current text and colors as they are.
        if (hasPermission) {
            rightOpenBtn.setText("关闭");
            rightOpenBtn.setBackgroundColor(Color.TRANSPARENT);
            rightOpenBtn.setTextColor(getContext().getColor(R.color.appShallowTextColor));
        }
    }

    /*********
     * 简述文字
     ****/

    public void setBoxTitleGravity(int gravity) {
        subject.setGravity(gravity);
    }

    @Override
    public void setBackgroundResource(int colorId) {
        super.setBackgroundResource(colorId);
    }

    @Override
    public void setSubjectColor(int subjectColor) {
        super.setSubjectColor(subjectColor);
        // subject is null before init binds it; init applies a non-zero mSubjectColor itself.
        if (mSubjectColor != 0 && subject != null) {
            subject.setTextColor(mSubjectColor);
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listenerSlideText != null) {
                listenerSlideText.onSlideClick(Line_SlideText.this);
            }
        }
    };

    public SwitchCompat getSwitchCompat() {
        return switchCompat;
    }

    public TextView getRightOpenBtn() {
        return rightOpenBtn;
    }

    /***************
     * dp转化为px
     ******************/
    public final static int dipToPixel(Context context, int dip) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 72dp at density 3 is 216.5,
        // giving 216.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

}
