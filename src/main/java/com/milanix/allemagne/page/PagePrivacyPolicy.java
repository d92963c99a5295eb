/*
 * Shows the privacy policy page: the constructor wires the views, fonts and close button, and each
 * setDisplayed(true) starts a new fetch of the policy HTML through the given API. The result is
 * rendered into the message view when the wrapper's callback fires.
 */
package com.milanix.allemagne.page;

import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.utils.WsApiBase;
import com.jalretor.radiolib.wrapper.WrapperGetPolicy;
import com.ravencorp.ravenesslibrary.divers.MyPage;

public class PagePrivacyPolicy extends MyPage {

    TextView tv_text_privacy;
    TextView tv_text_message;
    ImageView iv_close;

    WsApiBase api;
    MainActivity mMainActivity;

    public PagePrivacyPolicy(View root, MainActivity activity, WsApiBase api) {
        super(root);

        this.api = api;
        mMainActivity = activity;

        tv_text_privacy = root.findViewById(R.id.tv_text_privacy);
        tv_text_message = root.findViewById(R.id.tv_text_message);
        iv_close = root.findViewById(R.id.iv_close);

        // Lets links inside the rendered HTML be tapped.
        tv_text_message.setMovementMethod(LinkMovementMethod.getInstance());

        tv_text_privacy.setTypeface(mMainActivity.mf.getDefautBold());
        tv_text_message.setTypeface(mMainActivity.mf.getDefautRegular());

        iv_close.setOnClickListener(v -> setDisplayed (false));


    }


    @Override
    public void setDisplayed(boolean b) {
        if (b) {

            root.setVisibility(View.VISIBLE);

            // A fresh wrapper is made on every show, so reopening fetches the policy again; the
            // previous text stays in place until the new one arrives.
            WrapperGetPolicy wrapperGetPolicy = new WrapperGetPolicy(api);
            wrapperGetPolicy.setOnEvent(s -> {
                tv_text_message.setText(Html.fromHtml(s));
            });
            wrapperGetPolicy.execute("https://privacy.example/privacy_policy.html");

         }
        super.setDisplayed(b);
    }
}
