/*
 * Shows one cloud-drive folder's file list, keeps downloaded copies in a per-folder save path in
 * step with it, and drives each row's download button. newInstance stores the folder bean, which
 * initView reads to build the presenter, the save path and the adapter. Data loads on the first
 * resume that has a network, and again on pull-to-refresh; the presenter gets this fragment as its
 * view. setFileList stores the list, renames or deletes local files to match it and installs row
 * click handlers. Progress arrives as EventBus MData events, which updateUI maps from item id to
 * the visible row's button.
 */
package com.calnolia.app.ui.fragment.local;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.kennyc.view.MultiStateView;
import com.calnolia.app.R;
import com.calnolia.app.base.LazyFragment;
import com.calnolia.app.interfaces.YunPanItemClick;
import com.calnolia.app.presenter.YunPanItemPresenter;
import com.calnolia.app.ui.adapter.YunPanItemAdapter;
import com.calnolia.app.ui.view.YunPanItemView;
import com.calnolia.app.utils.AppUtils;
import com.calnolia.app.utils.CallOtherOpenFile;
import com.calnolia.base.utils.ToastUtil;
import com.calnolia.app.utils.ToolsUtil;
import com.calnolia.app.widget.CustomDialog;
import com.calnolia.app.widget.ProgressBtn;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.YunPanFileItem;
import com.calnolia.base.bean.YunPanItemBean;
import com.calnolia.base.bean.entity.UserInfo;
import com.calnolia.base.db.DaoUtils;
import com.calnolia.base.utils.FilePathUtils;
import com.calnolia.base.utils.LogWrite;
import com.calnolia.base.utils.MMKVUtils;
import com.calnolia.base.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YunPanItemFragment extends LazyFragment implements YunPanItemView {

    private static final String TAG = YunPanItemFragment.class.getSimpleName();
    /**
     * Both views are assigned by the generated view binder and are null before binding and after
     * unbind, which is why the state methods check multiStateView first.
     */
    XRecyclerView mRecyclerView;
    MultiStateView multiStateView;
    YunPanItemAdapter adapter;
    private LinearLayoutManager manager;
    private CustomDialog dialog;
    /**
     * Folder for this item's downloads, built in initView as the base path plus "yunpan/" plus the
     * folder id; every file that is opened, renamed or deleted here is resolved under it.
     */
    String fileSavePath;
    YunPanItemPresenter yunPanItemPresenter;
    YunPanItemBean panItemBean;
    /**
     * Last list passed to setFileList; it stays null until the first load, and onFragmentResume
     * uses that null to decide whether to load.
     */
    List<YunPanFileItem> fileList;

    /**
     * The only place that sets the "itemBean" argument; initView reads it back, so a fragment
     * built any other way has no arguments to read.
     */
    public static YunPanItemFragment newInstance(YunPanItemBean bean) {
        Bundle args = new Bundle();
        args.putParcelable("itemBean", bean);
        YunPanItemFragment fragment = new YunPanItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.yunpan_item_fragment;
    }

    /**
     * The order matters: the arguments are read before the save path is built from them, and the
     * save path must exist before the adapter, which takes it.
     */
    protected void initView() {
        panItemBean = getArguments().getParcelable("itemBean");
        yunPanItemPresenter = new YunPanItemPresenter(getActivity(), this);
        fileSavePath = FilePathUtils.getFilePath() + "yunpan/" + panItemBean.getId();
        manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        adapter = new YunPanItemAdapter(getActivity(), new ArrayList<YunPanFileItem>(), fileSavePath);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setArrowImageView(R.drawable.progressloading);
        //关闭加载更多功能
        mRecyclerView.setLoadingMoreEnabled(false);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // When offline, the pull only stops the refresh header so it does not keep
                // spinning; no request is made.
                boolean isN = NetworkUtils.isNetworkAvailable(getActivity());
                if (isN)
                    initData();
                else
                    mRecyclerView.refreshComplete();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Puts the view in the loading state, then asks the presenter for this folder's files for the
     * current user; with no stored user or an empty uid, the request carries an empty string.
     */
    private void initData() {
        loadProgress();
        UserInfo info = DaoUtils.getUserinf();
        String rs = "";
        if (info != null && !TextUtils.isEmpty(info.getUid())) {
            rs = info.getUid();
        }
        yunPanItemPresenter.getFileList(panItemBean.getId(), rs);
    }

    @Override
    public void loadProgress() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_LOADING);
        }
    }

    @Override
    public void dissProgress() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    @Override
    public void error() {
        if (multiStateView != null) {
            multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
            // Tapping the error view retries right away, without the network check that the
            // listener set in onFragmentResume makes.
            multiStateView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            });
        }
    }

    @Override
    public void setFileList(final List<YunPanFileItem> fileList) {
        // Stored before any early return, so later clicks, events and onFragmentResume see the
        // newest list even when it is empty.
        this.fileList = fileList;

        File file = new File(fileSavePath);
        // listFiles gives null when the folder does not exist yet or is not a directory, so both
        // branches below guard against that.
        File[] fs = file.listFiles();
        int size = fileList.size();
        // A server list with no files shows the empty state and deletes every local file in this
        // folder. It stops the refresh header and returns before the adapter is updated.
        if (size <= 0) {
            mRecyclerView.refreshComplete();
            multiStateView.setViewState(MultiStateView.VIEW_STATE_EMPTY);
            if (fs != null && fs.length > 0) {
                for (File f : fs) {
                    f.delete();
                }
            }
            return;
        } else {
            if (fs != null) {
                // Maps each server id to its file name; a repeated id keeps the name from its last
                // occurrence.
                ArrayMap<Integer, String> arrayMap = new ArrayMap<>();
                for (YunPanFileItem panFileItem : fileList) {
                    arrayMap.put(panFileItem.getId(),
                            panFileItem.getFile_name());
                }
                Set set = arrayMap.keySet();
                Iterator iter = set.iterator();
                while (iter.hasNext()) {
                    // Example: for id 12, the local names "12.pdf" and "book_12" match the pattern
                    // below, while "123.pdf" and "112" do not.
                    int localId = (int) iter.next();
                    for (File f : fs) {
                        // Matching is by whole number, so any local file whose name holds the id's
                        // digits, not as part of a longer number, is renamed to that item's server
                        // file name.
                        if (f.getName().matches("(.*\\D)?" + localId + "(\\D.*)?") && f.isFile()) {
                            // A server name that resolves outside the save folder, such as
                            // "../a.pdf", gives null here, and the matching file is left as it is.
                            File newFile = resolveInSavePath(arrayMap.get(localId));
                            if (newFile == null) {
                                continue;
                            }
                            // The boolean from renameTo is only logged; a failed rename does not
                            // stop the loop or the list update.
                            boolean isRename = f.renameTo(newFile);
                            LogWrite.logMsg(String.format("云盘文件改名字：由%S改为%S，结果：%S",
                                    f.getName(), newFile.getName(), isRename));
                        }
                    }
                }
            }
        }

        // Reached only with a non-empty list: stop the refresh header, then give the adapter the
        // same list instance that the click handlers below index into.
        mRecyclerView.refreshComplete();
        adapter.setFileList(fileList);
        adapter.notifyDataSetChanged();
        adapter.setYunPanItemClick(new YunPanItemClick() {
            @Override
            public void onclick(int position, View view) {
                YunPanFileItem bean = fileList.get(position);
                // code stays empty unless the item has a package uuid and is_client_support is
                // "1"; in that case it is the uuid's first three characters, so such a uuid must
                // be at least three characters long.
                String code = "";
                if (!bean.getPackage_uuid().isEmpty()
                        && bean.getIs_client_support().equals("1")) {
                    code = bean.getPackage_uuid().substring(0, 3);
                }

                ProgressBtn btn = (ProgressBtn) view;
                //查看
                int index = btn.getText().toString().indexOf("查看");
                if (index != -1) {
                    File f = resolveInSavePath(bean.getFile_name());
                    if (f == null) {
                        return;
                    }
                    CallOtherOpenFile openFile = new CallOtherOpenFile();
                    openFile.openFile(getActivity(), f.getPath(), bean.getFile_name(), code);
                } else {
                    int index2 = btn.getText().toString().indexOf("%");
                    if (index2 != -1) {
                        MData mdata = new MData();
                        mdata.type = 702;
                        mdata.bookSid = bean.getId();
                        EventBus.getDefault().post(mdata);
                    } else {
                        boolean isNet = NetworkUtils.isNetworkAvailable(getActivity());
                        if (isNet) {
                            // Progress 0 first sets the row to its waiting label, then AppUtils
                            // starts the download into fileSavePath.
                            updateUI(bean.getId(), 0);
                            AppUtils.startDownYunPan(getActivity(),bean,fileSavePath);
                        } else {
                            ToastUtil.showShort(getActivity(), getResources().getString(R.string.socket_error));
                        }
                    }
                }
            }

            @Override
            public void onLongItemClick(int position, View view) {
                // Asks for confirmation, then deletes the downloaded copy if it resolves inside
                // the folder, redraws every row and removes the MMKV entry stored under the item
                // id as text.
                final YunPanFileItem bean = fileList.get(position);
                new MaterialDialog.Builder(getActivity())
                        .title("提示")
                        .content("是否删除已下载的文件？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                File f = resolveInSavePath(bean.getFile_name());
                                if (f != null) {
                                    f.delete();
                                }
                                adapter.notifyDataSetChanged();
                                String id = String.valueOf(bean.getId());
                                MMKVUtils.remove(id);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void initView(View mView) {
        initView();
    }

    @Override
    protected void onFragmentResume() {
        // When offline, the error view is shown and a tap reloads only once the network is back;
        // when online, data loads only if no list has arrived yet, so later resumes keep the
        // current rows.
        boolean isN = NetworkUtils.isNetworkAvailable(getActivity());
        if (!isN) {
            if (multiStateView != null) {
                multiStateView.setViewState(MultiStateView.VIEW_STATE_ERROR);
                multiStateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean isNet = NetworkUtils.isNetworkAvailable(getActivity());
                        if (isNet) {
                            initData();
                        }
                    }
                });
            }
        } else {
            if (fileList == null)
                initData();
        }
    }

    @Override
    protected void onFragmentPause() {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData event) {
        // Runs on the main thread. Types 704 and 705 set the row to the -1 and -2 states that
        // upUiRecycle turns into labels, 700 and 706 pass the event's progress on, and 78 clears
        // the MMKV entry of every listed id and redraws all rows.
        switch (event.type) {
            case 704://download fail
                updateUI(event.bookSid, -1);
                break;
            case 706:
                updateUI(event.bookSid, event.progress);
                break;
            case 78://download delete
                if (fileList != null) {
                    for (int i = 0; i < fileList.size(); i++) {
                        String id = String.valueOf(fileList.get(i).getId());
                        MMKVUtils.remove(id);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 705:
                updateUI(event.bookSid, -2);
                break;
            case 700:
                updateUI(event.bookSid, event.progress);
                break;
        }
    }

    /**
     * Finds every list entry with the given id and updates its row; list index i is passed as i +
     * 1, so item 0 is looked up at adapter position 1.
     */
    private void updateUI(int bookSid, long progress) {
        if (fileList != null) {
            for (int i = 0; i < fileList.size(); i++) {
                if (fileList.get(i).getId() == bookSid) {
                    upUiRecycle(i + 1, fileList.get(i).getSize(), progress);
                }
            }
        }
    }

    /**
     * Works only on rows that are already laid out: a position above the first visible one is
     * skipped, and a row with no view holder returns. Example: size 2048 and progress 512 give per
     * 25.0 for the bar, with the text taken from ToolsUtil.numFormat.
     */
    private void upUiRecycle(int position, long size, long progress) {
        int end = manager.findFirstVisibleItemPosition();
        int endI = position - end;
        if (endI >= 0) {
            YunPanItemAdapter.ViewHolder holder =
                    (YunPanItemAdapter.ViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            String text = ToolsUtil.numFormat(progress, size);
            float per = progress * 100.0F / size;
            // The branches are checked in order, so a text of "100.00%" holds the button at 99.99
            // before any zero or negative state is tested; 0, -1 and -2 set fixed labels, and
            // other values show the percentage.
            if (text.equalsIgnoreCase("100.00%")) {
                holder.btn.setProgress(99.99);
            } else if (progress == 0) {
                holder.btn.setText("等待中");
            } else if (progress == -1) {
                holder.btn.setText("重新下载");
            } else if (progress == -2) {
                holder.btn.setText("下载阅读");
            } else if (progress == 706) {
                holder.btn.setText("查看");
                adapter.notifyItemChanged(position);
            } else {
                holder.btn.setProgress(per, text);
            }
        }
    }

    /**
     * Returns the file named name inside fileSavePath, or null when its canonical path does not
     * lie strictly below the folder's canonical path or cannot be resolved. Example: "a.pdf" gives
     * the folder plus /a.pdf, while "../a.pdf" or "." gives null.
     */
    private File resolveInSavePath(String name) {
        File base = new File(fileSavePath);
        File f = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            if (!f.getCanonicalPath().startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return f;
    }

    /**
     * Builds the item dialog for fileList[position] and shows it before its views are looked up;
     * isDowload shows the view and delete actions and hides download, or the reverse. The dialog
     * is kept in the shared dialog field so each click handler can dismiss it.
     */
    private void showNoneEffect(View itemView, final int position, boolean isDowload) {
        dialog = new CustomDialog(getActivity(), CustomDialog.AlertType.DIALOG_YUNPAN_ITEM);
        dialog.show();
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        final YunPanFileItem fileItem = fileList.get(position);
        TextView filename = (TextView) dialog.findViewById(R.id.tv_filename);
        TextView down = (TextView) dialog.findViewById(R.id.tv_down);
        TextView see = (TextView) dialog.findViewById(R.id.tv_see);
        TextView delete = (TextView) dialog.findViewById(R.id.tv_delete);
        View line = dialog.findViewById(R.id.line);
        // progressBar comes from the row's itemView, not from the dialog, and is made visible as
        // soon as download is tapped, before the network check.
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        if (isDowload) {
            see.setVisibility(View.VISIBLE);
            delete.setVisibility(View.VISIBLE);
            down.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        } else {
            see.setVisibility(View.GONE);
            delete.setVisibility(View.GONE);
            down.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
        }

        filename.setText(fileItem.getFile_name());

        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                progressBar.setVisibility(View.VISIBLE);
                boolean isNet = NetworkUtils.isNetworkAvailable(getActivity());
                if (isNet) {
                    updateUI(fileItem.getId(), 0);
                    MData mData = new MData();
                    // Unlike the row click, this path asks for the download by posting a type 701
                    // event that carries the item and the save path, instead of calling AppUtils.
                    mData.type = 701;
                    mData.data = fileItem;
                    mData.savePath = fileSavePath;
                    EventBus.getDefault().post(mData);
                } else {
                    ToastUtil.showShort(getActivity(), getResources().getString(R.string.socket_error));
                }
            }
        });
        see.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String code = "";
                if (!fileItem.getPackage_uuid().isEmpty()
                        && fileItem.getIs_client_support().equals("1")) {
                    code = fileItem.getPackage_uuid().substring(0, 3);
                }
                File f = resolveInSavePath(fileItem.getFile_name());
                if (f == null) {
                    return;
                }
                CallOtherOpenFile openFile = new CallOtherOpenFile();
                openFile.openFile(getActivity(), f.getPath(), fileItem.getFile_name(), code);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new MaterialDialog.Builder(getActivity())
                        .title("提示")
                        .content("是否删除已下载的文件？")
                        .positiveText("确定")
                        .negativeText("取消")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                // This is the same delete as the long-press path: remove the file
                                // if it resolves inside the folder, redraw the rows, then drop the
                                // MMKV entry for the id.
                                File f = resolveInSavePath(fileItem.getFile_name());
                                if (f != null) {
                                    f.delete();
                                }
                                adapter.notifyDataSetChanged();
                                String id = String.valueOf(fileItem.getId());
                                MMKVUtils.remove(id);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction which) {
                                materialDialog.dismiss();
                            }
                        })
                        .show();
            }
        });
    }

}
