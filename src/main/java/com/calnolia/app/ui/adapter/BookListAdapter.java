/*
 * Adapter for a RecyclerView list of BookInfo rows kept in its own books list, which getAllData
 * and getCount report. OnCreateViewHolder inflates a layout from searchType and isBriefMode, and
 * OnBindViewHolder sends each row to the matching set-data method. Those methods fill the text
 * (highlighted against the keywords when searching), the cover, the invalid-book marker from
 * CheckHostoryBook, and the downloaded and favorite flags read from the local database. Each bind
 * also installs click handlers. In checkbox mode they toggle selection through
 * BookSelectInterface; otherwise they forward taps and long presses to EasyRecyclerItemClick.
 */
package com.calnolia.app.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.app.Url;
import com.calnolia.app.interfaces.BookSelectInterface;
import com.calnolia.app.interfaces.EasyRecyclerItemClick;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.ToolsUtil;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bean.gen.AreaInfoDao;
import com.calnolia.base.bean.gen.BookInfoDao;
import com.calnolia.base.bean.gen.BookShelfInfoDao;
import com.calnolia.base.bean.gen.RegionInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Book list rows in four layouts: smart-search (searchType 0) or standard, each in brief or full
 * form. The view type follows the brief flag, so the layout is picked from the adapter's flags when
 * a holder is created, and holders of the old layout are not reused after setBriefMode.
 */
public class BookListAdapter extends RecyclerArrayAdapter<BookInfo, BookListAdapter.ViewHolder> {

    /**
     * View type codes; getViewType returns only TYPE_NORM or TYPE_BRIEF.
     */
    private final int TYPE_NORM = 0;
    private final int TYPE_BRIEF = 1;
    private final int TYPE_SMARTSEARCH = 2;
    private Context context;
    /**
     * Chooses brief or full layouts; read when holders are created, when rows are bound, and in
     * setItemFlag.
     */
    private boolean isBriefMode;
    /**
     * When true, names and volume text are highlighted, and the full standard layout shows the
     * catalog name.
     */
    private boolean isSearch;
    /**
     * Search words joined by "~"; highlight splits them on "~" when searchType is 0.
     */
    private String smartKeyWords;
    /**
     * Search words that highlight splits on whitespace for every searchType other than 0.
     */
    private String exactKeyWords;
    /**
     * Rows shown by this adapter; OnBindViewHolder indexes it directly by position.
     */
    private List<BookInfo> books = new ArrayList<>();
    Resources.Theme theme;
    /**
     * Checkbox mode: row taps toggle selection instead of going to easyRecyclerItemClick.
     */
    boolean isShowCheckBox;
    /**
     * Selected books keyed by sid; onClick reads it to restore checkbox state on each bind. The
     * five-argument constructor leaves it null.
     */
    private HashMap<Integer, BookInfo> selectBook;
    /**
     * 0 selects the smart-search layouts and "~"-separated keywords; any other value selects the
     * standard layouts.
     */
    private int searchType = 1;
    /**
     * Told of each selection change from row taps and checkbox taps in checkbox mode.
     */
    private BookSelectInterface bookSelectInterface;
    private int searchContentType;
    /**
     * Receives row taps outside checkbox mode and every long press.
     */
    EasyRecyclerItemClick easyRecyclerItemClick;

    /**
     * Also sets searchType and searchContentType; selectBook stays null until setSelectBook, and
     * onClick handles a null map.
     */
    public BookListAdapter(Context context, boolean isBriefMode, boolean isSearch,
                           int type, int searchContentType) {
        super(context);
        this.context = context;
        this.isBriefMode = isBriefMode;
        this.isSearch = isSearch;
        this.searchType = type;
        this.searchContentType = searchContentType;
        theme = context.getTheme();
    }

    /**
     * Keeps searchType at 1, so the standard layouts are used, and starts with an empty selection
     * map.
     */
    public BookListAdapter(Context context, boolean isBriefMode, boolean isSearch) {
        super(context);
        this.context = context;
        this.isBriefMode = isBriefMode;
        this.isSearch = isSearch;
        selectBook = new HashMap<Integer, BookInfo>();
        theme = context.getTheme();
    }


