/*
 * Shows a vertical list of columns next to a frame that holds either the program list or the week
 * EPG child fragment, and keeps the two in step. Loading starts in loadColumnData, which reads the
 * saved column from PlayAddressUtil and asks the presenter for categories and channels. The
 * presenter answers through the ChannelView callbacks, and channel results tagged with an index
 * other than position are dropped. Picking a column through onItemSelected reloads its channels or
 * favourites, asking for a password first on locked columns. Event-bus subscribers move focus
 * between the lists, toggle favourites and cycle the sort order. Hiding the fragment resets its
 * state, and showing it again reloads.
 */
package com.zenroza.livemodule.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.internal.LinkedTreeMap;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.utils.ConfigUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.adapter.ColumnAdapter;
import com.zenroza.livemodule.event.FavEvent;
import com.zenroza.livemodule.event.FocusEvent;
import com.zenroza.livemodule.event.SortEvent;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.contract.ChannelContract;
import com.zenroza.livemodule.presenter.ColumnPresenter;
import com.zenroza.livemodule.recycler.ColumnRecyclerView;
import com.zenroza.livemodule.util.PlayAddressUtil;
import com.zenroza.livemodule.widget.FocusView;
import com.zenroza.livemodule.widget.LiveInputPwdDialog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Shows the column list and, next to it, the programs of the selected column.
 */
