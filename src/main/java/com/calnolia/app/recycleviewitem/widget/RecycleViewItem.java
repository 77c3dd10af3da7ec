/*
 * A list-item view that inflates either a brief or a full layout, chosen by a styled attribute or,
 * when that is absent, by the stored "brief_mode" flag. initView makes that choice, inflates the
 * layout and looks up the child views once, at construction; after that the setters only change
 * the children's text, visibility or background. User checkbox changes and taps on the download
 * and progress views go to the single RecycleViewItemClick set through setRecycleViewItemClick,
 * and events are dropped while it is null. dis switches between a gray look and the normal
 * selector, reading the shared AppContext.isNightMode each time it is called.
 */
package com.calnolia.app.recycleviewitem.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.base.utils.MMKVUtils;

public class RecycleViewItem extends FrameLayout {

    private Context mContext;
    /**
     * Holds the value inflate returns. With this view passed as parent and attach set, that value
     * is this view itself, and every child lookup goes through it.
     */
    private View viewRoot;
    /**
     * Package-visible and null until setRecycleViewItemClick is called; all three forwarders in
     * buildViewVisibility check it for null first.
     */
    RecycleViewItemClick recycleViewItemClick;

    //封面
    private SimpleDraweeView coverImg;
    //喜爱
    private ImageView desuImg;
    //下载
    private ImageView downImg;
    //下载进度
    private CircleProgressBar progressImg;

    //标题
    private TextView titleText;
    //收藏
    private ImageView ivFavorite;
    //付费
    private ImageView payBook;
    //多少章
    private TextView numberText;
    //更新
    private TextView upDateText;
    //阅读进度
    private TextView readAndDownStatus;
    //选择
    private CheckBox checkBox;
    //ConstraintLayout
    private ConstraintLayout constraintLayout;
    // 样式
    private int brief = -1;

    public void setRecycleViewItemClick(RecycleViewItemClick recycleViewItemClick) {
        this.recycleViewItemClick = recycleViewItemClick;
    }

    /**
     * Only stores the value and requests a redraw. The layout inflated at construction is not
     * swapped, so the new value shows up in getBrief but does not change which child views exist.
     */
    public void setBrief(int brief) {
        this.brief = brief;
        invalidate();
    }

    public int getBrief() {
        return this.brief;
    }

    /**
     * Inflates nothing, so every child field stays null. Only the two constructors that take attrs
     * build the children, and the setters without null checks throw on an item made with this one.
     */
    public RecycleViewItem(Context context) {
        super(context);
        mContext = context;

    }

