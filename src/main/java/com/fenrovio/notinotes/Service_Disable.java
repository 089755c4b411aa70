/*
 * Started by a note notification's delete intent, it takes the note's fields from the intent
 * extras, broadcasts the note id locally under the action "enable", and stores the note with
 * enabled set to 0.
 */
package com.fenrovio.notinotes;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

public class Service_Disable extends Service {

    DatabaseClass database;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart redelivers a null intent.
        Bundle extras = (intent != null) ? intent.getExtras() : null;

        if(extras != null)
        {
            int id = extras.getInt("id");
            String title = extras.getString("title","");
            String description = extras.getString("description","");
            boolean pinned = extras.getBoolean("pinned",false);
            boolean enabled = extras.getBoolean("enabled", true);

            int pinned_int;
            pinned_int = (pinned)?1:0;

            // Only receivers registered with LocalBroadcastManager in this app process get this
            // intent.
            Intent local_intent = new Intent("enable");
            local_intent.putExtra("id", id);

            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
            localBroadcastManager.sendBroadcast(local_intent);

            // Writes all columns, so title, description and pinned come from the extras that
            // Service_Notes placed in the intent.
            database.updateNoteData(id, title, description, pinned_int, 0);

            stopSelf();
        }
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here because onStartCommand runs after onCreate and uses it.
        database = new DatabaseClass(this);
    }
}
