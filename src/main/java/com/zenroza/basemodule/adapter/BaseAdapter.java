/*
 * RecyclerView adapter that shows its items plus at most one trailing row: an empty page while the
 * item count equals the count given at construction, or a load-more row once it differs.
 * getItemCount and getItemViewType both derive that row from initialCount, with view type 273 for
 * the empty page and 546 for load more, and createItemViewHolder lazily gets their holders from
 * subclass hooks. Ordinary rows come from createBaseViewHolder, get their listeners wired at
 * creation and are filled in bindItem, and binding the load-more row calls onLoadMore.
 */
package com.zenroza.basemodule.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroza.basemodule.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 可根据需要加入LoadMoreHolder和EmptyHolder
 *
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter implements LoadMoreHolder.LoadMoreCallback, EmptyHolder.EmptyCallback {

    protected LoadMoreHolder loadMoreHolder;

    protected EmptyHolder emptyHolder;

    private boolean emptyRetry;
    private boolean emptyLoading;

    /**
     * 是否显示假页
     */
    protected boolean emptyEnabled;
    /**
     * 是否开启默认加载箭头
     */
    protected boolean loadMoreEnabled;
    /**
     * 加载更多是否失败
     */
    private boolean loadMoreFailed;

    /**
     * 当前数据
     */
    protected List<T> data;
    /**
     * 初始化的Data长度，用来区分加载箭头和假页
     */
    protected int initialCount;


    /**
     * The list is copied into a new one and its size becomes initialCount, which setData never
     * changes; a null list leaves data empty and initialCount 0.
     */
    public BaseAdapter(List<T> data, boolean emptyEnabled, boolean loadMoreEnabled) {
        this.emptyEnabled = emptyEnabled;
        this.loadMoreEnabled = loadMoreEnabled;
        this.data = new ArrayList<>();
        if (null != data) {
            this.data.addAll(data);
            initialCount = data.size();
        }
    }

    public BaseAdapter(boolean emptyEnabled, boolean loadMoreEnabled) {
        this(null, emptyEnabled, loadMoreEnabled);
    }

    /** Shows these items instead of the current ones. */
    public void setData(List<T> data) {
        // initialCount is kept, so the extra row follows the new size: built with 3 items and then
        // given 5, the adapter shows 5 items plus a load-more row when enabled.
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    /**
     * Runs once per created holder, so a listener set later only reaches holders created after it;
     * the handlers read getLayoutPosition when the event fires, giving the row's current position.
     */
    private void bindListeners(final BaseViewHolder2 holder) {
        if (null != itemClickListener) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(holder, v, holder.getLayoutPosition());
                }
            });
        }
        // The holder's own onFocusChanged runs before the adapter's focus listener.
        if (holder.focusable || itemFocusListener != null) {
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    holder.onFocusChanged(hasFocus, holder.getLayoutPosition());
                    if (itemFocusListener != null) {
                        itemFocusListener.onItemFocus(holder, v, holder.getLayoutPosition(), hasFocus);
                    }
                }
            });
        }
        if (null != itemLongClickListener) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    itemLongClickListener.onItemLongClick(holder, v, holder.getLayoutPosition());
                    return true;
                }
            });
        }
    }

    public void onLoadMore() {
        if (null != loadMoreListener) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * The base returns null, and createItemViewHolder calls createViewHolder on the result, so a
     * subclass that enables load more supplies this holder; createEmptyHolder follows the same
     * rule for the empty page.
     */
    protected LoadMoreHolder createLoadMoreHolder(ViewGroup parent, LoadMoreHolder.LoadMoreCallback callback) {
        return null;
    }

    protected EmptyHolder createEmptyHolder(ViewGroup parent, EmptyHolder.EmptyCallback callback) {
        return null;
    }

    /**
     * 绑定假页、加载箭头或普通数据
     *
     * @param holder
     * @param position
     */
    public void bindItem(BaseViewHolder2 holder, int position) {
        // 273: 假页, 546: 加载箭头
        if (getItemViewType(position) == 273) {
            // Loading wins over retry; the plain empty look shows only when neither flag is set.
            if (emptyLoading) {
                emptyHolder.showLoading();
            } else if (emptyRetry) {
                emptyHolder.showRetry();
            } else {
                emptyHolder.showEmpty();
            }
        } else if (getItemViewType(position) == 546) {
            if (loadMoreFailed) {
                loadMoreHolder.showLoadFailed();
            } else {
                loadMoreHolder.showLoading();
                // Every bind of this row requests another load unless it is marked failed.
                onLoadMore();
            }
        } else {
            holder.data = data.get(position);
            holder.setData(data.get(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseViewHolder2) holder, position);
    }

    @Override
    public int getItemCount() {
        int count = data.size();
        // With initialCount 3: 3 items and emptyEnabled give 4, with the empty page at position 3;
        // 5 items and loadMoreEnabled give 6; 2 items and loadMoreEnabled give 3, since only a
        // difference from initialCount is tested.
        if (count - initialCount == 0 && emptyEnabled) {
            ++count;
        } else if (loadMoreEnabled && count - initialCount != 0) {
            ++count;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Matches getItemCount: the empty page takes index initialCount, which exists as a row
        // only when the size equals initialCount.
        if (emptyEnabled && position == initialCount && data.size() == initialCount) {
            return 273;
        }
        // Other positions fall through to RecyclerView's default type 0, which
        // createItemViewHolder treats as an ordinary row.
        if (loadMoreEnabled && data.size() - initialCount != 0) {
            if (position == getItemCount() - 1) {
                return 546;
            }
        }
        return super.getItemViewType(position);
    }

    protected abstract BaseViewHolder2<T> createBaseViewHolder(ViewGroup parent);

    public BaseViewHolder2 createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 273) {
            // Created once and reused, so every holder of this type wraps the same itemView.
            if (emptyHolder == null) {
                emptyHolder = createEmptyHolder(parent, this);
            }
            return emptyHolder.createViewHolder();
        }
        if (viewType == 546) {
            if (loadMoreHolder == null) {
                loadMoreHolder = createLoadMoreHolder(parent, this);
            }
            return loadMoreHolder.createViewHolder();
        }
        Logger.d("BaseAdapter", "create baseViewHolder");
        // viewType reaches createDefaultViewHolder, whose base version ignores it; a subclass can
        // override it to build a different holder per type.
        BaseViewHolder2<T> holder = createDefaultViewHolder(parent, viewType);
        bindListeners(holder);
        return holder;
    }

    protected BaseViewHolder2<T> createDefaultViewHolder(ViewGroup parent, int viewType) {
        Logger.d("BaseAdapter", "create createDefBaseViewHolder");
        return createBaseViewHolder(parent);
    }

    public interface OnItemClickListener {
        void onItemClick(BaseViewHolder2 holder, View view, int position);
    }

    public interface OnItemFocusListener {
        void onItemFocus(BaseViewHolder2 holder, View view, int position, boolean hasFocus);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(BaseViewHolder2 holder, View view, int position);
    }

    private OnItemClickListener itemClickListener;
    private OnItemFocusListener itemFocusListener;
    private OnItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemFocusListener(OnItemFocusListener listener) {
        this.itemFocusListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * 用于Holder的回调
     */
    public interface LoadMoreListener extends LoadMoreHolder.LoadMoreCallback, EmptyHolder.EmptyCallback {
    }

    /**
     * While this is null, binding the load-more row only shows its loading state.
     */
    private LoadMoreListener loadMoreListener;
}
