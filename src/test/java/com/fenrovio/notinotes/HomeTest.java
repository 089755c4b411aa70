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
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs on the home screen, driven through Activity_Home as Robolectric starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    static Activity_Home startHome() {
        Activity_Home home = Robolectric.buildActivity(Activity_Home.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    static DatabaseClass database() {
        return new DatabaseClass(RuntimeEnvironment.getApplication());
    }

    static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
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
        return error == null ? null : error.toString();
    }

    /** The stored title, pinned and enabled values of a note, or null once it is gone. */
    static String stored(int id) {
        Cursor cursor = database().getANoteData(id);
        if (!cursor.moveToFirst()) {
            return null;
        }
        return cursor.getString(cursor.getColumnIndex("title")) + "/" + cursor.getString(cursor.getColumnIndex("description"))
                + " pinned=" + cursor.getInt(cursor.getColumnIndex("pinned"))
                + " enabled=" + cursor.getInt(cursor.getColumnIndex("enabled"));
    }

    static boolean clearable(Notification notification) {
        return (notification.flags & (Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR)) == 0;
    }

    @Test
    public void opensWithNoNotesOnTheEmptyLayoutWithoutBanner() {
        Activity_Home home = startHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.rellay_empty).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.recyclerView_notes).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adView_home).getVisibility());
        assertEquals((int) Activity_Home.dipToPixels(home, 88),
                home.findViewById(R.id.scrollView).getPaddingBottom());
    }

    @Test
    public void opensWithOneRowPerNote() {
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
        Dialog dialog = home.dialog_newNote;
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.tiet_title)).setText("Unsaved");
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        home.findViewById(R.id.fab_add).performClick();
        assertEquals("", text(dialog, R.id.tiet_title));

        dialog.findViewById(R.id.btn_save).performClick();
        assertEquals("This field cannot be empty.", error(dialog));
        assertEquals(0, database().getAllNoteData().getCount());

        ((EditText) dialog.findViewById(R.id.tiet_title)).setText("Milk");
        ((EditText) dialog.findViewById(R.id.tiet_description)).setText("Two litres");
        dialog.findViewById(R.id.btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals("Milk/Two litres pinned=1 enabled=1", stored(1));
        assertEquals("Milk", text(row(home, 0), R.id.tv_title));
        assertEquals("Two litres", notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(clearable(notification(1)));
    }
}
