/*
 * Robolectric tests of the home screen. Each test first writes notes through DatabaseClass on the
 * application context, then starts Activity_Home, which reads them during setup, so inserts must
 * come before startHome. Actions are clicks and touches on real views and dialogs. Results are
 * read back from the database with stored, from the notification manager with notification, and
 * from the row views. Each test expects the first inserted note to get id 1 and its notification
 * to use that same id, and the main looper is idled after actions so posted work has run before
 * the checks.
 */
package com.fenrovio.notinotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs on the home screen, driven through Activity_Home as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static Activity_Home startHome() {
        // setup runs create, start and resume; the idle then runs work posted to the main thread
        // so rows and notifications exist before any check.
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static DatabaseClass database() {
        // A fresh helper on the application context reaches the same database the activity uses,
        // so tests can seed and inspect it directly.
        return new DatabaseClass(RuntimeEnvironment.getApplication());
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id, which the tests use to check that a
        // notification was cancelled or never posted.
        return shadowOf(manager).getNotification(id);
    }

    static View row(Activity_Home home, int position) {
        RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView_notes);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String error(Dialog dialog) {
        CharSequence error = ((TextInputLayout) dialog.findViewById(R.id.tilay_title)).getError();
        // getError is null while no error is shown, so a missing error returns null rather than a
        // string.
        return error == null ? null : error.toString();
    }

    /** The stored title, description, pinned and enabled values of a note, or null once it is gone. */
    static String stored(int id) {
        // try-with-resources closes the cursor on every path; moveToFirst is false when no row has
        // that id, as after a delete.
        try (Cursor cursor = database().getANoteData(id)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            // For example, Milk with an empty description, unpinned and enabled, gives Milk/
            // pinned=0 enabled=1.
            return cursor.getString(cursor.getColumnIndex("title")) + "/" + cursor.getString(cursor.getColumnIndex("description"))
                    + " pinned=" + cursor.getInt(cursor.getColumnIndex("pinned"))
                    + " enabled=" + cursor.getInt(cursor.getColumnIndex("enabled"));
        }
    }

    static boolean clearable(Notification notification) {
        // A notification counts as clearable only when neither the ongoing nor the no-clear flag
        // is set; the tests expect pinned notes to be not clearable and unpinned ones clearable.
        return (notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR)) == 0;
    }

    /** Holds a finger on the view past the long-press timeout, then lifts it. */
    static void longPressAndRelease(View view) {
        long down = SystemClock.uptimeMillis();
        // Down and up share the same down time and the point 1,1, so the view sees one gesture
        // inside its bounds.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling for twice the long-press timeout lets the view's delayed long-press check fire
        // before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void answerDeleteDialog(int button) {
        // Takes the latest dialog shown, which must be the delete confirmation opened by the step
        // before.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithNoNotesOnTheEmptyLayoutWithoutBanner() {
        Activity_Home home = startHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rellay_empty).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.recyclerView_notes).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView_home).getVisibility());
        // The bottom padding must equal 88dp converted by dipToPixels, for example 88 pixels at
        // density 1.
        assertEquals((int) Activity_Home.dipToPixels(home, 88),
                home.findViewById(R.id.scrollView).getPaddingBottom());
    }

    @Test
    public void opensWithOneRowPerNote() {
        // Milk is unpinned and disabled while Call is pinned and enabled, so only Milk hides its
        // empty description and shows the pin-off button, and Milk, with id 1, has no
        // notification.
        database().insertNoteData("Milk", "", 0, 0);
        database().insertNoteData("Call", "Ann", 1, 1);
        Activity_Home home = startHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.recyclerView_notes).getVisibility());
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerView_notes)).getAdapter().getItemCount());
        View milk = row(home, 0);
        assertEquals("Milk", text(milk, R.id.tv_title));
        assertEquals(View.GONE, milk.findViewById(R.id.tv_description).getVisibility());
        assertEquals(View.VISIBLE, milk.findViewById(R.id.imgBtn_pinOff).getVisibility());
        View call = row(home, 1);
        assertEquals("Ann", text(call, R.id.tv_description));
        assertEquals(View.VISIBLE, call.findViewById(R.id.imgBtn_pinOn).getVisibility());
        assertTrue(((Switch) call.findViewById(R.id.switch_onoff)).isChecked());
        assertNull(notification(1));
    }

    @Test
    public void addsANotePinnedAndEnabledWithItsNotification() {
        Activity_Home home = startHome();
        home.findViewById(R.id.fab_add).performClick();
        // The same dialog object stays on the activity, so reopening it below reuses the views
        // checked here.
        Dialog dialog = home.dialog_newNote;
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.tiet_title)).setText("Unsaved");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        home.findViewById(R.id.fab_add).performClick();
        // Cancelling threw away the typed title, so the reopened dialog shows an empty field.
        assertEquals("", text(dialog, R.id.tiet_title));

        dialog.findViewById(R.id.btn_save).performClick();
        // An empty title shows the error on the title input and stores nothing.
        assertEquals("This field cannot be empty.", error(dialog));
        assertEquals(0, database().getAllNoteData().getCount());

        ((EditText) dialog.findViewById(R.id.tiet_title)).setText("Milk");
        ((EditText) dialog.findViewById(R.id.tiet_description)).setText("Two litres");
        dialog.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // A new note is stored pinned and enabled, and its notification carries the description as
        // text and cannot be cleared.
        assertEquals("Milk/Two litres pinned=1 enabled=1", stored(1));
        assertEquals("Milk", text(row(home, 0), R.id.tv_title));
        assertEquals("Two litres", notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(clearable(notification(1)));
    }

    @Test
    public void editsTitleAndDescriptionKeepingTheFlags() {
        database().insertNoteData("Milk", "", 0, 1);
        Activity_Home home = startHome();
        row(home, 0).findViewById(R.id.cardView).performClick();
        Dialog dialog = home.dialog_editNote;
        assertTrue(dialog.isShowing());
        assertEquals("Milk", text(dialog, R.id.tiet_title));

        ((EditText) dialog.findViewById(R.id.tiet_title)).setText(" ");
        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("This field cannot be empty.", error(dialog));
        assertEquals("Milk/ pinned=0 enabled=1", stored(1));

        ((EditText) dialog.findViewById(R.id.tiet_title)).setText("Bread");
        ((EditText) dialog.findViewById(R.id.tiet_description)).setText("White");
        dialog.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // Saving changes only title and description; pinned 0 and enabled 1 are kept, so the
        // reposted notification stays clearable.
        assertEquals("Bread/White pinned=0 enabled=1", stored(1));
        assertEquals("White", text(row(home, 0), R.id.tv_description));
        assertEquals("Bread", notification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("White", notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(clearable(notification(1)));
    }

    @Test
    public void deletesOnlyOnYesFromTheEditDialogOrALongPress() {
        database().insertNoteData("Milk", "", 1, 1);
        database().insertNoteData("Bread", "", 1, 1);
        Activity_Home home = startHome();

        // A long press goes straight to the delete confirmation without opening the edit dialog;
        // answering No keeps both notes.
        longPressAndRelease(row(home, 0).findViewById(R.id.cardView));
        assertFalse(home.dialog_editNote.isShowing());
        answerDeleteDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, database().getAllNoteData().getCount());

        row(home, 0).findViewById(R.id.cardView).performClick();
        // The delete button closes the edit dialog before the confirmation is answered; Yes then
        // removes note 1 and its notification, and Bread moves up to position 0.
        home.dialog_editNote.findViewById(R.id.btn_delete).performClick();
        assertFalse(home.dialog_editNote.isShowing());
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(stored(1));
        assertNull(notification(1));
        assertEquals("Bread", text(row(home, 0), R.id.tv_title));

        // performLongClick calls the long-click listener without touch events, reaching the same
        // confirmation as the held press.
        row(home, 0).findViewById(R.id.cardView).performLongClick();
        answerDeleteDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(notification(2));
        // Deleting the last note brings back the empty layout and hides the list as INVISIBLE.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rellay_empty).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.recyclerView_notes).getVisibility());
    }

    @Test
    public void switchTurnsTheNotificationOffAndOn() {
        database().insertNoteData("Milk", "", 1, 1);
        Activity_Home home = startHome();
        Switch onoff = (Switch) row(home, 0).findViewById(R.id.switch_onoff);

        // Each click flips the switch: off stores enabled 0 and cancels the notification, on
        // stores 1 and reposts it, pinned and so not clearable.
        onoff.performClick();
        assertEquals("Milk/ pinned=1 enabled=0", stored(1));
        assertNull(notification(1));

        onoff.performClick();
        assertEquals("Milk/ pinned=1 enabled=1", stored(1));
        assertFalse(clearable(notification(1)));
    }

    @Test
    public void pinAndUnpinStoreTheFlagAndRepostTheNotification() {
        database().insertNoteData("Milk", "", 1, 1);
        Activity_Home home = startHome();
        View row = row(home, 0);

        // Unpinning stores pinned 0, reposts the notification as clearable and swaps which pin
        // button is VISIBLE; pinning reverses all three.
        row.findViewById(R.id.imgBtn_pinOn).performClick();
        assertEquals("Milk/ pinned=0 enabled=1", stored(1));
        assertTrue(clearable(notification(1)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgBtn_pinOff).getVisibility());
        assertEquals(View.INVISIBLE, row.findViewById(R.id.imgBtn_pinOn).getVisibility());

        row.findViewById(R.id.imgBtn_pinOff).performClick();
        assertEquals("Milk/ pinned=1 enabled=1", stored(1));
        assertFalse(clearable(notification(1)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgBtn_pinOn).getVisibility());
    }

    @Test
    public void reloadsWhatChangedWhilePaused() {
        database().insertNoteData("Milk", "", 1, 1);
        ActivityController<Activity_Home> controller = Robolectric.buildActivity(Activity_Home.class).setup();
        assertFalse(clearable(notification(1)));
        final List<Cursor> cursors = new ArrayList<>();
        // Replacing the activity's database after setup keeps the first load uncounted, so cursors
        // records only the reloads that follow.
        controller.get().database = new DatabaseClass(controller.get()) {
            @Override
            public Cursor getAllNoteData() {
                Cursor cursor = super.getAllNoteData();
                cursors.add(cursor);
                return cursor;
            }
        };

        controller.pause();
        // The change goes through a separate helper while the activity is paused, so only a reload
        // on resume can show it.
        database().updateNoteData(1, "Milk", "", 1, 0);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(((Switch) row(controller.get(), 0).findViewById(R.id.switch_onoff)).isChecked());
        assertNull(notification(1));
        // Resume reloads exactly once, and the cursor it read is closed afterwards.
        assertEquals(1, cursors.size());
        assertTrue(cursors.get(0).isClosed());
    }

    @Test
    public void warnsOnlyWhenMoreThanFourNotesAreEnabled() {
        // Four enabled notes plus a disabled fifth sit at the limit, so repeated reloads show no
        // warning; enabling the fifth makes five and the snackbar appears.
        for (int i = 1; i <= 4; i++) {
            database().insertNoteData("Note " + i, "", 1, 1);
        }
        database().insertNoteData("Note 5", "", 1, 0);
        ActivityController<Activity_Home> controller = Robolectric.buildActivity(Activity_Home.class).setup();
        for (int reload = 0; reload < 3; reload++) {
            controller.pause().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().snackbar.isShownOrQueued());

        ((Switch) row(controller.get(), 4).findViewById(R.id.switch_onoff)).performClick();
        assertTrue(controller.get().snackbar.isShownOrQueued());
    }
}
