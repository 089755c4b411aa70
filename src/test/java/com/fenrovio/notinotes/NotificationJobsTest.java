/*
 * Robolectric tests of the jobs that start outside the home screen: a notification's content
 * intent opens Activity_NoteDialog, its delete intent starts Service_Disable, and a boot broadcast
 * leads to Service_Notes. Robolectric records pending intents and started components instead of
 * running them, so each test takes the saved intent and builds the activity or service itself.
 * startHome runs first wherever a posted notification is needed, since the seeded notes get their
 * notifications from it.
 */
package com.fenrovio.notinotes;

import static com.fenrovio.notinotes.HomeTest.database;
import static com.fenrovio.notinotes.HomeTest.notification;
import static com.fenrovio.notinotes.HomeTest.row;
import static com.fenrovio.notinotes.HomeTest.startHome;
import static com.fenrovio.notinotes.HomeTest.stored;
import static com.fenrovio.notinotes.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Jobs that start from a note's notification or from the system. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    static Activity_NoteDialog openFromNotification(int id) {
        // The saved intent is the one wrapped in the notification's content PendingIntent, so each
        // note's notification opens the dialog for that note.
        Intent content = shadowOf(notification(id).contentIntent).getSavedIntent();
        return Robolectric.buildActivity(Activity_NoteDialog.class, content).setup().get();
    }

    @Test
    public void noteDialogShowsTheNoteClosesOnOkAndStartsANewNote() {
        database().insertNoteData("Milk", "Two litres", 1, 1);
        database().insertNoteData("Bread", "", 1, 1);
        // Only run to post notifications for the seeded notes; the activity itself is not used.
        startHome();

        Activity_NoteDialog noteDialog = openFromNotification(2);
        assertEquals("Bread", text(noteDialog.dialog, R.id.tv_title));
        // Bread has an empty description, so that line is hidden.
        assertEquals(View.GONE, noteDialog.dialog.findViewById(R.id.tv_description).getVisibility());

        noteDialog = openFromNotification(1);
        Dialog dialog = noteDialog.dialog;
        assertEquals("Milk", text(dialog, R.id.tv_title));
        assertEquals("Two litres", text(dialog, R.id.tv_description));

        dialog.findViewById(R.id.btn_new).performClick();
        // The new-note button starts Activity_Home with an intent that makes it open the new-note
        // dialog as soon as it is set up.
        Intent newNote = shadowOf(noteDialog).getNextStartedActivity();
        assertEquals(Activity_Home.class.getName(), newNote.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(Activity_Home.class, newNote).setup().get().dialog_newNote.isShowing());

        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(noteDialog.isFinishing());
        // OK only closes the dialog and finishes; the note keeps its stored values.
        assertEquals("Milk/Two litres pinned=1 enabled=1", stored(1));
    }

    @Test
    public void noteDialogDisableCancelsAndStoresTheNoteOff() {
        database().insertNoteData("Milk", "Two litres", 1, 1);
        startHome();

        Activity_NoteDialog noteDialog = openFromNotification(1);
        // Disable cancels the notification, stores the note with enabled 0 and finishes the
        // activity.
        noteDialog.dialog.findViewById(R.id.btn_disable).performClick();

        assertNull(notification(1));
        assertEquals("Milk/Two litres pinned=1 enabled=0", stored(1));
        assertTrue(noteDialog.isFinishing());
    }

    @Test
    public void swipingANotificationAwayDisablesItsNote() {
        database().insertNoteData("Milk", "Two litres", 1, 1);
        Activity_Home home = startHome();

        Intent delete = shadowOf(notification(1).deleteIntent).getSavedIntent();
        ServiceController<Service_Disable> service =
                Robolectric.buildService(Service_Disable.class, delete).create().startCommand(0, 1);
        // Idling lets the running home screen catch up, so its row's switch shows the note as off.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Milk/Two litres pinned=1 enabled=0", stored(1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(((Switch) row(home, 0).findViewById(R.id.switch_onoff)).isChecked());
        assertNull(notification(1));
    }

    @Test
    public void bootPostsOneNotificationPerEnabledNote() {
        database().insertNoteData("Milk", "", 1, 1);
        database().insertNoteData("Bread", "", 0, 0);
        database().insertNoteData("Eggs", "Six", 0, 1);
        Application application = RuntimeEnvironment.getApplication();

        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A receiver in the app answers the boot broadcast by starting Service_Notes, which the
        // test then builds from the recorded intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(application).getNextStartedService();
        assertEquals(Service_Notes.class.getName(), started.getComponent().getClassName());
        ServiceController<Service_Notes> service =
                Robolectric.buildService(Service_Notes.class, started).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two of the three notes are enabled, so two notifications are posted: none for Bread, id
        // 2, while Eggs, id 3, shows its description. The service then stops itself.
        assertEquals(2, shadowOf(manager).size());
        assertNull(notification(2));
        assertEquals("Six", notification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
