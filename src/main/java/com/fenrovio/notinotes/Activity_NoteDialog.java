/*
 * Shows a single note from a notification tap in a dialog, hosted by an activity with no layout of
 * its own, and reads the note's fields from the intent extras. From the dialog the user can close
 * it, ask the home screen for a new note, or disable the note. Disabling cancels its notification
 * and saves it with the enabled flag set to 0. OK and disable finish the activity, and so does
 * cancelling the dialog.
 */
package com.fenrovio.notinotes;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class Activity_NoteDialog extends Activity {

    DatabaseClass database;
    TextView tv_title;
    TextView tv_description;
    Button btn_ok;
    Button btn_disable;
    NotificationManager notificationManager;
    int id;
    String title;
    String description;
    Boolean pinned;
    Boolean enabled;

    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        database = new DatabaseClass(this);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // The defaults apply only to missing keys: an empty title and description, not pinned,
            // and enabled.
            id = bundle.getInt("id");
            title = bundle.getString("title","");
            description = bundle.getString("description","");
            pinned = bundle.getBoolean("pinned", false);
            enabled = bundle.getBoolean("enabled", true);
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        makeDialog(id);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving its host activity.
        dialog.dismiss();
        super.onDestroy();
    }

    public void makeDialog(final int id){

        dialog = new Dialog(this, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_note);
        // Back or an outside tap cancels the dialog, and finishing here keeps the blank host
        // activity from staying on screen.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });


        // These locals hide the fields of the same names, so the class fields stay unassigned.
        TextView tv_title = (TextView)dialog.findViewById(R.id.tv_title);
        TextView tv_description = (TextView)dialog.findViewById(R.id.tv_description);
        Button btn_ok = (Button)dialog.findViewById(R.id.btn_ok);
        Button btn_disable = (Button)dialog.findViewById(R.id.btn_disable);
        Button btn_newNote = (Button)dialog.findViewById(R.id.btn_new);

        tv_description.setMovementMethod(new ScrollingMovementMethod());

        tv_title.setText(title);
        // An empty or blank description hides its view rather than showing an empty area.
        if(!description.trim().equals(""))
            tv_description.setText(description);
        else
            tv_description.setVisibility(View.GONE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();


                finish();
            }
        });
        btn_disable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideNotification(id);

                int pinned_int;
                if(pinned) pinned_int = 1;
                else pinned_int = 0;
                // Title, description and pinned are saved unchanged, and only enabled becomes 0.
                // The home screen sees this the next time it refreshes.
                database.updateNoteData(id,title,description,pinned_int,0);

                dialog.dismiss();

                finish();
            }
        });
        btn_newNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activity_Home reads "newNote" in onCreate and opens its create dialog. This
                // dialog stays open behind it.
                Intent intent = new Intent(Activity_NoteDialog.this,Activity_Home.class);
                intent.putExtra("newNote", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
            }
        });

        dialog.show();
    }

    public void hideNotification(int id){
        notificationManager.cancel(id);
    }

}
