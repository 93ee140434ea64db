/*
 * Shows a fixed-width, focusable popup that reports a chain of connection checks for the router,
 * internet and server steps as their results arrive. Results come through the three
 * DiagnosisViewModel callbacks. On success, each callback brightens its own label and shows its
 * hook icon. On failure, it marks its own step and every later step with the error icon, then
 * reveals cancel and again. A server success sets the success title and reveals only ok. Each
 * dismiss call runs reset, so a reused window starts again from hidden icons, dimmed labels and
 * the failed title.
 */
package com.zenroza.livemodule.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenroza.basemodule.util.Logger;
import com.zenroza.commonmodule.CommonApp;
import com.zenroza.livemodule.R;
import com.zenroza.livemodule.viewmodel.DiagnosisViewModel;

public class DiagnosisWindow extends PopupWindow implements DiagnosisViewModel.DiagnosisCallback {

    /**
     * Views are looked up once in the constructor, and the callbacks and reset write to them
     * directly, so those calls must run on the UI thread.
     */
    private TextView okButton;
    private TextView cancelButton;
    private TextView againButton;
    private ImageView deviceHookIcon;
    private ImageView routerHookIcon;
    private ImageView internetHookIcon;
    private ImageView serverHookIcon;
    private TextView deviceText;
    private TextView routerText;
    private TextView internetText;
    private TextView serverText;
    private TextView titleText;
    private ImageView internetConnectIcon;
    private ImageView routerConnectIcon;

    /**
     * bgColor is a color int wrapped as the popup background; the width comes from the d1200
     * dimension and the height wraps the content.
     */
    public DiagnosisWindow(Context context, int bgColor) {

        super(context);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setWidth((int) context.getResources().getDimension(R.dimen.d1200));
        // With a background set, touches outside close the popup through dismiss, which also
        // resets it.
        setOutsideTouchable(true);
        // 设置可以获取焦点
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(bgColor));

        //设置view
        View view = LayoutInflater.from(context).inflate(R.layout.diagnosis_window, null, false);
        setContentView(view);

        okButton = view.findViewById(R.id.diagnosi_ok);
        againButton = view.findViewById(R.id.diagnosi_again);
        cancelButton = view.findViewById(R.id.diagnosi_cancel);
        deviceHookIcon = view.findViewById(R.id.device_hook);
        routerHookIcon = view.findViewById(R.id.router_hook);
        internetHookIcon = view.findViewById(R.id.internet_hook);
        serverHookIcon = view.findViewById(R.id.server_hook);
        deviceText = view.findViewById(R.id.device_tv);
        routerText = view.findViewById(R.id.router_tv);
        internetText = view.findViewById(R.id.internet_tv);
        serverText = view.findViewById(R.id.server_tv);
        titleText = view.findViewById(R.id.title_tv);
        internetConnectIcon = view.findViewById(R.id.internet_connent_iv);
        routerConnectIcon = view.findViewById(R.id.router_connent_iv);

        // Ok and cancel both only dismiss, and the reset happens inside the dismiss override.
        okButton.setOnClickListener(view1 -> {
            onOkClick(view1);
        });

