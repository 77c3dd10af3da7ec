/*
 * Binds shelf books to list rows or cover cells. The layout is chosen when a holder is created,
 * and each holder is filled from the BookInfo at its position plus database records. Callers set
 * the list and the click handlers before the adapter is attached, because every bind reads them.
 * In selection mode (showCheckBox true) a row tap toggles the book's check and reports it through
 * check; otherwise taps go to viewItemClick and the download controls go to viewOnClick. setData
 * works out download state from a DownMap record, a ThreadInfo record or defaults, then applies
 * import, area and shelf overrides.
 */
package com.calnolia.app.ui.adapter.bookshelfadapter;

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
import com.calnolia.app.interfaces.RecyclerViewItemClick;
import com.calnolia.app.interfaces.ViewOnClick;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.FormatUtils;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.ThreadInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.gen.DownMapDao;
import com.calnolia.base.bean.gen.ThreadInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Shelf adapter that inflates one of two list rows or a sort row (a cover cell). The cover cell
 * holds the ids of the list rows, and onBindViewHolder binds both alike.
 */
public class BookShelfRecyclerViewAdapter extends RecyclerView.Adapter<BookShelfRecyclerViewAdapter.ViewHolder> {

    /**
     * Read directly by getItemCount and every bind, so setBookList must run before the adapter is
     * attached.
     */
    private List<BookInfo> bookList;
    /**
     * Row tap and long-press listeners are attached only while this is non-null.
     */
    private EasyRecyclerItemClick viewItemClick;
    /**
     * Read only when a holder is created, so holders made earlier keep the layout chosen at that
     * time.
     */
    private boolean isList;
    /**
     * Called by the progress bar and download image listeners without a null check, so it must be
     * set before those controls can be tapped.
     */
    private ItemClickCallback<BookInfo> viewOnClick;
    /**
     * Selection mode: shows the check boxes and turns row taps into check toggles.
     */
    private boolean isShow = false;
    /**
     * Besides being stored and returned, it matters only in bind: with ids set, -2 checks every
     * box.
     */
    private int checkPosition;
    /**
     * Keyed by sid; the constructor starts it empty so bind can call size() before setSelectBook
     * is used.
     */
    private HashMap<Integer, BookInfo> selectBook;
    private BookSelectInterface bookSelectInterface;
    Map<String, DownMap> downMap;
    private Context mContext;

    /**
     * Picks the list layout in onCreateViewHolder; null selects the plain list row.
     */
    private String className;
    private List<Integer> ids;