    /**
     * 设置点击选择接口
     *
     * @param bookSelectInterface
     */
    public void setBookSelectInterface(BookSelectInterface bookSelectInterface) {
        this.bookSelectInterface = bookSelectInterface;
    }

    /**
     * 单击监听接口
     *
     * @param easyRecyclerItemClick
     */
    public void setEasyRecyclerItemClick(EasyRecyclerItemClick easyRecyclerItemClick) {
        this.easyRecyclerItemClick = easyRecyclerItemClick;
    }

    /**
     * 是否显示选择框
     * @param isShowCheckBox
     */
    public void setShowCheckBox(boolean isShowCheckBox) {
        this.isShowCheckBox = isShowCheckBox;
    }

    /**
     * 设置选中的书
     *
     * @param selectBook
     */
    public void setSelectBook(HashMap<Integer, BookInfo> selectBook) {
        // A null argument becomes an empty map, so this setter never leaves the field null.
        if (selectBook != null) {
            this.selectBook = selectBook;
        } else {
            this.selectBook = new HashMap<Integer, BookInfo>();
        }
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    public void setBooks(List<BookInfo> books) {
        // Keeps the caller's list reference, not a copy, so the adapter reports and binds whatever
        // that list holds.
        this.books = books;
    }

    public void setBriefMode(boolean briefMode) {
        // Only stores the flag; rows change when they are next created and bound.
        isBriefMode = briefMode;
    }

    @Override
    public int getViewType(int position) {
        return isBriefMode ? TYPE_BRIEF : TYPE_NORM;
    }

    public void setSearchContentType(int searchContentType) {
        this.searchContentType = searchContentType;
    }

    public void setSmartKeyWord(String smartKeyWord) {
        this.smartKeyWords = smartKeyWord;
    }

    public String getSmartKeyWords() {
        if (smartKeyWords != null) {
            // Turns the stored "~"-joined form into spaces, so "steel~beam" becomes "steel beam";
            // null gives "".
            return smartKeyWords.replaceAll("~", " ");
        }
        return "";
    }

    public void setExactKeyWords(String exactKeyWords) {
        this.exactKeyWords = exactKeyWords;
    }

    @Override
    public ViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout comes from searchType and isBriefMode at this moment; viewType only mirrors
        // isBriefMode.
        View view = null;
        if (searchType == 0) {
            if (isBriefMode) {
                view = LayoutInflater.from(context).inflate(R.layout.booklist_item_online_smart_search_brief,parent,false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.booklist_item_online_smart_search,parent,false);
            }
        } else {
            if (isBriefMode) {
                view = LayoutInflater.from(context).inflate(R.layout.booklist_item_brief,parent,false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.booklist_item,parent,false);
            }
        }

        return new ViewHolder(view);
    }

    @Override
    public void OnBindViewHolder(ViewHolder holder, int position) {

        // Position must be below books.size(), which is what getCount reports.
        BookInfo book = books.get(position);
        // Follows the same searchType and isBriefMode branches as OnCreateViewHolder, so each
        // setter meets the fields its layout filled.
        if (searchType == 0) {

            if (isBriefMode) {
                briefSmartSearchSetData(holder, book);
            } else {
                smartSearchHolderSetData(holder, book);
            }
        } else {

            if (isBriefMode) {
                briefModeHolderSetData(holder, book);
            } else {
                bookViewHolderSetData(holder, book);
            }
        }

    }

    /**
     * Both this and getCount read the books field, so the list given to setBooks is what the
     * adapter reports.
     */
    @Override
    public List<BookInfo> getAllData() {
        return books;
    }