        cancelButton.setOnClickListener(view1 -> {
            onCancelClick(view1);
        });

    }

    private void onOkClick(View view) {
        dismiss();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    /**
     * Shows the window passed in, not necessarily this one, against rootView's window with no
     * gravity, so x and y place its top-left corner.
     */
    public void showWindow(PopupWindow window, View rootView, int x, int y) {
        window.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * On router success, the label turns white, the router connect line switches to live_connect
     * and the router hook shows live_icon. On failure, router, internet and server all get
     * live_delete_error in one go, so the chain reads as failed without waiting for the later
     * callbacks. Then cancel and again appear, and again takes key focus.
     */
    @Override
    public void onRouterResult(boolean success) {
        Logger.d("DiagnosisWindow", "checkConnectRouterCallback >> " + success);
        if (success) {
            routerText.setTextColor(CommonApp.getInstance().getResources().getColor(R.color.color_FFFFFF));
            routerConnectIcon.setImageResource(R.drawable.live_connect);
            routerHookIcon.setImageResource(R.drawable.live_icon);
            routerHookIcon.setVisibility(View.VISIBLE);
        }else{
            routerHookIcon.setImageResource(R.drawable.live_delete_error);
            internetHookIcon.setImageResource(R.drawable.live_delete_error);
            serverHookIcon.setImageResource(R.drawable.live_delete_error);
            routerHookIcon.setVisibility(View.VISIBLE);
            internetHookIcon.setVisibility(View.VISIBLE);
            serverHookIcon.setVisibility(View.VISIBLE);

            cancelButton.setVisibility(View.VISIBLE);
            againButton.setVisibility(View.VISIBLE);

            againButton.requestFocus();

        }

    }

    /**
     * Same pattern one step later: on failure, only internet and server are marked, and the router
     * row keeps whatever its own callback set.
     */
    @Override
    public void onInternetResult(boolean success) {
        Logger.d("DiagnosisWindow", "checkConnectInternetCallback >> " + success);
        if (success) {
            internetText.setTextColor(CommonApp.getInstance().getResources().getColor(R.color.color_FFFFFF));
            internetConnectIcon.setImageResource(R.drawable.live_connect);
            internetHookIcon.setVisibility(View.VISIBLE);
            internetHookIcon.setImageResource(R.drawable.live_icon);
        }else{
            internetHookIcon.setImageResource(R.drawable.live_delete_error);
            serverHookIcon.setImageResource(R.drawable.live_delete_error);
            internetHookIcon.setVisibility(View.VISIBLE);
            serverHookIcon.setVisibility(View.VISIBLE);

            cancelButton.setVisibility(View.VISIBLE);
            againButton.setVisibility(View.VISIBLE);

            againButton.requestFocus();

        }

    }

    /**
     * Server is the last step: success sets the title to live_successful and shows and focuses
     * only ok; failure marks just the server hook and offers cancel and again.
     */
    @Override
    public void onServerResult(boolean success) {
        Logger.d("DiagnosisWindow", "checkConnectServerCallback >> " + success);
        if (success) {

            serverText.setTextColor(CommonApp.getInstance().getResources().getColor(R.color.color_FFFFFF));
            serverHookIcon.setVisibility(View.VISIBLE);
            serverHookIcon.setImageResource(R.drawable.live_icon);

            titleText.setText(CommonApp.getInstance().getResources().getString(R.string.live_successful));

            okButton.setVisibility(View.VISIBLE);
            okButton.requestFocus();
        }else{
            serverHookIcon.setImageResource(R.drawable.live_delete_error);
            serverHookIcon.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            againButton.setVisibility(View.VISIBLE);

            againButton.requestFocus();
        }
    }

    /**
     * super closes the popup first; reset then restores the views, so the next show of this
     * instance starts clean.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        reset();
    }

    /**
     * Returns every step to pending: title live_failed, the three labels in color_3BFFFFFF, both
     * connect lines live_no_connect, hooks back to live_icon but GONE, and all three buttons GONE.
     * The device row is left untouched.
     */
    public void reset(){
        titleText.setText(CommonApp.getInstance().getResources().getString(R.string.live_failed));

        routerText.setTextColor(CommonApp.getInstance().getResources().getColor(R.color.color_3BFFFFFF));
        internetText.setTextColor(CommonApp.getInstance().getResources().getColor(R.color.color_3BFFFFFF));
        serverText.setTextColor(CommonApp.getInstance().getResources().getColor(R.color.color_3BFFFFFF));

        routerConnectIcon.setImageResource(R.drawable.live_no_connect);
        internetConnectIcon.setImageResource(R.drawable.live_no_connect);

        serverHookIcon.setImageResource(R.drawable.live_icon);
        internetHookIcon.setImageResource(R.drawable.live_icon);
        routerHookIcon.setImageResource(R.drawable.live_icon);

        serverHookIcon.setVisibility(View.GONE);
        internetHookIcon.setVisibility(View.GONE);
        routerHookIcon.setVisibility(View.GONE);

        cancelButton.setVisibility(View.GONE);
        againButton.setVisibility(View.GONE);
        okButton.setVisibility(View.GONE);
    }

}
