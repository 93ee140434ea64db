/*
 * Search page for the channel list. Entries from the index grid, the number keys and the delete
 * buttons build a keyword, and each change reruns a channel search whose results fill the list
 * beside the grid. Only one search and one category load run at a time, because each new request
 * first disposes the one before it. Picking a result stores the first visible category, its
 * channels and EPG entries, and the chosen channel in PlayAddressUtil, then posts a play event.
 * Tagged EventBus events move focus between the grid, the list and the delete button, and clear
 * resets all state.
 */
package com.zenroza.livemodule.fragment;

import io.reactivex.Observable;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.google.gson.Gson;
import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.adapter.ChannelListAdapter;
import com.zenroza.livemodule.adapter.SearchAdapter;
import com.zenroza.livemodule.event.FavEvent;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.PlayUrlEvent;
import com.zenroza.livemodule.contract.CategoryContract;
import com.zenroza.livemodule.presenter.IndexPresenter;
import com.zenroza.livemodule.recycler.SearchProgramRecyclerView;
import com.zenroza.livemodule.recycler.SearchRecyclerView;
import com.zenroza.livemodule.util.PlayAddressUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/*
   搜索页
 */
public class SearchFragment extends BaseFragment implements SearchAdapter.OnSearchClickListener, ChannelListAdapter.OnChannelClickListener, CategoryContract.IndexView {
    @BindView(R2.id.rv_search)
    SearchRecyclerView rvSearch;
    @BindView(R2.id.iv_del)
    TextView ivDel;
    @BindView(R2.id.iv_del_all)
    TextView ivDelAll;
    @BindView(R2.id.et_search)
    EditText etSearch;
    @BindView(R2.id.rl_search)
    SearchProgramRecyclerView rlSearch;
    @BindView(R2.id.iv_search_loading)
    ImageView ivSearchLoading;
    @BindView(R2.id.tv_search_not_data)
    TextView tvSearchNotData;
    @BindView(R2.id.ly_search)
    RelativeLayout lySearch;

    /**
     * indexAdapter holds the index strings passed to showIndexes and shown in the 6-column grid.
     * programAdapter holds the ChannelBean search results.
     */
    private SearchAdapter indexAdapter;
    private ChannelListAdapter programAdapter;

    /**
     * Index of the result row that gets focus when moving right from the grid. onChannelClick sets
     * it, and it returns to 0 when an index is clicked, a character is deleted or clear runs, so a
     * fresh result list is entered at its first row.
     */
    private int position;
    /**
     * Grid index that focus returns to when moving left from the result list; set by onSearchClick
     * and reset by clear.
     */
    private int leftFocusIndex;

    private AnimationDrawable loadingAnimation;
    /**
     * Built with this fragment as its view: buildIndexes fills the grid through showIndexes, and
     * clear calls its onDestroy.
     */
    private IndexPresenter presenter = new IndexPresenter(this);

    /**
     * The query being typed. Every edit path appends to or trims this builder and then copies it
     * into etSearch, so the EditText only mirrors it.
     */
    private StringBuilder keyword = new StringBuilder();
    /**
     * searchCategoryDisposable tracks the channel-and-EPG load started by loadChannels;
     * searchDisposable tracks the running search. Each is disposed before its replacement starts.
     */
    private Disposable searchCategoryDisposable;
    private Disposable searchDisposable;

    @Override
    protected int getLayoutId() {
        return R.layout.search_fragment;
    }

