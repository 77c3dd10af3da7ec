/*
 * Binds a list of BookInfo records into bookshelf rows, using a plain list layout or a cover-image
 * layout depending on the stored "brief_mode" flag. Each bind reads the book's shelf record,
 * download record and thread record from the database to decide which of the progress bar,
 * download icon and read mark are shown, then restores the checkbox from the selection map. A row
 * tap goes to an EasyRecyclerItemClick listener, or, while checkbox mode is on, flips the book's
 * select flag and reports it to the BookSelectInterface. The progress bar and download icon report
 * to an ItemClickCallback. The book list must be set before the list is laid out, and all three
 * listeners must be set before rows are tapped, since none of them is null-checked.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.interfaces.NoDoubleClickListener;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.FormatUtils;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.HashMap;
import java.util.List;

public class LocalFragmentAdapter extends RecyclerView.Adapter<LocalFragmentAdapter.ViewHolder> {
    private Context mContext;
    private List<BookInfo> books;
    private EasyRecyclerItemClick viewItemClick;
    private ItemClickCallback<BookInfo> viewOnClick;
    /**
     * When true, a row tap toggles selection instead of opening the item, and each bound row shows
     * its checkbox.
     */
    private boolean isShowCheckBox = false;
    /**
     * Selected books keyed by sid, read only on bind to restore checkbox state; it starts empty
     * and is replaced as a whole by setSelectBook.
     */
    private HashMap<Integer, BookInfo> selectBook;
    private BookSelectInterface bookSelectInterface;
    /**
     * Read once per setBooks call; while it is null no row gets the favorite icon.
     */
    private UserInfo userInfo;


    public List<BookInfo> getBooks() {
        return books;
    }

    public LocalFragmentAdapter(Context context) {
        this.mContext = context;
        selectBook = new HashMap<>();
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller triggers the
     * redraw; the user is re-read here, so favorite icons follow the user stored at the last call.
     */
    public void setBooks(List<BookInfo> books) {
        this.books = books;
        userInfo = DaoUtils.getUserinf();
    }

    public void setBookSelectInterface(BookSelectInterface bookSelectInterface) {
        this.bookSelectInterface = bookSelectInterface;
    }

    @Override
    public LocalFragmentAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        boolean mode = (Boolean)MMKVUtils.get("brief_mode",false);
        if(mode){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_view_list_item,viewGroup,false);
        }else{
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recycle_view_list_item_photo,viewGroup,false);
        }
        return new LocalFragmentAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LocalFragmentAdapter.ViewHolder holder, final int position) {
        final BookInfo info = books.get(position);

        // A book with a null title is bound with an empty name, so the holder never keeps what it last showed.
        {
            // Turns the HTML entity for a middle dot into a period in the shown title.
            holder.idRvBookName.setText(info.getText() != null ? info.getText().replaceAll("&#183;", ".") : "");
            try {
                // Books whose sid is above 190000000 get an icon built from the title by
                // FormatUtils; all others load a 160 by 240 thumbnail URL built from imgid. A
                // failure in either path is only printed, and the icon keeps what it showed
                // before.
                if (info.getSid() > 190000000) {
                    FormatUtils.initIcon(holder.idRvIcon, info.getText());
                } else {

                    Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(info.getImgid()), "160", "240"));
                    holder.idRvIcon.setImageURI(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The favorite icon needs both a loaded user and isFavorite equal to 1; otherwise the
            // drawable is cleared so a reused row does not keep the icon from another book.
            if (userInfo != null && info.getIsFavorite() ==1) {
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_favorite);
                holder.idRvBookName.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            }else{
                holder.idRvBookName.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
            }
            // Any value other than "1", including null, hides the paid badge.
            if(info.getIsCharge() != null && info.getIsCharge().equals("1")){
                holder.payBook.setVisibility(View.VISIBLE);
            }else{
                holder.payBook.setVisibility(View.GONE);
            }
            if(CheckHostoryBook.checkHostoryBook(info.getSid(),info.getGroupid())){
                holder.ivDisuse.setVisibility(View.VISIBLE);
            }else{
                holder.ivDisuse.setVisibility(View.GONE);
            }
            holder.idRvNum.setText(info.getVersionname());
            // Returning true consumes the long press, so no click is delivered after it.
            holder.idRvLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    viewItemClick.OnItemLongClickListener(v,info);
                    return true;
                }
            });
            holder.idRvLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In checkbox mode the tap flips the book's own select flag, mirrors it on the
                    // checkbox and reports the new value; selectBook is not changed here.
                    if (isShowCheckBox) {
                        boolean isSelect = info.isSelect();
                        if (isSelect) {
                            holder.checkbox.setChecked(false);
                            info.setSelect(false);
                            bookSelectInterface.check(info, false);
                        } else {
                            holder.checkbox.setChecked(true);
                            info.setSelect(true);
                            bookSelectInterface.check(info, true);
                        }

                    } else {
                        // The position passed is the one captured when this row was bound.
                        viewItemClick.onClickListener(v, position, info);
                    }
                }
            });
            holder.progressBar.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    viewOnClick.onClick(v,info,position);
                }
            });
            holder.downimg.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    // Forwards the progress bar rather than the tapped icon, so the callback gets
                    // the same view from either control.
                    viewOnClick.onClick(holder.progressBar,info,position);
                }
            });
            // The night tint is applied to the cover only in the photo layout.
            if(!(Boolean)MMKVUtils.get("brief_mode",false)){
                ChangeThemeUtil.setImageNight(holder.idRvIcon);
            }

            // An exception from the three lookups or any later step is printed, and the rest of
            // this block is skipped, so the checkbox and read mark keep the state of the previous
            // bind.
            try {
                BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(info.getSid()));
                DownMap downMap = DaoUtils.getDownMap(info.getSid());
                // The thread id is sid minus 190000000; for sid 190000123 the query asks for id
                // 123. greenDAO's unique() returns null when no row matches.
                ThreadInfo threadInfo = AppContext.getInstance().getDaoSession().getThreadInfoDao().queryBuilder()
                        .where(ThreadInfoDao.Properties.Id.eq(info.getSid() - 190000000)).build().unique();
                // With no download record, the thread record alone decides between the download
                // icon and nothing.
                if (downMap == null) {
                    if (threadInfo != null) {
                        long percent = 0L;
                        // Integer math: 512 finished of size 1024 gives 50 and 1023 of 1024 gives
                        // 99, so only a fully finished thread reaches 100 and hides all three
                        // controls. A finished value of 0 keeps percent at 0 without dividing.
                        if (threadInfo.getFinished() > 0L) {
                            percent = threadInfo.getFinished() * 100L / threadInfo.getSize();
                        }
                        if (percent == 100L) {
                            holder.idRvMarkRead.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downimg.setVisibility(View.GONE);
                        } else {
                            holder.progressBar.setVisibility(View.GONE);
                            holder.downimg.setVisibility(View.VISIBLE);
                            holder.idRvMarkRead.setVisibility(View.GONE);
                        }
                    } else {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                        holder.idRvMarkRead.setVisibility(View.GONE);
                    }

                } else {
                    // A count of 0 skips setProgress and leaves the bar's previous value; progess
                    // 3 of count 4 sets 75.
                    if (downMap.getCount() != 0) {
                        holder.progressBar.setProgress((int) (downMap.getProgess() * 100L / downMap.getCount()));
                    }
                    holder.idRvMarkRead.setVisibility(View.GONE);
                    // Statuses 50, 51, 52, 55, 1002, 1004, 1006 and 1007 show the download icon,
                    // and 1005 shows the read mark instead. Any other status keeps the bar and
                    // icon visibility from the previous bind, with the read mark already hidden
                    // above.
                    if (downMap.getStatu() == 52) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 50) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 55) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 51) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                    } else if (downMap.getStatu() == 1005) {
                        holder.idRvMarkRead.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.GONE);
                    } else if (downMap.getStatu() == 1006 ||
                            downMap.getStatu() == 1004 ||
                            downMap.getStatu() == 1002 ||
                            downMap.getStatu() == 1007) {
                        holder.progressBar.setVisibility(View.GONE);
                        holder.downimg.setVisibility(View.VISIBLE);
                    }
                }

                // Because && binds tighter than ||, the read mark wins for import 1 with a shelf
                // record whose downloadstate is 1, or for import 2 whatever the shelf record.
                // Running after the download branch lets it override that branch.
                if (info.getIsImport() == 1 && bookShelfInfo != null && bookShelfInfo.getDownloadstate() == 1 ||info.getIsImport() == 2) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downimg.setVisibility(View.GONE);
                    holder.idRvMarkRead.setVisibility(View.VISIBLE);
                }

                // Area type 6 gets the same override, also after the download branch.
                if(info.getAreatype() == 6){
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downimg.setVisibility(View.GONE);
                    holder.idRvMarkRead.setVisibility(View.VISIBLE);
                }

                // A book with no entry in selectBook, or an empty map, shows unchecked.
                if (selectBook.size() > 0) {
                    if (selectBook.get(info.getSid()) != null) {
                        holder.checkbox.setChecked(selectBook.get(info.getSid()).isSelect());
                    } else {
                        holder.checkbox.setChecked(false);
                    }
                } else {
                    holder.checkbox.setChecked(false);
                }

                // Leaving checkbox mode also unchecks, so a hidden box never keeps a stale tick.
                if (isShowCheckBox) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkbox.setChecked(false);
                    holder.checkbox.setVisibility(View.GONE);
                }
                // Reports the box's new state but changes neither the book's select flag nor
                // selectBook.
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bookSelectInterface.check(info, holder.checkbox.isChecked());
                    }
                });

                // Readflag 0 and 1 choose between the two labels; any other value leaves the label
                // text from the previous bind.
                if (bookShelfInfo != null) {
                    int readflag = bookShelfInfo.getReadflag();
                    switch (readflag) {
                        case 0:
                            holder.idRvMarkRead.setText("已读");
                            break;
                        case 1:
                            holder.idRvMarkRead.setText("未读");
                            break;
                    }
                    // Comes last, so a shelf entry with isBook 1 hides the read mark even when the
                    // overrides above showed it.
                    if (bookShelfInfo.getIsBook() == 1) {
                        holder.idRvMarkRead.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public void setViewItemClick(EasyRecyclerItemClick viewItemClick) {
        this.viewItemClick = viewItemClick;
    }

    public void setViewOnClick(ItemClickCallback<BookInfo> viewOnClick) {
        this.viewOnClick = viewOnClick;
    }

    /**
     * Looks up each row view once, when the holder is created; all later binds reuse these
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView idRvIcon;
        TextView idRvBookName, idRvNum;
        public TextView idRvMarkRead;
        RelativeLayout idRvLayout;
        CheckBox checkbox;
        public ImageView downimg;
        public CircleProgressBar progressBar;
        public ImageView ivDisuse;
        ImageView payBook;
        public ViewHolder(View itemView) {
            super(itemView);
            idRvIcon = itemView.findViewById(R.id.id_rv_icon);
            idRvBookName = itemView.findViewById(R.id.id_rv_book_name);
            idRvNum = itemView.findViewById(R.id.id_rv_num);
            idRvMarkRead = itemView.findViewById(R.id.id_rv_mark_read);
            idRvLayout = itemView.findViewById(R.id.id_rv_layout);
            checkbox = itemView.findViewById(R.id.checkbox);
            progressBar = itemView.findViewById(R.id.solid_progress);
            downimg = itemView.findViewById(R.id.downimg);
            payBook = itemView.findViewById(R.id.pay_book);
            ivDisuse = itemView.findViewById(R.id.iv_disuse);
        }
    }

    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Keeps the caller's map by reference, so changes the caller makes to it appear on the next
     * bind.
     */
    public void setSelectBook(HashMap<Integer, BookInfo> selectBook) {
        this.selectBook = selectBook;
    }

    /**
     * Receives the control's view, the bound item and the position captured at bind time.
     */
    public interface ItemClickCallback<T> {
        void onClick(View view, T t, int position);
    }
}
