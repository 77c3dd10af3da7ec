/*
 * Binds a list of BookInfo records into RecyclerView rows, filling each row's RecycleViewItem with
 * a cover, title, version number, date or category path, history and download markers, and a
 * selection checkbox. Books, keywords, the selection map and checkbox mode are stored through
 * setters and read again on every bind, so callers set them and then refresh the adapter. Search
 * mode changes the row layout by searchType, and highlight colours keyword matches, taking
 * keywords from the "~"-separated smart string for type 0 and the whitespace-separated exact
 * string otherwise. Row taps, checkbox changes, icon taps and long presses are forwarded to the
 * IClickListener together with the bound BookInfo.
 */
package com.calnolia.app.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.calnolia.app.R;
import com.calnolia.app.app.Url;
import com.calnolia.app.recycleviewitem.IClickListener;
import com.calnolia.app.recycleviewitem.widget.RecycleViewItem;
import com.calnolia.app.recycleviewitem.widget.RecycleViewItemClick;
import com.calnolia.app.utils.ChangeThemeUtil;
import com.calnolia.app.utils.CheckHostoryBook;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.base.bean.entity.AreaInfo;
import com.calnolia.base.bean.entity.BookInfo;
import com.calnolia.base.bean.entity.BookShelfInfo;
import com.calnolia.base.bean.entity.RegionInfo;
import com.calnolia.base.bookdown.DownMap;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.MMKVUtils;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookListAdapter_new extends RecyclerView.Adapter<BookListAdapter_new.ViewHolder> {
    private Activity mContext;
    /**
     * Row source; getItemCount reports 0 while this is null, so an unset adapter shows an empty
     * list.
     */
    List<BookInfo> books;
    /**
     * Keywords joined by "~"; highlight splits them on "~" only when searchType is 0.
     */
    private String smartKeyWords;
    /**
     * Keywords split on runs of whitespace by highlight for any searchType other than 0.
     */
    private String exactKeyWords;
    private boolean isSearch = false;
    /**
     * Selects the search layout: 0 and 1 build different title and path lines; the value only
     * matters while isSearch is true.
     */
    private int searchType = 1;
    boolean isShowCheckBox;
    /**
     * Keyed by book sid; stays null until setSelectBook is called, which onBindViewHolder checks
     * before reading it.
     */
    private HashMap<Integer,BookInfo> selectBook;
    IClickListener clickListener;
    Resources.Theme theme;
    /**
     * Non-search mode with searchType 1, so no row text is highlighted.
     */
    public BookListAdapter_new(Activity context) {
        this.mContext = context;
        isSearch = false;
        searchType = 1;
        theme = context.getTheme();
    }

    public BookListAdapter_new(Activity context, boolean isSearch, int searchType) {
        this.mContext = context;
        this.isSearch = isSearch;
        this.searchType = searchType;
        theme = context.getTheme();
    }

    public List<BookInfo> getBooks() {
        return books;
    }

    /**
     * Stores the reference only; the caller must notify the adapter for the rows to change.
     */
    public void setBooks(List<BookInfo> books) {
        this.books = books;
    }

    public void setSmartKeyWord(String smartKeyWords) {
        this.smartKeyWords = smartKeyWords;
    }

    /**
     * Returns the smart keywords with "~" turned into spaces, e.g. "beam~steel" gives "beam
     * steel"; null gives "".
     */
    public String getSmartKeyWords() {
        if (smartKeyWords != null) {
            return smartKeyWords.replaceAll("~", " ");
        } else {
            return "";
        }
    }

    public void setExactKeyWords(String exactKeyWords) {
        this.exactKeyWords = exactKeyWords;
    }

    public void setClickListener(IClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    /**
     * A null map is replaced by an empty one, so every bound checkbox then shows unchecked.
     */
    public void setSelectBook(HashMap<Integer, BookInfo> selectBook) {
        if (selectBook != null){
            this.selectBook = selectBook;
        }else{
            this.selectBook = new HashMap<>();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booklist_item_new, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The whole bind runs inside one try block; an exception is printed and the remaining
        // steps are skipped, leaving those views as the recycled holder had them.
        BookInfo data = books.get(position);
        try {
            // Cover thumbnail is requested at 160 by 240 from the book's image id.
            String img_url = Url.getThumbImageUrl(String.valueOf(data.getImgid()), "160", "240");
            holder.recycleViewItem.showCoverImg(img_url);
            // The history marker is shown when CheckHostoryBook reports this sid and group id.
            if (CheckHostoryBook.checkHostoryBook(data.getSid(), data.getGroupid())) {
                holder.recycleViewItem.setDesuImg(View.VISIBLE);
            } else {
                holder.recycleViewItem.setDesuImg(View.GONE);
            }
            BookShelfInfo bookShelfInfo = DaoUtils.uniqueBookShelfInfo(String.valueOf(data.getSid()));
            DownMap downMap = DaoUtils.getDownMap(data.getSid());
            // "已下载" is shown in two cases: the shelf entry has downloadstate 1 and a DownMap
            // exists, or the DownMap's count equals its progress with status 1005.
            if (bookShelfInfo != null && bookShelfInfo.getDownloadstate() == 1 && downMap != null) {
                holder.recycleViewItem.setReadAndDownStatus(View.VISIBLE);
                holder.recycleViewItem.setReadAndDownStatusTitle("已下载");
            } else {
                if (downMap != null && downMap.getCount() == downMap.getProgess() && downMap.getStatu() == 1005) {
                    holder.recycleViewItem.setReadAndDownStatus(View.VISIBLE);
                    holder.recycleViewItem.setReadAndDownStatusTitle("已下载");
                } else {
                    holder.recycleViewItem.setReadAndDownStatus(View.GONE);
                }
            }
            if (data != null) {
                holder.recycleViewItem.setTitleFavoriteImg(data.getIsFavorite());
                // A null charge flag is passed on as "0".
                holder.recycleViewItem.setCharge(data.getIsCharge() == null ? "0" : data.getIsCharge());
            }


            // Search type 1 highlights the title here; search type 0 rebuilds and replaces the
            // title below.
            if (isSearch && searchType == 1) {
                holder.recycleViewItem.setTitleText(highlight(ToolsUtil.ToDBC(data.getText())));
            } else {
                holder.recycleViewItem.setTitleText(ToolsUtil.ToDBC(data.getText()));
            }

            String versionname = data.getVersionname();
            if (versionname != null && versionname.length() > 0) {
                holder.recycleViewItem.setNumberText(View.VISIBLE);
                // Any search mode highlights the version number; search type 0 later overwrites
                // this line with the section text.
                if (isSearch) {
                    holder.recycleViewItem.setNumberText(highlight(versionname));
                } else {
                    holder.recycleViewItem.setNumberText(versionname);
                }
            } else {
                holder.recycleViewItem.setNumberText(View.GONE);
            }
            // Outside search types 0 and 1, the date line is hidden when the formatted date is null
            // or empty. Otherwise it shows the prefix "更新日期：".
            String updateDate = ToolsUtil.getformatDate(data.getUpdatetime());
            if (updateDate != null && updateDate.length() > 0) {
                holder.recycleViewItem.setUpDateText(View.VISIBLE);
                holder.recycleViewItem.setUpDateText("更新日期：" + updateDate);
            } else {

                holder.recycleViewItem.setUpDateText(isSearch && (searchType == 0 || searchType == 1) ? View.VISIBLE : View.GONE);
            }
            // Each path segment, when present, is stored with a trailing ">" so the segments can
            // be concatenated directly.
            String areaName = "";
            String className = "";
            String cityName = "";
            String catalerName = "";
            // The title joins text, version name and chapter name with two spaces, except record
            // type "9", which leaves out the chapter name.
            if (isSearch && searchType == 0) {
                if (data.getRecordType() != null && data.getRecordType().equals("9")) {
                    holder.recycleViewItem.setTitleText(highlight(ToolsUtil.ToDBC(data.getText() + "  "+ (versionname == null ? "" : versionname))));
                } else {
                    String zj = "";
                    if (data.getChapterName() != null) {
                        zj = data.getChapterName();
                    }
                    holder.recycleViewItem.setTitleText(highlight(ToolsUtil.ToDBC(data.getText() + "  "
                            + (versionname == null ? "" : versionname) + "  "
                            + zj)));
                }

                String secition = "";
                if (data.getSection() != null) {
                    secition = data.getSection();
                }
                // The section text, with "\r\n" removed, takes the place of the version number.
                holder.recycleViewItem.setNumberText(highlight(ToolsUtil.ToDBC(secition.replace("\r\n", ""))));

                if (data.getClassName() != null && !data.getClassName().equals("")) {
                    className = data.getClassName() + ">";
                }
                // The class name decides where the area segment comes from: "省标图集" looks up
                // AreaInfo and "地区图集" looks up RegionInfo by areasid, and any other class uses the
                // province field.
                if (className.equals("省标图集>")) {
                    AreaInfo areaInfo = DaoUtils.getAreaInfo(String.valueOf(data.getAreasid()));
                    if (areaInfo != null && areaInfo.getName() != null && !areaInfo.getName().equals("")) {
                        areaName = areaInfo.getName() + ">";
                    }
                } else if (className.equals("地区图集>")) {
                    RegionInfo regionInfo = DaoUtils.getRegionInfo(String.valueOf(data.getAreasid()));
                    if (regionInfo != null && regionInfo.getName() != null && !regionInfo.getName().equals("")) {
                        areaName = regionInfo.getName() + ">";
                    }
                } else {
                    if (data.getProvince() != null && !data.getProvince().equals("")) {
                        areaName = data.getProvince() + ">";
                    }
                }

                // The catalog segment is dropped when the class name contains "地方法规" or "法规公告".
                if (data.getCatalogname() != null && !data.getCatalogname().equals("") && !className.contains("地方法规") && !className.contains("法规公告")) {
                    catalerName = data.getCatalogname() + ">";
                }

                if (data.getCity() != null && !data.getCity().equals("")) {
                    cityName = data.getCity() + ">";
                }

                // Segments go in the order class, area, city, catalog; e.g. class "A>", no area,
                // city "C>", no catalog gives "A>C>", trimmed below to "A>C".
                String areaName2 = className + areaName + cityName + catalerName;
                // Only one leading and one trailing ">" are removed.
                if (areaName2.startsWith(">")) {
                    areaName2 = areaName2.substring(1);
                }
                if (areaName2.endsWith(">")) {
                    areaName2 = areaName2.substring(0, areaName2.length() - 1);
                }
                // The category path replaces whatever the date line was given earlier.
                holder.recycleViewItem.setUpDateText(ToolsUtil.ToDBC(areaName2));
            }
            // Search type 1 uses the province only when areatype is non-zero, and areatype 6
            // without a class gets "法规公告>", which also suppresses the catalog segment.
            if (isSearch && searchType == 1) {
                if (data.getClassName() != null && !data.getClassName().equals("")) {
                    className = data.getClassName() + ">";
                }
                if (data.getAreatype() != 0) {
                    if (data.getProvince() != null && !data.getProvince().equals("")) {
                        areaName = data.getProvince() + ">";
                    }
                }
                if (data.getAreatype() == 6) {
                    if (className == null || className.equals("")) {
                        className = "法规公告>";
                    }
                }

                if (data.getCatalogname() != null && !data.getCatalogname().equals("") && !className.contains("地方法规") && !className.contains("法规公告")) {
                    catalerName = data.getCatalogname() + ">";
                }
                if (data.getCity() != null && !data.getCity().equals("")) {
                    cityName = data.getCity() + ">";
                }
                String areaName2 = className + areaName + cityName + catalerName;

                if (areaName2.startsWith(">")) {
                    areaName2 = areaName2.substring(1);
                }
                if (areaName2.endsWith(">")) {
                    areaName2 = areaName2.substring(0, areaName2.length() - 1);
                }
                holder.recycleViewItem.setUpDateText(ToolsUtil.ToDBC(areaName2));
            }
            // The checkbox state comes from selectBook's entry for this sid; a missing entry or an
            // empty map shows it unchecked.
            if(selectBook != null && selectBook.size() > 0){
                if (this.selectBook.get(data.getSid()) != null){
                    holder.recycleViewItem.setCheckBox(selectBook.get(data.getSid()).isSelect());
                }else{
                    holder.recycleViewItem.setCheckBox(false);
                }
            }else {
                holder.recycleViewItem.setCheckBox(false);
            }
            // Hiding the checkbox also clears its checked state, so rows never keep a hidden tick.
            if(isShowCheckBox){
                holder.recycleViewItem.setCheckBox(View.VISIBLE);
            }else{
                holder.recycleViewItem.setCheckBox(false);
                holder.recycleViewItem.setCheckBox(View.GONE);
            }
            //                     设置图标是否可以下载斜杠
            holder.recycleViewItem.dis(data.getAreatype() != 6 ? data.getDownenable() : 1);
            // These listeners capture this bind's data; rebinding a recycled holder installs new
            // ones for the new book.
            holder.recycleViewItem.setRecycleViewItemClick(new RecycleViewItemClick() {
                @Override
                public void OnCheckedChangeListener(CompoundButton compoundButton, boolean isChecked) {
                    // Click and checkbox callbacks call clickListener without a null check, so
                    // setClickListener must be called before rows can be tapped.
                    clickListener.OnCheckedChangeListener(isChecked,data);
                }

                @Override
                public void onClickListener(View view) {
                    // Views that are neither a CircleProgressBar nor an ImageView are not
                    // forwarded.
                    if (view instanceof CircleProgressBar) {
                        clickListener.OnCriProgressClickListener(view, data);
                    }else if (view instanceof ImageView){
                        clickListener.OnImageViewClickListener(view, data);
                    }
                }
            });
            holder.recycleViewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isShowCheckBox) {//查看多选状态
                        // In multi-select mode the tap flips the BookInfo's own select flag, not
                        // the selectBook map, and then reports the new state.
                        boolean isChecked = true;
                       if(data.isSelect()){//如果是选中了 取消
                           holder.recycleViewItem.setCheckBox(false);
                           data.setSelect(false);
                           isChecked = false;
                       }else{
                           holder.recycleViewItem.setCheckBox(true);
                           data.setSelect(true);
                           isChecked = true;
                       }
                        clickListener.OnCheckedChangeListener(isChecked,data);
                    }else{//普通点击
                        clickListener.OnItemClickListener(view, data);
                    }
                }
            });
            holder.recycleViewItem.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no ordinary click follows it.
                    if(clickListener != null) {
                        clickListener.OnItemLongClickListener(v, data);
                    }
                    return true;
                }
            });
            // The night image treatment is applied to the cover only while the stored "brief_mode"
            // flag is false.
            if (!(boolean) MMKVUtils.get("brief_mode", false)) {
                ChangeThemeUtil.setImageNight(holder.recycleViewItem.getCoverImg());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return books != null ? books.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RecycleViewItem recycleViewItem;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each row layout holds one RecycleViewItem that receives all bind calls.
            recycleViewItem = itemView.findViewById(R.id.recycleitem);
        }
    }

    /**
     * Splits the keywords by searchType and colours every case-insensitive match of each keyword
     * with red_new; e.g. exact keywords "steel beam" mark both words in "Steel Beam". If the
     * chosen keyword string is null, the split throws, the error is printed and the text is
     * returned without colour.
     */
    public SpannableString highlight(String searchTarget) {
        String[] keywordStrList = null;
        try {
            if (searchType == 0) {
                keywordStrList = smartKeyWords.split("~");
            } else {
                keywordStrList = exactKeyWords.split("\\s+");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        SpannableString spannableString = new SpannableString(searchTarget);
        if (keywordStrList != null) {
            //查找所有符合[关键字]的字符串，并设置选中效果
            for (String keywordStr:keywordStrList) {
                // Quoting makes regex characters in a keyword match literally.
                Pattern highlightPattern = Pattern.compile(Pattern.quote(keywordStr), Pattern.CASE_INSENSITIVE);
                Matcher highlightMatcher = highlightPattern.matcher(searchTarget);
                while (highlightMatcher.find()) {
                    // Matches of different keywords may overlap; each gets its own span.
                    spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.red_new))
                            , highlightMatcher.start(), highlightMatcher.end()
                            , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannableString;
    }
}
