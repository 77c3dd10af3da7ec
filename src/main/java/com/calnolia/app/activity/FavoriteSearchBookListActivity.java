/*
 * Searches locally stored books in a chosen category and lets the user act on each result: move it
 * to another user catalog, restore it, add it to catalog 2000000000, show its full name, or queue
 * it for download again. A keyword, typed or dictated through the speech recognizer dialog, is
 * searched on a worker thread. The result list is then sorted and bound on the main thread through
 * MyHandler, whose integer message codes carry every hand-off from background threads back to the
 * UI. Database work goes through static adapters on AppContext and is serialized by synchronizing
 * on a shared string literal. Re-download runs as a chain: a server permission check, then message
 * 4, which wipes the local copy and requeues it, then message 5, which starts the download.
 */
package com.calnolia.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.calnolia.base.config.AppConfig;
import com.calnolia.app.AppContext;
import com.calnolia.app.R;
import com.calnolia.app.adapter.FavoriteSearchBookListAdapter;
import com.calnolia.app.adapter.FavoriteSearchBookListAdapter.Book;
import com.calnolia.app.model.BookCategory;
import com.calnolia.app.model.DownloadBook;
import com.calnolia.app.model.IsDownBook;
import com.calnolia.app.model.StandardBook;
import com.calnolia.app.util.CustomDialog;
import com.calnolia.app.util.DownloadInterface;
import com.calnolia.app.util.FileUtils;
import com.calnolia.app.util.HttpDownloader;
import com.calnolia.app.utils.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.Collator;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 名称：收藏中的图书搜索
 * 功能：收藏中的搜索
 */