    public void setBookSelectInterface(BookSelectInterface bookSelectInterface) {
        this.bookSelectInterface = bookSelectInterface;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * Only the context and an empty selection map are set here; list, handlers and modes all come
     * through setters.
     */
    public BookShelfRecyclerViewAdapter(Context context) {
        this.mContext = context;
        selectBook = new HashMap<>();
    }

    public void setViewType(boolean isList) {
        this.isList = isList;
    }


    /**
     * Stores both references without refreshing; the caller notifies the adapter afterwards.
     */
    public void setBookList(List<BookInfo> bookList, Map<String, DownMap> downMap) {
        this.bookList = bookList;
        this.downMap = downMap;
    }

    public void setViewItemClick(EasyRecyclerItemClick viewItemClick) {
        this.viewItemClick = viewItemClick;
    }

    public void setViewOnClick(ItemClickCallback<BookInfo> viewOnClick) {
        this.viewOnClick = viewOnClick;
    }

    /**
     * Shelf screen form of setViewItemClick: a tap reports the row, a long press the row of its book.
     */
    public void setOnItemClickLitener(final RecyclerViewItemClick itemClick) {
        setViewItemClick(new EasyRecyclerItemClick<BookInfo>() {
            @Override
            public void onClickListener(View view, int position, BookInfo data) {
                itemClick.onItemClick(view, position);
            }

            @Override
            public void OnItemLongClickListener(View view, BookInfo data) {
                // indexOf compares with equals and gives -1 when the book is no longer in
                // bookList, for example after the list was replaced.
                itemClick.onItemLongClick(view, bookList.indexOf(data));
            }
        });
    }

    /**
     * Shelf screen form of setViewOnClick: the download control reports its book and row.
     */
    public void setViewOnClick(final ViewOnClick click) {
        this.viewOnClick = (view, info, position) -> click.onClickBookInfo(view, position, info);
    }

    /**
     * Sids of the books chosen on the shelf screen (its own list, kept by reference); their boxes
     * show checked, as do all while the check position is -2 (all chosen).
     */
    public void setIds(List<Integer> ids) {
        this.ids = ids;
    }

    /**
     * Without a BookSelectInterface (the shelf screen), a change of choice is posted: type 110
     * adds the sid, 111 takes it out.
     */
    private void check(BookInfo info, boolean isAdd) {
        if (bookSelectInterface != null) {
            bookSelectInterface.check(info, isAdd);
            return;
        }
        MData mData = new MData();
        mData.type = isAdd ? 110 : 111;
        mData.data = info.getSid();
        EventBus.getDefault().post(mData);
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    public boolean isShow() {
        return isShow;
    }

    public void showCheckBox(boolean b) {
        isShow = b;
    }

    public void setSelectBook(HashMap<Integer, BookInfo> selectBook) {
        this.selectBook = selectBook;
    }


    /**
     * Three-argument click callback used for the download controls; position is the index clamped
     * at bind time.
     */
    public static interface ItemClickCallback<T> {
        public void onClick(View view, T type, int position);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The choice is fixed when the holder is created, and getItemViewType is not overridden,
        // so every holder shares one view type.
        if (isList) {
            boolean brief_mode = (boolean) MMKVUtils.get("brief_mode", false);
            // Example: className "BookLocalSearchActivity" with brief_mode false gives the photo
            // row, and any other non-null className gives the photo row as well.
            if (className == null || (className.equals("BookLocalSearchActivity") && brief_mode)) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_list_item, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_list_item_photo, parent, false));
            }
        } else {
            // Grid mode uses the sort item, which carries the same ids as the list rows.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_view_sort_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
            // The background is set on every bind so recycled holders follow the current night
            // mode.
            if (AppContext.isNightMode) {
                holder.itemView.setBackgroundResource(R.drawable.item_selector_night);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.item_selector);
            }
            // Clamps to the last index: with 5 books, position 7 binds book 4.
            final int finalPosition1 = position >= bookList.size() ? bookList.size() - 1 : position;