    @Override
    public int getCount() {
        return books.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Hides RecyclerView.ViewHolder.itemView; this one is the R.id.itemview child that
         * receives the click listeners.
         */
        private RelativeLayout itemView;

        private TextView bookName;
        private ImageView disuse;
        private SimpleDraweeView booklistImg;
        private TextView bookMajor;
        private RelativeLayout llBookNum;
        private TextView num;
        private TextView bookNum;
        private TextView bookDate;
        private CheckBox checkbox;
        private ImageView payBook;
        private TextView bookSection;
        private TextView bookBottem;
        private TextView bookDownloaded;


        /**
         * Which fields are filled depends on searchType and isBriefMode at creation; the rest stay
         * null, so bind code must only touch fields its layout provides.
         */
        public ViewHolder(View v) {
            super(v);

            itemView = (RelativeLayout) v.findViewById(R.id.itemview);
            bookName = (TextView) v.findViewById(R.id.book_name);
            disuse = (ImageView) v.findViewById(R.id.disuse);
            checkbox = (CheckBox) v.findViewById(R.id.checkbox);

            // searchType and isBriefMode are the adapter's current values, read through the outer
            // instance.
            if (searchType == 0) {
                bookSection = (TextView) v.findViewById(R.id.book_section);
                bookBottem = (TextView) v.findViewById(R.id.book_bottem);
                bookDownloaded = (TextView) v.findViewById(R.id.book_downloaded);
                if (!isBriefMode) {
                    booklistImg = (SimpleDraweeView) v.findViewById(R.id.booklist_img);
                }
            } else {
                bookMajor = (TextView) v.findViewById(R.id.book_major);
                llBookNum = (RelativeLayout) v.findViewById(R.id.ll_book_num);
                num = (TextView) v.findViewById(R.id.num);
                bookNum = (TextView) v.findViewById(R.id.book_num);
                bookDate = (TextView) v.findViewById(R.id.book_date);


                payBook = (ImageView) v.findViewById(R.id.pay_book_book_item);
                // The pay marker starts hidden, and no set-data method shows it.
                payBook.setVisibility(View.GONE);
                if (!isBriefMode) {
                    booklistImg = (SimpleDraweeView) v.findViewById(R.id.booklist_img);
                    bookDownloaded = (TextView) v.findViewById(R.id.book_downloaded);
                }
            }
        }
    }


    private void bookViewHolderSetData(ViewHolder holder, final BookInfo book) {
        //设置封面图片
        try {
            // Cover thumbnail requested at 160 by 240; if building the URL or the history check
            // throws, the exception is logged and the rest of the row still binds.
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(book.getImgid()),
                    "160", "240"));
            holder.booklistImg.setImageURI(uri);
            if (CheckHostoryBook.checkHostoryBook(book.getSid(), book.getGroupid())) {
                holder.disuse.setVisibility(View.VISIBLE);
            } else {
                holder.disuse.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //设置是否显示专业分类
        String catalogname = book.getCatalogname();
        if (catalogname != null && catalogname.length() > 0) {
            // The catalog name shows only in search results; elsewhere it is hidden even when
            // present.
            if (isSearch) {
                holder.bookMajor.setVisibility(View.VISIBLE);
                holder.bookMajor.setText(catalogname);
            } else {
                holder.bookMajor.setVisibility(View.GONE);
            }
        } else {
            holder.bookMajor.setVisibility(View.GONE);
        }


        // setDataViewShow never changes bookMajor's visibility, so the choice made above stands.
        setDataViewShow(book, holder.bookName, holder.bookMajor, holder.llBookNum, holder.bookNum, holder.bookDate);

        setItemFlag(book, holder.bookDownloaded, holder.bookName);
        onClick(holder.itemView, book, holder.checkbox);
    }


    /**
     * Brief standard row: no cover, and the catalog name is always hidden.
     */
    private void briefModeHolderSetData(ViewHolder holder, final BookInfo book) {
        // 是否显示失效图标
        if (CheckHostoryBook.checkHostoryBook(book.getSid(), book.getGroupid())) {
            holder.disuse.setVisibility(View.VISIBLE);
        } else {
            holder.disuse.setVisibility(View.GONE);
        }
        holder.bookMajor.setVisibility(View.GONE);
        // 设置书名、卷册,更新时间
        setDataViewShow(book, holder.bookName, holder.bookMajor, holder.llBookNum, holder.bookNum, holder.bookDate);
        // The date view is passed as the downloaded slot. With searchType 1 and brief mode,
        // setItemFlag replaces the date text with the downloaded label or an empty string whenever
        // a shelf row exists.
        setItemFlag(book, holder.bookDate, holder.bookName);

        onClick(holder.itemView, book, holder.checkbox);
    }

