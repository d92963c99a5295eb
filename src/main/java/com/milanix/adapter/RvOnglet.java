/*
 * Draws a row of tabs from mList, which callers fill directly, highlighting the tab whose order
 * string equals selectedOnglet. selectedOnglet is read from myBddParam at construction and is
 * never changed by this adapter, so callers must update it and rebind to move the highlight. The
 * "FAVORIS" tab also shows the favourite count nbFav, which plusUn, moinsUn and setNbFav change,
 * each followed by a full rebind. A tap forwards the tab to onEvent and scrolls through the layout
 * manager passed to setLayoutManager, so that setter must be called before any tab is tapped.
 */
package com.milanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.milanix.allemagne.onglet_order.EltOngletOrder;
import com.ravencorp.ravenesslibrary.divers.MyFonts;

import java.util.ArrayList;
import java.util.List;

public class RvOnglet extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<EltOngletOrder> mList = new ArrayList<>();
    private static final int ITEM_ONGLET = 0;
    public String selectedOnglet;

    MainActivity mainActivity;
    LinearLayoutManager layoutManager;
    OnEvent onEvent;
    /**
     * Shown only on the "FAVORIS" tab; every change goes through setNbFav so all rows are redrawn.
     */
    int nbFav = 0;

    public RvOnglet(MainActivity act, OnEvent onEvent) {
        this.onEvent = onEvent;
        mainActivity = act;
        selectedOnglet = act.myBddParam.getOngletOrderSelected();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Has no lower bound, so repeated calls can take the count below zero.
     */
    public void moinsUn() {
        setNbFav(nbFav - 1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final EltOngletOrder elt = mList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_ONGLET:
                    ((MyViewHolder) holder).update(elt, position);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.elt_onglet_order, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View v;
        private TextView tv_libelle;
        private ImageView iv_image;
        private View v_selected;

        public MyViewHolder(View itemView) {
            super(itemView);
            v = itemView;
            MyFonts.setFontForAll(itemView, mainActivity.mf.getDefautBold());
            tv_libelle = itemView.findViewById(R.id.tv_libelle);
            iv_image = itemView.findViewById(R.id.iv_image);
            v_selected = itemView.findViewById(R.id.v_selected);

        }

        public void update(final EltOngletOrder elt, final int position) {
            try {

                // The favourites tab label is always visible: when selected it shows libelle
                // followed by the count (with nbFav 3, libelle plus " 3"), otherwise just "3".
                if (elt.getOrder().equals("FAVORIS")) {
                    if (selectedOnglet.equals(elt.getOrder())) {
                        tv_libelle.setText(elt.libelle + " " + nbFav);
                    } else {
                        tv_libelle.setText(String.valueOf(nbFav));
                    }
                    tv_libelle.setVisibility(View.VISIBLE);
                } else {
                    // Every other tab shows its label only while it is the selected one.
                    tv_libelle.setVisibility(selectedOnglet.equals(elt.getOrder()) ? View.VISIBLE : View.GONE);
                    tv_libelle.setText(elt.libelle);
                }
                // The text length can change between binds, so the view is re-measured rather than
                // only repainted.
                tv_libelle.invalidate();
                tv_libelle.requestLayout();
                tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, selectedOnglet.equals(elt.getOrder()) ? R.color.onglet_order_libelle_selected : R.color.onglet_order_libelle_unselected));

                iv_image.setImageResource(selectedOnglet.equals(elt.getOrder()) ? elt.image_on : elt.image_off);

                v_selected.setVisibility(selectedOnglet.equals(elt.getOrder()) ? View.VISIBLE : View.INVISIBLE);


                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onOngletSelected(elt);
                        // Scrolls one step further to keep a neighbour in view: with 6 tabs,
                        // tapping 3 scrolls to 4, tapping 1 scrolls to 0, and the first or last
                        // tab scrolls to itself.
                        if (position > 0 && position < mList.size() - 1) {
                            if (position >= 2) {
                                layoutManager.scrollToPosition(position + 1);
                            } else {
                                layoutManager.scrollToPosition(position - 1);
                            }
                        } else {
                            layoutManager.scrollToPosition(position);
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void plusUn() {
        setNbFav(nbFav + 1);
    }

    public interface OnEvent {
        void onOngletSelected(EltOngletOrder elt);
    }

    /**
     * Used directly by the tab click handler, with no null check.
     */
    public void setLayoutManager(LinearLayoutManager ll) {
        layoutManager = ll;
    }

    /**
     * Any count change redraws every row, not just the favourites tab.
     */
    public void setNbFav(int nbFav) {
        this.nbFav = nbFav;
        notifyDataSetChanged();
    }
}
