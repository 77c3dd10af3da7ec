/*
 * A full-width popup shows items in a grid below an anchor view, with an arrow pointing at the
 * anchor and a shadow area that closes it. Callers set the adapter with setAdatper and the
 * listener with setOnItemClick, then call the five-argument showAtLocation. That method sizes the
 * popup to the space below the anchor and places the arrow before showing it. An item click or a
 * shadow click each dismisses the popup and posts an MData of type 142 on HermesEventBus. Only an
 * item click also highlights the cell and passes the position to the listener.
 */
package com.calnolia.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calnolia.app.R;
import com.calnolia.base.bean.MData;
import com.calnolia.app.interfaces.RecyItemClick;
import com.calnolia.base.utils.SystemUtils;
import com.calnolia.app.utils.ToolsUtil;

import xiaofei.library.hermeseventbus.HermesEventBus;

public class GridLayoutPopWindow extends PopupWindow {

    private Context context;
    TextView tvShadow;
    ImageView arrowsView;
    GridView gridView;
    private RecyItemClick recyItemClick;
    private ArrayAdapter adapter;

    public GridLayoutPopWindow(Context context) {
        this.context = context;
        init();
    }

    private void init(){
        View optionsView = LayoutInflater.from(context).inflate(R.layout.options_gride, null);
        setContentView(optionsView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.navigationbarBackgroundColor});
        // The theme's navigationbarBackgroundColor becomes the background; if the theme lacks it,
        // the colour is 0, fully transparent.
        ColorDrawable dw = new ColorDrawable(a.getColor(0, 0));
        a.recycle();
        this.setBackgroundDrawable(dw);
        // Below API 19 the popup takes focus. From 19 on it stays unfocusable, so the window
        // underneath keeps key input, while setOutsideTouchable still lets outside touches close
        // it.
        if (SystemUtils.getOSVersionSDKINT() < 19) {
            setFocusable(true);
        } else {
            setFocusable(false);
        }

        setOutsideTouchable(true);
        gridView = (GridView) optionsView.findViewById(R.id.gridview);
        arrowsView = (ImageView) optionsView.findViewById(R.id.arrowsview);
        tvShadow = (TextView) optionsView.findViewById(R.id.tv_shadow);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The event is posted before the listener is called, so subscribers learn of the
                // close first.
                view.setBackgroundColor(context.getResources().getColor(R.color.AppThemeBackground));
                dismiss();
                MData mData = new MData();
                mData.type = 142;
                HermesEventBus.getDefault().post(mData);
                if (recyItemClick != null)
                    recyItemClick.OnItemClick(view,position);
            }
        });
        tvShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                MData mData = new MData();
                mData.type = 142;
                HermesEventBus.getDefault().post(mData);
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y, int item_size) {
        // 计算弹窗的高度
        Rect r = new Rect();
        parent.getGlobalVisibleRect(r);
        // The height fills the space below the anchor. For example, a 1920 px screen with the
        // anchor's visible bottom at 300 gives 1620.
        int height = parent.getResources().getDisplayMetrics().heightPixels - r.bottom;
        setHeight(height);
        setArrowGravityAndMargins(parent);
        final LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gridView.getLayoutParams(); //取gridView当前的布局参数
        // With more than 18 items the grid is capped at half the screen height, 960 for a 1920 px
        // screen; with 18 or fewer it wraps its content.
        if (item_size>18){
            linearParams.height = ToolsUtil.getScreenHeight()/2;// 控件的高
            gridView.setLayoutParams(linearParams);
        }else{
            linearParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;// 控件的高
            gridView.setLayoutParams(linearParams);
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Places the arrow a third of the way across the anchor: left 90 and width 300 give a margin
     * of 100 and a left offset of 190. getLeft is measured within the anchor's parent, not the
     * screen.
     */
    private void setArrowGravityAndMargins(View view){
        int left = view.getLeft();
        int width = view.getWidth();
        int margin = width / 3;

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowsView.getLayoutParams();
        int mLeft = (left + margin);
        lp.setMargins(mLeft,0,0,0);
        arrowsView.setLayoutParams(lp);
    }

    public void setOnItemClick(RecyItemClick recyItemClick){
        this.recyItemClick = recyItemClick;
    }

    /**
     * Returns the grid so callers can adjust it further.
     */
    public GridView setAdatper(ArrayAdapter adapter) {
        this.adapter = adapter;
        gridView.setAdapter(adapter);
        return gridView;
    }
}