            final BookInfo info = bookList.get(finalPosition1);
            // A null book or a book with null text leaves the holder exactly as it was last bound;
            // no listener or view is updated.
            if (info != null && info.getText() != null) {
                if (viewItemClick != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is stored on the BookInfo itself, so it persists across
                            // rebinds of the same object, and check receives the new state.
                            if (isShow) {
                                boolean bNew = !info.isSelect();
                                if (bNew) {
                                    holder.checkbox.setChecked(true);
                                    info.setSelect(true);
                                } else {
                                    holder.checkbox.setChecked(false);
                                    info.setSelect(false);
                                }
                                check(info, bNew);
                            } else {
                                // The item click is forwarded only when
                                // AppContext.isFastDoubleClick() returns true, and it reports the
                                // position captured at bind, not the holder's current layout
                                // position.
                                if (AppContext.isFastDoubleClick()) {
                                    int layoutPosition = holder.getLayoutPosition();
                                    viewItemClick.onClickListener(holder.itemView, finalPosition1, info);

                                }
                            }

                        }
                    });


                    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            int layoutPosition = holder.getLayoutPosition();

                            // Returning true consumes the long press, so no ordinary click
                            // follows; the wrapper resolves the row with indexOf.
                            viewItemClick.OnItemLongClickListener(holder.itemView, info);
                            return true;
                        }
                    });
                }
                if (info.getText() != null) {
                    // Titles may contain the entity "&#183;", which is shown as a period.
                    holder.idRvBookName.setText(info.getText().replaceAll("&#183;", "."));
                } else {
                    holder.idRvBookName.setText("");
                }
                try {

                    // Books with a sid above 190000000 get an icon that FormatUtils.initIcon
                    // builds from the title instead of a network thumbnail; setData uses the same
                    // offset to find their ThreadInfo.
                    if (info.getSid() > 190000000) {
                        FormatUtils.initIcon(holder.idRvIcon, info.getText());
                    } else {
                        Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(info.getImgid()), "160", "240"));
                        holder.idRvIcon.setImageURI(uri);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The favorite drawable goes at the start of the title and is cleared otherwise,
                // since recycled rows may still carry it.
                if (info.getIsFavorite() == 1) {
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_favorite);
                    holder.idRvBookName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                } else {
                    holder.idRvBookName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
                // isCharge is a string; only exactly "1" shows the paid badge, and null or any
                // other value hides it.
                if (info.getIsCharge() != null && info.getIsCharge().equals("1")) {
                    holder.payBook.setVisibility(View.VISIBLE);
                } else {
                    holder.payBook.setVisibility(View.GONE);
                }
                if (CheckHostoryBook.checkHostoryBook(info.getSid(), info.getGroupid())) {
                    holder.ivDisuse.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDisuse.setVisibility(View.GONE);
                }
                holder.idRvNum.setText(info.getVersionname());
                // readflag 0 selects 已读 and 1 selects 未读. Any other value, or no shelf record,
                // leaves the label text from the previous bind.
                BookShelfInfo bookShelf = DaoUtils.uniqueBookShelfInfo(String.valueOf(info.getSid()));
                if (bookShelf != null) {
                    int readflag = bookShelf.getReadflag();
                    if (readflag == 0) {
                        holder.idRvMarkRead.setText("已读");
                    } else if (readflag == 1) {
                        holder.idRvMarkRead.setText("未读");
                    }
                }
                // The check box is set in three steps and the last one wins. First comes the
                // selectBook entry for this sid, then the ids list if one is set, then the
                // selection-mode rule. Example: with ids set and checkPosition -2, the box is
                // checked even when selectBook marks the book unselected, unless selection mode is
                // off.
                if (selectBook.size() > 0) {
                    if (selectBook.get(info.getSid()) != null) {
                        boolean select = selectBook.get(info.getSid()).isSelect();
                        holder.checkbox.setChecked(select);
                    } else {
                        holder.checkbox.setChecked(false);
                    }
                } else {
                    holder.checkbox.setChecked(false);
                }
                if (ids != null) {
                    holder.checkbox.setChecked(checkPosition == -2 || ids.contains(info.getSid()));
                }
                // Outside selection mode the box is both unchecked and hidden, whatever the
                // earlier steps chose.
                if (isShow) {
                    holder.checkbox.setVisibility(View.VISIBLE);
                } else {
                    holder.checkbox.setChecked(false);
                    holder.checkbox.setVisibility(View.GONE);
                }
                // A CheckBox has already toggled itself before onClick runs, so isChecked() is the
                // new state; unlike a row tap, this does not change the book's select flag.
                holder.checkbox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        check(info, holder.checkbox.isChecked());
                    }
                });
                // Position is the clamped bind-time index.
                holder.progressBar.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        viewOnClick.onClick(v, info, finalPosition1);
                    }
                });
                // The download image passes the progress bar, not itself, so the handler always
                // receives the progress bar view.
                holder.downimg.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void onNoDoubleClick(View v) {
                        viewOnClick.onClick(holder.progressBar, info, finalPosition1);
                    }
                });
                // The night image treatment is applied to the icon only when brief_mode is false.
                boolean theme = (boolean) MMKVUtils.get("brief_mode", false);
                if (!theme) {
                    ChangeThemeUtil.setImageNight(holder.idRvIcon);
                }
                // Exceptions from the database lookups in setData are printed; the row keeps what
                // was bound up to that point.
                try {
                    setData(holder, finalPosition1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
    }

    @Override
    public int getItemCount() {
        return bookList.size();
    }


    /**
     * Each later rule overrides visibility set by earlier ones. A DownMap record decides first,
     * then a ThreadInfo record, then defaults. After that come the import and area rules, and the
     * shelf record with downloadstate 0 and isBook 1 comes last.
     */
    private void setData(final ViewHolder holder, final int position) throws Exception {
        if (bookList.size() == 0) {
            return;
        }
        final BookInfo info = bookList.get(position);
        BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(info.getSid()));
        // Takes at most one download record for this book id.
        DownMap downMap1 = AppContext.getInstance().getDaoSession().queryBuilder(DownMap.class).where(DownMapDao.Properties.Bookid.eq(info.getSid())).limit(1).offset(0).build().unique();
        // ThreadInfo ids are the sid minus 190000000; for example, sid 190000123 looks up id 123.
        ThreadInfo threadInfo = AppContext.getInstance().getDaoSession().getThreadInfoDao().queryBuilder().where(ThreadInfoDao.Properties.Id.eq(info.getSid() - 190000000)).build().unique();
        long progess = 0L;
        if (downMap1 != null) {
            if (downMap1.getCount() != 0) {
                // Percent complete uses integer division, so 30 of 120 gives 25. A count of 0
                // skips the update and keeps the bar's earlier progress.
                holder.progressBar.setProgress((int) (((downMap1.getProgess() * 100L) / downMap1.getCount())));
            }
            // Any download record hides the read mark; only status 1005 shows it again.
            holder.idRvMarkRead.setVisibility(View.GONE);
            // Statuses 50, 51, 52, 55, 1002, 1004, 1006 and 1007 show the download image. 1005
            // hides both download controls, and any other status leaves them as the recycled row
            // had them.
            if (downMap1 != null && downMap1.getStatu() == 52) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 50) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 55) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 51) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 1005) {
                holder.idRvMarkRead.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.GONE);
            } else if (downMap1 != null && downMap1.getStatu() == 1006) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 1004) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 1002) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            } else if (downMap1 != null && downMap1.getStatu() == 1007) {
                holder.progressBar.setVisibility(View.GONE);
                holder.downimg.setVisibility(View.VISIBLE);
            }
        } else if (threadInfo != null) {
            // Example: 500 of 1000 finished gives 50, which shows the download image; only exactly
            // 100 hides all three views. If size is 0 and finished is above 0, the division throws
            // ArithmeticException, which onBindViewHolder catches.
            if (threadInfo.getFinished() > 0L) {
                progess = threadInfo.getFinished() * 100L / threadInfo.getSize();
            }
            if (progess == 100L) {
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
        //导入书籍与本地书籍样式区分
        if ((info.getIsImport() == 1 && bookShelfInfo != null && bookShelfInfo.getDownloadstate() == 1) || info.getIsImport() == 2 || info.getAreatype() == 6) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downimg.setVisibility(View.GONE);
            holder.idRvMarkRead.setVisibility(View.VISIBLE);
        }

        // Area type 7 never shows the read mark, even when the import rule above showed it.
        if (info.getAreatype() == 7) {
            holder.idRvMarkRead.setVisibility(View.GONE);
        }


        // Runs last, so a shelf record with downloadstate 0 and isBook 1 always ends with only the
        // download image visible.
        BookShelfInfo bs = DaoUtils.getBookShelf(info.getSid());
        if (bs.getDownloadstate() == 0 && bs.getIsBook() == 1) {
            holder.progressBar.setVisibility(View.GONE);
            holder.downimg.setVisibility(View.VISIBLE);
            holder.idRvMarkRead.setVisibility(View.GONE);
        }


    }


    /**
     * Inner class, so each holder keeps a reference to the adapter; the three row layouts share
     * these ids.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView idRvIcon;
        TextView idRvBookName;
        TextView idRvNum;
        public TextView idRvMarkRead;
        RelativeLayout idRvLayout;
        CheckBox checkbox;
        public CircleProgressBar progressBar;
        public ImageView downimg;
        ImageView ivDisuse;
        ImageView payBook;

        public ViewHolder(View itemView) {
            super(itemView);
            idRvIcon = (SimpleDraweeView) itemView.findViewById(R.id.id_rv_icon);
            idRvBookName = (TextView) itemView.findViewById(R.id.id_rv_book_name);
            idRvNum = (TextView) itemView.findViewById(R.id.id_rv_num);
            idRvMarkRead = (TextView) itemView.findViewById(R.id.id_rv_mark_read);
            idRvLayout = (RelativeLayout) itemView.findViewById(R.id.id_rv_layout);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            progressBar = (CircleProgressBar) itemView.findViewById(R.id.solid_progress);
            downimg = (ImageView) itemView.findViewById(R.id.downimg);
            ivDisuse = (ImageView) itemView.findViewById(R.id.iv_disuse);
            payBook = (ImageView) itemView.findViewById(R.id.pay_book);
        }
    }
}
