/*
 * Adapts the library page selector to the Page enum by using each constant's ordinal as the page
 * key, so adding and displaying use the same numbers. Reordering the constants changes those keys.
 */
package com.milanix.allemagne.page;

import com.ravencorp.ravenesslibrary.divers.MyPage;
import com.ravencorp.ravenesslibrary.divers.MyPageSelector;

public class PageSelector extends MyPageSelector {

    public enum  Page {CATEGORIE,ALARM,TIMER,PRIVACY,DOWNLOAD}

    public PageSelector()
    {
        super();
    }

    public void addPage( Page page,  MyPage myPage)
    {
        super.addPage(page.ordinal(),myPage);
    }

    public void updateDisplayed(Page page)
    {
        // A null page is passed on as a null key.
        super.updateDisplayed(page == null ? null : page.ordinal());
    }


}
