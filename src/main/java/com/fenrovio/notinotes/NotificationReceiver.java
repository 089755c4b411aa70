/*
 * Receives broadcasts and branches on their action; only the boot-completed action leads to work
 * here, by starting Service_Notes, while the two app-defined actions fall into empty branches.
 */
package com.fenrovio.notinotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if ("com.fenrovio.noticlick".equals(intent.getAction())){

        }
        else if("com.fenrovio.disable".equals(intent.getAction())) {
        }
        else if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // Service_Notes posts the enabled notes' notifications again and stops itself.
            context.startService(new Intent(context, Service_Notes.class));
        }
    }
}