public class FavoriteSearchBookListActivity extends Activity implements
        View.OnClickListener {
    /**
     * Microphone button in the title bar; initView gives it a microphone background, and onClick
     * routes it to the speech dialog.
     */
    private ImageButton titleSearchButton = null;
    private ImageButton backButton = null;
    private ListView myList = null;
    private TextView title = null;// 自定义标题
    /**
     * Category id taken from the intent. It is compared as a string against fixed ids and parsed
     * with Integer.valueOf to choose the query, so it must hold digits that fit in an int.
     */
    private String parentId = "";// 分类编号
    /**
     * Static so that worker threads can reach it. initView replaces it on each creation, and
     * because it is created on the main thread, its messages are handled there.
     */
    public static MyHandler myHandler = null;// 用于线程间数据的传递
    /**
     * Created lazily by message 1 on the first non-empty result. setBookList and the dialog
     * actions call it directly, so they expect it to exist already.
     */
    private FavoriteSearchBookListAdapter listAdapter = null;// 数据绑定适配器
    private EditText searchText = null;// 搜索框
    private Button searchBtn = null;// 搜索按钮

    private ProgressDialog progressDialog = null;// 进度框对象
    private ProgressDialog progressDialogUpdate = null;// 进度框对象
    /**
     * Current result list. It is written by the search thread, setBookList and the posted row
     * removal, and read by the sort methods and the adapter.
     */
    private List<StandardBook> list = null;// 书籍列表
    /**
     * Used only together with type: the area-filtered queries run when areaId is positive and type
     * is 3.
     */
    private int areaId = 0;// 自定义分类所在的区域ID
    private int type = 0;// 自定义分类属于哪种类型的书籍
    /**
     * Shared between handler cases and the download check thread. Cases 4, 5 and 12 replace it
     * with the incoming message's data.
     */
    private Bundle bundle = null;
    /**
     * Names parallel to cataloglist. Its length, not the count of visible rows, sizes the catalog
     * picker.
     */
    private String[] catalogName = null;// 分类名称
    private List<BookCategory> cataloglist = null;

    private Toast mToast;// 语音识别
    /**
     * Dictation text gathered across the onResult calls of one session; showIatDialog clears it
     * before each session.
     */
    private String voiceText = "";// 语音识别
    private SharedPreferences mSharedPreferences;// 语音识别
    // 语音转写对象
    private RecognizerDialog iatDialog;

    // 语音识别结束后的回调函数
    RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
        // 听写结果回调接口；
        // 一般情况下会通过onResults接口多次返回结果，完整的识别内容是多次结果的累加；
        // isLast等于true时会话结束。
        public void onResult(RecognizerResult results, boolean isLast) {
            // Parsed fragment for this callback; the recognizer may call back several times per
            // session.
            String text = JsonParser.parseIatResult(results.getResultString());// 解析结果
            // A fragment containing any of the four full-width punctuation marks is dropped whole,
            // not stripped. A fragment that is only a trailing full stop adds nothing, but a title
            // followed by a comma in the same fragment is lost entirely.
            if (text.indexOf("，") <= -1 && text.indexOf("？") <= -1
                    && text.indexOf("。") <= -1 && text.indexOf("！") <= -1) {
                // 累加解析结果
                voiceText += text;
            }
            // Only the final callback fills the search box. performClick runs onClick, so
            // dictation starts the same search as a tap on the button.
            if (isLast) {
                searchText.setText(voiceText);

                searchBtn.performClick();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Recognizer errors are shown through the shared toast.
            showTip(error.getPlainDescription(true));
        }
    };

    /**
     * 功能：初始化
     * 描述：初始化
     * 参数：Bundle savedInstanceState
     * 返回值：无
     */
    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置界面
        setContentView(R.layout.favorite_search_list);

        // All view lookups happen in initView, after the layout is set, since findViewById finds
        // nothing before that.
        initView();
    }

    @SuppressLint("ShowToast")
    private void initView() {
        // Created before any dialog or thread exists, so that every later message has a handler to
        // reach.
        myHandler = new MyHandler();
        // initialization
        progressDialogShow();
        // Both progress dialogs are built here but shown later: progressDialog during the search,
        // progressDialogUpdate during catalog moves and the download chain.
        progressDialogUpdateShow();
        // 接收传递过来的数据
        Intent intent = getIntent();
        // These three extras decide which query branch searchBook and setBookList use. Missing
        // ints default to 0, which rules out the area-filtered branches.
        parentId = intent.getStringExtra("parentId");
        areaId = intent.getIntExtra("areaId", 0);
        type = intent.getIntExtra("type", 0);
        // 实例化各按钮
        titleSearchButton = (ImageButton) findViewById(R.id.title_search_button);
        // 设置声音识别按钮的背景图片
        titleSearchButton.setBackgroundResource(R.drawable.micro);
        titleSearchButton.setOnClickListener(FavoriteSearchBookListActivity.this);

        // One toast is reused by showTip, so successive tips replace its text instead of queuing
        // new toasts.
        mToast = Toast.makeText(this, "", Toast.LENGTH_LONG);
        // 语音识别
        mSharedPreferences = getSharedPreferences(getPackageName(),
                Activity.MODE_PRIVATE);

        backButton = (ImageButton) findViewById(R.id.back_botton_icon);
        backButton.setOnClickListener(this);

        title = (TextView) findViewById(R.id.title_name);
        title.setText("本地书籍搜索");

        myList = (ListView) findViewById(R.id.favorite_search_list);
        searchText = (EditText) findViewById(R.id.favorite_search_text);
        searchBtn = (Button) findViewById(R.id.favorite_search_btn);
        // The search, microphone and back buttons all share this activity as listener; onClick
        // dispatches on the view id and ignores any other id.
        searchBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_search_btn:
                searchBook();
                break;
            case R.id.title_search_button:
                showIatDialog();
                break;
            case R.id.back_botton_icon:
                finish();
                break;
            default:
                break;
        }
    }

    // 搜索
    private void searchBook() {
        InputMethodManager imm = (InputMethodManager) FavoriteSearchBookListActivity.this
                .getSystemService(INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard state. SHOW_IMPLICIT is the show flag, and 2 is the
        // value of HIDE_NOT_ALWAYS for the hide flags, so a visible keyboard is hidden before
        // searching.
        if (imm.isActive()) {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 2);
        }

        // 判断是否输入了关键词
        if (searchText.getText().toString().trim().length() > 0) {

            // Shown on the main thread before the worker starts; message 1 dismisses it.
            progressDialog.show();
            // The query runs off the main thread. The keyword is trimmed, so input of only spaces
            // never reaches this point.
            new Thread() {
                @Override
                public void run() {
                    // The top-level ancestor of parentId decides the branch, and branch order
                    // matters. The all-children query wins whenever parentId is not 180000000 and
                    // the ancestor has parent 0 and an id below 1999999999. Only otherwise are the
                    // full-text, area and plain queries tried.
                    BookCategory tempbc = AppContext.catalogDatabaseAdapter
                            .getGrandCatalog(parentId);
                    // 判断一级分类
                    if (!parentId.equals("180000000") && tempbc != null
                            && tempbc.getParentid() == 0
                            && tempbc.getId() < 1999999999) {// 在</多媒体区所有子分类>下进行搜索
                        list = AppContext.bookDatabaseAdapter
                                .queryAllChildBookList(searchText.getText()
                                                .toString().trim(), parentId, type,
                                        areaId);
                    } else if (parentId.equals("0")) {// 全文搜索
                        // parentId 0 searches all books by keyword alone.
                        list = AppContext.bookDatabaseAdapter
                                .queryBookList(searchText.getText().toString()
                                        .trim());
                    } else if (areaId > 0 && type == 3) {// 在末端分类面中搜索
                        // Ids above 1999999999 use the custom-catalog query. A non-numeric
                        // parentId makes Integer.valueOf throw, which ends this thread before
                        // message 1 is sent.
                        if (Integer.valueOf(parentId) > 1999999999) {// 自定义叶子分类
                            list = AppContext.bookDatabaseAdapter
                                    .queryCustomCatalogBookList(searchText
                                                    .getText().toString().trim(), parentId,
                                            areaId);
                        } else {// 非自定义分类
                            list = AppContext.bookDatabaseAdapter.queryBookList(
                                    searchText.getText().toString().trim(),
                                    parentId, areaId);
                        }
                    } else {// 在图标分类面中搜索
                        // Without a positive areaId and type 3, the same custom or plain split
                        // runs without the area filter.
                        if (Integer.valueOf(parentId) > 1999999999) {// 自定义叶子分类
                            list = AppContext.bookDatabaseAdapter
                                    .queryCustomCatalogBookList(searchText
                                            .getText().toString().trim(), parentId);
                        } else {// 非自定义分类
                            list = AppContext.bookDatabaseAdapter.queryBookList(
                                    searchText.getText().toString().trim(),
                                    parentId);
                        }
                    }
                    // Message 1 tells the main thread to sort and bind. The list itself travels
                    // through the shared field, not the message.
                    Message msg = new Message();
                    msg.what = 1;
                    myHandler.sendMessage(msg);
                }
            }.start();

        } else {
            // An empty or all-space keyword skips the query; message 3 clears any shown results
            // and asks for input.
            Message msg = new Message();
            msg.what = 3;
            myHandler.sendMessage(msg);
        }

    }

    /**
     * 显示语音听写对话框
     */
    public void showIatDialog() {

        // The recognizer dialog is created once and reused, but its parameters and listener are
        // set again on every call.
        if (null == iatDialog) {
            iatDialog = new RecognizerDialog(this);
        }
        // The engine domain comes from shared preferences and defaults to iat when unset.
        String engine = mSharedPreferences.getString("iat_engine", "iat");
        // 设置云端语法
        iatDialog.setParameter("cloud_grammar", null);
        // 设置语音识别引擎
        iatDialog.setParameter("domain", engine);
        // 设置语音输入最长时间
        iatDialog.setParameter("speech_timeout", "10000");
        // 设置语音结束判断后的等待时间
        iatDialog.setParameter("vad_eos", "700");
        iatDialog.setParameter("asr_ptt", "asr_ptt=0");
        // Any stored rate other than rate8k, including a missing value, selects 16000.
        if (mSharedPreferences.getString("iat_rate", "rate16k").equals(
                "rate8k")) {
            iatDialog.setParameter("sample_rate", "8000");
        } else {
            iatDialog.setParameter("sample_rate", "16000");
        }
        // Cleared before showing, so this session's first result does not append to text left from
        // the previous session.
        voiceText = "";
        // 注册回调函数
        iatDialog.setListener(recognizerDialogListener);
        // 显示识别提示框
        iatDialog.show();
        showTip("请开始说话...");
    }

    /**
     * 显示popup
     */
    private void showTip(final String str) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(str)) {
            mToast.setText(str);
            mToast.show();
        }
    }

    /**
     * 按最新时间排序
     */
    private void sortByDate() {
        // Sorts list in place, newest first. list must be non-null, which holds once a search has
        // run.
        Collections.sort(list, new Comparator<StandardBook>() {
            @Override
            public int compare(StandardBook lhs, StandardBook rhs) {
                Date date1 = null;
                Date date2 = null;
                // A book without a date gets the same placeholder parse as every other undated
                // book, so undated books compare equal among themselves.
                if (lhs.getDate() != null) {
                    date1 = stringToDate(lhs.getDate());
                } else {
                    date1 = stringToDate("0000-00-00 00:00:00");
                }
                if (rhs.getDate() != null) {
                    date2 = stringToDate(rhs.getDate());
                } else {
                    date2 = stringToDate("0000-00-00 00:00:00");
                }
                // Equal dates compare as 0.
                if (date1.before(date2)) {
                    // When lhs is earlier than rhs, 1 places lhs after rhs: of two books a year
                    // apart, the later one comes first.
                    return 1;
                }
                // Collections.sort is stable, so books with equal dates keep the order the query
                // returned.
                return date2.before(date1) ? -1 : 0;
            }
        });
    }

    /**
     * 字符串类型的时间转换成Date
     *
     * @param dateString
     * @return
     */
    private Date stringToDate(String dateString) {
        // Parsing starts at index 0. Text after a matching prefix is ignored, so a value with
        // trailing characters still parses.
        ParsePosition position = new ParsePosition(0);
        // A new formatter is created per call because SimpleDateFormat keeps parse state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        // With a ParsePosition, parse returns null instead of throwing when the text does not
        // match the pattern. Such a date is read as the missing-date placeholder.
        Date dateValue = simpleDateFormat.parse(dateString, position);
        // Unmatched text is replaced by the placeholder parse, so sortByDate treats badly
        // formatted dates the same as missing ones.
        return dateValue != null ? dateValue : stringToDate("0000-00-00 00:00:00");
    }

    /**
     * 按书籍拼音排序
     */
    private void sortByPinYin() {
        // Sorts list in place by title with Chinese collation. The sort is stable, so equal titles
        // keep the query order.
        Collections.sort(list, new Comparator<StandardBook>() {
            @Override
            public int compare(StandardBook lhs, StandardBook rhs) {
                return chineseCompare(lhs.getText(), rhs.getText());
            }
        });
    }

    private static int chineseCompare(Object _oChinese1, Object _oChinese2) {
        // Collator.compare(Object, Object) casts both arguments to String, so getText must return
        // strings for this to work.
        return Collator.getInstance(Locale.CHINESE)
                .compare(_oChinese1, _oChinese2);
    }

    /**
     * 功能：搜索数据进度框
     * 描述：搜索数据进度框
     * 参数：
     * 返回值：
     */
    private void progressDialogShow() {
        // Not cancelable, so it stays up until message 1 dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("操作提示");
        progressDialog.setMessage("搜索中请耐心等待...");
        progressDialog.setCancelable(false);
    }

    /**
     * 功能：对话框
     * 描述：对话框
     * 参数：
     * 返回值：
     */
    private void progressDialogUpdateShow() {
        // Also not cancelable. It is shown for catalog moves and the download chain, and closed by
        // message 13 or message 5.
        progressDialogUpdate = new ProgressDialog(this);
        progressDialogUpdate.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialogUpdate.setTitle("操作提示");
        progressDialogUpdate.setMessage("请您耐心等待...");
        progressDialogUpdate.setCancelable(false);
    }

    // 给搜索列表绑定数据
    @SuppressWarnings("unchecked")
    private void setBookList() {
        // Repeats searchBook's query choice, but synchronously on the calling thread, then sorts
        // and hands the list to the adapter. String literals are interned, so every block that
        // synchronizes on this literal anywhere in the app shares one monitor.
        synchronized ("数据库访问") {
            BookCategory tempbc = AppContext.catalogDatabaseAdapter
                    .getGrandCatalog(parentId);
            // 判断一级分类
            if (!parentId.equals("180000000") && tempbc != null
                    && tempbc.getParentid() == 0
                    && tempbc.getId() < 1999999999) {// 在</多媒体区所有子分类>下进行搜索
                list = AppContext.bookDatabaseAdapter
                        .queryAllChildBookList(searchText.getText().toString()
                                        .trim(), parentId, type,
                                areaId);
            } else if (parentId.equals("0")) {// 全文搜索
                list = AppContext.bookDatabaseAdapter.queryBookList(searchText
                        .getText().toString().trim());
            } else if (areaId > 0 && type == 3) {// 在末端分类面中搜索
                if (Integer.valueOf(parentId) > 1999999999) {// 自定义叶子分类
                    list = AppContext.bookDatabaseAdapter
                            .queryCustomCatalogBookList(searchText.getText()
                                            .toString().trim(), parentId,
                                    areaId);
                } else {// 非自定义分类
                    list = AppContext.bookDatabaseAdapter.queryBookList(
                            searchText.getText().toString().trim(), parentId,
                            areaId);
                }
            } else {// 在图标分类面中搜索
                if (Integer.valueOf(parentId) > 1999999999) {// 自定义叶子分类
                    list = AppContext.bookDatabaseAdapter
                            .queryCustomCatalogBookList(searchText.getText()
                                    .toString().trim(), parentId);
                } else {// 非自定义分类
                    list = AppContext.bookDatabaseAdapter.queryBookList(
                            searchText.getText().toString().trim(), parentId);
                }
            }

            // Sorting here mirrors message 1, so refreshed results keep the chosen order. A flag
            // other than 1 or 2 leaves the query order.
            switch (AppContext.sortFlag) {
                case 1:// 按书名排序
                    sortByPinYin();
                    break;
                case 2:// 按时间排序
                    sortByDate();
                    break;
                default:
                    break;
            }

            // Only the items are replaced; each caller calls notifyDataSetChanged itself
            // afterwards.
            listAdapter.setListItems(list);
        }
    }

    // 得到一个路径剩余存储空间大小,单位为M
    public long getAvailaleSize() {
        // Measures the filesystem that holds the download path from AppContext.path.
        File path = new File(AppContext.path); // 取得书籍下载路径
        StatFs stat = new StatFs(path.getPath());
        // 获取空闲的数据块的数量
        long freeBlocks = stat.getAvailableBlocks();
        // 获取单个数据块的大小（Byte）
        long blockSize = stat.getBlockSize();

        // The block count is widened to long before multiplying, and the division to megabytes
        // truncates. For example, 102400 free blocks of 4096 bytes give 419430400 bytes, which is
        // 400 MB and passes the check in downloadBook, while 102399 blocks give 399.
        return freeBlocks * blockSize / 1024 / 1024;
    }

    // 调用DownloadInterface下载书籍
    private void downloadBook(final int id) {

        // 检测SDCARD空间
        if (getAvailaleSize() < 400) {
            // With less than 400 MB free, nothing is queued and only a toast is shown.
            Toast.makeText(FavoriteSearchBookListActivity.this,
                    "书籍下载路径存储空间小于400M,请您及时清理空间或者更换下载路径", Toast.LENGTH_SHORT)
                    .show();
        } else {
            // 先判断下载队列
            List<DownloadBook> books = null;
            // The queue is read under the shared lock on the main thread; 50 or more entries
            // refuse the request.
            synchronized ("数据库访问") {
                books = AppContext.downloadBookDatabaseAdapter
                        .query();
            }
            // 如果下载列表大于50，则提示不能更新
            if (books.size() < 50) {

                // The server check and the row building run on a worker thread. The outcome
                // returns through myHandler as message 4 or message 7.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // 得到本地用户id
                        String uid = null;
                        StandardBook book = null;
                        synchronized ("数据库访问") {
                            uid = AppContext.userDatabaseAdapter.getUid();
                        }
                        // The two reads take the lock separately, so other database work can run
                        // between them.
                        synchronized ("数据库访问") {
                            book = AppContext.bookDatabaseAdapter
                                    .getBook(id);
                        }
                        String url = null;
                        // 企业地址为空时使用默认服务器地址
                        if (!AppContext.company_url.equals("")) {
                            // A non-empty company_url replaces AppConfig.HOST and uses a different
                            // endpoint file. Both URLs carry the book id, uid, AppContext.did and
                            // the book's alter version.
                            url = AppContext.company_url
                                    + "/webservice/webserviceandroid20.ashx?validate=VALIDATE_KEY&act=isexistbook&bookid="
                                    + book.getId()
                                    + "&uid="
                                    + uid
                                    + "&did="
                                    + AppContext.did
                                    + "&BookAlterVer=" + book.getAlterver();
                        } else {
                            url = AppConfig.HOST + "/webservice/webserviceandroid30.ashx?validate=VALIDATE_KEY&act=isexistbook&bookid="
                                    + book.getId()
                                    + "&uid="
                                    + uid
                                    + "&did="
                                    + AppContext.did
                                    + "&BookAlterVer="
                                    + book.getAlterver();
                        }

                        HttpDownloader httpDownload = new HttpDownloader();
                        String xml = httpDownload.download(url);
                        // An empty response sends nothing to the handler, so the user gets no
                        // feedback and the row stays.
                        if (!xml.equals("")) {
                            InputStream inputStream = new ByteArrayInputStream(
                                    xml.getBytes());
                            try {
                                // A failure anywhere in this block is printed and dropped without
                                // a message to the user.
                                IsDownBook isDownBook = IsDownBook.parse(inputStream);
                                // 判断是够有下载权限
                                if (isDownBook.getIsExist() != 0) {
                                    Message msg = new Message();
                                    // Copies the stored book into an adapter Book with state 2,
                                    // percent 0 and no url, the form that messages 4 and 5 read
                                    // back.
                                    Book sBook = listAdapter.new Book();
                                    sBook.setId(book.getId());
                                    sBook.setText(book.getText());
                                    sBook.setCatalogId(book.getCatalogId());
                                    sBook.setVersion(book.getVersion());
                                    sBook.setSize(book.getSize());
                                    sBook.setPercent("0");
                                    sBook.setState(2);
                                    sBook.setUrl(null);
                                    sBook.setType(book.getType());
                                    sBook.setAlterver(book.getAlterver());
                                    sBook.setAreatype(book.getAreatype());
                                    sBook.setAreasid(book.getAreaId());
                                    sBook.setPath(book.getPath());
                                    sBook.setCustomCatalog(book.getCustomCatalog());

                                    // The Book travels in the bundle field under key book; message
                                    // 4 reads it back with getData.
                                    bundle.putSerializable("book", sBook);
                                    msg.setData(bundle);
                                    msg.what = 4;
                                    // A non-null obj tells message 4 to leave the update badge
                                    // unchanged.
                                    msg.obj = "flag";
                                    myHandler.sendMessage(msg);
                                    // On the UI thread the list is searched by id to find the row
                                    // of the queued book, which is then removed from the results.
                                    myHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            int flag = -1;
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getId() == sBook.getId()) {
                                                    flag = i;
                                                    break;
                                                }
                                            }
                                            // A flag of -1 means the book is no longer in the
                                            // list; only the refresh runs then.
                                            if (flag >= 0) {
                                                list.remove(flag);
                                            }
                                            listAdapter.setListItems(list);
                                            listAdapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    Message msg = new Message();
                                    // The server's refusal text becomes the toast shown by message
                                    // 7.
                                    msg.what = 7;
                                    msg.obj = isDownBook.getMessage();
                                    myHandler.sendMessage(msg);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }.start();
                // This runs right after the thread starts, before the check has finished; the row
                // itself is removed later by the posted runnable.
                listAdapter.notifyDataSetChanged();
            } else {
                Toast.makeText(FavoriteSearchBookListActivity.this,
                        "下载列表书籍不能超过50本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the catalog choices for the picker, then opens one of six dialog layouts. The layout
     * depends on whether the book sits in a custom catalog under a custom parent, whether parentId
     * is 2000000000, and whether the book's catalog is 180000000. Each button keeps the dialog as
     * its tag, which its handler reads to dismiss it.
     */
    public void showCustomDialog(final Book book) {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        synchronized ("数据库访问") {
            // A book with a custom catalog, viewed under a parentId of at least 1999999999, gets
            // its list from getUserCatalog for that catalog. Every other book gets the list from
            // getUserCatalogNoCollect.
            if (!book.getCustomCatalog().equals("")
                    && 1999999999 <= Integer.valueOf(parentId)) {
                cataloglist = AppContext.catalogDatabaseAdapter
                        .getUserCatalog(book.getCustomCatalog());
            } else {
                cataloglist = AppContext.catalogDatabaseAdapter
                        .getUserCatalogNoCollect();
            }

            // Sized to all catalogs. Skipped entries leave null slots but still count toward the
            // picker height.
            catalogName = new String[cataloglist.size()];

            for (int i = 0; i < cataloglist.size(); i++) {

                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemText", cataloglist.get(i).getText());
                map.put("Category", cataloglist.get(i));
                // When parentId exceeds 200000000, a catalog titled 我的收藏 is left out of the
                // picker. Otherwise the entry goes into both the name array and the picker rows.
                if (cataloglist.get(i).getText().equals("我的收藏")
                        && Integer.valueOf(parentId) > 200000000) {

                } else {
                    catalogName[i] = cataloglist.get(i).getText();
                    listItem.add(map);
                }
            }
        }

        // This branch needs parentId strictly above 1999999999. Exactly 1999999999 used
        // getUserCatalog above but opens the THREE layouts below.
        if (!book.getCustomCatalog().equals("")
                && Integer.valueOf(parentId) > 1999999999) {

            final CustomDialog dialog;
            // parentId 2000000000 picks the NO_FAVORITE layouts, and the favorite button is
            // skipped further down for the same id. Catalog 180000000 picks a variant layout and
            // skips the re-download button.
            if (Integer.valueOf(parentId) == 2000000000) {

                if (book.getCatalogId().equals("180000000")) {
                    dialog = new CustomDialog(this,
                            CustomDialog.AlertType.DIALOG_NO_FAVORITE_THREE);
                } else {
                    dialog = new CustomDialog(this,
                            CustomDialog.AlertType.DIALOG_NO_FAVORITE);
                }

            } else {

                if (book.getCatalogId().equals("180000000")) {
                    dialog = new CustomDialog(this,
                            CustomDialog.AlertType.DIALOG_CHOOSE_NO_DOWN);
                } else {
                    dialog = new CustomDialog(this,
                            CustomDialog.AlertType.DIALOG_CHOOSE);
                }

            }

            dialog.show();
            // 选择分类
            final Button chooseCatalog = (Button) dialog
                    .findViewById(R.id.choose_catelog_btn);

            chooseCatalog.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // An empty picker list, for example when every catalog was filtered out, shows
                    // a toast instead of the picker.
                    if (listItem.size() > 0) {
                        DisplayMetrics dm = new DisplayMetrics();
                        // A row is half the vertical dpi minus 10 pixels tall. The list is as tall
                        // as all rows or a third of the screen, whichever is smaller. At 320 dpi a
                        // row is 150 px, so on a 1920 px screen 3 catalogs give 450 px, while 5
                        // give 750 px and are capped at 640.
                        int listItemHeight = (int) (getResources()
                                .getDisplayMetrics().ydpi / 2) - 10;
                        int listViewHeight;

                        if (getWindowManager().getDefaultDisplay().getHeight() / 3 > catalogName.length
                                * listItemHeight) {
                            listViewHeight = catalogName.length
                                    * listItemHeight;
                        } else {
                            listViewHeight = getWindowManager()
                                    .getDefaultDisplay().getHeight() / 3;
                        }
                        final CustomDialog dialogList = new CustomDialog(
                                FavoriteSearchBookListActivity.this,
                                CustomDialog.AlertType.DIALOG_CATALOG_LIST,
                                listViewHeight);

                        dialogList.show();

                        final Button falseBtn = (Button) dialogList
                                .findViewById(R.id.delete_catalog_false_btn);
                        falseBtn.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogList.dismiss();
                            }
                        });

                        ListView listView = (ListView) dialogList
                                .findViewById(R.id.catalog_list);
                        // Each row shows the ItemText value, while the BookCategory stays in the
                        // same map for the click handler.
                        SimpleAdapter listItemAdapter = new SimpleAdapter(
                                FavoriteSearchBookListActivity.this, listItem,
                                R.layout.custom_catalog_list_item,

                                new String[]{"ItemText"},
                                new int[]{R.id.catalog_list_item_name});
                        listView.setAdapter(listItemAdapter);
                        // 监听子分类点击事件
                        listView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, final int position, long id) {
                                // position indexes listItem, which holds only the visible
                                // catalogs, so it matches the adapter rows even when catalogName
                                // has null slots.
                                final BookCategory category = (BookCategory) listItem.get(position).get("Category");
                                System.out.println("分类id--------------》"
                                        + category.getId());

                                System.out.println("书籍id--------------》"
                                        + book.getId());
                                dialogList.dismiss();
                                // The progress dialog stays up until message 13 arrives from the
                                // worker.
                                progressDialogUpdate.show();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        synchronized ("数据库访问") {
                                            // Only type 8 books in catalog 180000000 are addressed
                                            // by the regulatory_ key; all others use their plain
                                            // id.
                                            if (book.getType() == 8
                                                    && book.getCatalogId()
                                                    .equals("180000000")) {
                                                AppContext.bookDatabaseAdapter.updateId(
                                                        "regulatory_"
                                                                + book.getId(),
                                                        category.getId());
                                            } else {
                                                AppContext.bookDatabaseAdapter
                                                        .updateId(
                                                                String.valueOf(book
                                                                        .getId()),
                                                                category.getId());
                                            }
                                        }
                                        // Message 13 refreshes the list, notifies the adapter and
                                        // closes the progress dialog on the main thread.
                                        FavoriteActivityGroup.bookCount--;
                                        Message msg = new Message();
                                        msg.what = 13;
                                        // The toast text is built here, so message 13 needs
                                        // nothing but msg.obj.
                                        msg.obj = "成功添加到:"
                                                + listItem.get(position).get(
                                                "ItemText");

                                        myHandler.sendMessage(msg);
                                    }

                                }.start();
                            }
                        });

                    } else {
                        Toast.makeText(FavoriteSearchBookListActivity.this,
                                "无可选自定义分类", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // 显示书名
            Button showName = (Button) dialog
                    .findViewById(R.id.show_book_name_btn);
            showName.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取父控件
                    AlertDialog alert = (AlertDialog) v.getTag();
                    // The tag holds the parent dialog. Tags are set before this method returns,
                    // and clicks are handled on the main thread only afterwards, so the tag is
                    // always present here.
                    alert.dismiss();// 将dialog移除
                    LayoutInflater factory = LayoutInflater
                            .from(FavoriteSearchBookListActivity.this);
                    View showNameView = factory.inflate(
                            R.layout.show_book_name, null);
                    TextView bookName = (TextView) showNameView
                            .findViewById(R.id.book_name_text);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            FavoriteSearchBookListActivity.this);
                    AlertDialog dialog = builder.create();
                    // A zero-padded custom view shows the full title, and the dialog closes on an
                    // outside touch.
                    dialog.setView(showNameView, 0, 0, 0, 0);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    bookName.setText(book.getText());

                }
            });

            // 还原
            Button restoreBtn = (Button) dialog
                    .findViewById(R.id.restore_catalog_btn);
            restoreBtn
                    .setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获取父控件
                            AlertDialog alert = (AlertDialog) v.getTag();
                            alert.dismiss();// 将dialog移除

                            // Runs on the main thread under the shared lock. setBookList takes the
                            // same monitor again, which Java allows because monitors are
                            // reentrant.
                            synchronized ("数据库访问") {
                                System.out.println("法规公告书籍ID:" + book.getId());

                                // Unlike the move actions, the regulatory_ key here is chosen from
                                // the catalog alone, without the type 8 check.
                                if (book.getCatalogId().equals("180000000")) {
                                    AppContext.bookDatabaseAdapter
                                            .updateBookCustomCatalog("regulatory_"
                                                    + book.getId());
                                } else {
                                    AppContext.bookDatabaseAdapter
                                            .updateBookCustomCatalog(String
                                                    .valueOf(book.getId()));
                                }

                                setBookList();
                            }
                            listAdapter.notifyDataSetChanged();

                            Toast.makeText(
                                    FavoriteSearchBookListActivity.this, "该书已成功移除",
                                    Toast.LENGTH_LONG).show();
                            // Each move, restore and favorite action in this class lowers
                            // FavoriteActivityGroup.bookCount by one; re-download does not.
                            FavoriteActivityGroup.bookCount--;
                        }
                    });
            // Under parentId 2000000000, no favorite handler is wired.
            if (!parentId.equals("2000000000")) {
                // 收藏
                Button favoriteBtn = (Button) dialog
                        .findViewById(R.id.favorite_book_btn);
                favoriteBtn
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 获取父控件
                                AlertDialog alert = (AlertDialog) v.getTag();
                                alert.dismiss();// 将dialog移除

                                // Favoriting sets the book's catalog to 2000000000 on the main
                                // thread without taking the shared lock; setBookList then
                                // re-queries under the lock.
                                if (book.getType() == 8
                                        && book.getCatalogId().equals(
                                        "180000000")) {
                                    AppContext.bookDatabaseAdapter.updateId(
                                            "regulatory_" + book.getId(),
                                            2000000000);

                                } else {
                                    AppContext.bookDatabaseAdapter
                                            .updateId(
                                                    String.valueOf(book.getId()),
                                                    2000000000);
                                }

                                Toast.makeText(
                                        FavoriteSearchBookListActivity.this,
                                        "添加收藏成功", Toast.LENGTH_LONG).show();

                                setBookList();
                                listAdapter.notifyDataSetChanged();
                                FavoriteActivityGroup.bookCount--;
                            }
                        });
                // Tags are set after the listeners are wired; the handlers read them only when
                // clicked.
                favoriteBtn.setTag(dialog);
            }

            // Books in catalog 180000000 get no re-download handler.
            if (!book.getCatalogId().equals("180000000")) {// 重新下载
                Button reDownload = (Button) dialog
                        .findViewById(R.id.re_download);
                reDownload
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed directly instead of through its tag;
                                // downloadBook then runs its space and queue checks.
                                dialog.dismiss();
                                downloadBook(book.getId());
                            }
                        });
                reDownload.setTag(dialog);
            }

            showName.setTag(dialog);
            chooseCatalog.setTag(dialog);
            restoreBtn.setTag(dialog);
        } else {
            // All other books get the THREE layouts: move, show name, favorite, and re-download
            // unless the catalog is 180000000. This branch wires no restore button.
            CustomDialog dialog;
            if (book.getCatalogId().equals("180000000")) {
                dialog = new CustomDialog(this,
                        CustomDialog.AlertType.DIALOG_CHOOSE_THREE_NO_DOWN);

            } else {
                dialog = new CustomDialog(this,
                        CustomDialog.AlertType.DIALOG_CHOOSE_THREE);
            }

            dialog.show();
            // A final copy that the anonymous listeners can capture, since dialog is not final in
            // this branch.
            final CustomDialog d = dialog;

            final Button chooseCatalog = (Button) dialog
                    .findViewById(R.id.choose_catelog_btn);

            chooseCatalog.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    d.dismiss();
                    if (listItem.size() > 0) {
                        DisplayMetrics dm = new DisplayMetrics();
                        // Same height rule as the custom branch: the smaller of all rows and a
                        // third of the screen.
                        int listItemHeight = (int) (getResources()
                                .getDisplayMetrics().ydpi / 2) - 10;
                        int listViewHeight;

                        if (getWindowManager().getDefaultDisplay().getHeight() / 3 > catalogName.length
                                * listItemHeight) {
                            listViewHeight = catalogName.length
                                    * listItemHeight;
                        } else {
                            listViewHeight = getWindowManager()
                                    .getDefaultDisplay().getHeight() / 3;
                        }
                        final CustomDialog dialogList = new CustomDialog(
                                FavoriteSearchBookListActivity.this,
                                CustomDialog.AlertType.DIALOG_CATALOG_LIST,
                                listViewHeight);

                        dialogList.show();
                        final Button falseBtn = (Button) dialogList
                                .findViewById(R.id.delete_catalog_false_btn);
                        falseBtn.setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogList.dismiss();
                            }
                        });

                        ListView listView = (ListView) dialogList
                                .findViewById(R.id.catalog_list);
                        SimpleAdapter listItemAdapter = new SimpleAdapter(
                                FavoriteSearchBookListActivity.this, listItem,
                                R.layout.custom_catalog_list_item,
                                new String[]{"ItemText"},
                                new int[]{R.id.catalog_list_item_name});
                        listView.setAdapter(listItemAdapter);
                        // 监听子分类点击事件
                        listView.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, final int position, long id) {
                                final BookCategory category = (BookCategory) listItem.get(position).get("Category");
                                System.out.println("分类id--------------》"
                                        + category.getId());

                                System.out.println("书籍id--------------》"
                                        + book.getId());
                                dialogList.dismiss();
                                progressDialogUpdate.show();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();

                                        // Same key choice as the other branch: regulatory_ only
                                        // for type 8 books in catalog 180000000.
                                        synchronized ("数据库访问") {
                                            if (book.getType() == 8
                                                    && book.getCatalogId()
                                                    .equals("180000000")) {
                                                AppContext.bookDatabaseAdapter.updateId(
                                                        "regulatory_"
                                                                + book.getId(),
                                                        category.getId());
                                            } else {
                                                AppContext.bookDatabaseAdapter
                                                        .updateId(
                                                                String.valueOf(book
                                                                        .getId()),
                                                                category.getId());
                                            }
                                        }
                                        FavoriteActivityGroup.bookCount--;
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = "成功添加到:"
                                                + listItem.get(position).get(
                                                "ItemText");
                                        myHandler.sendMessage(msg);
                                    }

                                }.start();
                            }
                        });

                    } else {
                        Toast.makeText(FavoriteSearchBookListActivity.this,
                                "无可选自定义分类", Toast.LENGTH_LONG).show();
                    }

                }
            });

            // 显示书名
            Button showName = (Button) dialog
                    .findViewById(R.id.show_book_name_btn);
            showName.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取父控件
                    AlertDialog alert = (AlertDialog) v.getTag();
                    alert.dismiss();// 将dialog移除
                    LayoutInflater factory = LayoutInflater
                            .from(FavoriteSearchBookListActivity.this);
                    View showNameView = factory.inflate(
                            R.layout.show_book_name, null);
                    TextView bookName = (TextView) showNameView
                            .findViewById(R.id.book_name_text);

                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            FavoriteSearchBookListActivity.this);
                    AlertDialog dialog = builder.create();
                    dialog.setView(showNameView, 0, 0, 0, 0);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                    bookName.setText(book.getText());
                }
            });

            // 收藏
            Button favoriteBtn = (Button) dialog
                    .findViewById(R.id.favorite_book_btn);
            favoriteBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 获取父控件
                    AlertDialog alert = (AlertDialog) v.getTag();
                    alert.dismiss();// 将dialog移除

                    // As in the custom branch, favoriting runs on the main thread without the
                    // shared lock before setBookList re-queries.
                    if (book.getType() == 8
                            && book.getCatalogId().equals("180000000")) {
                        AppContext.bookDatabaseAdapter.updateId("regulatory_"
                                + book.getId(), 2000000000);
                    } else {
                        AppContext.bookDatabaseAdapter.updateId(
                                String.valueOf(book.getId()), 2000000000);
                    }

                    setBookList();
                    listAdapter.notifyDataSetChanged();
                    FavoriteActivityGroup.bookCount--;
                    Toast.makeText(FavoriteSearchBookListActivity.this,
                            "添加收藏成功", Toast.LENGTH_LONG).show();
                }
            });

            if (!book.getCatalogId().equals("180000000")) {// 重新下载
                Button reDownload = (Button) dialog
                        .findViewById(R.id.re_download);
                reDownload
                        .setOnClickListener(new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the dialog through the captured d before the download
                                // checks.
                                d.dismiss();
                                downloadBook(book.getId());
                            }
                        });
                reDownload.setTag(dialog);
            }

            showName.setTag(dialog);
            chooseCatalog.setTag(dialog);
            favoriteBtn.setTag(dialog);
        }

    }

    // 用于线程之间的数据传递
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every code except 12 is sent from this class. Codes 1, 3 and 13 refresh the list, 4
            // and 5 form the download chain, and 7 shows a server message.
            switch (msg.what) {
                case 1:// list获取完毕
                    // Sorting happens here on the main thread, after the worker has filled list.
                    progressDialog.dismiss();
                    switch (AppContext.sortFlag) {
                        case 1:// 按书名排序
                            sortByPinYin();
                            break;
                        case 2:// 按时间排序
                            sortByDate();
                            break;
                        default:
                            break;
                    }
                    if (list.size() > 0) {
                        // The adapter is created once and receives myHandler; later searches only
                        // swap its items.
                        if (listAdapter == null) {
                            listAdapter = new FavoriteSearchBookListAdapter(
                                    FavoriteSearchBookListActivity.this, list,
                                    R.layout.favorite_book_list_item, myHandler);
                            myList.setAdapter(listAdapter);// 绑定数据适配器
                        } else {
                            listAdapter.setListItems(list);
                            listAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty result clears the rows of any earlier search before the
                        // not-found toast.
                        if (listAdapter != null) {
                            listAdapter.setListItems(list);
                            listAdapter.notifyDataSetChanged();
                        }
                        Toast.makeText(FavoriteSearchBookListActivity.this,
                                "对不起,未找到您想要的书籍", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 3:
                    if (listAdapter != null) {
                        // removeAll(list) empties the shared list in place, which the adapter then
                        // shows as empty. This step is skipped while no search has bound an
                        // adapter.
                        list.removeAll(list);
                        listAdapter.setListItems(list);
                        listAdapter.notifyDataSetChanged();
                    }
                    Toast.makeText(FavoriteSearchBookListActivity.this,
                            "请输入书名或编号", Toast.LENGTH_SHORT).show();
                    break;
                case 4:// 下载数量增加
                    // Stays visible through the wipe thread below and is dismissed by message 5.
                    progressDialogUpdate.show();
                    // The first queued download shows the badge with "1". After that the shown
                    // number goes up by one, capped at 50.
                    if (MyTabActivity.countText.getVisibility() == View.GONE) {
                        MyTabActivity.countText.setVisibility(View.VISIBLE);
                        MyTabActivity.countText.setText("1");
                    } else {
                        int count = Integer.parseInt((String) MyTabActivity.countText
                                .getText());
                        if (count >= 50) {
                            MyTabActivity.countText
                                    .setText(String.valueOf(50));
                        } else {
                            MyTabActivity.countText
                                    .setText(String.valueOf(count + 1));
                        }
                    }

                    // Only a message without obj lowers the update badge: above 1 it counts down
                    // by one, and at 1 it hides. downloadBook always sets obj, so its requests
                    // leave this badge unchanged.
                    if (msg.obj == null
                            && MyTabActivity.updateText.getVisibility() == View.VISIBLE) {
                        if (Integer.parseInt((String) MyTabActivity.updateText
                                .getText()) > 1) {
                            int count = Integer
                                    .parseInt((String) MyTabActivity.updateText
                                            .getText()) - 1;
                            MyTabActivity.updateText
                                    .setText(String.valueOf(count));
                        } else {
                            MyTabActivity.updateText.setVisibility(View.GONE);
                        }
                    }

                    // Stored in the field so the worker below can read the book and reuse the same
                    // bundle for message 5.
                    bundle = msg.getData();
                    listAdapter.notifyDataSetChanged();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (bundle != null) {
                                Book book = (Book) bundle.getSerializable("book");

                                if (book != null) {
                                    // 设置基准版本号
                                    for (StandardBook b : AppContext.updateBook) {
                                        if (b.getId() == book.getId()) {
                                            book.setAlterver(b.getAlterver());
                                            break;
                                        }
                                    }
                                    // Deletes the book's folder under its stored path before
                                    // requeueing, so the download starts with no local copy.
                                    File file = new File(book.getPath()
                                            + "/com.calnolia.app/" + book.getId());
                                    FileUtils.RecursionDeleteFile(file);

                                    // Type 2 books also lose their image rows.
                                    if (book.getType() == 2) {
                                        synchronized ("数据库访问") {
                                            AppContext.imageDatabaseAdapter
                                                    .delete(book.getId());
                                        }
                                    }

                                    // This delete locks a different literal, 访问, so it is not
                                    // excluded by the 数据库访问 blocks.
                                    synchronized ("访问") {
                                        AppContext.catalogueDatabaseAdapter
                                                .deleteById(book.getId());
                                    }
                                    synchronized ("数据库访问") {
                                        AppContext.bookDatabaseAdapter
                                                .delete(book.getId());
                                    }

                                    // Delete and insert run under one lock, replacing any queued
                                    // row for this id with a fresh one in state 2 at percent 0.
                                    synchronized ("数据库访问") {
                                        AppContext.downloadBookDatabaseAdapter
                                                .delete(book.getId());
                                        AppContext.downloadBookDatabaseAdapter
                                                .insert(book.getId(), 2, null,
                                                        book.getType(), "0",
                                                        book.getText(),
                                                        book.getCatalogId(),
                                                        book.getAlterver(),
                                                        book.getAreatype(),
                                                        book.getAreasid(),
                                                        book.getSize(),
                                                        book.getVersion());
                                    }

                                    Message msg = new Message();
                                    // The same bundle now carries both keys; message 5 reads
                                    // downloadBook.
                                    bundle.putSerializable("downloadBook", book);
                                    msg.setData(bundle);
                                    msg.what = 5;

                                    myHandler.sendMessage(msg);
                                }
                            }
                        }

                    }.start();
                    break;
                case 5:// 打开下载线程进行下载
                    // Ends the progress dialog opened by message 4.
                    progressDialogUpdate.dismiss();
                    bundle = msg.getData();
                    Book b = (Book) bundle.getSerializable("downloadBook");
                    // Rebuilt with percent 0, state 2 and no url, matching the row inserted by
                    // message 4.
                    DownloadBook book = new DownloadBook(b.getId(),
                            b.getText(), b.getCatalogId(), b.getVersion(),
                            b.getSize(), "0", 2, null, b.getType(),
                            b.getAlterver(), b.getAreatype(), b.getAreasid(),
                            b.getCustomCatalog());
                    // Built with the application-wide AppContext.myHandler rather than this
                    // activity's handler, and the instance is not kept.
                    new DownloadInterface(book,
                            FavoriteSearchBookListActivity.this,
                            AppContext.myHandler, 0);
                    break;
                case 7:
                    // msg.obj holds the refusal text that downloadBook received from the server.
                    Toast.makeText(FavoriteSearchBookListActivity.this,
                            msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case 12:// 收藏弹出对话框
                    // Code 12 carries a Book under key book and opens the action dialog for it.
                    bundle = msg.getData();
                    Book book1 = (Book) bundle.getSerializable("book");
                    showCustomDialog(book1);
                    break;
                case 13:
                    // Sent by the picker's worker after updateId: re-query, refresh the rows,
                    // close the progress dialog, then toast the prepared text.
                    setBookList();
                    listAdapter.notifyDataSetChanged();
                    progressDialogUpdate.dismiss();
                    String title = (String) msg.obj;
                    Toast.makeText(FavoriteSearchBookListActivity.this, title,
                            Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    }
}
