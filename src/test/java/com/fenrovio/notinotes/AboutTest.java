/*
 * Robolectric tests that reach the About screen the way a user does: Activity_Home starts, its
 * title card is clicked, and the intent it asked to start is used to build Activity_About.
 * Robolectric records started activities instead of running them, so tap returns the recorded
 * intent, or null when a tap started nothing, which is how inert rows are told apart. The first
 * test checks the toolbar, the six row titles, sharing and both ways back home; the second checks
 * the rate, bug report and more apps targets.
 */
package com.fenrovio.notinotes;

import static com.fenrovio.notinotes.HomeTest.startHome;
import static com.fenrovio.notinotes.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenrovio.notinotes.About.Activity_About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The About screen, opened from the home screen's title card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class AboutTest {

    /**
     * Matches the link AboutAdapter builds from the package name, so it holds only while the
     * package is com.fenrovio.notinotes.
     */
    static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.fenrovio.notinotes";

    static Activity_About openAbout() {
        Activity_Home home = startHome();
        home.findViewById(R.id.cardView1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(Activity_About.class, intent).setup().get();
    }

    static View row(Activity_About about, int position) {
        RecyclerView list = (RecyclerView) about.findViewById(R.id.recyclerView_about);
        // A holder only exists for a row that has been laid out; a position not on screen would
        // give null here and a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent tap(Activity_About about, int position) {
        row(about, position).performClick();
        // getNextStartedActivity also removes the intent it returns, so each tap sees only what
        // that one click started.
        return shadowOf(about).getNextStartedActivity();
    }

    @Test
    public void showsSixRowsSharesTheLinkAndGoesBackHome() {
        Activity_About about = openAbout();

        assertEquals("About", text(about.findViewById(android.R.id.content), R.id.textView_toolbarTitle));
        // The home-as-up bit must be set in the display options, which is what puts the up arrow
        // in the action bar.
        assertTrue((about.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        String[] titles = {"App version", "Rate", "Share", "Report bugs", "More apps", "Developer"};
        assertEquals(titles.length, about.recyclerView.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(row(about, i), R.id.tv_title));
        }
        assertEquals("1.0", text(row(about, 0), R.id.tv_subtitle));

        // Position 2 is Share; the recorded intent is the chooser, and the real share intent is
        // unpacked from its EXTRA_INTENT.
        Intent chooser = tap(about, 2);
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(APP_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(tap(about, 0));

        // Back and the up arrow each start Activity_Home and finish the About screen; a second
        // screen is opened for the up arrow because the first is already finishing.
        about.onBackPressed();
        assertEquals(Activity_Home.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());

        Activity_About up = openAbout();
        ShadowActivity shadowUp = shadowOf(up);
        shadowUp.clickMenuItem(android.R.id.home);
        assertEquals(Activity_Home.class.getName(), shadowUp.getNextStartedActivity().getComponent().getClassName());
        assertTrue(up.isFinishing());
    }

    @Test
    public void rateReportAndMoreAppsOpenTheirTargets() {
        Activity_About about = openAbout();

        assertEquals(APP_LINK, tap(about, 1).getDataString());
        Intent mail = tap(about, 3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Noti Notes bug report", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The name from the Developer row's subtitle appears URL-encoded, its space written as
        // %20.
        assertEquals("https://play.google.com/store/apps/developer?id=Jane%20Doe", tap(about, 4).getDataString());
        assertNull(tap(about, 5));
    }
}