    /**
     * 监听
     *
     * @param bookItem
     * @param book
     * @param checkBox
     */
    private void onClick(View bookItem, final BookInfo book, final CheckBox checkBox) {
        // Returning true consumes the long press, so no click follows it.
        bookItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (easyRecyclerItemClick != null) {
                    easyRecyclerItemClick.OnItemLongClickListener(v, book);
                }
                return true;
            }
        });

        bookItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In checkbox mode a tap flips book.isSelect and the checkbox together and reports
                // the new state. Outside it, the tap goes to easyRecyclerItemClick with position
                // 0.
                if (isShowCheckBox) {//多选
                    boolean isSelect = false;
                    if (book.isSelect()) {
                        checkBox.setChecked(false);
                        book.setSelect(false);
                        isSelect = false;
                    } else {
                        checkBox.setChecked(true);
                        book.setSelect(true);
                        isSelect = true;
                    }
                    bookSelectInterface.check(book, isSelect);
                } else {
                    easyRecyclerItemClick.onClickListener(view, 0, book);
                }
            }
        });


        // Restores the checkbox from selectBook by the book's sid. A book missing from the map, or
        // an empty or null map, shows unchecked. This runs on every bind because holders are
        // reused.
        if (selectBook != null && selectBook.size() > 0) {
            if (selectBook.get(book.getSid()) != null) {
                checkBox.setChecked(selectBook.get(book.getSid()).isSelect());
            } else {
                checkBox.setChecked(false);
            }
        } else {
            checkBox.setChecked(false);
        }


        // Leaving checkbox mode also clears the box, so a recycled holder shows no stale tick.
        if (isShowCheckBox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setChecked(false);
            checkBox.setVisibility(View.GONE);
        }

        // A tap on the checkbox itself reports its already-toggled state; unlike a row tap, it
        // does not change book.isSelect.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookSelectInterface.check(book, checkBox.isChecked());
            }
        });
    }

    /**
     * 显示文字
     *
     * @param book
     * @param bookName
     * @param bookMajor
     * @param llBookNum
     * @param bookNum
     * @param bookDate
     */
    public void setDataViewShow(BookInfo book, TextView bookName, TextView bookMajor, RelativeLayout llBookNum,
                                TextView bookNum, TextView bookDate) {
        //设置书名
        if (isSearch) {
            // ToDBC runs before highlight, so match positions refer to the converted text that is
            // displayed.
            bookName.setText(highlight(ToolsUtil.ToDBC(book.getText())));
        } else {
            bookName.setText(ToolsUtil.ToDBC(book.getText()));
        }

        //设置卷册
        String versionname = book.getVersionname();
        // A null or empty volume name hides the whole volume row.
        if (versionname != null && versionname.length() > 0) {
            llBookNum.setVisibility(View.VISIBLE);
            if (isSearch) {
                bookNum.setText(highlight(versionname));
            } else {
                bookNum.setText((versionname));
            }
        } else {
            llBookNum.setVisibility(View.GONE);
        }

        String dateString = ToolsUtil.getformatDate(book.getUpdatetime());
        if (book.getAreatype() == 6) {
            book.getSid();
        }

        // A date that formats to null or empty hides the date view.
        if (dateString != null && dateString.length() > 0) {
            bookDate.setVisibility(View.VISIBLE);
            bookDate.setText("更新日期：" + dateString);
        } else {
            bookDate.setVisibility(View.GONE);
        }

    }


    /**
     * Full smart-search row: cover and invalid marker, then a highlighted name and section, a
     * plain-text bottom path, flags and click handling.
     */
    private void smartSearchHolderSetData(ViewHolder holder, final BookInfo book) {
        //获取封面
        try {
            Uri uri = Uri.parse(Url.getThumbImageUrl(String.valueOf(book.getImgid()),
                    "160", "240"));

            holder.booklistImg.setImageURI(uri);
            // 是否显示失效图标
            if (CheckHostoryBook.checkHostoryBook(book.getSid(), book.getGroupid())) {
                holder.disuse.setVisibility(View.VISIBLE);
            } else {
                holder.disuse.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Record type "9" omits the chapter name; other records append it. The parts are joined by
        // two spaces.
        if (book.getRecordType().equals("9")) {
            holder.bookName.setText(highlight(ToolsUtil.ToDBC(book.getText() + "  " + book.getVersionname())));
        } else {
            holder.bookName.setText(highlight(ToolsUtil.ToDBC(book.getText() + "  " + book.getVersionname() + "  " + book.getChapterName())));

        }

        // Each CRLF pair is removed from the section before highlighting, so the section is a
        // single run of text.
        holder.bookSection.setText(highlight(ToolsUtil.ToDBC(book.getSection().replace("\r\n", ""))));

        // The bottom line is a path: class name, then area, region or province, then city, then
        // category. Each part ends in ">".
        String p1 = "";
        if (null != book.getClassName() && !book.getClassName().equals("")) {
            p1 = book.getClassName() + ">";
        }

        String s = "";
        // For 省标图集 the middle part is the name of the local AreaInfo row whose sid equals the
        // book's areasid; for 地区图集 it is the RegionInfo row found the same way; for other classes
        // it is the book's province. A missing row or an empty name leaves the part out.
        if (book.getClassName().equals("省标图集")) {
            AreaInfo areaInfo = AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class).where(AreaInfoDao.Properties.Sid.eq(book.getAreasid())).build().unique();
            if (areaInfo != null) {
                if (areaInfo.getName() != null && !areaInfo.getName().equals("")) {
                    s = areaInfo.getName() + ">";
                }
            }

        } else if (book.getClassName().equals("地区图集")) {
            RegionInfo region = AppContext.getInstance().getDaoSession().queryBuilder(RegionInfo.class).where(RegionInfoDao.Properties.Sid.eq(book.getAreasid())).build().unique();
            if (region != null) {
                if (region.getName() != null && !region.getName().equals("")) {
                    s = region.getName() + ">";
                }
            }
        } else {
            if (book.getProvince() != null && !book.getProvince().equals("")) {
                s = book.getProvince() + ">";
            }
        }

        String s1 = "";
        if (book.getCatalogname() != null && !book.getCatalogname().equals("")) {
            // 地方法规不显示专业分类
            if (!book.getClassName().equals("地方法规")) {
                s1 = book.getCatalogname() + ">";
            }
        }

        // Example: class X, province P, city C and catalog K give "X>P>C>K>", which the trims
        // below turn into "X>P>C>K".
        String s2 = p1 + s + (book.getCity() != null && !book.getCity().equals("") ? book.getCity() + ">" : "") + s1;

        // At most one separator is removed from each end, and an all-empty path stays "".
        if (s2.startsWith(">")) {
            s2 = s2.substring(1);
        }

        if (s2.endsWith(">")) {
            s2 = s2.substring(0, s2.length() - 1);
        }
        holder.bookBottem.setText(ToolsUtil.ToDBC(s2));

        setItemFlag(book, holder.bookDownloaded, holder.bookName);
        onClick(holder.itemView, book, holder.checkbox);
    }

    /**
     * Brief smart-search row: same name, section and path rules as the full form, but no cover,
     * since this layout's holder leaves booklistImg unset.
     */
    private void briefSmartSearchSetData(ViewHolder holder, final BookInfo book) {
        // 是否显示失效图标
        if (CheckHostoryBook.checkHostoryBook(book.getSid(), book.getGroupid())) {
            holder.disuse.setVisibility(View.VISIBLE);
        } else {
            holder.disuse.setVisibility(View.GONE);
        }

        if (book.getRecordType().equals("9")) {
            holder.bookName.setText(highlight(ToolsUtil.ToDBC(book.getText() + "  " + book.getVersionname())));
        } else {
            holder.bookName.setText(highlight(ToolsUtil.ToDBC(book.getText() + "  " + book.getVersionname() + "  " + book.getChapterName())));

        }


        holder.bookSection.setText(highlight(ToolsUtil.ToDBC(book.getSection().replace("\r\n", ""))));

        // The path below is built with the same rules as in smartSearchHolderSetData.
        String p1 = "";
        if (null != book.getClassName() && !book.getClassName().equals("")) {
            p1 = book.getClassName() + ">";
        }

        String s = "";
        if (book.getClassName().equals("省标图集")) {
            AreaInfo areaInfo = AppContext.getInstance().getDaoSession().queryBuilder(AreaInfo.class).where(AreaInfoDao.Properties.Sid.eq(book.getAreasid())).build().unique();
            if (areaInfo != null) {
                if (areaInfo.getName() != null && !areaInfo.getName().equals("")) {
                    s = areaInfo.getName() + ">";
                }
            }

        } else if (book.getClassName().equals("地区图集")) {
            RegionInfo region = AppContext.getInstance().getDaoSession().queryBuilder(RegionInfo.class).where(RegionInfoDao.Properties.Sid.eq(book.getAreasid())).build().unique();
            if (region != null) {
                if (region.getName() != null && !region.getName().equals("")) {
                    s = region.getName() + ">";
                }
            }

        } else {
            if (book.getProvince() != null && !book.getProvince().equals("")) {
                s = book.getProvince() + ">";
            }
        }

        String s1 = "";
        if (book.getCatalogname() != null && !book.getCatalogname().equals("")) {
            // 地方法规不显示专业分类
            if (!book.getClassName().equals("地方法规")) {
                s1 = book.getCatalogname() + ">";
            }
        }
        String s2 = p1 + s + (book.getCity() != null && !book.getCity().equals("") ? book.getCity() + ">" : "") + s1;

        if (s2.startsWith(">")) {
            s2 = s2.substring(1);
        }

        if (s2.endsWith(">")) {
            s2 = s2.substring(0, s2.length() - 1);
        }
        holder.bookBottem.setText(ToolsUtil.ToDBC(s2));

        setItemFlag(book, holder.bookDownloaded, holder.bookName);

        onClick(holder.itemView, book, holder.checkbox);
    }

    /**
     * 设置已下载、已收藏的标识
     *
     * @param book
     * @param downloaded
     * @param bookName
     */
    private void setItemFlag(BookInfo book, TextView downloaded, TextView bookName) {
        //查询是否已下载
        BookShelfInfo bookShelfInfo = AppContext.getInstance().getDaoSession()
                .queryBuilder(BookShelfInfo.class)
                .where(BookShelfInfoDao.Properties.BookSid.eq(book.getSid())).build().unique();
        // downloadstate 1 counts as downloaded. A null downloaded view skips this part, but the
        // favorite check still runs.
        if (bookShelfInfo != null && downloaded != null) {
            // In standard brief rows the slot is the date TextView, so the flag is written as text
            // instead of toggled by visibility.
            if (searchType == 1 && isBriefMode) {
                if (bookShelfInfo.getDownloadstate() == 1) {
                    downloaded.setText(R.string.down_string);
                } else {
                    downloaded.setText("");
                }
            } else {
                if (bookShelfInfo.getDownloadstate() == 1) {
                    downloaded.setVisibility(View.VISIBLE);
                } else {
                    downloaded.setVisibility(View.GONE);
                }

            }
        } else if (downloaded != null) {
            // Without a shelf row the downloaded view is hidden.
            downloaded.setVisibility(View.GONE);
        }
        //查询是否已收藏
        BookInfo bookInfo = AppContext.getInstance().getDaoSession()
                .queryBuilder(BookInfo.class)
                .where(BookInfoDao.Properties.Sid.eq(book.getSid())).build().unique();
        // The favorite icon follows the local BookInfo row's isFavorite. When no local row exists,
        // the name's drawables are cleared.
        if (bookInfo != null) {
            if (bookInfo.getIsFavorite() == 1) {
                bookName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_favorite), null, null, null);
            } else {
                bookName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            bookName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    // 高亮查询字符串（不分大小写）
    public SpannableString highlight(String text) {
        String[] words;
        // searchType 0 splits the smart keywords on "~"; other types split the exact keywords on
        // runs of whitespace.
        if (searchType == 0) {
            words = smartKeyWords.split("~");
        } else {
            words = exactKeyWords.split("\\s+");
        }

        SpannableString ss = new SpannableString(text);
        for (String word : words) {
            // Each word is quoted so regex characters match literally and is matched
            // case-insensitively, and every occurrence gets its own red span. Example: the word
            // "beam" in "Beam and BEAM" colors 0–4 and 9–13.
            Pattern p = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(text);
            while (m.find()) {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.red_new)),
                        m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ss;
    }
}
