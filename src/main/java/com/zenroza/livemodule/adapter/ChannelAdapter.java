/*
 * Renders channel rows showing the number, name and logo, a playing indicator, replay and
 * favourite icons, and the title of the programme now on air. The row of the channel returned by
 * PlayAddressUtil.getChannelId shows an animated icon instead of its number and uses a highlight
 * colour. Only one animation is kept in playingAnimation, so binding a newly playing row stops the
 * previous one. updateData replaces the guide list and the channel list together. Each bind scans
 * a copy of that guide list on an io thread and posts the found title back to the row on the main
 * thread.
 */
package com.zenroza.livemodule.adapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.bean.EpgBean;
import com.zenroza.commonmodule.bean.RootEpgBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;
import com.zenroza.livemodule.util.ImageLoader;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends BaseLiveAdapter<ChannelBean, BaseViewHolder> {

    /**
     * Animation of the last bound playing row; onDestroyView stops it and drops it.
     */
    private AnimationDrawable playingAnimation;
    private OnChannelFocusListener listener;
    /**
     * Guide entries grouped by channel, replaced as a whole by updateData and copied at the start
     * of each lookup.
     */
    private List<RootEpgBean.Entry> epgList = new ArrayList<>();

    public ChannelAdapter(int resId) {
        super(resId);
    }

    @SuppressLint("ResourceType")
    @Override
    protected void convert(BaseViewHolder helper, ChannelBean item) {
        if (item == null) {
            return;
        }
        helper.itemView.setFocusable(true);
        helper.getView(R.id.icon_iv).setVisibility(View.GONE);
        // The number shown is the layout position plus one, so the row at position 0 shows "1".
        helper.setText(R.id.item_main_name, item.getName()).setText(R.id.item_main_num, String.valueOf(helper.getLayoutPosition() + 1));
        if (!TextUtils.isEmpty(item.getImg())) {
            ImageLoader.getInstance().displayImage(helper.getView(R.id.item_main_logo), item.getImg());
        } else {
            helper.setImageResource(R.id.item_main_logo, R.drawable.app_logo);
        }
        String playChannelId = PlayAddressUtil.getChannelId();
        // Hides the number only on the playing channel's row, where the animated icon takes its
        // place.
        helper.setGone(R.id.item_main_num, item.getId().equals(playChannelId));
        ImageView imageView = helper.getView(R.id.item_main_play);
        if (item.getId().equals(playChannelId)) {
            imageView.setVisibility(View.VISIBLE);
            if (playingAnimation != null && playingAnimation.isRunning()) {
                playingAnimation.stop();
            }
            // The cast requires item_main_play's drawable to be an AnimationDrawable; any other
            // drawable throws ClassCastException here.
            playingAnimation = (AnimationDrawable) imageView.getDrawable();
            playingAnimation.start();
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (item.getId().equals(playChannelId)){
            helper.setTextColor(R.id.item_main_name, getContext().getResources().getColor(R.color.color_FF69BFFF));
            helper.setTextColor(R.id.item_main_epg, getContext().getResources().getColor(R.color.color_FF69BFFF));
        }else {
            helper.setTextColor(R.id.item_main_name, getContext().getResources().getColor(R.color.color_FFFFFF));
            helper.setTextColor(R.id.item_main_epg, getContext().getResources().getColor(R.color.color_FFFFFF));
        }
        // The listener is set again on every bind, so it captures the holder currently showing
        // this row.
        helper.itemView.setOnFocusChangeListener((view, b) -> onFocusChanged(helper, view, b));
        String type = item.getType();
        String playType = item.getPlayType();
        String ftype = item.getFtype();
        Logger.d("ProgramAdapter", "type>> " + type + "\n playType >> " + playType+" \n mType >> "+ftype);
        // Rows from the favourite or history lists test playType for the replay icon, and all
        // other rows test type; in both cases only the value "9" shows iv_playback. Example: ftype
        // "Fav", playType "9" and type "1" show the icon.
        if (!TextUtils.isEmpty(ftype) && ("Fav".equals(ftype)||"History".equals(ftype))) {
            if (!TextUtils.isEmpty(playType) && "9".equals(playType)) {
                helper.setVisible(R.id.iv_playback, true);
            } else {
                helper.setVisible(R.id.iv_playback, false);
            }
        }else {
            if(!TextUtils.isEmpty(type) &&"9".equals(type)){
                Logger.d("ProgramAdapter","type false >> "+item.getName());
                helper.setVisible(R.id.iv_playback, true);
            }else {
                Logger.d("ProgramAdapter","type true >> "+item.getName());
                helper.setVisible(R.id.iv_playback, false);
            }
        }

        // The channel id must parse as a long, because a non-numeric id throws
        // NumberFormatException at this point.
        if (CacheWiper.isLiveFav(Long.parseLong(item.getId()))) {
            Logger.d("ProgramAdapter", "true");
            helper.getView(R.id.iv_fav).setVisibility(View.VISIBLE);
        } else {
            Logger.d("ProgramAdapter", "false");
            helper.getView(R.id.iv_fav).setVisibility(View.INVISIBLE);
        }
        // The title is set only when the lookup delivers it. Until then the row keeps its previous
        // epg text, which is blanked first when the row showed another channel.
        loadCurrentEpg(item.getId(), helper.getView(R.id.item_main_epg));
    }

    private void onFocusChanged(BaseViewHolder helper, View view, boolean b) {
        helper.getView(R.id.item_main_name).setSelected(b);
        // Only focus gain is reported; losing focus just clears the name's selected state.
        if (b && this.listener != null) {
            listener.onChannelFocused(helper.itemView, helper.getLayoutPosition());
        }
    }


    public void setListener(OnChannelFocusListener listener) {
        this.listener = listener;
    }


    public List<RootEpgBean.Entry> getEpgList() {
        return epgList;
    }

    /**
     * The guide entries are replaced before setList, so rows bound after this call look up titles
     * in the new entries. A null or empty epg leaves the list empty, and every row then falls back
     * to the no-data text.
     */
    public void updateData(List<ChannelBean> channelBeans, List<RootEpgBean.Entry> epg) {
        epgList.clear();
        if (epg != null && epg.size() > 0) {
            epgList.addAll(epg);
        }
        setList(channelBeans);
    }

    /**
     * Stops the running row animation and releases it; meant to be called when the hosting view is
     * destroyed.
     */
    public void onDestroyView() {
        if (playingAnimation != null && playingAnimation.isRunning()) {
            playingAnimation.stop();
        }
        playingAnimation = null;
    }

    // Looks up the programme currently airing on the channel off the main thread
    private void loadCurrentEpg(String channelId, TextView textView) {
        // The row remembers its channel, so a lookup that ends after the row was rebound is dropped.
        if (!channelId.equals(textView.getTag())) textView.setText("");
        textView.setTag(channelId);
        // A copy taken here, so updateData on the main thread does not change the list under the lookup.
        final List<RootEpgBean.Entry> entries = new ArrayList<>(epgList);
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {

                String epgTitle = "";
                if (entries != null && entries.size() > 0) {
                    Logger.i("ProgramAdapter", "setCurrentEpg_channelId==>" + channelId + "===name=>" + entries.size());
                    // Takes the first entry whose channel id matches and, among its programmes,
                    // the first with start < now < end. Both bounds are exclusive: with start 1000
                    // and end 2000, a time of 1500 picks that title, and 1000 or 2000 does not.
                    // The break after the inner loop ends the search at the first matching entry,
                    // even when none of its programmes is on air.
                    for (int i = 0; i < entries.size(); i++) {
                        RootEpgBean.Entry entry = entries.get(i);
                        if (entry != null) {
                            String epgChannelId = entry.getChannelId();
                            if (channelId.equals(epgChannelId)) {
                                ArrayList<EpgBean> epgBeans = entry.getProgrammes();
                                if (epgBeans != null && epgBeans.size() > 0) {
                                    long utcTime = TimeManager.getInstance().getUtcTime();
                                    for (int j = 0; j < epgBeans.size(); j++) {
                                        String startTime = epgBeans.get(j).getStart();
                                        String endTime = epgBeans.get(j).getEnd();
                                        // Programmes missing a start or end are skipped; a
                                        // non-numeric value throws, and the exception is delivered
                                        // to onError.
                                        if (startTime != null && endTime != null) {
                                            if (utcTime > Long.parseLong(startTime) && utcTime < Long.parseLong(endTime)) {
                                                epgTitle = epgBeans.get(j).getTitle();
                                                Logger.d("ProgramAdapter", "setCurrentEpg >> " + epgTitle);
                                                break;
                                            }
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                // Emits a single title, which is empty when no programme matched.
                e.onNext(epgTitle);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onNext(Object s) {
                // The result is dropped when the row's tag now names another channel, that is,
                // when the view was rebound while the lookup ran.
                if (channelId.equals(textView.getTag())) {
                    showCurrentEpg((String) s);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (e != null) {
                    Logger.i("ProgramAdapter", "setCurrentEpg onError: " + e.toString());
                }
            }

            @Override
            public void onComplete() {
                Logger.i("ProgramAdapter", "setCurrentEpg onComplete: ");
            }

            private void showCurrentEpg(String epgTitle) {
                // With no title, the no_epg_data text is written only when the view is empty or
                // already shows that text. An earlier title for the same channel therefore stays
                // in place.
                if (TextUtils.isEmpty(epgTitle)) {
                    Logger.d("ProgramAdapter", "textView >> " + textView.getText().toString());
                    if (TextUtils.isEmpty(textView.getText().toString()) || textView.getText().toString().equals(getContext().getResources().getString(R.string.no_epg_data))) {
                        textView.setText(getContext().getResources().getString(R.string.no_epg_data));
                    }

                } else {
                    textView.setText(epgTitle);
                    textView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Receives the focused row's view and its layout position.
     */
    public interface OnChannelFocusListener {
        void onChannelFocused(View view, int position);
    }


}
