/*
 * Connects ParentalLockFragment to its layout. Each annotated field gets the view with the
 * matching id, and clicks on parental_rl and reset_rl are routed to the fragment's onClick. unbind
 * reverses this, nulling the fields and removing both click listeners.
 */
package com.zenroza.livemodule.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenroza.livemodule.R;

public class ParentalLockFragment_ViewBinding implements Unbinder {
	private ParentalLockFragment target;

	/**
	 * These are kept so unbind can still remove the click listeners after the fragment's fields
	 * are nulled.
	 */
	private View parentalRlView;
	private View resetRlView;

	/**
	 * Each lookup throws if source lacks the id or the view has another type, so a layout missing
	 * any of these views fails here rather than on first use.
	 */
	public ParentalLockFragment_ViewBinding(ParentalLockFragment target, View source) {
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.parental_rl, "field 'parentalRl' and method 'onClick'");
		target.parentalRl = Utils.castView(view, R.id.parental_rl, "field 'parentalRl'", RelativeLayout.class);
		parentalRlView = view;
		// The debouncing wrapper drops a click that arrives before the previous one has finished
		// being handled on the main thread.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		view = Utils.findRequiredView(source, R.id.reset_rl, "field 'resetRl' and method 'onClick'");
		target.resetRl = Utils.castView(view, R.id.reset_rl, "field 'resetRl'", RelativeLayout.class);
		resetRlView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.onClick(clickedView);
			}
		});
		target.lockIv = Utils.findRequiredViewAsType(source, R.id.lock_iv, "field 'lockIv'", ImageView.class);
		target.pswTvOne = Utils.findRequiredViewAsType(source, R.id.psw_tv_one, "field 'pswTvOne'", TextView.class);
		target.pswTvTwo = Utils.findRequiredViewAsType(source, R.id.psw_tv_two, "field 'pswTvTwo'", TextView.class);
		target.pswTvThree = Utils.findRequiredViewAsType(source, R.id.psw_tv_three, "field 'pswTvThree'", TextView.class);
		target.pswTvFour = Utils.findRequiredViewAsType(source, R.id.psw_tv_four, "field 'pswTvFour'", TextView.class);
		target.psw_title_tv = Utils.findRequiredViewAsType(source, R.id.psw_title_tv, "field 'psw_title_tv'", TextView.class);
		target.parentalRv = Utils.findRequiredViewAsType(source, R.id.parental_rv, "field 'parentalRv'", RecyclerView.class);
		target.textLl = Utils.findRequiredViewAsType(source, R.id.text_ll, "field 'textLl'", LinearLayout.class);
		target.pswLl = Utils.findRequiredViewAsType(source, R.id.psw_ll, "field 'pswLl'", LinearLayout.class);
	}

	@Override
	public void unbind() {
		ParentalLockFragment target = this.target;
		// A second call throws because the first call has already cleared target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.parentalRl = null;
		target.resetRl = null;
		target.lockIv = null;
		target.pswTvOne = null;
		target.pswTvTwo = null;
		target.pswTvThree = null;
		target.pswTvFour = null;
		target.psw_title_tv = null;
		target.parentalRv = null;
		target.textLl = null;
		target.pswLl = null;

		parentalRlView.setOnClickListener(null);
		parentalRlView = null;
		resetRlView.setOnClickListener(null);
		resetRlView = null;
	}
}
