/*
 * Shows each ModelNotes entry of a shared list as a card with a title, an optional description, a
 * pin toggle and an on/off switch. Toggling the switch or the pin changes the model in the list,
 * rewrites that note's whole row through DatabaseClass, and calls back into the hosting
 * Activity_Home to show or hide its notification and adjust counters. Taps and long presses on a
 * card hand the note id and list position to Activity_Home dialogs. The context passed in must be
 * an Activity_Home, since every callback casts it.
 */
package com.fenrovio.notinotes;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import java.util.List;

public class AdapterNotes extends RecyclerView.Adapter<AdapterNotes.MyViewHolder>
{
    private Context context;
    /**
     * Read by position in onBindViewHolder and getItemCount, and the listeners set pinned and
     * enabled flags on its entries, so anyone changing the list itself has to tell the adapter
     * through the RecyclerView notify methods.
     */
    public List<ModelNotes> modelNotesList;
    RecyclerView recyclerView;
    DatabaseClass database;

    public AdapterNotes(List<ModelNotes> modelNotesList, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.modelNotesList = modelNotesList;
        this.recyclerView = recyclerView;
        // Each adapter opens its own helper on the same database file name, so its writes land in
        // the same table that Service_Notes reads.
        this.database = new DatabaseClass(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_notes, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        final ModelNotes modelNotes = modelNotesList.get(position);
        // Final copy so the listeners below can capture it; it holds the position at bind time,
        // which the listeners use to reach the same list slot as modelNotes.
        final int position2 = position;

        // Removes the listener left by an earlier bind before setChecked runs; otherwise a
        // recycled holder would fire the previous note's listener, writing the database and
        // toggling a notification for the wrong note.
        holder.switch_onoff.setOnCheckedChangeListener(null);

        holder.title.setText(modelNotes.getTitle());

        // An empty description collapses the view with GONE so the card takes no space for it.
        if (modelNotes.getDescription().equals(""))
        {
            holder.description.setVisibility(View.GONE);
        }
        else
        {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(modelNotes.getDescription());
        }

        // Exactly one of the two pin buttons is visible: imgBtn_pin (the pinOn view) marks a
        // pinned note and imgBtn_unpin an unpinned one, and INVISIBLE keeps the hidden button's
        // space in the layout.
        if (modelNotes.isPinned())
        {
            holder.imgBtn_pin.setVisibility(View.VISIBLE);
            holder.imgBtn_unpin.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.imgBtn_unpin.setVisibility(View.VISIBLE);
            holder.imgBtn_pin.setVisibility(View.INVISIBLE);
        }

        if (modelNotes.isEnabled())
        {
            holder.switch_onoff.setChecked(true);
        }
        else
        {
            holder.switch_onoff.setChecked(false);
        }

        holder.switch_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(final CompoundButton compoundButton, boolean isChecked)
            {
                // updateNoteData rewrites every column, so title, description and pinned are sent
                // back unchanged and only enabled changes; modelNotes is the object in slot
                // position2, so its getters already reflect the setEnabled call.
                if (isChecked)
                {
                    //set enabled
                    modelNotesList.get(position2).setEnabled(true);

                    //update in database
                    database.updateNoteData(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), modelNotes.isPinned() ? 1 :0, 1);

                    //show notification
                    ((Activity_Home)context).showNotification(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), modelNotes.isPinned());

                    ((Activity_Home)context).numberOfEnabled();
                }
                else
                {
                    //set disabled
                    modelNotesList.get(position2).setEnabled(false);

                    //update in database
                    database.updateNoteData(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), modelNotes.isPinned() ? 1 :0, 0);

                    //hide notification
                    ((Activity_Home)context).hideNotification(modelNotes.getId());

                    ((Activity_Home)context).numberOfDisabled();
                }
            }
        });

        holder.imgBtn_unpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //set pinned
                modelNotesList.get(position2).setPinned(true);

                //update in database
                database.updateNoteData(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), 1, modelNotes.isEnabled() ? 1 :0);

                // Calls showNotification again only for an enabled note, passing isPinned(), which
                // is now true after setPinned above; a disabled note gets no notification here.
                if (modelNotes.isEnabled())
                {
                    //re-show notification
                    ((Activity_Home)context).showNotification(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), modelNotes.isPinned());
                }

                // Swaps the button visibility directly instead of rebinding the row, matching what
                // onBindViewHolder would show for a pinned note.
                holder.imgBtn_pin.setVisibility(View.VISIBLE);
                holder.imgBtn_unpin.setVisibility(View.INVISIBLE);
            }
        });

        holder.imgBtn_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //set unpinned
                modelNotesList.get(position2).setPinned(false);

                //update in database
                database.updateNoteData(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), 0, modelNotes.isEnabled() ? 1 :0);

                // Same re-show as the pin case, now with isPinned() false.
                if (modelNotes.isEnabled()) {
                    //re-show notification
                    ((Activity_Home)context).showNotification(modelNotes.getId(), modelNotes.getTitle(), modelNotes.getDescription(), modelNotes.isPinned());
                }

                holder.imgBtn_unpin.setVisibility(View.VISIBLE);
                holder.imgBtn_pin.setVisibility(View.INVISIBLE);
            }
        });

        // Long click on the card asks whether to delete the note
        holder.cardView.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v) {
                ((Activity_Home)context).showDeleteDialog(modelNotes.getId(), position2);

                // Consumed, so releasing the press does not also open the edit dialog.
                return true;
            }
        });

        // A short tap passes the note id and its bind-time position to the edit dialog.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((Activity_Home)context).showEditNoteDialog(modelNotes.getId(), position2);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelNotesList.size();
    }


    /**
     * Holds the views of one inflated row_notes card, looked up once so each bind only updates
     * them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder

    {
        TextView title, description;
        ImageButton imgBtn_pin, imgBtn_unpin;
        Switch switch_onoff;
        CardView cardView;

        public MyViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_title);
            description = (TextView) itemView.findViewById(R.id.tv_description);
            imgBtn_pin = (ImageButton) itemView.findViewById(R.id.imgBtn_pinOn);
            imgBtn_unpin = (ImageButton) itemView.findViewById(R.id.imgBtn_pinOff);
            switch_onoff = (Switch) itemView.findViewById(R.id.switch_onoff);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

}
