/*
 * Reposts a notification for each enabled note in the database, then stops itself. All the work
 * happens in onCreate, so a start runs it only when the service is not already running. Each
 * notification opens Activity_NoteDialog when tapped and starts Service_Disable when dismissed,
 * and pinned notes are made ongoing so they cannot be swiped away.
 */
package com.fenrovio.notinotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.NotificationCompat;

public class Service_Notes extends Service {
    DatabaseClass database;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return START_STICKY;
    }

    NotificationManager notificationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        database = new DatabaseClass(this);

        // Must be set before populateList, because showNotification uses it.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        populateList();
    }

    public void populateList()
    {
        Cursor cursorNotes = database.getAllNoteData();

        // The count check keeps the do-while from reading a row from an empty cursor.
        if (cursorNotes.getCount() != 0)
        {
            cursorNotes.moveToFirst();
            do
            {
                int id = cursorNotes.getInt(cursorNotes.getColumnIndex(DatabaseClass.KEY_ID));
                String title = cursorNotes.getString(cursorNotes.getColumnIndex(DatabaseClass.KEY_TITLE));
                String description = cursorNotes.getString(cursorNotes.getColumnIndex(DatabaseClass.KEY_DESC));

                int pinned_int = cursorNotes.getInt(cursorNotes.getColumnIndex(DatabaseClass.KEY_PINNED));
                int enabled_int = cursorNotes.getInt(cursorNotes.getColumnIndex(DatabaseClass.KEY_ENABLED));

                // Any non-zero stored value counts as true, for pinned here and for enabled in the
                // check below.
                boolean pinned = (pinned_int == 0)? false:true;

                if (enabled_int != 0)
                    showNotification(id, title, description, pinned);
            }
            while (cursorNotes.moveToNext()); //returns false if there's no more rows
        }
        cursorNotes.close();

        // Stops after the single pass over the table.
        stopSelf();
    }

    public void showNotification(int id, String title, String description, boolean pinned)
    {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext());

        mBuilder.setContentTitle(title);
        mBuilder.setSmallIcon(R.mipmap.ic_noti);
        mBuilder.setColor(getResources().getColor(R.color.colorPrimary));

        //If description is given
        if (!description.trim().equals(""))
            mBuilder.setContentText(description);

        //For when clicked
        Intent intent1 = new Intent(getApplicationContext(), Activity_NoteDialog.class);
        intent1.putExtra("id",id);
        intent1.putExtra("title",title);
        intent1.putExtra("description",description);
        intent1.putExtra("pinned",pinned);
        intent1.putExtra("enabled",true);
        intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent1.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The note id as request code gives each note its own PendingIntent, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one, so a reposted note carries
        // its latest title, description and pinned state.
        PendingIntent pi1 = PendingIntent.getActivity(this, id, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

        //for when disabled
        Intent intent2 = new Intent(getApplicationContext(), Service_Disable.class);
        intent2.putExtra("id",id);
        intent2.putExtra("title",title);
        intent2.putExtra("description",description);
        intent2.putExtra("pinned",pinned);
        intent2.putExtra("enabled",true);

        // Same id and flag scheme as pi1; Service_Disable reads these extras to rewrite the row
        // with enabled 0 when the notification is dismissed.
        PendingIntent pi2 = PendingIntent.getService(this, id, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pi1);
        mBuilder.setDeleteIntent(pi2);
        Notification notification = mBuilder.build();

        //If is pinned
        if (pinned)
        {
            // These two flags keep the user from clearing the notification, so a pinned note's
            // delete intent does not fire from a swipe.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // Using the note id as notification id means posting the same note again replaces its
        // earlier notification instead of adding another.
        notificationManager.notify(id, notification);
    }
}
