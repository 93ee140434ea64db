/*
 * Shows a narrow focusable popup, with its width from d226, whose lock icon reflects a locked
 * state through its selected flag. Callers set that state with setLocked. dismiss clears the click
 * listeners from the top layout and the three texts and deselects the icon, so the next showing
 * starts unlocked with no handlers.
 */
package com.zenroza.livemodule.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenroza.livemodule.R;

public class LockWindow extends PopupWindow {

    private ImageView lockIcon;
    private TextView centerText;
    private TextView bottomText;
    private RelativeLayout topLayout;
    private TextView topText;

    public LockWindow(Context context, int bgColor){

        super(context);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        setWidth((int) context.getResources().getDimension(R.dimen.d226));
        setOutsideTouchable(true);
        // 设置可以获取焦点
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(bgColor));

        //设置view
        View view = LayoutInflater.from(context).inflate(R.layout.window, null, false);
        setContentView(view);

        topLayout = view.findViewById(R.id.rl_top);
        centerText = view.findViewById(R.id.tv_centen);
        bottomText = view.findViewById(R.id.tv_buttom);
        topText = view.findViewById(R.id.tv_top);
        lockIcon = view.findViewById(R.id.lock_iv);

    }

    public void showWindow(PopupWindow window, View rootView, int x, int y) {
        window.showAtLocation(rootView, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Only toggles the icon's selected flag; the icon's drawable decides how the locked and
     * unlocked states look.
     */
    public void setLocked(boolean locked){
        lockIcon.setSelected(locked);
    }

    /**
     * super closes the popup first, then the listeners and the icon state are cleared.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        topLayout.setOnClickListener(null);
        topText.setOnClickListener(null);
        centerText.setOnClickListener(null);
        bottomText.setOnClickListener(null);
        lockIcon.setSelected(false);
    }
}
