// Stand-in for Jude95 EasyRecyclerView 4.x (com.jude:easyrecyclerview, not on Maven Central): an adapter over a
// list of items with a "load more" footer (more / no more / error views) and item clicks. Subclasses make and bind
// their item rows in OnCreateViewHolder / OnBindViewHolder.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int TYPE_FOOTER = -0x4E52;
    private static final int STATE_MORE = 1, STATE_NO_MORE = 2, STATE_ERROR = 3;

    private final List<T> mObjects = new ArrayList<>();
    private final Context context;
    private int moreRes, noMoreRes, errorRes;
    private View noMoreView, errorView;
    private OnLoadMoreListener loadMoreListener;
    private OnItemClickListener itemClickListener;
    private int footerState = STATE_MORE;
    private boolean loading;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Makes an item row. */
    public abstract VH OnCreateViewHolder(ViewGroup parent, int viewType);

    /** Fills an item row. */
    public abstract void OnBindViewHolder(VH holder, int position);

    /** The list the adapter shows; subclasses that keep their own list return it here. */
    public List<T> getAllData() {
        return mObjects;
    }

    /** Number of items (without the footer). */
    public int getCount() {
        return getAllData().size();
    }

    public T getItem(int position) {
        return getAllData().get(position);
    }

    public void add(T object) {
        getAllData().add(object);
        loading = false;
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            getAllData().addAll(collection);
        }
        loading = false;
        notifyDataSetChanged();
    }

    public void clear() {
        getAllData().clear();
        loading = false;
        footerState = STATE_MORE;
        notifyDataSetChanged();
    }

    public void setMore(int res, OnLoadMoreListener listener) {
        this.moreRes = res;
        this.loadMoreListener = listener;
        this.footerState = STATE_MORE;
    }

    public View setNoMore(int res) {
        this.noMoreRes = res;
        this.noMoreView = null;
        // This stub always returns null, whereas the library returns the footer view it builds
        // from this layout.
        return null;
    }

    /** The error footer; callers hang a retry click on the returned view. */
    public View setError(int res) {
        this.errorRes = res;
        this.errorView = new FrameLayout(context);
        return errorView;
    }

    /** Loading has ended: shows the "no more" footer. */
    public void stopMore() {
        setFooterState(STATE_NO_MORE);
    }

    /** Loading failed: shows the error footer. */
    public void pauseMore() {
        setFooterState(STATE_ERROR);
    }

    /** Shows the "more" footer again and asks for the next page. */
    public void resumeMore() {
        setFooterState(STATE_MORE);
        requestMore();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    private void setFooterState(int state) {
        footerState = state;
        loading = false;
        if (hasFooter()) {
            notifyItemChanged(getCount());
        } else {
            notifyDataSetChanged();
        }
    }

    private void requestMore() {
        if (!loading && loadMoreListener != null) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    private boolean hasFooter() {
        if (getCount() == 0) return false;
        switch (footerState) {
            case STATE_MORE:
                return moreRes != 0;
            case STATE_NO_MORE:
                return noMoreRes != 0;
            case STATE_ERROR:
                return errorRes != 0;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return getCount() + (hasFooter() ? 1 : 0);
    }

    /** View type of an item row; subclasses may override. */
    public int getViewType(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasFooter() && position == getCount()) return TYPE_FOOTER;
        return getViewType(position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return (VH) new FooterHolder(container);
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        if (holder instanceof FooterHolder) {
            bindFooter((FooterHolder) holder);
            return;
        }
        OnBindViewHolder(holder, position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION && itemClickListener != null) {
                        itemClickListener.onItemClick(pos);
                    }
                }
            });
        }
    }

    private void bindFooter(FooterHolder holder) {
        FrameLayout container = (FrameLayout) holder.itemView;
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        switch (footerState) {
            case STATE_MORE:
                container.addView(inflater.inflate(moreRes, container, false));
                container.post(new Runnable() {
                    @Override
                    public void run() {
                        if (footerState == STATE_MORE) requestMore();
                    }
                });
                break;
            case STATE_NO_MORE:
                if (noMoreView == null) noMoreView = inflater.inflate(noMoreRes, container, false);
                detach(noMoreView);
                container.addView(noMoreView);
                break;
            case STATE_ERROR:
                View error = inflater.inflate(errorRes, container, false);
                if (errorView instanceof FrameLayout) {
                    FrameLayout holderView = (FrameLayout) errorView;
                    holderView.removeAllViews();
                    holderView.addView(error);
                    detach(holderView);
                    container.addView(holderView);
                } else {
                    container.addView(error);
                }
                break;
        }
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
