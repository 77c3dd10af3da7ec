/*
 * Shows a search box in a dialog, looks up matching content of one book through DaoUtils, and
 * lists the hits. The search button, the keyboard search action and a key passed to newInstance
 * all lead to searchContentData. That method switches among three panes: the typing tip, the
 * no-result tip and the result list. Any edit of the text resets the dialog to the typing tip.
 * Tapping a hit hands the joined keywords and the hit's index to the hosting OCSReadActivity and
 * closes the dialog.
 */
package com.calnolia.ocsread.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnolia.base.bean.OCSContentBean;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.ocsread.R;
import com.calnolia.ocsread.adapter.OcsSearchAdapter;
import com.calnolia.ocsread.inteface.ItemViewClick;
import com.calnolia.ocsread.ui.OCSReadActivity;

import java.util.List;

//搜索框的dialog fragment
public class ContetSearchDialog extends DialogFragment {
    /**
     * Filled from the arguments in onCreateView. bookId scopes the DAO search, and searchKey, if
     * non-empty, is searched as soon as the view exists.
     */
    private String bookUuid;
    private String bookId, searchKey;
    private RecyclerView searchResult;
    RelativeLayout searchTipInput, searchTipNoResult;
    ImageButton searchBack, searchClear, searchBtn;
    EditText searchInput;

    /**
     * Arguments must come through here, because onCreateView reads getArguments() without a null
     * check and a fragment built with the bare constructor fails there.
     */
    public static ContetSearchDialog newInstance(String bookId, String bookUuid, String key){
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putString("bookUuid", bookUuid);
        bundle.putString("searchKey", key);
        ContetSearchDialog fragment = new ContetSearchDialog();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Sizing runs in onStart because the dialog window exists by then. On a 1080 x 2340
            // screen the window becomes 1058 x 1287 pixels, which is 98% and 55% truncated by the
            // int cast.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.98), (int) (dm.heightPixels * 0.55));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        bookId = bundle.getString("bookId");
        bookUuid = bundle.getString("bookUuid");
        searchKey = bundle.getString("searchKey");
        return inflater.inflate(R.layout.content_search_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        searchResult = view.findViewById(R.id.searchResult);
        searchTipInput = view.findViewById(R.id.search_tip_input_keyword);
        searchTipNoResult = view.findViewById(R.id.search_tip_no_result);
        searchBack = view.findViewById(R.id.reader_search_header_back);
        searchClear = view.findViewById(R.id.clear_text_btn);
        searchBtn = view.findViewById(R.id.reader_searchbtn);
        searchInput = view.findViewById(R.id.reader_searchBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        searchResult.setLayoutManager(layoutManager);
        // The clear button starts hidden, and only the TextWatcher shows it once the field holds
        // text.
        searchClear.setVisibility(View.GONE);
        searchBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInput();
                dismiss();
            }
        });
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText also fires the TextWatcher, which hides the clear button and resets the
                // panes.
                searchInput.setText("");
                searchTipInput.setVisibility(View.VISIBLE);
                searchResult.setVisibility(View.GONE);
                searchTipNoResult.setVisibility(View.GONE);
            }
        });
        // The button trims the text before the empty check, as the IME search action below does.
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = searchInput.getText().toString().trim();
                if (TextUtils.isEmpty(key)) {
                    Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The search runs before the keyboard is hidden. A blank key only shows a
                    // toast and leaves the keyboard up.
                    searchContentData(key);
                    hideInput();
                }

            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    searchClear.setVisibility(View.VISIBLE);
                } else {
                    searchClear.setVisibility(View.GONE);
                }
                // Any edit, even one that restores the same text, hides earlier results, so a
                // result list stays visible only until the next keystroke.
                searchTipInput.setVisibility(View.VISIBLE);
                searchResult.setVisibility(View.GONE);
                searchTipNoResult.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Unlike the button, this path hides the keyboard even when the key is blank.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchInput.getText().toString().trim();
                    if (key.length() > 0) {
                        searchContentData(key);
                    } else {
                        Toast.makeText(getActivity(), "搜索关键字不能为空", Toast.LENGTH_SHORT).show();
                    }
                    hideInput();
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
        // setText must come before the search: it fires the TextWatcher, which resets the panes,
        // and only then can searchContentData show its own result.
        if (!TextUtils.isEmpty(searchKey)) {
            searchInput.setText(searchKey);
            searchContentData(searchKey);
        }
    }

    private void searchContentData(String key) {
        // The key is split on line breaks into separate keywords. The raw pieces go to the DAO,
        // while keyString joins the trimmed pieces with commas. For example, 'law' + newline + '
        // fire ' gives keys ['law', ' fire '] and keyString 'law,fire'.
        String[] keys = key.split("\n");
        StringBuilder keyString = new StringBuilder();
        for (String mKey : keys) {
            keyString.append(mKey.trim() + ",");
        }
        if (keyString.length() > 0) {
            keyString.deleteCharAt(keyString.length() - 1);
        }
        List<OCSContentBean> ocsContentBeans = DaoUtils.searchOcsContent(bookId, keys);
        // A null or empty list shows the no-result tip. Otherwise a fresh adapter is built for
        // this search and the window height is switched to wrap its content.
        if (ocsContentBeans != null && ocsContentBeans.size() > 0) {
            searchResult.setVisibility(View.VISIBLE);
            searchTipNoResult.setVisibility(View.GONE);
            searchTipInput.setVisibility(View.GONE);
            OcsSearchAdapter ocsSearchAdapter = new OcsSearchAdapter(getActivity());
            ocsSearchAdapter.setOcsContentBeans(ocsContentBeans);
            searchResult.setAdapter(ocsSearchAdapter);
            ocsSearchAdapter.setItemViewClick(new ItemViewClick() {
                @Override
                public void onClick(View view, int position, String key) {
                    // position indexes the list captured from this search, and the navigation uses
                    // keyString rather than the adapter's key argument.
                    OCSContentBean bean = ocsContentBeans.get(position);
                    gotoChapter(keyString.toString(), bean.getIndex());
                    hideInput();
                    dismiss();
                }

                @Override
                public void onLongClick(View view, int postion) {
                }
            });
            resizeDialog();
        } else {
            searchTipNoResult.setVisibility(View.VISIBLE);
            searchResult.setVisibility(View.GONE);
            searchTipInput.setVisibility(View.GONE);
        }
    }

    private void resizeDialog() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Once results appear, the height changes from the fixed 55% set in onStart to
            // WRAP_CONTENT, while the width stays at 98%.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.98), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The hosting activity must be an OCSReadActivity; any other host makes this cast throw
     * ClassCastException.
     */
    private void gotoChapter(String key, int index) {
        ((OCSReadActivity) getActivity()).searchKey(key, index);
    }

    private void hideInput() {
        // getActivity() must be non-null here, and the hide request only acts once onViewCreated
        // has bound searchInput.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (searchInput != null) {
            imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }
}
