/*
 * Shows a paged list of cities from a WrapperVilleSearch built on the activity's api and country
 * code, starting with page 1 of an empty search as soon as it is built. Binding the last row
 * requests the next page unless a previous page came back empty, which sets fin. search() resets
 * the term, the page counter and the list, then requests page 1 again. Each request uses page and
 * then increments it, so consecutive calls ask for pages 1, 2, 3 and so on. Tapping a row forwards
 * its Ville to the OnEvent listener.
 */
package com.milanix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.objet.TabVille;
import com.jalretor.radiolib.objet.Ville;
import com.jalretor.radiolib.wrapper.WrapperVilleSearch;
import com.ravencorp.ravenesslibrary.divers.MyWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RvVille extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<Ville> mList = new ArrayList<>();
    private static final int ITEM_VILLE = 0;
    MainActivity mainActivity;
    WrapperVilleSearch wrapperVilleSearch;
    OnEvent onEvent;
    String search = "";
    /**
     * Set when a page returns no cities; only search() clears it.
     */
    private boolean fin = false; // A la fin de la liste
    /**
     * The next page to request; each execute call passes the current value and then advances it.
     */
    private int page = 1;
    ProgressBar progressBar;


    public RvVille(MainActivity act, ProgressBar progressBar, OnEvent onEvent) {
        this.onEvent = onEvent;
        this.mainActivity = act;
        this.progressBar = progressBar;
        wrapperVilleSearch = new WrapperVilleSearch(act.api,
                act.getString(R.string.code_pays),
                new MyWrapper.MyOnEventLoading() {
                    @Override
                    public void endLoading() {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void startLoading() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                },
                new WrapperVilleSearch.OnEvent() {
                    @Override
                    public void onError(String err) {

                    }

                    @Override
                    public void onGetData(TabVille tab, boolean isFirstPage) {
                        // The wrapper flags page 1: its cities replace the rows shown, and later
                        // pages are appended.
                        if (isFirstPage) {
                            mList.clear();
                        }
                        mList.addAll(Arrays.asList(tab.VILLES));
                        notifyDataSetChanged();
                        progressBar.setVisibility(View.GONE);
                        // An empty page marks the end, so binding the last row no longer requests
                        // more.
                        if (tab.VILLES.length == 0) {
                            fin = true;
                        }

                    }
                });


        // Construction loads page 1 of the empty search, leaving page at 2.
        wrapperVilleSearch.execute(search, page++);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {

            // Reaching the last row asks for the next page: with 20 rows loaded, binding position
            // 19 requests page 2 and shows the progress bar.
            if (position == mList.size() - 1) {
                if (!fin) {
                    progressBar.setVisibility(View.VISIBLE);
                    wrapperVilleSearch.execute(search, page++);
                }
            }

            final Ville ville = mList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_VILLE:
                    ((ViewHolderVille) holder).update(ville);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_ville, parent, false);
        return new ViewHolderVille(v);
    }

    public class ViewHolderVille extends RecyclerView.ViewHolder {

        public View v;
        TextView tv_text;


        public ViewHolderVille(View itemView) {
            super(itemView);
            v = itemView;

            tv_text = itemView.findViewById(R.id.tv_text);
            tv_text.setTypeface(mainActivity.mf.getDefautRegular());
        }

        public void update(final Ville ville) {
            try {

                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onEvent.onVilleSelected(ville);
                    }
                });

                // For the "REGION" radio type only the city's LIBELLE is shown; any other type
                // shows getComplet().
                if (mainActivity.api.getTypeRadio().equals("REGION")) {
                    tv_text.setText(ville.LIBELLE);
                } else {
                    tv_text.setText(ville.getComplet());
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnEvent {
        void onVilleSelected(Ville ville);
    }

    /**
     * The list is cleared and redrawn empty before the request, so rows from the previous search
     * never mix with new page 1 results.
     */
    public void search(String search) {
        this.search = search;
        fin = false;
        page = 1;
        mList.clear();
        notifyDataSetChanged();
        wrapperVilleSearch.execute(search, page++);
    }
}
