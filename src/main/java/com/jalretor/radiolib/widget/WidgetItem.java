package com.jalretor.radiolib.widget;

import com.jalretor.radiolib.objet.UneRadio;

/**
 * One item of the widget's stack.
 */
class WidgetItem
{
    UneRadio uneRadio;

    WidgetItem(UneRadio uneRadio)
    {
        this.uneRadio = uneRadio;
    }
}
