/*
 * Renders channel rows with number, name, logo and a playing indicator, and reports focus on a row
 * as a channel choice. The playing channel, from PlayAddressUtil.getChannelId, shows an animated
 * icon in place of its number. playingAnimation holds the one running animation, so binding a new
 * playing row stops the previous one, and onDestroyView stops the last.
 */
package com.zenroza.livemodule.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;
import com.zenroza.livemodule.util.ImageLoader;
import com.zenroza.livemodule.util.PlayAddressUtil;

public class ChannelListAdapter extends BaseLiveAdapter<ChannelBean, BaseViewHolder> {
    private OnChannelClickListener listener;
    private AnimationDrawable playingAnimation;

    public ChannelListAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelBean item) {
        helper.itemView.setFocusable(true);
        helper.setText(R.id.item_main_name, item.getName()).setText(R.id.item_main_num, String.valueOf(helper.getLayoutPosition()+1));
        // The logo is loaded only when an image URL is present; otherwise the logo view is not
        // touched on this bind.
        if (!TextUtils.isEmpty(item.getImg())) {
            ImageLoader.getInstance().displayImage(helper.getView(R.id.item_main_logo),item.getImg());
        }
        String playChannelId = PlayAddressUtil.getChannelId();
        helper.setGone(R.id.item_main_num,item.getId().equals(playChannelId));
        ImageView imageView = helper.getView(R.id.item_main_play);
        if (item.getId().equals(playChannelId)) {
            imageView.setVisibility(View.VISIBLE);
            if (playingAnimation != null && playingAnimation.isRunning()) {
                playingAnimation.stop();
            }
            // The cast requires the drawable of item_main_play to be an AnimationDrawable.
            playingAnimation = (AnimationDrawable) imageView.getDrawable();
            playingAnimation.start();
        } else {
            imageView.setVisibility(View.GONE);
        }

        helper.itemView.setOnFocusChangeListener((view, b) -> onFocusChanged(helper, view, b));
    }

    private void onFocusChanged(BaseViewHolder helper, View view, boolean b) {
        // Gaining focus alone triggers onChannelClick with the row's layout position, because the
        // adapter sets no separate click handler.
        if (b && listener != null) {
            listener.onChannelClick(helper.getLayoutPosition());
        }
    }

    public void setListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    public void onDestroyView() {
        if (playingAnimation != null && playingAnimation.isRunning()) {
            playingAnimation.stop();
        }
        playingAnimation = null;
    }

    public interface OnChannelClickListener {
        void onChannelClick(int position);
    }
}
