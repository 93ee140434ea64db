/*
 * Shows a popup list of eight feedback categories read from string resources; choosing one submits
 * a FeedbackInfo through FeedbackApi and reports the outcome in a status text. While the request
 * is pending, the status text cycles through dot frames driven by dotsAnimator, which is posted on
 * that same view. The success and error callbacks run on the main thread, stop the animation and
 * write the result string. Dismissing stops the animation and clears the status. The nested
 * FeedbackAdapter draws numbered rows that restyle on focus changes.
 */
package com.zenroza.livemodule.popup;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.bean.FeedbackInfo;
import com.zenroza.commonmodule.cache.FeedbackApi;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.recycler2.BaseLiveAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FeedbackWindow extends PopupWindow {


    private RecyclerView feedbackList;
    private TextView successText;
    private FeedbackAdapter feedbackAdapter;

    public FeedbackWindow(Context context, int bgColor) {

        super(context);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth((int) context.getResources().getDimension(R.dimen.d1200));
        setOutsideTouchable(true);
        // 设置可以获取焦点
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(bgColor));

        //设置view
        View view = LayoutInflater.from(context).inflate(R.layout.feedback_window, null, false);
        setContentView(view);

        successText = view.findViewById(R.id.tv_success);
        feedbackList = view.findViewById(R.id.feedback_rv);
        feedbackList.setLayoutManager(new LinearLayoutManager(context));

        feedbackAdapter = new FeedbackAdapter(R.layout.feedback_item);

        feedbackList.setAdapter(feedbackAdapter);

        String playStr = context.getResources().getString(R.string.live_play);
        String signalStr = context.getResources().getString(R.string.live_signal);
        String loadingStr = context.getResources().getString(R.string.live_loading);
        String videoStr = context.getResources().getString(R.string.live_video);
        String soundStr = context.getResources().getString(R.string.live_sound);
        String channelStr = context.getResources().getString(R.string.live_channel);
        String workingStr = context.getResources().getString(R.string.live_working);
        String othersStr = context.getResources().getString(R.string.live_others);

        // This order fixes each category's position, and that position is encoded into the
        // exception type below, so reordering changes what gets submitted.
        String[] strings = {playStr,signalStr,loadingStr,videoStr,soundStr,channelStr,workingStr,othersStr};
        // Copied into an ArrayList because Arrays.asList returns a fixed-size list; the adapter
        // receives a resizable one.
        List<String> list = new ArrayList<>(Arrays.asList(strings));
        feedbackAdapter.setList(list);

        feedbackAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                // Each click posts the animation again, so a second click before the first result
                // starts a second chain; removeCallbacks drops every pending post of this
                // Runnable, stopping both.
                successText.post(dotsAnimator);
                FeedbackInfo feedbackInfo = new FeedbackInfo(context);
                // The type is "1", the zero-based position, then "1": the first row gives "101",
                // the fourth "131", the eighth "171".
                feedbackInfo.setException_Type("1" + position + "1");
                // The first callback gets the result as a Boolean, the second a Throwable. Both
                // stop the dots, and only the result is logged.
                FeedbackApi.submitFeedback(feedbackInfo).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleSuccess((Boolean) o);
                    }

                    public void handleSuccess(Boolean o) throws Exception {
                        Logger.d("feedbackAdapter", "feedbackAdapter >> " + o);

                        // Stop the dots before writing the result, or the next frame would
                        // overwrite it within 200 ms.
                        successText.removeCallbacks(dotsAnimator);

                        successText.setText(context.getResources().getString(R.string.live_feedback));
                    }
                }, new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable o) throws Exception {

                        // Same order as the success path, so the failure text is not overwritten
                        // by a frame.
                        successText.removeCallbacks(dotsAnimator);

                        successText.setText(context.getResources().getString(R.string.live_feedback_failed));
                    }
                });
            }
        });

    }

    // 反馈提交中循环显示的加载点
    private Runnable dotsAnimator = new Runnable() {

        // The frames in order; run finds the current text among them to choose the next one.
        List<String> dots = Arrays.asList(" . ", " . . ", " . . . ");


        @Override
        public void run() {
            // Advances one frame with wrap-around: " . " at index 0 becomes " . . ", and " . . . "
            // at index 2 wraps to (2+1)%3=0. Text that equals no frame gives indexOf -1, so the
            // first frame is shown.
            successText.setText(dots.get((dots.indexOf(successText.getText()) + 1) % dots.size()));

            // Reschedules itself every 200 ms on the view's handler until removeCallbacks cancels
            // it.
            successText.postDelayed(this, 200);
        }
    };

    public void showWindow(PopupWindow window, View rootView, int x, int y) {
        window.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
    }

    @Override
    public void dismiss() {
        // A submission already in flight keeps running, and its callback can still write a result
        // after the window closes.
        super.dismiss();

        successText.removeCallbacks(dotsAnimator);
        successText.setText("");
    }

    /**
     * Uses the base adapter with stable ids; convert fills in the number and the text and attaches
     * the focus styling.
     */
    public static class FeedbackAdapter extends BaseLiveAdapter<String, BaseViewHolder>{
        public FeedbackAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder holder, String s) {
            // Rows must be focusable for key navigation to land on them and for the focus listener
            // below to fire.
            holder.itemView.setFocusable(true);
            // The number is one-based: layout position 0 shows "1".
            holder.setText(R.id.num_tv, String.valueOf(holder.getLayoutPosition()+1));
            holder.setText(R.id.tv_conten, s);


            // Set on every bind, replacing any earlier listener on a recycled view. Styling
            // changes only when focus changes, so a newly bound row keeps whatever look it already
            // had until focus moves.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    // Focused rows get white content and a transparent number background;
                    // unfocused rows get the feedback_num_b background and color_FFAAAAAA content.
                    if (hasFocus){
                        holder.setTextColor(R.id.tv_conten, getContext().getResources().getColor(R.color.color_FFFFFF));
                        holder.setBackgroundColor(R.id.num_tv, getContext().getResources().getColor(R.color.transparent));
                    }else{
                        holder.setBackgroundResource(R.id.num_tv, R.drawable.feedback_num_b);
                        holder.setTextColor(R.id.tv_conten, getContext().getResources().getColor(R.color.color_FFAAAAAA));
                    }
                }
            });

        }
    }
}
