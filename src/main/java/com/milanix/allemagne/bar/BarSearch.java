/*
 * Manages the top search bar: typing, the keyboard search or done key, and the clear icon each
 * send the current text to the owner through onEvent.search and save it with
 * myBddParam.setSearchText. The constructor restores the saved text before setOnEvent can run; the
 * text watcher skips a null onEvent, so that restore fires no search. The loupe icon shows only
 * while the text is empty and the shared BarCategorie holds category ID 0, otherwise the clear
 * icon takes its place. Touching the field hides the right-hand buttons, and they come back when
 * the keyboard closes.
 */
package com.milanix.allemagne.bar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.ravencorp.ravenesslibrary.divers.MyFlurry;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class BarSearch
{
    MainActivity mMainActivity;

    View root;

    ImageView iv_loupe;
    ImageView iv_privacy;

    EditText et_search;
    ImageView iv_share;
    ImageView iv_effacer;
    LinearLayout ll_bt_droite;

    public LinearLayout ll_remove_ads;

    InputMethodManager imm = null;

    BarCategorie barCategorie;

    public interface onEvent
    {
        void search(String pSearch);
        void close();
    }

    protected onEvent onEvent = null;

    @SuppressLint("ClickableViewAccessibility")
    public BarSearch(View pRoot, final MainActivity pMainActivity, Typeface pTf, InputMethodManager inputMethodManager, BarCategorie pBarCategorie)
    {
        imm = inputMethodManager;

        barCategorie = pBarCategorie;

        mMainActivity = pMainActivity;

        root = pRoot;

        // Taps anywhere on the bar move focus into the search field.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_search.requestFocus();
            }
        });

        ll_bt_droite = root.findViewById(R.id.ll_bt_droite);
        iv_share = root.findViewById(R.id.iv_share);
        iv_loupe= root.findViewById(R.id.iv_loupe);
        et_search = root.findViewById(R.id.et_search);
        iv_effacer = root.findViewById(R.id.iv_effacer);

        iv_privacy = root.findViewById(R.id.iv_privacy);
        ll_remove_ads = root.findViewById(R.id.ll_remove_ads);

        ll_remove_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyFlurry.logEvent("bar_top_pay");
                pMainActivity.openRemoveAds(false);
            }
        });

        et_search.setTypeface(pTf);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search key and the done key hide the keyboard and run the search;
                // returning false lets the editor keep its default handling for the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE) {

                    // on ferme le clavier.
                    imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

                    // on lance la recherche.
                    onEvent.search(et_search.getText().toString());

                    pMainActivity.myBddParam.setSearchText(et_search.getText().toString());
                    checkRedrawCroix();

                    MyFlurry.logEvent("search_ok");
                }
                return false;
            }

        });

        et_search.addTextChangedListener(new TextWatcher() {

            // Fires on every edit, including setText calls from clear, setText and the clear icon,
            // so those also search once onEvent is set.
            @Override
            public void afterTextChanged(Editable s) {

                if (onEvent != null) {
                    onEvent.search(et_search.getText().toString());
                    pMainActivity.myBddParam.setSearchText(et_search.getText().toString());
                    checkRedrawCroix();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        et_search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touch-down reacts; returning false leaves the touch to the EditText so it
                // still gets focus and the cursor.
                if(event.getAction() == MotionEvent.ACTION_DOWN){

                    pMainActivity.checkDisplayBordelTop(true);
                    ll_bt_droite.setVisibility(View.GONE);

                    MyFlurry.logEvent("search_focus");

                }
                return false;
            }
        });

        iv_share.setVisibility(View.GONE);

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyFlurry.logEvent("bar_top_share_app");
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, pMainActivity.getString(R.string.url_app));
                pMainActivity.startActivity(sendIntent);
            }
        });

        iv_effacer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Saved text is cleared first; setText("") then runs the watcher, which searches
                // with an empty string before close is called.
                pMainActivity.myBddParam.setSearchText("");
                et_search.setText("");
                onEvent.close();

                pMainActivity.mGestionRadio.addAction();

                checkRedrawCroix();
                closeKeyboard();
            }
        });

        iv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pMainActivity.pageMenu.open();
                pMainActivity.mGestionRadio.addAction();
            }
        });

        et_search.setText(pMainActivity.myBddParam.getSearchText() );

        KeyboardVisibilityEvent.setEventListener(pMainActivity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {

                // Only the closing event matters here; it restores the buttons hidden by the touch
                // listener.
                if (!isOpen)
                {
                    ll_bt_droite.setVisibility(View.VISIBLE);
                }
            }
        });

        checkRedrawCroix();
    }

    /**
     * For example, an empty field with category ID 3 still shows the clear icon, since a category
     * filter is active.
     */
    private void checkRedrawCroix()
    {
        if ( (et_search.getText().toString().isEmpty()) && (barCategorie.categorie.ID == 0))
        {
            iv_loupe.setVisibility(View.VISIBLE);
            iv_effacer.setVisibility(View.GONE);
        }
        else
        {
            iv_loupe.setVisibility(View.GONE);
            iv_effacer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Unlike setText, this also calls search directly with an empty string.
     */
    public void clear()
    {
        et_search.setText("");
        onEvent.search("");
        checkRedrawCroix();
    }


    public String getText()
    {
        return et_search.getText().toString();
    }

    public void setText(String pTxt)
    {
        et_search.setText(pTxt);
        checkRedrawCroix();
    }

    public void setOnEvent(onEvent pOnEvent)
    {
        onEvent = pOnEvent;
    }

    /**
     * Forces the clear icon whatever the text or category; the next checkRedrawCroix call may
     * switch it back.
     */
    public void redrawCroix()
    {
        iv_loupe.setVisibility(View.GONE);
        iv_effacer.setVisibility(View.VISIBLE);
    }

    public void closeKeyboard()
    {

        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);

    }
}
