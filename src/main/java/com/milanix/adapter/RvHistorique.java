/*
 * Shows the song history read from myBddParam, one row per ChansonITunes with an image, the
 * station name and a title. The list is empty until reload() is called, which replaces it
 * wholesale and redraws all rows. Each row's underlined delete link removes the song by title
 * through barLecture's song manager, then calls reload() and refreshes barLecture's cloud view.
 * Every bind is wrapped in a try block, so a row with bad data is logged and left partly filled
 * rather than crashing the list.
 */
package com.milanix.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milanix.allemagne.MainActivity;
import com.milanix.allemagne.R;
import com.jalretor.radiolib.objet.Categorie;
import com.jalretor.radiolib.objet.ChansonITunes;

import java.util.ArrayList;
import java.util.List;

public class RvHistorique extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Empty until reload() assigns the list returned by myBddParam.
     */
    List<ChansonITunes> mList = new ArrayList<>();
    private static final int ITEM_CHANSON = 0;
    MainActivity mainActivity;

    public RvHistorique(MainActivity act) {
        mainActivity = act;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            final ChansonITunes chansonITunes = mList.get(position);
            switch (holder.getItemViewType()) {
                case ITEM_CHANSON:
                    ((ViewHolderChanson) holder).update(chansonITunes);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_historique, parent, false);
        return new ViewHolderChanson(v);
    }

    public class ViewHolderChanson extends RecyclerView.ViewHolder {

        public View v;
        TextView tv_radio, tv_titre;
        ImageView iv_image;
        TextView tv_supprimer;
        ImageView iv_download;

        public ViewHolderChanson(View itemView) {
            super(itemView);
            v = itemView;
            tv_radio = itemView.findViewById(R.id.tv_radio);
            tv_titre = itemView.findViewById(R.id.tv_titre);
            iv_image = itemView.findViewById(R.id.iv_image);
            tv_supprimer = itemView.findViewById(R.id.tv_supprimer);
            iv_download = itemView.findViewById(R.id.iv_download);
            // OR-ing the flag adds an underline while keeping the paint flags already set on the
            // view.
            tv_supprimer.setPaintFlags(tv_supprimer.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            tv_titre.setTypeface(mainActivity.mf.getDefautBold());
            tv_radio.setTypeface(mainActivity.mf.getDefautRegular());
        }

        public void update(final ChansonITunes chanson) {
            try {


                // An empty image string shows the bundled default picture; otherwise Glide loads
                // the address and shows the same default while it loads. A null IMAGE throws here
                // and is caught below.
                if (chanson.IMAGE.equals("")) {
                    iv_image.setImageResource(R.mipmap.defaut);
                } else {
                    Glide.with(mainActivity)
                            .load(chanson.IMAGE)
                            .fitCenter()
                            .centerCrop()
                            .placeholder(R.mipmap.defaut)
                            .into(iv_image);
                }


                // The download icon is hidden on every row.
                iv_download.setVisibility(View.GONE);
                iv_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });

                tv_radio.setText(chanson.radioCourante);
                // When the song has no title of its own, the row falls back to titreCourant.
                if (chanson.TITRE.equals("")) {
                    tv_titre.setText(chanson.titreCourant);
                } else {
                    tv_titre.setText(chanson.TITRE);
                }


                tv_supprimer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is keyed on TITRE alone; reload() then re-reads the history so
                        // the deleted row disappears, and refreshNuage updates the player bar.
                        mainActivity.barLecture.myGestionChansonsITunes.removeWithTitle(chanson.TITRE);
                        reload();
                        mainActivity.barLecture.refreshNuage();
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The list reference is replaced rather than edited, so a full notifyDataSetChanged is used
     * instead of per-item notifications.
     */
    public void reload() {
        mList = mainActivity.myBddParam.getHistoricChanonsITunes();
        notifyDataSetChanged();
    }

    public interface OnEventRecycleView {
        void onCategorieSelected(Categorie categorie);
    }
}
