/*
 * Shows a full-screen dialog whose text view displays a privacy policy. The constructor sets the
 * layout, finds the text view and then loads the text, so the view exists before loadPolicyText
 * writes to it. The policy is read from a raw resource chosen by the current language and rendered
 * as HTML.
 */
package com.zenroza.usermodule.login.dialog;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import com.zenroza.basemodule.widget.BaseDialog;
import com.zenroza.commonmodule.cache.ChannelRepository;
import com.zenroza.commonmodule.utils.StreamUtils;
import com.zenroza.usermodule.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class PrivacyPolicyDialog extends BaseDialog {
    private final TextView mTextView;

    public PrivacyPolicyDialog(Context context) {
        super(context, R.style.Dialog_Fullscreen);
        setContentView(R.layout.dialog_register_policy);
        mTextView = findViewById(R.id.tv_policy);
        loadPolicyText();
    }

    private void loadPolicyText() {
        InputStream is;
        // "es" and "pt" pick their own policy files, and every other language value falls back to
        // the default file.
        switch (ChannelRepository.LANGUAGE) {
            case "es":
                is = getContext().getResources().openRawResource(R.raw.privacy_es);
                break;
            case "pt":
                is = getContext().getResources().openRawResource(R.raw.privacy_pt);
                break;
            default:
                is = getContext().getResources().openRawResource(R.raw.privacy);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // If the copy reports failure, an error string is shown instead and no HTML is parsed.
        if (!StreamUtils.copyStream(is, os)) {
            mTextView.setText(R.string.get_policy_error);
            return;
        }
        // ByteArrayOutputStream.toString decodes the bytes with the platform default charset, and
        // Html.fromHtml turns the markup into styled text for the view.
        CharSequence policy = Html.fromHtml(os.toString());
        mTextView.setText(policy);
    }
}
