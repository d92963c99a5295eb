// Stand-in for the maker's library (not served): keeps at most one of its pages displayed.
package com.ravencorp.ravenesslibrary.divers;

import java.util.LinkedHashMap;
import java.util.Map;

public class MyPageSelector {

    private final Map<Integer, MyPage> pages = new LinkedHashMap<>();

    public MyPageSelector() {
    }

    /**
     * Registering a key again replaces its page.
     */
    public void addPage(int key, MyPage page) {
        pages.put(key, page);
    }

    /**
     * Shows the page of the key and hides the others that are displayed. A null key hides them all.
     * The key is an Object so that a subclass's own updateDisplayed(SomeEnum) stays the one a
     * call with null picks.
     */
    public void updateDisplayed(Object key) {
        for (Map.Entry<Integer, MyPage> entry : pages.entrySet()) {
            MyPage page = entry.getValue();
            if (page == null) continue;
            if (entry.getKey().equals(key)) {
                page.setDisplayed(true);
            } else if (page.isDisplayed()) {
                page.setDisplayed(false);
            }
        }
    }
}
