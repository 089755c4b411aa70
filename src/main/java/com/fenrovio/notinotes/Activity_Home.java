/*
 * Main screen: it lists the stored notes and keeps one status-bar notification per enabled note in
 * step with the database, and it hosts the dialogs that create, edit and delete notes. Each change
 * goes through populateRecyclerView, which rereads every row, refills the adapter's list, posts or
 * cancels each note's notification and recounts enabled notes. That includes a save, a delete, a
 * local "enable" broadcast and a return to the screen. Tapping a notification opens
 * Activity_NoteDialog with the note's fields as extras, and dismissing one starts Service_Disable.
 * The bottom ad banner changes the list padding and the add button's margin depending on whether
 * it loads.
 */
package com.fenrovio.notinotes;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.fenrovio.notinotes.About.Activity_About;

import java.util.ArrayList;

public class Activity_Home extends AppCompatActivity {

    /**
     * Opened in onCreate and shared by every dialog handler and by populateRecyclerView.
     */
    DatabaseClass database;

    ScrollView scrollView;
    FloatingActionButton fab_add;
    RelativeLayout rellay_empty;

    CardView cardView_title;

    Dialog dialog_newNote;
    Dialog dialog_editNote;

    NotificationManager notificationManager;

    RecyclerView recyclerView;
    AdapterNotes adapterNotes;
    /**
     * Handed to AdapterNotes at creation. populateRecyclerView clears and refills this same list
     * object and then notifies the adapter, so the list must not be replaced with a new instance.
     */
    ArrayList<ModelNotes> modelNotesArrayList = new ArrayList<>();

    /**
     * Count of enabled notes seen during the latest refresh pass. populateRecyclerView resets it
     * to 0, numberOfEnabled raises it and numberOfDisabled lowers it.
     */
    int numberofEnabled = 0;
    Snackbar snackbar;

    AdView mAdView;
    AdRequest adRequestInter;

    /**
     * Converts density-independent pixels to raw pixels for the current screen; for example, 16dp
     * at density 2.0 gives 32.0 pixels.
     */
    public static float dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        dialog_newNote = new Dialog(this, R.style.DialogTheme);
        dialog_newNote.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_newNote.setContentView(R.layout.dialog_newnotes);

        dialog_editNote = new Dialog(this, R.style.DialogTheme);
        dialog_editNote.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_editNote.setContentView(R.layout.dialog_editnotes);

