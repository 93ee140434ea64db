/*
 * Shows a TV-style PIN pad that toggles the shared loginReady flag and lets the user change the
 * stored four-digit PIN. Grid clicks and hardware number keys both append to passwordList, call
 * refreshPasswordDots to redraw the masked slots and rebuild passwordBuilder, then call
 * checkPassword once four digits are in. checkPassword uses resetMode and the title text to decide
 * whether to unlock, to move from the old PIN to the new one, or to save a new PIN. Focus moves
 * between the reset row and the grid through key listeners and the static resetRequest.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.internal.LinkedTreeMap;
import com.zenroza.basemodule.base.BaseActivity;
import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.basemodule.util.SpUtils;
import com.zenroza.basemodule.widget.ViewAnimationUtil;
import com.zenroza.commonmodule.SessionState;
import com.zenroza.commonmodule.bean.CategoryBean;
import com.zenroza.commonmodule.bean.ChannelBean;
import com.zenroza.commonmodule.cache.CacheWiper;
import com.zenroza.commonmodule.manager.TimeManager;
import com.zenroza.commonmodule.utils.ToastUtils;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;
import com.zenroza.livemodule.player.LivePlayHandler;
import com.zenroza.livemodule.util.PlayAddressUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ParentalLockFragment extends BaseFragment {

	/**
	 * Time of the last accepted grid click, shared by every instance because isFastClick is
	 * static.
	 */
	private static long lastClickTime;

	/**
	 * Grid items set this to true when UP has nowhere to go inside the grid, and the observer in
	 * initData then focuses resetRl. Nothing sets it back to false, so an observer registered
	 * later still receives true once it becomes active.
	 */
	private static final MutableLiveData<Boolean> resetRequest
			= new MutableLiveData<>(false);

	@BindView(R2.id.parental_rl)
	RelativeLayout parentalRl;
	@BindView(R2.id.reset_rl)
	RelativeLayout resetRl;
	@BindView(R2.id.lock_iv)
	ImageView lockIv;
	@BindView(R2.id.psw_tv_one)
	TextView pswTvOne;
	@BindView(R2.id.psw_tv_two)
	TextView pswTvTwo;
	@BindView(R2.id.psw_tv_three)
	TextView pswTvThree;
	@BindView(R2.id.psw_tv_four)
	TextView pswTvFour;
	@BindView(R2.id.psw_title_tv)
	TextView psw_title_tv;
	@BindView(R2.id.parental_rv)
	RecyclerView parentalRv;
	@BindView(R2.id.text_ll)
	LinearLayout textLl;
	@BindView(R2.id.psw_ll)
	LinearLayout pswLl;

	/**
	 * In a four-column grid these show as 1-4, 5-8, then clear-all, 9, 0, delete. The click
	 * handler depends on clear-all being at position 8 and delete at 11, and convert treats values
	 * above 10 as drawable ids.
	 */
	private Integer[] keypadItems = {
			1, 2, 3,
			4, 5, 6,
			7, 8, R.drawable.clear_all,
			9, 0, R.drawable.delete
	};
	private PasswordAdapter adapter;
	/**
	 * Set true by a reset_rl click and cleared when the new PIN is saved or parental_rl is
	 * clicked; while true, checkPassword treats a correct PIN as the old PIN of a change.
	 */
	private boolean resetMode;

	private List<Integer> passwordList = new ArrayList<>();
	/**
	 * Rebuilt only by refreshPasswordDots, and only when passwordList is non-empty, so
	 * checkPassword has to run after a refresh that saw four digits.
	 */
	private StringBuilder passwordBuilder = new StringBuilder();

	@Override
	protected void initData(Bundle savedInstanceState) {
		parentalRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
		adapter = new PasswordAdapter(R.layout.parental_num_item, parentalRv);
		parentalRv.setAdapter(adapter);


		// The DOWN press is consumed even when the grid is hidden, which keeps focus on the reset
		// row; the matching key-up is not consumed.
		resetRl.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Logger.d("ParentalLockFragment", "keyCode >> " + keyCode);
				//向下，第一个item
				if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {

						if (parentalRv.getVisibility() == View.VISIBLE) {
							requestFirstFocus();
						}
						return true;

					}
				}
				return false;
			}
		});


		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

				if (isFastClick()) {
					return;
				}

				Logger.d("ParentalLockFragment", "position >>" + position);
				//删除
				if (position == 8) {
					passwordList.clear();
					refreshPasswordDots();
				} else if (position == 11) {
					if (passwordList.size() > 0) {
						passwordList.remove(passwordList.size() - 1);
						refreshPasswordDots();
					}
				} else {
					// After a wrong PIN the four digits stay, so further digits are ignored until
					// the user deletes or clears.
					if (passwordList.size() >= 4) {
						return;
					}

					// The adapter data mirrors keypadItems, so position 9 yields 9 and position 10
					// yields 0.
					passwordList.add(ParentalLockFragment.this.adapter.getData().get(position));
					refreshPasswordDots();

					if (passwordList.size() == 4)
						checkPassword();

				}
			}
		});

		//监听数字键和删除键
		((BaseActivity) requireActivity()).addOnKeyDownListener(this, new BaseActivity.OnKeyDownListener() {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				Logger.d("ParentalLockFragment", "addOnKeyListener >> initViews" + keyCode);
				// While the fragment is hidden, break passes the key on to super.onKeyDown. A
				// digit is consumed only when four are already entered; otherwise it is added and
				// the key is still passed on.
				switch (keyCode) {
					case KeyEvent.KEYCODE_DEL:
						if (isHidden())
							break;
						if (passwordList.size() > 0) {
							passwordList.remove(passwordList.size() - 1);
							refreshPasswordDots();
						}
						return true;

					case KeyEvent.KEYCODE_0:
					case KeyEvent.KEYCODE_1:
					case KeyEvent.KEYCODE_2:
					case KeyEvent.KEYCODE_3:
					case KeyEvent.KEYCODE_4:
					case KeyEvent.KEYCODE_5:
					case KeyEvent.KEYCODE_6:
					case KeyEvent.KEYCODE_7:
					case KeyEvent.KEYCODE_8:
					case KeyEvent.KEYCODE_9:
						if (isHidden())
							break;

						if (passwordList.size() >= 4) {
							return true;
						}
						// KEYCODE_0 to KEYCODE_9 are consecutive, so KEYCODE_7 (14) minus
						// KEYCODE_0 (7) gives 7.
						passwordList.add(event.getKeyCode() - KeyEvent.KEYCODE_0);
						refreshPasswordDots();

						if (passwordList.size() == 4)
							checkPassword();
						break;
				}

				return super.onKeyDown(keyCode, event);
			}
		});

		resetRequest.observe(this, new Observer() {
			@Override
			public void onChanged(Object value) {
				handleValue((Boolean) value);
			}

			public void handleValue(Boolean resetRequested) {
				if (resetRequested) {
					resetRl.requestFocus();
				}
			}
		});
	}

	/**
	 * Only accepted calls move lastClickTime: after a call accepted at 1000 ms, a call at 1050
	 * returns true and one at 1100 returns false and becomes the new reference.
	 */
	public static synchronized boolean isFastClick() {//防止快速点击
		boolean isFastClick = false;
		long currentTime = System.currentTimeMillis();
		long offset = currentTime - lastClickTime;
		if (offset < 100) {
			isFastClick = true;
		} else {
			lastClickTime = currentTime;
		}
		return isFastClick;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.parental_fragment;
	}

	@Override
	protected void initView() {
		// The lock icon shows off while loginReady is true and on while it is false.
		lockIv.setImageResource(SessionState.loginReady.getValue() ? R.drawable.off : R.drawable.on);
	}

	@Override
	protected void setLoadingVisible(boolean refresh) {
		adapter.setList(new ArrayList<>(Arrays.asList(keypadItems)));
	}

	@OnClick({R2.id.parental_rl, R2.id.reset_rl})
	public void onClick(View view) {
		int id = view.getId();
		// With loginReady true, the PIN is needed to set it false; with it false, one click sets
		// it true without a PIN.
		if (id == R.id.parental_rl) {
			resetMode = false;
			if (SessionState.loginReady.getValue()) {

				resetMode = false;
				psw_title_tv.setText(getResources().getString(R.string.live_input));
				showInputViews();
			} else {

				// When the current column's type is "2", playback first switches to the first
				// visible category and the first cached search channel.
				int index = PlayAddressUtil.getColumnIndex();
				Logger.d("ParentalLockFragment", "index >> " + index);
				List<CategoryBean> list = PlayAddressUtil.getVisibleCategoryList();
				String type = list.get(index).getColumnType();
				Logger.d("ParentalLockFragment", "type >> " + type);
				//播放第一个频道
				if (type.equals("2")) {
					PlayAddressUtil.setCategoryId(list.get(0).getId());
					PlayAddressUtil.setColumnName(list.get(0).getName());
					Logger.d("ParentalLockFragment", "PlayAddressUtil >> " + PlayAddressUtil.getChannelList().size());

					// Map values become the channel list in iteration order; the current channel
					// is the first value looked up again with its name as the key.
					LinkedTreeMap resultList
							= CacheWiper.getSearchChannels();
					if (resultList.size() > 0) {
						Set<Map.Entry<String, ChannelBean>> entries = resultList.entrySet();
						Iterator<Map.Entry<String, ChannelBean>> iterator = entries.iterator();
						ChannelBean currentChannel;
						List<ChannelBean> channelList = new ArrayList<>();
						while (iterator.hasNext()) {
							channelList.add(iterator.next().getValue());
						}
						currentChannel = (ChannelBean) resultList.get(channelList.get(0).getName());
						PlayAddressUtil.setCurrentChannel(currentChannel);
						PlayAddressUtil.setChannelList(channelList);
						LivePlayHandler.getInstance().setCurrentChannel(currentChannel);
						if (LivePlayHandler.getInstance().isPlayingBack()) {
							LivePlayHandler.getInstance().hidePlayBack();
						}
					}
				}


				lockIv.setImageResource(R.drawable.off);
				SessionState.loginReady.setValue(true);
			}
		} else if (id == R.id.reset_rl) {
			resetMode = true;
			psw_title_tv.setText(getResources().getString(R.string.live_old));
			showInputViews();
		}
	}

	private void showInputViews() {
		textLl.setVisibility(View.VISIBLE);
		pswLl.setVisibility(View.VISIBLE);
		parentalRv.setVisibility(View.VISIBLE);
		passwordList.clear();
		refreshPasswordDots();

		requestFirstFocus();
	}

	private void requestFirstFocus() {
		if (parentalRv.getVisibility() == View.VISIBLE) {
			// The delay gives the grid time to lay out after becoming visible; if position 0 still
			// has no holder, focus stays where it was.
			parentalRv.postDelayed(new Runnable() {
				@Override
				public void run() {
					RecyclerView.ViewHolder holder = parentalRv.findViewHolderForLayoutPosition(0);
					if (holder != null) {
						holder.itemView.requestFocus();
					}
				}
			}, 100L);
		}
	}

	//密码是否正确
	private void checkPassword() {
		// The title tells the reset steps apart: live_old while the old PIN is asked for,
		// live_enter once it was accepted.
		String psw = passwordBuilder.toString().trim();
		Logger.d("ParentalLockFragment", "psw >> " + psw);
		// Second reset step: the digits are saved as the new PIN without any comparison, and focus
		// returns to the reset row.
		if (psw_title_tv.getText().equals(getResources().getString(R.string.live_enter)) && resetMode) {
			ToastUtils.showShortMessage(requireActivity(), getString(R.string.lock_pwd_reset));
			SpUtils.put("key_parental_pwd", psw);
			resetMode = false;

			textLl.setVisibility(View.GONE);
			pswLl.setVisibility(View.GONE);
			parentalRv.setVisibility(View.GONE);
			passwordList.clear();
			refreshPasswordDots();

			resetRl.requestFocus();
			return;
		}

		// With no PIN stored, "0000" is accepted.
		String storePsw = SpUtils.get("key_parental_pwd", "0000");
		if (!TextUtils.isEmpty(psw) && psw.equals(storePsw)) {
			// In a reset, a correct old PIN only switches the title, so the next four digits are
			// taken as the new PIN.
			if (resetMode) {
				psw_title_tv.setText(getResources().getString(R.string.live_enter));
				passwordList.clear();
				refreshPasswordDots();
			} else {

				SessionState.lastLoginTime = TimeManager.getInstance().getUtcTime();
				textLl.setVisibility(View.GONE);
				pswLl.setVisibility(View.GONE);
				parentalRv.setVisibility(View.GONE);
				passwordList.clear();
				refreshPasswordDots();

				lockIv.setImageResource(R.drawable.on);
				SessionState.loginReady.setValue(false);

				parentalRl.requestFocus();
			}

		} else {
			ToastUtils.showShortMessage(requireActivity(), getString(R.string.lock_pwd_fail));
		}
	}

	/**
	 * An entry of [1,2,3] shows three stars and rebuilds the builder as "123". On an empty list
	 * the method returns before touching the builder, which keeps its previous contents.
	 */
	private void refreshPasswordDots() {

		pswTvOne.setText("");
		pswTvTwo.setText("");
		pswTvThree.setText("");
		pswTvFour.setText("");

		if (passwordList.size() == 0) {
			return;
		}

		passwordBuilder.setLength(0);

		Logger.d("ParentalLockFragment", "list.size >> " + passwordList.size());
		for (int i = 0; i < passwordList.size(); i++) {
			switch (i) {
				case 0:
					pswTvOne.setText("*");
					break;
				case 1:
					pswTvTwo.setText("*");
					break;

				case 2:
					pswTvThree.setText("*");
					break;

				case 3:
					pswTvFour.setText("*");
					break;

				default:
					break;
			}
			passwordBuilder.append(passwordList.get(i));

		}
	}

	/**
	 * Hiding does not clear passwordList; showInputViews clears it when input opens again.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			lockIv.setImageResource(SessionState.loginReady.getValue() ? R.drawable.off : R.drawable.on);
		} else {
			textLl.setVisibility(View.GONE);
			pswLl.setVisibility(View.GONE);
			parentalRv.setVisibility(View.GONE);
		}
	}

	/**
	 * Static, so it reaches the fragment only through resetRequest; parentView bounds the focus
	 * searches made from each item.
	 */
	private static class PasswordAdapter extends BaseLiveAdapter<Integer, BaseViewHolder> {

		private ViewGroup parentView;

		public PasswordAdapter(int layoutResId, ViewGroup parentView) {
			super(layoutResId);
			this.parentView = parentView;
		}

		@Override
		protected void convert(BaseViewHolder helper, Integer integer) {
			helper.itemView.setFocusable(true);
			Logger.d("ParentalLockFragment", "integer >> " + integer);
			// Digits 0-9 appear as text in num_tv; larger values are drawable ids shown in num_iv
			// inside parental_item_rl.
			if (10 < integer) {
				helper.setGone(R.id.parental_item_rl, false)
						.setGone(R.id.num_tv, true)
						.setImageResource(R.id.num_iv, integer);
			} else {
				helper.setGone(R.id.parental_item_rl, true)
						.setGone(R.id.num_tv, false)
						.setText(R.id.num_tv, String.valueOf(integer));
			}


			helper.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						helper.setBackgroundResource(R.id.num_tv, R.color.color_0093FF);
						ViewAnimationUtil.scaleUp(helper.getView(R.id.num_tv));

						helper.setBackgroundResource(R.id.parental_item_rl, R.color.color_0093FF);
						ViewAnimationUtil.scaleUp(helper.getView(R.id.parental_item_rl));
					} else {
						helper.setBackgroundResource(R.id.num_tv, R.color.transparent);
						ViewAnimationUtil.scaleDown(helper.getView(R.id.num_tv));

						helper.setBackgroundResource(R.id.parental_item_rl, R.color.transparent);
						ViewAnimationUtil.scaleDown(helper.getView(R.id.parental_item_rl));
					}
				}
			});

			helper.itemView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					Logger.d("ParentalLockFragment", "keyCode  parentalRv >> " + keyCode);
					Logger.d("ParentalLockFragment", "keyCode  parentalRv >> " + event.getAction());
					// Consumed on both key down and key up when nothing lies to the left within
					// the grid, so focus cannot leave at the left edge.
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						if (FocusFinder.getInstance().findNextFocus(parentView, helper.itemView, View.FOCUS_LEFT) == null) {
							return true;
						}
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {

						// Only the top row has no target above it inside the grid.
						if (FocusFinder.getInstance().findNextFocus(parentView, helper.itemView, View.FOCUS_UP) == null) {
							resetRequest.setValue(true);
							return true;
						}
					}
					return false;
				}
			});
		}
	}
}
