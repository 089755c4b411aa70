/*
 * Turns a list of AboutModel entries into rows inflated from row_about, one row per entry in list
 * order. onBindViewHolder fills the icon, title and subtitle and gives every row a click listener.
 * That listener only acts when the entry's clickable is 1, and then onRowClicked picks an action
 * from the entry's id. Ids 2, 6, 3 and 4 start an activity through the stored context: the app's
 * store page, a share chooser, a mail composer and a developer page. Any other id does nothing.
 * The developer page also needs an entry with id 5 in the list, whose subtitle supplies the name.
 */
package com.fenrovio.notinotes.About;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrovio.notinotes.R;

import java.util.List;

/**
 * Binds the AboutModel rows of Activity_About. A row whose clickable is 1 acts on a tap, chosen by
 * the row's id; the others do nothing.
 */
public class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.MyViewHolder>
{
    private Context context;
    /**
     * Read at bind time and again on each id 4 tap, so the entry with id 5 is looked up in
     * whatever the list holds at that moment.
     */
    public List<AboutModel> aboutModelList;
    RecyclerView recyclerView;

    public AboutAdapter(List<AboutModel> aboutModelList, Context context, RecyclerView recyclerView) {
        this.context = context;
        this.aboutModelList = aboutModelList;
        this.recyclerView = recyclerView;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_about, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // Final so the anonymous listener below keeps the entry bound at this position; a rebind
        // replaces the listener with one for the new entry.
        final AboutModel aboutModel = aboutModelList.get(position);

        holder.icon.setImageResource(aboutModel.getIcon());
        holder.title.setText(aboutModel.getTitle());
        holder.subtitle.setText(aboutModel.getSubtitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clickable is checked at tap time, so every row carries a listener but rows with
                // any other value start nothing; the tests see this as no started activity for the
                // version and developer rows.
                if (aboutModel.getClickable() == 1) {
                    onRowClicked(aboutModel.getId());
                }
            }
        });
    }

    private void onRowClicked(int id)
    {
        // Built on every tap from the package name, so for com.fenrovio.notinotes the link ends in
        // id=com.fenrovio.notinotes; rate and share both use it.
        String appLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        switch (id) {
            case 2:
                //Rate
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appLink)));
                break;
            case 6:
                //Share
                Intent intent_share = new Intent(Intent.ACTION_SEND);
                intent_share.setType("text/plain");
                intent_share.putExtra(Intent.EXTRA_TEXT, appLink);
                // The started intent is the chooser itself, with the ACTION_SEND intent carried
                // inside it as its EXTRA_INTENT.
                context.startActivity(Intent.createChooser(intent_share, "Share"));
                break;
            case 3:
                //Report bugs, to no address since none is known
                Intent intent_mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                // The subject is the app label followed by " bug report", so a label of Noti Notes
                // gives Noti Notes bug report.
                intent_mail.putExtra(Intent.EXTRA_SUBJECT,
                        context.getApplicationInfo().loadLabel(context.getPackageManager()) + " bug report");
                context.startActivity(intent_mail);
                break;
            case 4:
                //More apps, by the developer named in the Developer row (id 5)
                for (AboutModel aboutModel : aboutModelList) {
                    if (aboutModel.getId() == 5) {
                        // Only the subtitle's first line is the name; with no newline, split
                        // returns the whole subtitle. Uri.encode then escapes it, so a space
                        // becomes %20, as in First Last giving First%20Last.
                        String developer = aboutModel.getSubtitle().split("\n")[0];
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "https://play.google.com/store/apps/developer?id=" + Uri.encode(developer))));
                    }
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return aboutModelList.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder
    {
        ImageView icon;
        TextView title, subtitle;

        public MyViewHolder(View itemView) {
            super(itemView);

            // The casts assume row_about declares these ids with these view types; a mismatch
            // fails when the holder is created.
            icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            subtitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }

}
