/*
 * Fills the bookshelf grid from a list of BookInfo, reusing rows through a tagged ViewHolder. Each
 * row shows the title, a thumbnail, the version name, a read mark looked up in the local
 * BookShelfInfo table, a selection checkbox and a download progress ring. checkPosition and
 * showCheckBox drive selection. Checkbox taps are posted on EventBus, and progress-ring taps go to
 * the ViewOnClick callback. Download state comes from the progress map keyed by book sid and is
 * applied in setData at the end of every getView.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.ViewOnClick;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.down.DownStatus;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.gen.BookShelfInfoDao;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BookShelfGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<BookInfo> mData;
    /**
     * Position to check, or -2 to check every row, or -1 to uncheck every row. Any other value
     * leaves the rows other than that position as they were.
     */
    private int checkPosition;
    private boolean isShow;
    /**
     * Download status per book sid, read by setData. When it is null, no ring is shown.
     */
    private Map<Integer, DownStatus> progress;
    private ViewOnClick viewOnClick;

    public void setProgress(Map<Integer, DownStatus> progress) {
        this.progress = progress;
    }

    public void setViewOnClick(ViewOnClick viewOnClick) {
        this.viewOnClick=viewOnClick;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public BookShelfGridViewAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * 传值对象
     *
     * @param bookInfoList
     */
    public void setDataList(List<BookInfo> bookInfoList) {
        this.mData = bookInfoList;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position serves as the item id.
        return i;
    }

    public void showCheckBox(boolean isShow) {
         this.isShow=isShow;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        final ViewHolder holder;
        // When convertView is not null, we can reuse it directly, there is no need
        // to re-inflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (view == null) {
            view = mInflater.inflate(R.layout.recycle_view_sort_item, viewGroup, false);
            // Creates a ViewHolder and store references to the children views
            // we want to bind data to.
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // Get the ViewHolder back to get fast access to the children views.
            holder = (ViewHolder) view.getTag();
        }
        // Bind the data efficiently with the holder.
        final BookInfo bookInfo = mData.get(position);
        // Turns the HTML entity for a middle dot into a period; for example, A&#183;B becomes A.B.
        holder.idRvBookName.setText(bookInfo.getText().replaceAll("&#183;","."));
        try {
            // Thumbnail URL built from the image id with the sizes 160 and 240. Any failure here
            // is caught and leaves the icon as it was.
            Uri uri = Uri.parse(Url.getThumbImageUrl(bookInfo.getImgid() + "", "160", "240"));
            holder.idRvIcon.setImageURI(uri);

        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.idRvNum.setText(bookInfo.getVersionname());
        // 设置阅读标记
        try {
            // Any exception from this lookup or from reading its flag is caught below and leaves
            // the label with its previous text. A flag other than 0 or 1 has the same effect.
            BookShelfInfo bookShelfInfo = AppContext.getInstance().getDaoSession().queryBuilder(BookShelfInfo.class)
                    .where(BookShelfInfoDao.Properties.BookSid.eq(bookInfo.getSid()))
                    .build().unique();
            if (bookShelfInfo.getReadflag() == 0) {
                holder.idRvMarkRead.setText("已读");
            } else if (bookShelfInfo.getReadflag() == 1) {
                holder.idRvMarkRead.setText("未读");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With checkPosition 3, row 3 is checked while other rows keep their recycled state. A
        // value of -2 checks every row and -1 clears every row.
        if (checkPosition == position || checkPosition==-2) {
            holder.checkbox.setChecked(true);
        } else if (checkPosition == -1) {
            holder.checkbox.setChecked(false);
        }

        if (isShow) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            // Hidden checkboxes are also unchecked, so a row shown later in selection mode starts
            // clear unless checkPosition checks it.
            holder.checkbox.setChecked(false);
            holder.checkbox.setVisibility(View.GONE);
        }

        // 选中状态变化，通过EventBus发送
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MData<Integer> data = new MData<>();
                data.data = bookInfo.getSid();
                // A CheckBox toggles before its click listener runs, so isChecked is the new
                // state. The type is 110 when the box became checked and 111 when it became
                // unchecked, with the book sid as data.
                if (holder.checkbox.isChecked()) {
                    data.type = 110;
                } else {
                    data.type = 111;
                }
                EventBus.getDefault().post(data);
            }
        });

        holder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // viewOnClick must be set before any ring is tapped, because it is called without
                // a check.
                viewOnClick.onClickBookInfo(view,position,bookInfo);
            }
        });
        setData(holder,position);
        return view;
    }

    private void setData(ViewHolder holder,int pos){
        if (mData.size()==0) return;
        BookInfo bookInfo=mData.get(pos);
        // 设置下载
        holder.progressBar.setVisibility(View.GONE);
        if (progress!=null && progress.get(bookInfo.getSid())!=null) {
            DownStatus downStatus=progress.get(bookInfo.getSid());
            // Shown only while the status is downloading and its booksid matches. Progress is out
            // of a max of 100, and a set flag or an imported book (isImport 1) hides the ring
            // again.
            if (downStatus.getBooksid()==bookInfo.getSid()) {
                if (downStatus.isDown() ) holder.progressBar.setVisibility(View.VISIBLE);
                else  holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(downStatus.getPercent());
                if (downStatus.isFlag() || bookInfo.getIsImport()==1) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }

    /*
     * ViewHolder pattern. Avoids unnecessary calls to findViewById() on each row.
     */
    static class ViewHolder {
        @Bind(R.id.id_rv_icon)
        SimpleDraweeView idRvIcon;
        @Bind(R.id.id_rv_book_name)
        TextView idRvBookName;
        @Bind(R.id.id_rv_num)
        TextView idRvNum;
        @Bind(R.id.id_rv_mark_read)
        TextView idRvMarkRead;
        @Bind(R.id.id_rv_layout)
        RelativeLayout idRvLayout;
        @Bind(R.id.checkbox)
        CheckBox checkbox;
        @Bind(R.id.solid_progress)
        CircleProgressBar progressBar;

        ViewHolder(View view) {
            // Fills the @Bind fields through the ViewBinder matched to this class.
            ButterKnife.bind(this, view);
        }
    }
}
