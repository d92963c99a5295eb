/*
 * Fills in the two hooks of the abstract widget factory: the app's default radio logo and the
 * parameter store that lists the radios for the widget.
 */
package com.milanix.widget;

import android.content.Context;
import android.content.Intent;

import com.milanix.allemagne.R;
import com.milanix.utils.MyBdd;
import com.milanix.utils.MyBddParam;
import com.jalretor.radiolib.utils.MyBddParamRadio;
import com.jalretor.radiolib.widget.StackRemoteViewsFactoryAbstract;

class StackRemoteViewsFactory extends StackRemoteViewsFactoryAbstract
{
    /**
     * Initialize the adapter
     */
    public StackRemoteViewsFactory(Context mContext, Intent intent)
    {
        super(mContext, intent);
    }

    @Override
    public int getDefaultLogoRadioMipmap()
    {
        return R.mipmap.defaut;
    }

    @Override
    public MyBddParamRadio getMyBddParam()
    {
        // The base constructor calls this after it stores the context, so mContext is already set.
        // A new store on a fresh database link is built on each call.
        return  new MyBddParam(new MyBdd(mContext).getLink());
    }
}