        // Activity_NoteDialog's new-note button sets "newNote" to true, and that opens the create
        // dialog at launch. The dialog is built just above, so this check must follow it. database
        // is assigned further down, but the save handler reads it only when clicked, after
        // onCreate has finished.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            if(bundle.getBoolean("newNote")){
                showNewNoteDialog();
            }
        }

        database = new DatabaseClass(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);

        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewNoteDialog();
            }
        });

        mAdView = (AdView) findViewById(R.id.adView_home);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);

                // Read once the ad has loaded, so the height is that of the displayed banner. The
                // list gets that much bottom padding so its last card isn't hidden behind the ad.
                int adHeight = mAdView.getHeight();
                scrollView.setPadding(0,0,0, adHeight);

                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) fab_add.getLayoutParams();
                // Raises the add button above the banner. At density 2.0 with a 100px ad, the side
                // margins are 32px and the bottom margin is 32 + 100 = 132px.
                p.setMargins((int) dipToPixels(Activity_Home.this,16), 0,
                        (int) dipToPixels(Activity_Home.this,16),
                        (int) dipToPixels(Activity_Home.this,16)  + adHeight);
                fab_add.requestLayout();
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mAdView.setVisibility(View.GONE);

                // Without an ad, a fixed 88dp bottom padding (176px at density 2.0) is used and
                // the button goes back to a plain 16dp margin.
                scrollView.setPadding(0,0,0, (int) dipToPixels(Activity_Home.this,88));
                ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) fab_add.getLayoutParams();
                p.setMargins((int) dipToPixels(Activity_Home.this,16), 0,
                        (int) dipToPixels(Activity_Home.this,16),
                        (int) dipToPixels(Activity_Home.this,16));
                fab_add.requestLayout();
            }});

        rellay_empty = (RelativeLayout) findViewById(R.id.rellay_empty);
        // Stays hidden until populateRecyclerView decides whether the list is empty.
        rellay_empty.setVisibility(View.INVISIBLE);


        // Built once with a 7000 ms duration; numberOfEnabled shows it whenever the enabled count
        // passes 4.
        snackbar = Snackbar.make(fab_add, "Enabling more than 4 notes will merge all of the notes into one in the notification bar and Pin function will not longer work.", 7000);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_notes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        adapterNotes = new AdapterNotes(modelNotesArrayList,this,recyclerView);
        recyclerView.setAdapter(adapterNotes);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        cardView_title = (CardView) findViewById(R.id.cardView1);
        cardView_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Activity_Home.this,Activity_About.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so "enable" broadcasts refresh the list
        // only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(enableReceiver, new IntentFilter("enable"));
        // Refreshing on every resume picks up changes made while paused, such as a note disabled
        // from Activity_NoteDialog.
        populateRecyclerView();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(enableReceiver);
        super.onPause();
    }

    /**
     * Posts, or replaces, the notification for one note. Its tap and its dismissal each carry the
     * full note as extras, with "enabled" set to true.
     */
    public void showNotification(int id, String title, String description, boolean pinned){
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setContentTitle(title);
        mBuilder.setSmallIcon(R.mipmap.ic_noti);
        mBuilder.setColor(this.getResources().getColor(R.color.colorPrimary));
        // An empty or blank description leaves the notification with a title only.
        if(!description.trim().equals("")) {
            mBuilder.setContentText(description);
        }

        Intent intent = new Intent(getApplicationContext(), Activity_NoteDialog.class);
        intent.putExtra("id",id);
        intent.putExtra("title",title);
        intent.putExtra("description",description);
        intent.putExtra("pinned",pinned);
        intent.putExtra("enabled",true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Using the note id as the request code gives each note its own PendingIntent.
        // FLAG_UPDATE_CURRENT then swaps in fresh extras when the same note is posted again.
        PendingIntent pi = PendingIntent.getActivity(this,id,intent,PendingIntent.FLAG_UPDATE_CURRENT);

        Intent intent2 = new Intent(getApplicationContext(), Service_Disable.class);
        intent2.putExtra("id",id);
        intent2.putExtra("title",title);
        intent2.putExtra("description",description);
        intent2.putExtra("pinned",pinned);
        intent2.putExtra("enabled",true);
        // Set as the delete intent below, so clearing an unpinned notification starts
        // Service_Disable for that note.
        PendingIntent pi2 = PendingIntent.getService(this,id,intent2,PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pi);
        mBuilder.setDeleteIntent(pi2);

        Notification notification = mBuilder.build();
        // Pinned notes cannot be swiped away
        if(pinned) {
            // With these flags the user cannot clear the notification, so its delete intent is not
            // triggered by a user clear.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // Notifying with an id that is already posted replaces that notification, so repeated
        // refreshes update each note in place rather than stacking copies.
        notificationManager.notify(id, notification);

    }

    public void hideNotification(int id){
        notificationManager.cancel(id);
    }

    /**
     * Reuses the dialog built in onCreate. The isShowing check keeps a second call from resetting
     * fields that are already open. Each opening clears both fields and attaches new click
     * listeners, which replace the previous ones.
     */
    public void showNewNoteDialog(){

        if(!dialog_newNote.isShowing()){

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            final TextInputEditText tiet_title = (TextInputEditText) dialog_newNote.findViewById(R.id.tiet_title);
            final TextInputEditText tiet_description = (TextInputEditText) dialog_newNote.findViewById(R.id.tiet_description);

            final TextInputLayout tilay_title = (TextInputLayout) dialog_newNote.findViewById(R.id.tilay_title);
            final TextInputLayout tilay_description = (TextInputLayout) dialog_newNote.findViewById(R.id.tilay_description);

            tiet_description.setText("");
            tiet_title.setText("");

            tiet_title.requestFocus();


            Button btn_save = (Button)dialog_newNote.findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = tiet_title.getText().toString().trim();
                    String description = tiet_description.getText().toString().trim();
                    // A blank title keeps the dialog open with an error, while the description may
                    // be empty.
                    if(title.isEmpty()){
                        tilay_title.setError("This field cannot be empty.");
                    }
                    else {
                        // After the insert, a full refresh shows the new row and posts a
                        // notification for it if it is stored as enabled.
                        database.insertNoteData(title, description, 1, 1);
                        dialog_newNote.dismiss();

                        populateRecyclerView();
                    }
                }
            });

            Button btn_cancel = (Button)dialog_newNote.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_newNote.dismiss();

                }
            });

            dialog_newNote.show();

        }

    }

    /**
     * position indexes modelNotesArrayList as filled by the latest refresh, and id is the note's
     * database key. The fields are prefilled from the model at that position.
     */
    public void showEditNoteDialog(final int id, final int position){

        final ModelNotes modelNotes = modelNotesArrayList.get(position);

        if(!dialog_editNote.isShowing()){

            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            final TextInputEditText tiet_title = (TextInputEditText) dialog_editNote.findViewById(R.id.tiet_title);
            final TextInputEditText tiet_description = (TextInputEditText) dialog_editNote.findViewById(R.id.tiet_description);

            final TextInputLayout tilay_title = (TextInputLayout) dialog_editNote.findViewById(R.id.tilay_title);
            final TextInputLayout tilay_description = (TextInputLayout) dialog_editNote.findViewById(R.id.tilay_description);

            tiet_description.setText(modelNotes.getDescription());
            tiet_title.setText(modelNotes.getTitle());

            tiet_title.requestFocus();

            Button btn_save = (Button)dialog_editNote.findViewById(R.id.btn_save);
            btn_save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = tiet_title.getText().toString().trim();
                    String description = tiet_description.getText().toString().trim();
                    if(title.isEmpty()){
                        tilay_title.setError("This field cannot be empty.");
                    }
                    else {
                        // The stored flags are carried over from the model as 1 or 0, so editing
                        // changes only the title and the description.
                        int pinned = 0;
                        if (modelNotes.isPinned()) {
                            pinned = 1;
                        }
                        int enabled = 0;
                        if (modelNotes.isEnabled()) {
                            enabled = 1;
                        }
                        database.updateNoteData(id, title, description, pinned, enabled);
                        dialog_editNote.dismiss();
                        populateRecyclerView();
                    }
                }
            });

            Button btn_cancel = (Button)dialog_editNote.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_editNote.dismiss();
                }
            });

            Button btn_delete = (Button)dialog_editNote.findViewById(R.id.btn_delete);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The edit dialog closes first so that only the confirmation stays on screen.
                    dialog_editNote.dismiss();
                    showDeleteDialog(id, position);
                }
            });

            dialog_editNote.show();

        }

    }

    /**
     * Rebuilds the screen from the database. Its side effects on notifications and on the enabled
     * counter make it the single point where stored state is applied.
     */
    public void populateRecyclerView(){
        Cursor cursorNotes = database.getAllNoteData();
        if(cursorNotes.getCount() != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setVisibility(View.VISIBLE);
                    rellay_empty.setVisibility(View.INVISIBLE);
                }
            });

            // Clearing the list and zeroing the counter before the loop keeps repeated refreshes
            // from duplicating rows or adding to the previous count.
            modelNotesArrayList.clear();
            numberofEnabled = 0;
            cursorNotes.moveToFirst();
            // A do-while is used because moveToFirst has just placed the cursor on a row, which is
            // known to exist since the count is nonzero.
            do{
                final int id = cursorNotes.getInt(cursorNotes.getColumnIndex("id"));
                final String title = cursorNotes.getString(cursorNotes.getColumnIndex("title"));
                final String description = cursorNotes.getString(cursorNotes.getColumnIndex("description"));
                final int pinned_int = cursorNotes.getInt(cursorNotes.getColumnIndex("pinned"));
                final int enabled_int = cursorNotes.getInt(cursorNotes.getColumnIndex("enabled"));

                boolean pinned;
                // Any nonzero stored value counts as true, for both pinned and enabled.
                if(pinned_int == 0){
                    pinned = false;
                }
                else{
                    pinned = true;
                }

                boolean enabled;
                if(enabled_int == 0){
                    enabled = false;
                    hideNotification(id);
                }
                else{
                    // Enabled notes are reposted on every refresh, so an edited title or
                    // description also updates the notification.
                    showNotification(id, title, description, pinned);
                    enabled = true;

                    // For example, with six enabled notes the counter reaches 5 and then 6, and
                    // the snackbar is shown on both of those rows.
                    numberOfEnabled();
                }

                ModelNotes modelNotes = new ModelNotes(id, pinned, enabled, title, description);
                modelNotesArrayList.add(modelNotes);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Queued once per row, and each posted notify makes the adapter redraw the
                        // whole list.
                        adapterNotes.notifyDataSetChanged();

                    }
                });

            }while(cursorNotes.moveToNext());

        }
        else{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With no rows, the list is hidden and the empty-state layout is shown
                    // instead.
                    recyclerView.setVisibility(View.INVISIBLE);
                    rellay_empty.setVisibility(View.VISIBLE);
                }
            });
        }
        // The cursor is closed only after every row has been read.
        cursorNotes.close();
    }
    /**
     * Refreshes on the local "enable" broadcast, which passes through the same path as a resume.
     */
    private BroadcastReceiver enableReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            populateRecyclerView();
        }
    };

    public void showDeleteDialog(final int id, int position){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("Are you sure you want to delete the note?");
        // Back or an outside tap does not dismiss the dialog, so the user has to choose Yes or No.
        alertDialog.setCancelable(false);

        alertDialog.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                        // Deleting the row, cancelling its notification and then refreshing keeps
                        // the list and the status bar in step with the database.
                        database.deleteANoteData(id);
                        hideNotification(id);
                        populateRecyclerView();
                    }
                });

        alertDialog.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    /**
     * The snackbar warning is shown every time this pushes the count above 4, not only on the
     * first time.
     */
    public void numberOfEnabled(){

        numberofEnabled++;
        if(numberofEnabled > 4){
            snackbar.show();
        }
    }
    public void numberOfDisabled(){
        numberofEnabled--;
    }

}
