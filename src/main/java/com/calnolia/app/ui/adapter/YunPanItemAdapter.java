/*
 * Lists YunPanFileItem entries: name, update time, formatted size, a type icon, and one action
 * button whose label depends on the local copy. onBindViewHolder looks for a file with the entry's
 * name under fileSavePath and checks it against the entry's md5. A passing check labels the button
 * for viewing; otherwise the label offers download and read. Button taps, and long presses only on
 * rows labelled for viewing, go to the YunPanItemClick from setYunPanItemClick, which must be set
 * before any tap.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.interfaces.YunPanItemClick;
import com.calnolia.app.utils.FileSizeUtil;
import com.calnolia.app.utils.FormatUtils;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.base.bean.YunPanFileItem;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.updateutils.utils.ToolsUtil;

import java.io.File;
import java.util.List;

public class YunPanItemAdapter extends RecyclerView.Adapter<YunPanItemAdapter.ViewHolder> {

    Context mContext;
    YunPanItemClick yunPanItemClick;
    List<YunPanFileItem> fileList;
    /**
     * Directory searched for a local copy, which must have exactly the entry's file name.
     */
    String fileSavePath;

    public void setYunPanItemClick(YunPanItemClick yunPanItemClick) {
        this.yunPanItemClick = yunPanItemClick;
    }

    public YunPanItemAdapter(Context context, List<YunPanFileItem> fileList, String fileSavePath) {
        mContext = context;
        this.fileList = fileList;
        this.fileSavePath = fileSavePath;

    }

    /**
     * Only swaps the list reference, so the caller must notify the adapter for the rows to change.
     */
    public void setFileList(List<YunPanFileItem> fileList) {
        this.fileList = fileList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.yunpan_item_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int index) {
        YunPanFileItem item = fileList.get(index);
        holder.fileName.setText(item.getFile_name());
        holder.updateTime.setText("更新时间：" + item.getUpdate_date());
        String mSize = "大小：" + FileSizeUtil.FormetFileSize(item.getSize());
        holder.fileSize.setText(mSize);
        // Holds the first three characters of the package uuid, taken only when the uuid is
        // non-empty and the client-support flag is the string "1". Otherwise it stays empty and
        // the icon falls back to the file type.
        String encrypt = "";
        if (!(item.getPackage_uuid()).isEmpty() && item.getIs_client_support().equals("1")) {
            encrypt = item.getPackage_uuid().substring(0, 3);    //前3位
        }
        // When the stored brief_mode flag is true, the icon is hidden and the prefix is not used.
        if ((boolean) MMKVUtils.get("brief_mode", false)) {
            holder.icon.setVisibility(View.GONE);
        } else {
            // OCS and EDT share one icon, and OCF and FDT share another. For example, a uuid
            // starting with OCF shows file_ocf.
            holder.icon.setVisibility(View.VISIBLE);
            //设置图标(增加OCS和OCF类型的文档图标)
            if (encrypt.equals("OCS") || encrypt.equals("EDT")) {
                holder.icon.setImageResource(R.mipmap.file_ocs);
            } else if (encrypt.equals("OCF") || encrypt.equals("FDT")) {
                holder.icon.setImageResource(R.mipmap.file_ocf);
            } else {
                FormatUtils.initIcon(holder.icon, item.getFile_type());
            }
        }
        File file = new File(fileSavePath, item.getFile_name());
        // verifyInstallPackage receives the file path and the entry's md5. Only a true result
        // gives the viewing label, and both other paths give the download label.
        if (file.isFile() && file.exists()) {
            boolean isSuccess = ToolsUtil.verifyInstallPackage(file.toString(), item.getMd5());
            if (isSuccess) {
                holder.btn.setText("查看");
            } else {
                holder.btn.setText("下载阅读");
            }
        } else {
            holder.btn.setText("下载阅读");
        }

        // index is the position captured at bind time, and that value is what onclick receives.
        holder.btn.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                yunPanItemClick.onclick(index, v);
            }
        });

        holder.view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String text = holder.btn.getText().toString();    //获得按钮上的文字来判断文件状态
                // The long press is consumed and forwarded only while the button text contains the
                // viewing label. Rows still offering download return false and ignore it.
                if (text.indexOf("查看") != -1) {
                    yunPanItemClick.onLongItemClick(index, v);
                    return true;
                }
                return false;
            }
        });
        //根据模式设置背景颜色
        if (AppContext.isNightMode) {
            // Both branches set the background and text colour, so a recycled row never keeps the
            // other mode's button style.
            holder.btn.setBackgroundColor(mContext.getResources().getColor(R.color.NightBlueButtonBackground));
            holder.btn.setTextColor(Color.parseColor("#6E828D"));
        } else {
            holder.btn.setBackgroundColor(mContext.getResources().getColor(R.color.AppThemeBackground));
            holder.btn.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;            //文档图标
        TextView fileName;        //文档名称
        TextView fileType;        //文档类型
        TextView updateTime;        //更新时间
        TextView fileSize;              //文档大小

        public ProgressBtn btn;            //按钮
        /**
         * Root view of the row, kept so the long-press listener can be attached to it.
         */
        View view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = itemView;
            icon = (ImageView) itemView.findViewById(R.id.file_icon);
            fileName = (TextView) itemView.findViewById(R.id.file_name);
            updateTime = (TextView) itemView.findViewById(R.id.file_update);
            fileSize = (TextView) itemView.findViewById(R.id.file_size);

            btn = (ProgressBtn) itemView.findViewById(R.id.file_down);

        }
    }
}