    public RecycleViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context, attrs);

    }

    public RecycleViewItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.recycleItem);
        // brief must be settled before loadLayout, which reads it to pick the layout. The -1
        // default marks the attribute as unset and hands the choice to the stored preference.
        brief = typedArray.getInt(0, -1);
        if (brief == -1) {
            // 说明TypeArray没有获取
            // 从MMKV确认一下
            boolean isbrief = (Boolean) MMKVUtils.get("brief_mode", false);
            // brief_mode true gives 0 and false gives 1; loadLayout picks item_brief_layout only
            // for 0.
            brief = isbrief ? 0 : 1;
        }
        // 加载layout
        loadLayout();
        // 加载控件
        buildViewVisibility();
        // The TypedArray is recycled only after brief has been read; nothing reads it after this
        // point.
        typedArray.recycle();
    }

    /**
     * 加载Layout
     */
    private void loadLayout() {

        // 0 selects the brief layout, and 1 or any other value selects the full one. Inflating
        // with this view as parent and attach true adds the layout as this view's child.
        if (brief == 0) {
            // 简略模式
            viewRoot = LayoutInflater.from(mContext).inflate(R.layout.item_brief_layout, this);

        } else {
            viewRoot = LayoutInflater.from(mContext).inflate(R.layout.item_layout, this);

        }

    }

    /**
     * 加载控件
     */
    private void buildViewVisibility() {

        // Every lookup runs against whichever layout loadLayout inflated. The listener calls below
        // dereference checkBox, downImg and progressImg directly, so both layouts need views with
        // those ids.
        constraintLayout = viewRoot.findViewById(R.id.constraint_layout);
        //封面
        coverImg = (SimpleDraweeView) viewRoot.findViewById(R.id.cover);
        //喜爱
        desuImg = (ImageView) viewRoot.findViewById(R.id.desu);
        //下载
        downImg = (ImageView) viewRoot.findViewById(R.id.down);
        //下载进度
        progressImg = (CircleProgressBar) viewRoot.findViewById(R.id.progress);

        //标题
        titleText = (TextView) viewRoot.findViewById(R.id.title);
        //收藏
        ivFavorite = (ImageView) viewRoot.findViewById(R.id.iv_favorite);
        //多少章
        numberText = (TextView) viewRoot.findViewById(R.id.number);
        //更新
        upDateText = (TextView) viewRoot.findViewById(R.id.update);
        //阅读进度
        readAndDownStatus = (TextView) viewRoot.findViewById(R.id.readAndDownStatus);
        //选择
        checkBox = (CheckBox) viewRoot.findViewById(R.id.checkbox);
        //付费
        payBook = (ImageView) viewRoot.findViewById(R.id.pay_book);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (recycleViewItemClick != null) {
                    // isPressed is true only while the user is touching the box. Checks made in
                    // code through setCheckBox(boolean), for example when a recycled row is bound,
                    // are therefore not reported back.
                    if (buttonView.isPressed()) {
                        recycleViewItemClick.OnCheckedChangeListener(buttonView, isChecked);
                    }
                }
            }
        });
        // The download and progress views share one callback, so the receiver can tell them apart
        // only by the View argument.
        downImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recycleViewItemClick != null) {
                    recycleViewItemClick.onClickListener(view);
                }

            }
        });
        progressImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleViewItemClick != null) {
                    recycleViewItemClick.onClickListener(v);
                }
            }
        });


    }

    /**
     * This and the visibility setters below take a View constant such as VISIBLE, INVISIBLE or
     * GONE and apply it to one child with no null check.
     */
    public void setDesuImg(int visibility) {
        desuImg.setVisibility(visibility);
    }

    public void setDownImg(int visibility) {
        downImg.setVisibility(visibility);
    }

    public void setProgressImg(int visibility) {
        progressImg.setVisibility(visibility);
    }

    public void setTitleText(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setNumberText(int visibility) {
        numberText.setVisibility(visibility);
    }

    public void setUpDateText(int visibility) {
        upDateText.setVisibility(visibility);
    }

    public void setReadAndDownStatus(int visibility) {
        readAndDownStatus.setVisibility(visibility);

    }

    public void setCheckBox(int visibility) {
        checkBox.setVisibility(visibility);

    }

    /**
     * Shares its name with the visibility setter, but the boolean argument sets the checked state.
     * The change is not forwarded, because no press is in progress.
     */
    public void setCheckBox(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
    }
    public boolean isChecked(){
       return  checkBox.isChecked();
    }

    /**
     * item背景颜色
     */
    public ConstraintLayout getConstraintLayout() {
        return constraintLayout;
    }

    /**
     * 封面
     */
    public void showCoverImg(String imgPath) {
        if (coverImg != null) {
            coverImg.setImageURI(imgPath);
        }
    }

    /**
     * Like the other getters below, the null test makes no difference: the field itself is
     * returned, which is null when the inflated layout had no view with that id.
     */
    public SimpleDraweeView getCoverImg() {
        if (coverImg != null) {
            return coverImg;
        }
        return null;
    }

    /**
     * 设置标题
     */
    public void setTitleText(CharSequence textId) {
        titleText.setText(textId);
    }

    public TextView getTitleText() {
        if (titleText != null) {
            return titleText;
        }
        return null;
    }


    /**
     * 设置多少章
     *
     * @param number 多少章
     */
    public void setNumberText(CharSequence number) {
        numberText.setText(number);
    }

    public TextView getNumberText() {
        if (numberText != null) {
            return numberText;
        }
        return null;
    }

    /**
     * 设置更新
     */
    public void setUpDateText(CharSequence upDate) {
        if (upDateText != null) {
            upDateText.setText(upDate);
        }
    }

    public TextView getUpDateText() {
        if (upDateText != null) {
            return upDateText;
        }
        return null;
    }

    /**
     * 阅读进度
     */
    public void setReadAndDownStatusTitle(CharSequence status) {
        if (readAndDownStatus != null) {
            readAndDownStatus.setText(status);
        }
    }

    public TextView getReadAndDownStatus() {
        if (readAndDownStatus != null) {
            return readAndDownStatus;
        }
        return null;
    }

    /**
     * Only 1 shows the favorite icon; 0 or any other value hides it with GONE, which also frees
     * its space.
     */
    public void setTitleFavoriteImg(int status) {

        if (status == 1) {
            ivFavorite.setVisibility(VISIBLE);
        } else {
            ivFavorite.setVisibility(GONE);
        }
    }


    /**
     * Only the exact string "1" shows the paid icon, so "0", "" or "01" hide it. A null charge
     * throws, because equals is called on it.
     */
    public void setCharge(String charge) {
        if (charge.equals("1")) {
            payBook.setVisibility(VISIBLE);
        } else {
            payBook.setVisibility(GONE);
        }
    }

    /**
     * Status 0 gives the flat gray look with the lighter title color: GRAY at night and LTGRAY by
     * day. Any other status restores the state selector and the normal title color.
     * AppContext.isNightMode is a shared static that BookReadRemote.setNight assigns, so an item
     * styled before a mode change keeps its old colors until dis runs again.
     */
    public void dis(int status) {

        if (status == 0) {
            if (AppContext.isNightMode) {
                constraintLayout.setBackgroundColor(Color.GRAY);
            } else {
                constraintLayout.setBackgroundColor(Color.LTGRAY);
            }

            int color = getResources().getColor(R.color.appShallowTextColor);
            titleText.setTextColor(color);
        } else {
            Drawable drawable;
            if (AppContext.isNightMode) {
                drawable = getResources().getDrawable(R.drawable.item_selector_night);
            } else {
                drawable = getResources().getDrawable(R.drawable.item_selector);
            }
            constraintLayout.setBackground(drawable);
            int color = getResources().getColor(R.color.appTextColor);
            titleText.setTextColor(color);

        }
    }

}
