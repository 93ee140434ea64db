/*
 * Shows two recording entries as text views and watches the left D-pad key on them. A key-down of
 * that key on either entry posts to the "RecordFragment.LEFT" tag on the shared EventBus and
 * consumes the event. Clicks reach onClick through the generated binding.
 */
package com.zenroza.livemodule.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenroza.basemodule.base.BaseFragment;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.R2;
import com.zenroza.livemodule.widget.FocusView;

import org.simple.eventbus.EventBus;

public class RecordFragment extends BaseFragment implements View.OnKeyListener{
    @BindView(R2.id.recorder)
    TextView recorder;
    @BindView(R2.id.recorder_list)
    TextView recorderList;

    @Override
    protected int getLayoutId() {
        return R.layout.recorder;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both entries use this fragment as their key listener, so onKey runs for keys pressed
        // while either one has focus.
        recorder.setOnKeyListener(this);
        recorderList.setOnKeyListener(this);
    }

    @Override
    protected void setLoadingVisible(boolean isVisible) {

    }

    @OnClick({R2.id.recorder_list, R2.id.recorder})
    public void onClick(View view) {
        if (view.getId() == R.id.recorder_list) {
        } else if (view.getId() == R.id.recorder) {
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Logger.d("RecordFragment", "keyEvent >> " + event.getKeyCode() + "\n View >>" + v);
        // Only key-down of the left key passes, so one press posts once. Subscribers receive a new
        // FocusView, not a FocusEvent.
        if (event.getKeyCode() ==KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v.getId() == R.id.recorder || v.getId() == R.id.recorder_list) {
                Logger.d("RecordFragment", "进来了");
                //  焦点切换侧边栏
                EventBus.getDefault().post(new FocusView(), "RecordFragment.LEFT");
                return true;
            }
        }

        // Other keys, and the key-up of the left key, return false and are left to normal view
        // handling.
        return false;
    }
}
