// Stand-in for the maker's library (not served): the app's typefaces read from its assets.
package com.ravencorp.ravenesslibrary.divers;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.InputStream;

public class MyFonts {

    public static final String FONT_REGULAR = "fonts/regular.ttf";
    public static final String FONT_BOLD = "fonts/bold.ttf";

    private final AssetManager assets;
    private Typeface regular;
    private Typeface bold;

    public MyFonts(AssetManager assets) {
        this.assets = assets;
    }

    public Typeface getDefautRegular() {
        if (regular == null) regular = load(FONT_REGULAR, Typeface.DEFAULT);
        return regular;
    }

    public Typeface getDefautBold() {
        if (bold == null) bold = load(FONT_BOLD, Typeface.DEFAULT_BOLD);
        return bold;
    }

    public void setRegularToAll(View view) {
        setFontForAll(view, getDefautRegular());
    }

    public void setBoldToAll(View view) {
        setFontForAll(view, getDefautBold());
    }

    /**
     * Sets the typeface on the view if it is a TextView, and on every TextView below it.
     */
    public static void setFontForAll(View view, Typeface typeface) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setFontForAll(group.getChildAt(i), typeface);
            }
        }
    }

    // A missing or unreadable asset gives the system typeface.
    private Typeface load(String path, Typeface defaut) {
        try (InputStream in = assets.open(path)) {
            return Typeface.createFromAsset(assets, path);
        } catch (Exception e) {
            return defaut;
        }
    }
}
