/*
 * Shows a selectable list of categories fetched on demand through a WrapperCategorie built on the
 * activity's api, with the country code string as the request argument. load() starts the fetch,
 * and the wrapper's callbacks fill the list through addData, which always puts a default "all"
 * entry first. Tapping a row stores its ID in selectedCategorieId, redraws every row so only
 * matching IDs look selected, and forwards the category to the registered listener.
 * setOnEventListener must be called before rows can be tapped, because the click handler calls the
 * listener directly.
 */
package com.milanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.Categories;
import com.jalretor.radiolib.wrapper.WrapperCategorie;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvCategorieSelection extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Categorie> mList = new ArrayList<>();
    private static final int ITEM_CAT = 0;
    WrapperCategorie wrapperCategorie;
    /**
     * Guards against starting a second request while one is pending; both wrapper callbacks clear
     * it.
     */
    boolean loading = false;
    MainActivity mainActivity;
    /**
     * Every row whose category ID equals this value is drawn with the selected background and text
     * colour.
     */
    public int selectedCategorieId = 0;

    /**
     * Stays null until setOnEventListener is called; the click handler runs outside update's try
     * block, so a tap before registration throws.
     */
    private RvCategorieSelection.OnEventRecycleView onEvent = null;
    ProgressBar progressBar_first_load;

    public RvCategorieSelection(MainActivity act, final ProgressBar progressBar_first_load) {
        mainActivity = act;
        this.progressBar_first_load = progressBar_first_load;
        // Hidden at construction; only load() makes it visible.
        this.progressBar_first_load.setVisibility(View.GONE);

        wrapperCategorie = new WrapperCategorie(act.api);
        // Both callbacks hide the progress bar and clear loading, so after an error the list is
        // still empty and a later load() retries.
        wrapperCategorie.setOnEvent(new WrapperCategorie.OnEventDataReceived() {
            @Override
            public void OnError(String err) {
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }

            @Override
            public void OnGetData(Categories tab) {
                addData(Arrays.asList(tab.CATEGORIES));
                progressBar_first_load.setVisibility(View.GONE);
                loading = false;
            }
        });
    }

    /**
     * Replaces the whole contents rather than appending: for example, 5 fetched categories give 6
     * rows, with the default "all" entry at position 0.
     */
    private void addData(List<Categorie> listCategories) {
        mList.clear();
        mList.add(Categorie.createDefautAll(mainActivity.getString(R.string.all)));
        mList.addAll(listCategories);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Fetches only when idle and nothing is loaded yet, so once data has arrived further calls do
     * nothing.
     */
    public void load() {
        if (!loading) {
            if (mList.isEmpty()) {
                loading = true;
                progressBar_first_load.setVisibility(View.VISIBLE);
                wrapperCategorie.execute(mainActivity.getString(R.string.code_pays));
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final Categorie categorie = mList.get(position);
            // getItemViewType is not overridden, so every holder has type 0 and is a
            // ViewHolderCategorie; a failed bind is only logged.
            switch (holder.getItemViewType()) {
                case ITEM_CAT:
                    ((ViewHolderCategorie) holder).update(categorie);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_categorie, parent, false);
        return new ViewHolderCategorie(v);
    }

    public class ViewHolderCategorie extends RecyclerView.ViewHolder {

        public View v;
        TextView tv_libelle;
        LinearLayout ll_cat;

        public ViewHolderCategorie(View itemView) {
            super(itemView);
            v = itemView;
            tv_libelle = itemView.findViewById(R.id.tv_libelle);
            ll_cat = itemView.findViewById(R.id.ll_cat);
            // The typeface is set once per holder at creation, not on every bind.
            tv_libelle.setTypeface(mainActivity.mf.getDefautBold());
        }

        public void update(final Categorie categorie) {
            try {

                if (categorie.ID == selectedCategorieId) {
                    ll_cat.setBackgroundResource(R.drawable.rounded_cat_selected);
                    tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, R.color.fond_base));
                } else {
                    ll_cat.setBackgroundResource(R.drawable.rounded_cat_unselected);
                    tv_libelle.setTextColor(ContextCompat.getColor(mainActivity, R.color.blanc));
                }
                tv_libelle.setText(categorie.LIBELLE);
                ll_cat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rebinding all rows after storing the ID clears the highlight on the
                        // previously selected row before the listener hears of the choice.
                        selectedCategorieId = categorie.ID;
                        notifyDataSetChanged();
                        onEvent.onCategorieSelected(categorie);


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }


    public void setOnEventListener(RvCategorieSelection.OnEventRecycleView onEvent) {
        this.onEvent = onEvent;
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }

}
