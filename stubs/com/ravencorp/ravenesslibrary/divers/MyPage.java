// Stand-in for the maker's library (not served): a page that shows or hides its root view.
package com.ravencorp.ravenesslibrary.divers;

import android.view.View;

public class MyPage {

    protected View root;

    public MyPage(View root) {
        this.root = root;
    }

    public boolean isDisplayed() {
        return root.getVisibility() == View.VISIBLE;
    }

    public void setDisplayed(boolean displayed) {
        root.setVisibility(displayed ? View.VISIBLE : View.GONE);
    }
}
