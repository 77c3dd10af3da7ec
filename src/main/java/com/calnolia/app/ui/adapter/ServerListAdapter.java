/*
 * Shows a list of servers, each with its name, a speed rating and a coloured progress bar derived
 * from the measured response time, plus a check mark for the chosen server. The chosen row is the
 * one set through setCheckedAtPosition. Until that is called checkedPos stays -1, and the row
 * whose URL equals the saved checkip preference is checked instead. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ProgressBar;

import com.calnolia.app.R;
import com.calnolia.base.bean.ServerBean;
import com.calnolia.base.utils.MMKVUtils;

import java.util.List;

public class ServerListAdapter extends BaseAdapter {

    private List<ServerBean> dataBeanList;
    private Context mContext;
    /**
     * -1 means no row has been picked in this adapter yet; getView then falls back to the stored
     * preference.
     */
    private int checkedPos = -1;

    public ServerListAdapter(Context context, List<ServerBean> dataBeanList) {
        this.dataBeanList = dataBeanList;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dataBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.server_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        ServerBean bean = dataBeanList.get(position);
        long value = bean.getSpeedTime();
        int progressValue = 10;
        String speedStatus = "";
        Drawable drawableProgress = null;
        mContext.getResources().getDrawable(R.drawable.progressbar_green);
        // Map the measured response time (ms) to a progress value, colour and status label
        if (value <= 500) {
            // Within 500 ms the bar drops in steps: 80 ms gives 95, 250 ms gives 85, 450 ms gives
            // 70, all green with the top rating; zero or negative times also land in the first
            // step.
            if (value <= 100) {
                progressValue = 95;
            } else if (value <= 200) {
                progressValue = 90;
            } else if (value <= 300) {
                progressValue = 85;
            } else if (value <= 400) {
                progressValue = 80;
            } else if (value <= 500) {
                progressValue = 70;
            }
            speedStatus = "优";
            drawableProgress = mContext.getResources().getDrawable(R.drawable.progressbar_green);
        } else if (value <= 1000) {
            progressValue = 65;
            drawableProgress = mContext.getResources().getDrawable(R.drawable.progressbar_green);
            speedStatus = "良好";
        } else if (value <= 2000) {
            progressValue = 60;
            drawableProgress = mContext.getResources().getDrawable(R.drawable.progressbar_orange);
            speedStatus = "良";
        } else if (value <= 3000) {
            progressValue = 50;
            drawableProgress = mContext.getResources().getDrawable(R.drawable.progressbar_orange);
            speedStatus = "一般";
        } else {
            progressValue = 20;
            drawableProgress = mContext.getResources().getDrawable(R.drawable.progressbar_red);
            speedStatus = "差";
        }
        holder.speedProgress.setProgressDrawable(drawableProgress);
        holder.speedProgress.setProgress(progressValue);
        // The label is the server name followed by the rating text in a bracketed suffix.
        String text = bean.getName() + "（网络状态：" + speedStatus + "）";
        holder.checkedTextView.setText(text);

        // Checked state is set on every bind because a recycled row may still carry the previous
        // row's state.
        if (checkedPos == position) {

            holder.checkedTextView.setChecked(true);
        } else
            holder.checkedTextView.setChecked(false);

        // Nothing chosen yet: mark the server saved in preferences
        if (checkedPos == -1) {
            // If nothing is saved every row stays unchecked; otherwise only a row whose URL equals
            // the saved value exactly is checked.
            String ip = MMKVUtils.get("checkip", "").toString();
            if (!TextUtils.isEmpty(ip)) {
                if (bean.getUrl().equals(ip))
                    holder.checkedTextView.setChecked(true);
                else
                    holder.checkedTextView.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Only stores the position; the list must be refreshed, for example with notifyDataSetChanged,
     * before the check mark moves.
     */
    public void setCheckedAtPosition(int pos) {
        checkedPos = pos;
    }

    /**
     * Looks its two views up once per inflated row so later binds skip findViewById.
     */
    class ViewHolder {
        CheckedTextView checkedTextView;
        ProgressBar speedProgress;

        public ViewHolder(View view) {
            checkedTextView = (CheckedTextView) view.findViewById(R.id.checkText);
            speedProgress = (ProgressBar) view.findViewById(R.id.speed_color);
        }
    }
}
