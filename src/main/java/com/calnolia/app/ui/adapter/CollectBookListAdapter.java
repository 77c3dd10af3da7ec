/*
 * Displays a folder's books in either a full layout with a cover or a brief layout without it.
 * Each row shows markers for previously used content, pinned favourites, downloads, paid books and
 * books with downloading disabled. Before binding, callers must set books, the folder through
 * setFavoriteCatalogInfo, and the click and selection callbacks that the row handlers call. In
 * checkbox mode a row tap toggles the book's select flag and reports it through
 * bookSelectInterface; otherwise the tap goes to itemClick. The pin state, the shelf download
 * state and, in brief mode, the download records are queried from the database on each bind.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.interfaces.ItemClickCallback;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.FavoriteCatalogInfo;
import com.calnolia.base.bean.entity.FavoriteContentInfo;
import com.calnolia.base.bean.gen.FavoriteContentInfoDao;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectBookListAdapter extends RecyclerView.Adapter<CollectBookListAdapter.ViewHodler> {

    List<BookInfo> books;

    private boolean isBriefMode;
    private Context context;


    /**
     * These values are returned by getItemViewType and tested in onCreateViewHolder to pick the
     * layout.
     */
    private final int TYPE_NORM = 0;//普通模式，显示图片等
    private final int TYPE_BRIEF = 1;//精简模式，不显示图片等


    EasyRecyclerItemClick itemClick;


    private BookSelectInterface bookSelectInterface;
    boolean isShowCheckBox;


    private FavoriteCatalogInfo favoriteCatalogInfo;
    /**
     * Only holds the lookup result of the latest bind. It is overwritten for every row, so it does
     * not describe any particular row afterwards.
     */
    private FavoriteContentInfo favoriteContentInfo;
    private ItemClickCallback viewClick;

    /**
     * isBriefMode drives the view type and the bind logic. The holder's optional view lookups
     * instead follow the stored brief_mode preference.
     */
    public CollectBookListAdapter(Context context, boolean isBriefMode) {
        this.context = context;
        this.isBriefMode = isBriefMode;

    }

    /**
     * Required before any bind, since onBindViewHolder reads its catalog id without a null check.
     */
    public void setFavoriteCatalogInfo(FavoriteCatalogInfo favoriteCatalogInfo) {
        this.favoriteCatalogInfo = favoriteCatalogInfo;
    }

    public void setViewClick(ItemClickCallback viewClick) {
        this.viewClick = viewClick;
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    public void setBookSelectInterface(BookSelectInterface bookSelectInterface) {
        this.bookSelectInterface = bookSelectInterface;
    }

    public void setItemClick(EasyRecyclerItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * Looked up by book sid during binding. A present entry's isSelect flag restores that row's
     * checkbox.
     */
    private Map<Integer, BookInfo> selectBook;

    public void setSelectBook(HashMap<Integer, BookInfo> selectBook) {
        this.selectBook = selectBook;
    }

    /**
     * Changes the view type of every row. A full data-set notify is needed for holders to be
     * re-created with the other layout.
     */
    public void setBriefMode(boolean briefMode) {
        isBriefMode = briefMode;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type at any one time, because the type depends only on the mode.
        return isBriefMode ? TYPE_BRIEF : TYPE_NORM;
    }


    @Override
    public ViewHodler onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view;
        // The layout is chosen from the view type, which follows isBriefMode, so after
        // setBriefMode holders of the old layout are not reused for new rows.
        if (i == TYPE_BRIEF) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.booklist_item_brief, viewGroup, false);
        } else {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.booklist_item, viewGroup, false);
        }
        ViewHodler viewHodler = new ViewHodler(view);


        return viewHodler;
    }

    @Override
    public void onBindViewHolder(ViewHodler holder, int position) {


        final BookInfo data = books.get(position);

        // Both branches set the disuse marker's visibility, so a recycled row never keeps the
        // marker of the book it showed before.
        if (CheckHostoryBook.checkHostoryBook(data.getSid(), data.getGroupid())) {
            holder.disuse.setVisibility(View.VISIBLE);

        } else {
            holder.disuse.setVisibility(View.GONE);

        }
        //设置收藏
        int catalogid = favoriteCatalogInfo.getCatalogid();
        // Catalog id -1 searches every folder for one favourite entry of this sid whose Tdate is
        // not the empty string. Any other id looks up the entry in that folder only.
        if (catalogid == -1) {
            favoriteContentInfo = AppContext.getInstance().getDaoSession().getFavoriteContentInfoDao()
                    .queryBuilder()
                    .where(FavoriteContentInfoDao.Properties.Res_sid.eq(data.getSid()), FavoriteContentInfoDao.Properties.Tdate.notEq(""))
                    .limit(1).offset(0)
                    .build()
                    .unique();

        } else {
            favoriteContentInfo = DaoUtils.getFavoriteContentInfo(data.getSid(), catalogid);
        }

        // The pin icon appears only when an entry exists and its Tdate is non-null and non-empty.
        // The per-folder lookup does not filter on Tdate, which is why the check is made here.
        if (favoriteContentInfo != null) {
            if (favoriteContentInfo.getTdate() != null && !favoriteContentInfo.getTdate().isEmpty()) {
                holder.ivTop.setVisibility(View.VISIBLE);
            } else {
                holder.ivTop.setVisibility(View.GONE);
            }
        } else {
            holder.ivTop.setVisibility(View.GONE);
        }

        // Also refreshes the download indicator through setBookDownload when bookDownloaded
        // exists.
        setDataViewShow(data, holder.bookName, holder.bookMajor, holder.llBookNum, holder.bookNum, holder.bookDate, holder.bookDownloaded);

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClick != null)
                    itemClick.OnItemLongClickListener(v, data);
                // Returns true even when itemClick is null, so the long press is always consumed.
                return true;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // In checkbox mode the tap flips the book's select flag and the checkbox together,
                // then reports the new state. Example: tapping a selected book unchecks it, sets
                // select to false and calls check(data, false).
                if (isShowCheckBox) {

                    boolean isSelect;
                    isSelect = data.isSelect();
                    if (isSelect) {
                        holder.checkbox.setChecked(false);
                        data.setSelect(false);
                        isSelect = false;
                    } else {
                        holder.checkbox.setChecked(true);
                        data.setSelect(true);
                        isSelect = true;
                    }
                    bookSelectInterface.check(data, isSelect);


                } else {

                    // position is the value captured when this row was bound.
                    itemClick.onClickListener(v, position, data);
                }
            }
        });

        // The checkbox is restored from selectBook by sid. An empty map or a missing entry
        // unchecks it, so a recycled row cannot carry over a previous tick.
        if (selectBook != null && selectBook.size() > 0) {
            if (selectBook.get(data.getSid()) != null) {
                holder.checkbox.setChecked(selectBook.get(data.getSid()).isSelect());
            } else {
                holder.checkbox.setChecked(false);
            }
        } else {

            holder.checkbox.setChecked(false);
        }
        if (isShowCheckBox) {

            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            // Outside checkbox mode the box is also unchecked before being hidden.
            holder.checkbox.setChecked(false);
            holder.checkbox.setVisibility(View.GONE);
        }

        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the checkbox's own toggled state. Unlike the row tap, this path does not
                // call data.setSelect.
                bookSelectInterface.check(data, holder.checkbox.isChecked());
            }
        });

        // Brief mode only hides bookMajor. Full mode loads the cover, using the same 160 by 240
        // thumbnail URL form, and sets the download indicator.
        if (isBriefMode) {

            holder.bookMajor.setVisibility(View.GONE);
        } else {

            try {
                Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(data.getImgid()), "160", "240"));
                holder.booklistImg.setImageURI(uri);
            } catch (Exception e) {

                e.printStackTrace();
            }
            if (holder.bookDownloaded != null) {

                setBookDownload(holder.bookDownloaded, data);
                holder.bookDownloaded.getText().toString();

            }

        }

        // This follows the stored brief_mode preference, not this adapter's isBriefMode.
        // booklistImg is null-checked because the holder looks it up only when that preference was
        // false.
        if (!(boolean) MMKVUtils.get("brief_mode", false)) {

            if (holder.booklistImg != null) {
                ChangeThemeUtil.setImageNight(holder.booklistImg);
            }
        }
        //设置未服务的书颜色变成浅灰
        if (data.getDownenable() == 0) {

            // downenable 0 greys the row: a flat grey background (darker in night mode) and the
            // shallow text colour. Every other row gets the selector drawable and the normal text
            // colour. Both branches reset the background and the name colour for recycled rows.
            if (AppContext.isNightMode) {
                holder.itemView.setBackgroundColor(0xff888888);
            } else {
                holder.itemView.setBackgroundColor(0xffCCCCCC);
            }
            int appShallowTextColor = context.getResources().getColor(R.color.appShallowTextColor);
            holder.bookName.setTextColor(appShallowTextColor);
        } else {
            Drawable drawableSelect = AppContext.isNightMode ? context.getResources().getDrawable(R.drawable.item_selector_night) :context.getResources().getDrawable(R.drawable.item_selector);
            holder.itemView.setBackground(drawableSelect);
            int appTextColor = context.getResources().getColor(R.color.appTextColor);
            holder.bookName.setTextColor(appTextColor);
        }

        // A null isCharge counts as "0". Only the exact string "1" shows the paid icon.
        String isCharge = data.getIsCharge() == null ? "0" : data.getIsCharge();
        if (isCharge.equals("1")) {//付费图书
            holder.payBook.setVisibility(View.VISIBLE);

        } else {
            holder.payBook.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Fills the name, version and update-date views, and in brief mode may then replace the date
     * text with the downloaded label. data is dereferenced after the name check, so callers must
     * pass a non-null book.
     */
    public void setDataViewShow(BookInfo data, TextView bookName, TextView bookMajor, RelativeLayout llBookNum, TextView bookNum,
                                TextView bookDate, TextView bookDownload) {
        if (data != null && data.getText() != null) {
            bookName.setText(ToolsUtil.ToDBC(data.getText()));
        }
        String versionName = data.getVersionname();
        // The version row is hidden when the version name is null or empty.
        if (versionName != null && versionName.length() > 0) {
            llBookNum.setVisibility(View.VISIBLE);
            bookNum.setText(versionName);
        } else {
            llBookNum.setVisibility(View.GONE);
        }
        // A null or empty update time is passed on as "". The date view is hidden if the formatted
        // result is null or empty.
        String formatDate = data.getUpdatetime() == null || TextUtils.isEmpty(data.getUpdatetime()) ? "" : data.getUpdatetime();
        String bookdate = ToolsUtil.getformatDate(formatDate);
        if (bookdate != null && bookdate.length() > 0) {
            bookDate.setVisibility(View.VISIBLE);
            bookDate.setText("更新日期：" + bookdate);
        } else {
            bookDate.setVisibility(View.GONE);
        }


        if (isBriefMode) {


            try {
                Cursor cursor = AppContext.getInstance().getDaoSession().getDatabase().rawQuery("select * from BOOK_SHELF_INFO where BOOK_SID ='" + data.getSid() + "'", null);
                BookInfo bookInfo = null;

                // For areatype 6 with a sid of at least 180000000, any BOOK_SHELF_INFO row for the
                // sid marks the book as downloaded. Other books need isImport 1 or 2, or else a
                // shelf row together with a matching DownMap record.
                if (data.getAreatype() == 6 && data.getSid() >= 180000000) {
                    if (cursor.getCount() > 0) {
                        bookDate.setText("已下载");
                    }
                } else {
                    bookInfo = DaoUtils.uniqueBookInfo(String.valueOf(data.getSid()));
                    if (bookInfo != null) {
                        int isImport = bookInfo.getIsImport();
                        if (isImport == 1 || isImport == 2) {
                            bookDate.setText("已下载");
                        } else {
                            DownMap downBook = DaoUtils.getDownMap(data.getSid());
                            // Example: one shelf row plus a DownMap with status 1005, count 20 and
                            // progress 20 sets the label. Progress 19 leaves the date text
                            // unchanged.
                            if (cursor.getCount() > 0 && (downBook != null && downBook.getStatu() == 1005 && downBook.getCount() == downBook.getProgess())) {
                                bookDate.setText("已下载");
                            }
                        }

                    }

                }

                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (bookDownload != null) {

            setBookDownload(bookDownload, data);

        }
    }

    /**
     * With a shelf entry, brief mode writes the down_string label or clears the text, while full
     * mode shows or hides the view according to downloadstate 1. Without an entry the view is
     * hidden. The brief-mode branch never makes the view visible again.
     */
    private void setBookDownload(TextView bookDownLoad, BookInfo data) {

        BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(data.getSid()));
        if (bookShelfInfo != null) {
            if (isBriefMode) {
                if (bookShelfInfo.getDownloadstate() == 1) {
                    bookDownLoad.setText(R.string.down_string);
                } else {
                    bookDownLoad.setText("");
                }
            } else {

                if (bookShelfInfo.getDownloadstate() == 1) {
                    bookDownLoad.setVisibility(View.VISIBLE);
                } else {
                    bookDownLoad.setVisibility(View.GONE);
                }
            }

        } else {
            bookDownLoad.setVisibility(View.GONE);
        }

    }


    /**
     * The itemView field hides RecyclerView.ViewHolder.itemView. In this adapter, holder.itemView
     * therefore means the RelativeLayout with id itemview, which receives the click listeners and
     * the background.
     */
    public class ViewHodler extends RecyclerView.ViewHolder {

        private TextView bookName;
        private TextView bookMajor;
        private RelativeLayout llBookNum;
        private TextView bookNum;
        private TextView bookDate;


        private TextView bookDownloaded;
        private RelativeLayout itemView;
        private CheckBox checkbox;
        private ImageView disuse;
        private ImageView ivTop;
        private SimpleDraweeView booklistImg;
        private ImageView payBook;


        public ViewHodler(View itemView) {
            super(itemView);
            this.itemView = (RelativeLayout) itemView.findViewById(R.id.itemview);
            this.bookName = (TextView) itemView.findViewById(R.id.book_name);
            this.bookMajor = (TextView) itemView.findViewById(R.id.book_major);
            this.llBookNum = (RelativeLayout) itemView.findViewById(R.id.ll_book_num);
            this.bookNum = (TextView) itemView.findViewById(R.id.book_num);
            this.bookDate = (TextView) itemView.findViewById(R.id.book_date);

            this.disuse = (ImageView) itemView.findViewById(R.id.disuse);//说明这种内容以前使用过
            this.checkbox = (CheckBox) itemView.findViewById(R.id.checkbox);
            this.ivTop = (ImageView) itemView.findViewById(R.id.iv_top);
            this.payBook = (ImageView) itemView.findViewById(R.id.pay_book_book_item);

            // The cover and download views are looked up only when the stored brief_mode
            // preference is false at creation time. Otherwise they stay null, which is why the
            // bind code null-checks them.
            if (!(boolean) MMKVUtils.get("brief_mode", false)) {
                this.booklistImg = (SimpleDraweeView) itemView.findViewById(R.id.booklist_img);
                this.bookDownloaded = (TextView) itemView.findViewById(R.id.book_downloaded);
            }

        }
    }
}