    @Override
    protected void initView() {
        indexAdapter = new SearchAdapter(R.layout.search_item);
        programAdapter = new ChannelListAdapter(R.layout.item_search_program);
        // Six columns, so the index entries sit in rows of six and position 6 starts the second
        // row.
        rvSearch.setLayoutManager(new GridLayoutManager(getContext(), 6));
        rlSearch.setLayoutManager(new LinearLayoutManager(mContext));


        rvSearch.setAdapter(indexAdapter);
        rlSearch.setAdapter(programAdapter);

        // The loading image's background must be an AnimationDrawable or this cast throws;
        // showLoading and hideLoading start and stop it.
        loadingAnimation = (AnimationDrawable) ivSearchLoading.getBackground();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter.buildIndexes();
        programAdapter.setListener(this);
        indexAdapter.setListener(this);
        indexAdapter.setOnItemClickListener((adapter, view, position) -> onIndexItemClick(adapter, view, position));
        programAdapter.setOnItemClickListener((adapter, view, position) -> onResultItemClick(adapter, view, position));
        // A long press posts a FavEvent under the tag fav and returns true to mark the press as
        // handled.
        programAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                EventBus.getDefault().post(new FavEvent(), "fav");
                return true;
            }
        });
    }

    /**
     * Loading is judged by the spinner's visibility alone, which showLoading and hideLoading keep
     * in step with the animation.
     */
    private boolean isLoading(){
        return ivSearchLoading.getVisibility()==View.VISIBLE;
    }

    /**
     * Plays the clicked result under the first category from getVisibleCategoryList. It does nothing
     * when that list is null or empty. The channel and EPG load finishes later, after the play
     * event below has been posted.
     */
    private void onResultItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<CategoryBean> categoryList = PlayAddressUtil.getVisibleCategoryList();
        if (categoryList != null && categoryList.size() > 0) {
            // Disposing the earlier load first keeps a slower response for a previous pick from
            // overwriting the channel and EPG lists in PlayAddressUtil.
            if (searchCategoryDisposable != null && !searchCategoryDisposable.isDisposed()) {
                searchCategoryDisposable.dispose();
            }
            loadChannels(categoryList.get(0).getId());
            PlayAddressUtil.setCategoryId(categoryList.get(0).getId());
            PlayAddressUtil.setColumnName(categoryList.get(0).getName());
            PlayAddressUtil.setCurrentChannel(programAdapter.getData().get(position));
            EventBus.getDefault().post(new PlayUrlEvent(), "search_play");
            programAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Example: with keyword 12 and clicked entry 3, the keyword becomes 123 and search("123")
     * runs, with the result focus index back at 0.
     */
    private void onIndexItemClick(BaseQuickAdapter adapter, View view, int position) {
        this.position = 0;
        lySearch.setVisibility(View.VISIBLE);
        keyword.append(indexAdapter.getData().get(position));
        etSearch.setText(keyword.toString());
        tvSearchNotData.setVisibility(View.GONE);
        search(etSearch.getText().toString().trim());
    }




    private void loadChannels(String categoryId) {
        // The channel request runs on the io scheduler. A non-empty list is stored with
        // setChannelList and chained into requestEpgList, the EPG result is handled on the main
        // thread, and errors are only logged.
        searchCategoryDisposable = ChannelRepository.requestChannels(categoryId)
                .flatMap(new Function() {
                    @Override
                    public Object apply(Object channelBeans) throws Exception {
                        Logger.d("SearchFragment", "request channelBeans >> " + ((List<ChannelBean>) channelBeans).size());
                        if (((List<ChannelBean>) channelBeans).size() > 0) {
                            PlayAddressUtil.setChannelList((List<ChannelBean>) channelBeans);
                            return ChannelRepository.requestEpgList((List<ChannelBean>) channelBeans);
                        }
                        // An empty channel list skips the EPG request; the subscriber stores this
                        // bean's data only when it is non-null.
                        return Observable.just(new RootEpgBean());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RootEpgBean>() {
                            @Override
                            public void accept(RootEpgBean epgBean) throws Exception {
                                if (epgBean != null && epgBean.getData() != null) {
                                    PlayAddressUtil.setEntryList(epgBean.getData());

                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Logger.e("SearchFragment", "request异常 >>", throwable);
                            }
                        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * Registers a key listener on the host BaseActivity, keyed by this fragment; the cast requires
     * the host to be a BaseActivity.
     */
    @Override
    protected void setLoadingVisible(boolean isRefresh) {
        ((BaseActivity) requireActivity()).addOnKeyDownListener(this, new BaseActivity.OnKeyDownListener() {

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                Logger.d("SearchFragment", "addOnKeyListener >> updateViews" + keyCode);
                // Number keys append their digit and rerun the search. Delete trims the last
                // character, or, when the keyword is already empty, clears the list and shows the
                // no-data text. Neither changes anything while the fragment is hidden.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_0://0
                    case KeyEvent.KEYCODE_1://1
                    case KeyEvent.KEYCODE_2://2
                    case KeyEvent.KEYCODE_3://3
                    case KeyEvent.KEYCODE_4://4
                    case KeyEvent.KEYCODE_5://5
                    case KeyEvent.KEYCODE_6://6
                    case KeyEvent.KEYCODE_7://7
                    case KeyEvent.KEYCODE_8://8
                    case KeyEvent.KEYCODE_9://9
                        if (!isHidden()) {
                            int keycode = event.getKeyCode();
                            // KEYCODE_0 is 7, so this yields the typed digit
                            keycode -= KeyEvent.KEYCODE_0;
                            // Example: KEYCODE_5 is 12, so 12 - 7 appends 5; with keyword 4 the
                            // search becomes 45.
                            lySearch.setVisibility(View.VISIBLE);
                            keyword.append(keycode);
                            etSearch.setText(keyword.toString());
                            tvSearchNotData.setVisibility(View.GONE);
                            search(etSearch.getText().toString().trim());
                        }
                        // Digit keys end here and still return whatever the super call returns.
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        if (!isHidden()) {
                            if (keyword.length() > 0) {
                                position = 0;
                                keyword.delete(keyword.length() - 1, keyword.length());
                                etSearch.setText(keyword.toString());
                                tvSearchNotData.setVisibility(View.GONE);
                                search(etSearch.getText().toString().trim());
                            } else {
                                programAdapter.setList(null);
                                tvSearchNotData.setVisibility(View.VISIBLE);
                            }
                            // Delete is reported as handled only while the fragment is visible;
                            // when hidden it drops out of the switch to the super call.
                            return true;
                        }
                }
                return super.onKeyDown(keyCode, event);
            }
        });
    }

    /**
     * Resets all search state and empties the result list. It runs when the fragment is hidden,
     * when its view is destroyed and on Left from the keypad's first column.
     */
    public void clear() {
        position = 0;
        leftFocusIndex = 0;
        programAdapter.setList(null);
        tvSearchNotData.setVisibility(View.GONE);
        lySearch.setVisibility(View.GONE);
        keyword.setLength(0);
        etSearch.setText(keyword.toString());
        // presenter.onDestroy runs on every clear, including each hide. The running search is
        // disposed so a late result cannot refill the emptied list.
        presenter.onDestroy();
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
    }

    @Override
    public void showIndexes(List<String> indexes) {
        indexAdapter.setList(indexes);
    }

    @Override
    public void showLoading() {
        // The animation starts only when the image is GONE, so repeated calls do not restart it.
        if (ivSearchLoading.getVisibility() == View.GONE) {
            ivSearchLoading.setVisibility(View.VISIBLE);
            loadingAnimation.start();
        }
    }

    @Subscriber(tag = "SearchRecyclerView.top")
    public void focusTop(FocusEvent event) {
        ivDel.requestFocus();
    }

    @Subscriber(tag = "SearchProgramRecyclerView.left")
    public void focusLeft(FocusEvent event) {
        // Focus goes to the grid entry last reported by onSearchClick; if that row has no bound
        // view holder, for example because it is scrolled off, nothing changes.
        RecyclerView.ViewHolder viewHolder = rvSearch.findViewHolderForAdapterPosition(leftFocusIndex);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
    }

    @Subscriber(tag = "SearchRecyclerView.rightFocus")
    public void focusRight(FocusEvent event) {
        if(isLoading()){
            return;
        }
        // Targets the row recorded in position, which is 0 after most keyword edits.
        RecyclerView.ViewHolder viewHolder = rlSearch.findViewHolderForAdapterPosition(position);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
    }

    void focusFirstItem() {
        RecyclerView.ViewHolder viewHolder = rvSearch.findViewHolderForAdapterPosition(0);
        if (viewHolder != null) {
            viewHolder.itemView.requestFocus();
        }
    }

    /**
     * Focuses grid entry 0; the subscriber fires only for this exact tag string.
     */
    @Subscriber(tag = "Search_rigiht")
    public void functionFocus(FocusEvent event) {
        focusFirstItem();
    }

    @Override
    public void hideLoading() {
        if (ivSearchLoading.getVisibility() == View.VISIBLE) {
            ivSearchLoading.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }


    /**
     * Disposes any running search first, so only the latest query's results reach programAdapter.
     * Empty text shows the no-data state without querying. Otherwise CacheWiper.searchChannels
     * runs on io and the list is replaced on the main thread; an error is only logged and leaves
     * the previous list in place.
     */
    public void search(String text) {
        if (searchDisposable != null && !searchDisposable.isDisposed()) {
            searchDisposable.dispose();
        }
        if (TextUtils.isEmpty(text)) {
            showEmpty("空数据");
            return;
        }
        searchDisposable = CacheWiper.searchChannels(text)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ChannelBean>>() {
                    @Override
                    public void accept(List<ChannelBean> channelBeans) throws Exception {
                        Logger.d("SearchFragment", "搜索数据 >> " + channelBeans.size());
                        // Serialises the whole result list to JSON for the log on every search.
                        Logger.d("SearchFragment", "搜索数据 >> " + new Gson().toJson(channelBeans));
                        programAdapter.setList(channelBeans);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.e("SearchFragment", "搜索异常啦 >> ", throwable);
                    }
                });
    }

    public void showEmpty(String msg) {
        programAdapter.setList(null);
        tvSearchNotData.setVisibility(View.VISIBLE);
    }

    @OnClick({R2.id.iv_del,R2.id.iv_del_all})
    void onClick(View view){
        int id = view.getId();
        if(id==R.id.iv_del){
            if (keyword.length() > 0) {
                position = 0;
                keyword.delete(keyword.length() - 1, keyword.length());
                etSearch.setText(keyword.toString());
                tvSearchNotData.setVisibility(View.GONE);
                search(etSearch.getText().toString().trim());
            } else {
                programAdapter.setList(null);
                tvSearchNotData.setVisibility(View.VISIBLE);
            }
        }
        if(id==R.id.iv_del_all){
            keyword.setLength(0);
            etSearch.setText(keyword.toString());
            programAdapter.setList(null);
            tvSearchNotData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSearchClick(int position) {
        leftFocusIndex = position;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        programAdapter.onDestroyView();
        if(searchCategoryDisposable !=null&&!searchCategoryDisposable.isDisposed()){
            searchCategoryDisposable.dispose();
        }
        clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d("SearchFragment", "hideen >> " + hidden );
        if(hidden){
            clear();
        }
    }

    @Override
    public void onChannelClick(int position) {
        this.position = position;
    }
}