public class ColumnListFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener,
        View.OnKeyListener,
        ColumnAdapter.OnItemSelectListener, ChannelContract.ChannelView {

    private static final String TAG = "ColumnListFragment";
    /**
     * Holds the CategoryBean rows, and a row's index in its data is the column position used
     * everywhere in this class.
     */
    private ColumnAdapter columnAdapter;
    @BindView(R.id.rl_column)
    ColumnRecyclerView rlColumn;
    @BindView(R.id.fl_view)
    FrameLayout flView;

    @BindView(R.id.iv_loading)
    ImageView iv_loading;

    /**
     * Frame animation taken from iv_loading's background in initView. showLoading and hideLoading
     * start and stop it together with the view's visibility.
     */
    private AnimationDrawable loadingAnimation;


    /**
     * Both child fragments are built once in initView and reused by every switchFragment call, so
     * their state survives column changes. currentFragment is whichever one switchFragment last
     * showed, or null after hideCurrentFragment.
     */
    private ProgramListFragment programFragment;
    private WeekEpgFragment weekEpgFragment;
    private Fragment currentFragment;
    /**
     * categoryId and columnName describe the column whose programs are shown. A columnName of
     * "FAVORITE" or "SUBSCRIBE" takes the favourites path in onItemSelected.
     */
    private String categoryId;
    private String columnName;
    /** The toggle in flight removes a favourite in the FAVORITE column. */
    private boolean removingFavorite;
    /**
     * Index of the last clicked column row. resetColumnState clears that row's selected flag.
     */
    private int selectedPosition;
    /**
     * Index of the column currently shown. Channel requests carry the index they were made for,
     * and showChannels compares it with this value.
     */
    private int position;
    private int columnWidth;
    private ColumnPresenter presenter = new ColumnPresenter(this);
    /**
     * Stays true until a column is picked after the fragment is shown. While it is true,
     * showChannels moves focus to the default channel, and resetColumnState sets it back.
     */
    private boolean firstShow = true;


    /**
     * Orders channels by the first character of the name only, and subtracting 48 on both sides
     * leaves the difference unchanged. For example, "2TV" against "10TV" compares '2' with '1' and
     * returns 1, which puts "10TV" first. Collections.sort is stable, so channels that share a
     * first character keep their order.
     */
    private Comparator<ChannelBean> sortAscComparator = new Comparator<ChannelBean>() {
        @Override
        public int compare(ChannelBean f1, ChannelBean f2) {
            int name1 = f1.getName().charAt(0) - 48;
            int name2 = f2.getName().charAt(0) - 48;
            return name1 - name2;
        }
    };
    /**
     * Uses the same key as sortAscComparator with the operands swapped, which gives the reverse
     * order.
     */
    private Comparator<ChannelBean> sortDescComparator = new Comparator<ChannelBean>() {
        @Override
        public int compare(ChannelBean f1, ChannelBean f2) {
            int name1 = f1.getName().charAt(0) - 48;
            int name2 = f2.getName().charAt(0) - 48;
            return name2 - name1;
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.column_list;
    }

    @Override
    protected void initView() {
        columnWidth = (int) (mContext.getResources().getDimension(R.dimen.d300));
        // The column list is vertical and the adapter is created here. Listeners are attached
        // later, in initData and setLoadingVisible.
        rlColumn.setLayoutManager(new LinearLayoutManager(requireActivity()));
        columnAdapter = new ColumnAdapter(R.layout.item_column);
        rlColumn.setAdapter(columnAdapter);
        programFragment = new ProgramListFragment();
        weekEpgFragment = WeekEpgFragment.newInstance(TAG);
        // The cast requires the background of iv_loading in the layout to be an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) iv_loading.getBackground();
    }

    @Override
    public boolean isLazy() {
        return true;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Logger.d(TAG, "initViews >> ");
        // Registers this fragment for the adapter's select callbacks and shows the program list
        // before any data has arrived.
        columnAdapter.setListener(this);
        switchFragment(programFragment);
        // Posting with no delay runs loadColumnData after the current message, once initData has
        // attached the program fragment.
        getHandler().postDelayed(this::loadColumnData, 0);
    }

    /**
     * Restores the column saved in PlayAddressUtil and requests its data. It runs on the first
     * load and again each time the fragment is shown after being hidden.
     */
    private void loadColumnData() {
        rlColumn.setVisibility(View.VISIBLE);
        categoryId = PlayAddressUtil.getCategoryId();
        PlayAddressUtil.setTemporaryCategoryId(categoryId);
        String sort = PlayAddressUtil.findExtraValue(categoryId);
        // A category with no stored sort mode gets "SORT", which both sort() and showChannels read
        // as no ordering.
        if (sort == null || TextUtils.isEmpty(sort)) {
            PlayAddressUtil.getExtraMap().put(categoryId, "SORT");
        }
        columnName = PlayAddressUtil.getColumnName();
        programFragment.setCategory(categoryId, columnName);
        programFragment.hideNoData();
        position = PlayAddressUtil.getColumnIndex();
        // A saved index past the visible columns falls back to the first one, so index 5 with 3
        // visible columns becomes 0.
        if (position >= PlayAddressUtil.getVisibleCategoryList().size()) {
            position = 0;
        }
        programFragment.setColumnIndex(position);
        Logger.d(TAG, "position >> " + position);
        programFragment.setTitle(columnName);

        requestChannels(true);
    }

    @Override
    protected void setLoadingVisible(boolean isRefresh) {
        // The click handler records the clicked index and passes that column to onItemSelected. It
        // then leaves only the clicked row flagged as selected: clicking row 2 of 4 sets rows 0, 1
        // and 3 to false and row 2 to true before the list redraws.
        columnAdapter.setOnItemClickListener((adapter, view, position) -> {
            Logger.d(TAG, "setOnItemClickListener >> ");
            selectedPosition = position;
            PlayAddressUtil.setTemporaryCategoryId(columnAdapter.getData().get(position).getId());
            onItemSelected(position, columnAdapter.getData().get(position).getId(), columnAdapter.getData().get(position).getName());
            for (int i = 0; i < columnAdapter.getData().size(); i++) {
                if (position == i) {
                    columnAdapter.getData().get(i).setSelect(true);
                } else {
                    columnAdapter.getData().get(i).setSelect(false);
                }
            }
            columnAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Asks for the category list and for the channels of the category saved in PlayAddressUtil,
     * not of the categoryId field. The channel request is tagged with position so that
     * showChannels can drop it if the shown column has changed meanwhile.
     */
    public void requestChannels(boolean isRefresh) {
        presenter.loadCategories();
        presenter.loadChannels(PlayAddressUtil.getCategoryId(), isRefresh, position);
    }

    /**
     * Toggles the favorite state of the focused channel.
     */
    @Subscriber(tag = "fav")
    public void fav(FavEvent favEvent) {
        Logger.d(TAG, "fav >> \u6536\u85cf");
        addChannelToFavorite();
    }

    @Subscriber(tag = "ColumnRecyclerView.BOTTOM")
    public void focusBottom(FocusEvent focusEvent) {
        Logger.d(TAG, "focusBottom");
        // Wraps focus to the first column row.
        FocusView.requestFocusAt(0, rlColumn);
    }

    @Subscriber(tag = "ColumnRecyclerView.TOP")
    public void focusTop(FocusEvent focusEvent) {
        Logger.d(TAG, "focusTop");
        // Wraps focus to the last column row, so with 5 columns it focuses index 4.
        FocusView.requestFocusAt(columnAdapter.getData().size() - 1, rlColumn);
    }

    /**
     * Moves the focus from the program list back to the column list.
     *
     * @param focusEvent
     */
    @Subscriber(tag = "category_rigiht")
    public void functionRightFocus(FocusEvent focusEvent) {
        Logger.d(TAG, "receiveLeftFocus >> " + position);
        deselectColumnItem();
    }

    /**
     * On non-TV devices this removes the icon and restores the plain background of the row at
     * position, but only if that row is laid out. findViewHolderForLayoutPosition returns null
     * otherwise, and that row is skipped. On every device focus then moves to that row.
     */
    private void deselectColumnItem() {
        RecyclerView.ViewHolder viewHolder = rlColumn.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            if (!ConfigUtils.isTvDevice()) {
                viewHolder.itemView.findViewById(R.id.icon_iv).setVisibility(View.GONE);
                viewHolder.itemView.setBackgroundResource(R.drawable.item_live_bg);
            }
        }
        FocusView.requestFocusAt(position, rlColumn);
    }

    /**
     * Marks the row at position as active on non-TV devices. It does so only when the program list
     * has items, so an empty column is never highlighted.
     */
    private void selectColumnItem() {
        RecyclerView.ViewHolder viewHolder = rlColumn.findViewHolderForLayoutPosition(position);
        if (viewHolder != null && programFragment.getData().size() > 0) {
            if (!ConfigUtils.isTvDevice()) {
                viewHolder.itemView.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
                viewHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_D8D8D8));
            }
        }
    }


    @Override
    public void showLoading() {
        // Returning early keeps the animation from being restarted while the spinner already
        // shows.
        if (iv_loading.getVisibility() == View.VISIBLE) {
            return;
        }
        iv_loading.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    @Override
    public void hideLoading() {
        // Returning early keeps stop from running on a spinner that is already gone.
        if (iv_loading.getVisibility() == View.GONE) {
            return;
        }
        iv_loading.setVisibility(View.GONE);
        loadingAnimation.stop();
    }

    @Override
    public void showChannelLoading() {
        programFragment.showLoading();
    }

    @Override
    public void hideChannelLoading() {
        programFragment.hideLoading();
    }

    public void showProgramFragment() {
        switchFragment(programFragment);
    }

    public void hideColumnList() {
        // Only the column list is hidden here. The program fragment stays in place and is told to
        // show the EPG for its focused item.
        rlColumn.setVisibility(View.GONE);
        programFragment.showEpgForFocused();
    }

    public void backToColumn() {
        Logger.d(TAG, "programListFragment1111111111111>> " + programFragment.isHidden());
        // When the program list is hidden, only the focus returns to the column row. Otherwise the
        // column list is shown again together with the program list.
        if (programFragment.isHidden()) {
            // Deselect the current column item
            deselectColumnItem();
        } else {
            rlColumn.setVisibility(View.VISIBLE);
            switchFragment(programFragment);
            programFragment.showEpgAndFocus();
        }
    }

    /**
     * Tells whether the week EPG of the program list is hidden.
     *
     * @return true when there is no program list or its week EPG is hidden
     */
    public boolean checkWeekEpgHidden() {
        Logger.d(TAG, "weekEpgFragment programListFragment >> " + programFragment);
        if (programFragment != null) {
            return programFragment.isWeekEpgHidden();
        }
        return true;
    }

    /**
     * Toggles the favorite state of the channel focused in the program list,
     * tagged with the current column.
     */
    public void addChannelToFavorite() {
        // With no channel at the focused position (e.g. an empty list) there is nothing to toggle.
        if (programFragment.getFocusedPosition() >= getChannelList().size()) {
            return;
        }
        ChannelBean channelBean = getChannelList().get(programFragment.getFocusedPosition());
        Logger.d(TAG, "channelBean >> " + channelBean);
        // The bean is tagged with the shown column before the presenter toggles it.
        channelBean.setCategoryId(categoryId);
        // This is computed before the toggle, so CacheWiper still reports the state the toggle
        // starts from. onFavoriteToggled reads the flag afterwards.
        removingFavorite = columnName.equals("FAVORITE") && CacheWiper.isLiveFav(Long.parseLong(channelBean.getId()));
        presenter.toggleFavorite(channelBean);
    }

    @Override
    public void showCategories(List<CategoryBean> categories) {
        // On TV the row is scrolled into view both before and after the new list is set.
        if (ConfigUtils.isTvDevice()) {
            FocusView.ensureVisible(position, rlColumn);
        }
        columnAdapter.setList(categories);
        FocusView.ensureVisible(position, rlColumn);
        // The row styling waits 100 ms so the row's view holder can be laid out after setList. If
        // it is still missing then, onCategoryReady does nothing.
        getHandler().postDelayed(this::onCategoryReady, 100);
    }

    private void onCategoryReady() {
        // Skips the highlight when this fragment or the program list became hidden before the
        // delay ran.
        if (isHidden() || programFragment.isHidden()) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rlColumn.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            Logger.d(TAG, "categorySuccess >>>");
            if (!ConfigUtils.isTvDevice()) {
                viewHolder.itemView.findViewById(R.id.icon_iv).setVisibility(View.VISIBLE);
                viewHolder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.color_D8D8D8));
            }
        }
    }


    @Override
    public void showError(String error) {
        Logger.d(TAG, "error >> " + error);
    }

    @Override
    public void showFavorites(LinkedTreeMap<Long, ChannelBean> favorites) {
        // An empty favourites map shows the empty state in the program list. Any entries switch
        // the frame to the week EPG fragment instead.
        if (favorites.size() == 0) {
            programFragment.showNoData();
        } else {
            switchFragment(weekEpgFragment);
        }
    }

    @Override
    public void showChannels(List<ChannelBean> channels, List<RootEpgBean.Entry> entries, boolean isRequestEPG, int pos) {
        // Results for a column other than the current one are ignored.
        Logger.d(TAG, "isShow >> " + firstShow);
        Logger.d(TAG, "getData >> " + programFragment.getData().size());
        Logger.d(TAG, "this.position >> " + position);
        Logger.d(TAG, "position >> " + pos);
        // hideLoading runs before the index check, so even a dropped result stops the column
        // spinner.
        hideLoading();
        if (position != pos) {
            return;
        }

        // The empty state shows only when no channels came back and none were shown before.
        // setProgramData still runs with the null list.
        if (channels == null && programFragment.getData().size() == 0) {
            programFragment.showNoData();
        }


        programFragment.setProgramData(channels, columnName, entries);
        if (isRequestEPG) {
            // Requests that include the EPG also hand the current channel from PlayAddressUtil to
            // the play handler.
            LivePlayHandler.getInstance().setCurrentChannel(PlayAddressUtil.getCurrentChannel());
        }
        if (firstShow) {
            // On the first result after showing, focus goes to the default channel of the list.
            // Later column picks keep the reset to the top made in onItemSelected.
            programFragment.scrollAndFocus(PlayAddressUtil.findDefaultChannelIndex(PlayAddressUtil.getChannelList()), 300);
        }


        String sort = PlayAddressUtil.findExtraValue(categoryId);
        // Maps the stored sort mode to the label: "SORT" or no value clears it, and a value other
        // than "A-Z" or "Z-A" leaves it as it was.
        if (sort == null || sort.equals("SORT")) {
            programFragment.setSortText("");
        } else if (sort.equals("Z-A")) {
            programFragment.setSortText("Z-A");
        } else if (sort.equals("A-Z")) {
            programFragment.setSortText("A-Z");
        }

    }

    @Override
    public void onFavoriteToggled() {
        Logger.d(TAG, "notifyFav >> ");
        // A removal made in the "FAVORITE" column, still shown, removes the item from the list, and a
        // favorites load still in flight is dropped so it cannot bring the item back.
        if (removingFavorite && columnName.equals("FAVORITE")) {
            presenter.clear();
            programFragment.removeFocusedItem();
        }
        // The focused row is refreshed in every case so that it redraws after the toggle.
        programFragment.refreshFocusedItem();
        Logger.d(TAG, "notifyFav >> " + programFragment.getData().size());
        // This check also catches the removal above of the last favourite.
        if (programFragment.getData().size() == 0) {
            // Nothing left in the list: deselect the column and show the empty state
            deselectColumnItem();
            programFragment.showNoData();
        }
    }


    public List<ChannelBean> getChannelList() {
        return programFragment.getData();
    }

    public boolean isProgramListHidden() {
        // Also reports hidden when there is no program fragment.
        return programFragment == null || programFragment.isHidden();
    }

    /**
     * Hides whatever is showing, then adds the fragment to fl_view the first time or only shows it
     * afterwards, so each child is created once and kept. Passing the current fragment or null
     * does nothing. currentFragment changes when the transaction is committed, before the
     * transaction itself runs.
     */
    public void switchFragment(Fragment fragment) {
        if (fragment == currentFragment || fragment == null) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        boolean added = fragment.isAdded();
        if (!added) {
            transaction.add(R.id.fl_view, fragment);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        currentFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (ConfigUtils.isTvDevice()) {
            onFocusChange(v, true);
        }
    }

    @Override
    public void onFocusChange(final View v, final boolean hasFocus) {

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }


    @Override
    public void onItemSelected(int position, String categoryId, String columnName) {
        Logger.d(TAG, "onFocusColumn >> "
                + "position :" + position
                + "\n categoryID >> " + categoryId
                + "\n columnName >> " + columnName
                + "\n isHidden >>" + programFragment.isHidden()
                + "\n size >>" + columnAdapter.getData().size()
        );

        // The same column is already showing its programs
        if (this.position == position && !programFragment.isHidden()) {
            return;
        }
        // Moving to another column resets the program focus to the top. Reopening the same column
        // after the program list was hidden keeps the old focus.
        if (this.position != position) {
            programFragment.setFocusedPosition(0);
        }
        // These fields change before any request, so a late result for the previous index fails
        // the check in showChannels.
        this.position = position;
        this.columnName = columnName;
        this.categoryId = categoryId;
        String sort = PlayAddressUtil.findExtraValue(categoryId);

        Logger.d(TAG, "getSortMap >> " + PlayAddressUtil.getExtraMap().toString());
        Logger.d(TAG, "onFocusColumn sort>> " + sort);
        if (sort == null || TextUtils.isEmpty(sort)) {
            PlayAddressUtil.getExtraMap().put(categoryId, "SORT");
        }
        programFragment.setColumnIndex(position);
        programFragment.hideNoData();
        programFragment.setCategory(categoryId, columnName);
        // Clearing the program list before the request stops the old column's channels from
        // showing while the new ones load.
        programFragment.setProgramData(null, columnName, null);
        switchFragment(programFragment);
        if (columnName.equals("FAVORITE") || columnName.equals("SUBSCRIBE")) {
            // FAVORITE and SUBSCRIBE columns are loaded through the presenter's favourites call,
            // and the boolean tells the two apart.
            boolean isFavorite = columnName.equals("FAVORITE");
            presenter.loadFavorites(isFavorite, position);
        } else {
            if (columnAdapter.getData().get(position).getColumnType().equals("2")) {
                // Locked column: ask for the password first
                LiveInputPwdDialog liveInputPwdDialog = new LiveInputPwdDialog();
                liveInputPwdDialog.show(getParentFragmentManager(), LiveInputPwdDialog.class.getSimpleName());
                liveInputPwdDialog.setOnPwdListener(new LiveInputPwdDialog.PwdListener() {
                    @Override
                    public void onPwdConfirmed(DialogFragment dialogFragment, int code) {
                        dialogFragment.dismiss();
                        // Loading starts only when the dialog reports code 0. Any other code just
                        // dismisses it and leaves the program list empty.
                        if (code == 0) {
                            presenter.loadChannels(categoryId, false, position);
                        }
                    }
                });
            } else {
                presenter.loadChannels(categoryId, false, position);
            }
        }
        // From here on showChannels no longer jumps to the default channel, until resetColumnState
        // sets the flag again.
        firstShow = false;
    }

    /**
     * Moves the focus to the week view of the EPG.
     */
    private void refreshEpg() {
        weekEpgFragment.focusWeekView();
    }

    /**
     * Moves the focus from the column list to the right: to the week EPG when only it
     * is showing, otherwise to the program list.
     *
     * @param focusEvent
     */
    @Subscriber(tag = "ColumnRecyclerView.rightFocus")
    public void receiveRightFocus(FocusEvent focusEvent) {
        Logger.d(TAG, "columnFocusEvent >> " + focusEvent);
        Logger.d(TAG, "weekEpgFragment >> " + weekEpgFragment.isHidden());
        Logger.d(TAG, "programListFragment >> " + programFragment.isHidden());
        if (!weekEpgFragment.isHidden() && programFragment.isHidden()) {
            getHandler().postDelayed(this::refreshEpg, 50);
        } else {
            // When the shown column is the saved category in PlayAddressUtil, focus goes to the
            // list's default channel. Otherwise it returns to the row focused last.
            if (categoryId.equals(PlayAddressUtil.getCategoryId())) {
                programFragment.scrollAndFocus(PlayAddressUtil.findDefaultChannelIndex(PlayAddressUtil.getChannelList()), 50);
            } else {
                programFragment.scrollAndFocus(programFragment.getFocusedPosition(), 50);
            }
            // The column row is highlighted 50 ms later, after the program list has been asked to
            // take focus.
            getHandler().postDelayed(this::selectColumnItem, 50);
        }
    }


    /**
     * Moves the focus from the EPG list back to the week list.
     */
    @Subscriber(tag = "EPGRecyclerView.left")
    public void focusEpgToWeek(FocusEvent focusEvent) {
        // Ignored while this fragment is hidden.
        if (!isHidden()) {
            weekEpgFragment.focusEpgToWeek();
        }
    }

    /**
     * Moves the focus from the week list to the EPG list.
     *
     * @param focusEvent
     */
    @Subscriber(tag = "WeekRecyclerView.rightFocus")
    public void focusEpg(FocusEvent focusEvent) {
        Logger.d(TAG, "focusEvent ColumnListFragment");
        // Ignored while this fragment is hidden.
        if (!isHidden()) {
            weekEpgFragment.focusEpgItem();
        }
    }

    /**
     * Moves the focus from the program list back to the column list.
     *
     * @param focusEvent
     */
    @Subscriber(tag = "ProgramRecyclerView.left")
    public void receiveLeftFocus(FocusEvent focusEvent) {
        Logger.d(TAG, "receiveLeftFocus >> " + position);
        deselectColumnItem();
    }

    /**
     * Cycles the shown column through three modes stored per category in PlayAddressUtil's extra
     * map: unsorted, then A-Z, then Z-A, then unsorted again. The two sorted modes reorder the
     * list from getChannelList in place and refresh the adapter. Going back to unsorted reloads
     * the channels from the presenter instead. For example, a column at "A-Z" becomes "Z-A" with
     * its channels reversed by first character. An empty list returns early and leaves the mode
     * unchanged.
     */
    public void sort() {
        String sort = PlayAddressUtil.findExtraValue(categoryId);
        Logger.d(TAG, "sort >> " + sort);
        List<ChannelBean> channelBeans = getChannelList();
        Logger.d(TAG, "channelBeans >> " + channelBeans.size());
        if (channelBeans.size() == 0) {
            return;
        }
        if (sort == null || TextUtils.isEmpty(sort) || sort.equals("SORT")) {
            Collections.sort(channelBeans, sortAscComparator);
            programFragment.refreshAdapter();
            programFragment.setSortText("A-Z");
            PlayAddressUtil.getExtraMap().put(categoryId, "A-Z");
            Logger.d(TAG, "getSortMap >> " + PlayAddressUtil.getExtraMap().toString());

        } else if (sort.equals("A-Z")) {
            Collections.sort(channelBeans, sortDescComparator);
            programFragment.refreshAdapter();
            programFragment.setSortText("Z-A");
            PlayAddressUtil.getExtraMap().put(categoryId, "Z-A");
        } else if (sort.equals("Z-A")) {
            presenter.loadChannels(categoryId, false, position);
            programFragment.setSortText("");
            PlayAddressUtil.getExtraMap().put(categoryId, "SORT");
        }
    }

    /**
     * Cycles the sort order of the channel list.
     *
     * @param sortEvent
     */
    @Subscriber(tag = "sort")
    public void sort(SortEvent sortEvent) {
        sort();
    }

    public int getPosition() {
        return position;
    }

    @Override
    public boolean handleMessage(Message msg) {
        return super.handleMessage(msg);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.d(TAG, "onHiddenChanged >> " + hidden);

        // Hiding clears the column state, and showing again restarts loading through
        // loadColumnData.
        if (hidden) {
            resetColumnState();
        }

        if (!hidden) {
            loadColumnData();
        }

    }

    /**
     * Brings the fragment back to its state before the first show. firstShow is set again,
     * presenter work is cleared and its margin on flView reset, the last clicked row is unflagged,
     * and the program list is cleared. The child fragment and both spinners are also hidden.
     * presenter is null after onDestroy, which is why it is checked.
     */
    private void resetColumnState() {
        firstShow = true;
        if (presenter != null) {
            presenter.clear();
        }
        if (presenter != null) {
            presenter.resetLeftMargin(flView);
        }

        // selectedPosition is checked against the list size because the list may have changed
        // since the click.
        if (columnAdapter.getData().size() > 0 && columnAdapter.getData().size() > selectedPosition) {
            columnAdapter.getData().get(selectedPosition).setSelect(false);
        }
        programFragment.showWeekEpg();
        programFragment.clear();
        hideCurrentFragment();
        hideLoading();
        hideChannelLoading();


    }

    /**
     * A fragment not yet added is added and hidden in one transaction, so it exists but stays
     * invisible. Clearing currentFragment means the next switchFragment hides nothing first and
     * shows its target even if it is the same fragment.
     */
    public void hideCurrentFragment() {
        if (currentFragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            boolean added = currentFragment.isAdded();
            if (!added) {
                transaction.add(R.id.fl_view, currentFragment);
                transaction.hide(currentFragment).commit();
            } else {
                transaction.hide(currentFragment).commit();
            }
            currentFragment = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // The presenter reference is dropped after destruction, and resetColumnState checks for
        // this null.
        presenter = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.d(TAG, "onDestroyView >> ");
        // Removes the child views left in fl_view when the view is torn down.
        flView.removeAllViews();
    }
}
