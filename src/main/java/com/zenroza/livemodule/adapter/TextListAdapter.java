/*
 * Renders plain text rows; focusing a row shows its item_iv icon and reports the row's position to
 * the listener, and losing focus hides the icon.
 */
package com.zenroza.livemodule.adapter;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;

public class TextListAdapter extends BaseLiveAdapter<String, BaseViewHolder> {
    private OnTextClickListener listener;
    public TextListAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.itemView.setFocusable(true);
        helper.setText(R.id.item_tv, item);
        // The anonymous listener captures this bind's holder, so the position is read when focus
        // changes; each rebind replaces the listener.
        helper.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                if (isFocus) {
                    helper.setGone(R.id.item_iv,false);
                    if (listener != null) {
                        listener.onTextClick(helper.getLayoutPosition());
                    }
                }else {
                    helper.setGone(R.id.item_iv,true);
                }
            }
        });
    }


    public void setListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    public interface OnTextClickListener {
        void onTextClick(int position);
    }

}
