/*
 * Shows the About screen as a vertical list of rows. onCreate sets up the toolbar and attaches an
 * AboutAdapter to the RecyclerView while the shared aboutModelList is still empty. Each onResume
 * calls populateRecyclerView, which clears that same list, refills it with six AboutModel rows and
 * tells the adapter to redraw. Both the toolbar up arrow and the back key start Activity_Home and
 * finish this activity.
 */
package com.fenrovio.notinotes.About;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenrovio.notinotes.Activity_Home;
import com.fenrovio.notinotes.R;

import java.util.ArrayList;
import java.util.List;

public class Activity_About extends AppCompatActivity {

    /**
     * populateRecyclerView refills this list in place and never reassigns the field, so the
     * instance handed to the adapter in onCreate is the one that gets refilled.
     */
    public List<AboutModel> aboutModelList = new ArrayList<>();
    public RecyclerView recyclerView;
    public AboutAdapter aboutAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Toolbar toolbarMain = (Toolbar) findViewById(R.id.toolbarMain);
        setSupportActionBar(toolbarMain);
        TextView textView_toolbarTitle = (TextView) findViewById(R.id.textView_toolbarTitle);
        textView_toolbarTitle.setText("About");

        ActionBar ab = getSupportActionBar();
        // The title is shown through the custom TextView, so the ActionBar's own title is blanked
        // to avoid showing it twice.
        ab.setTitle("");
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_about);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        aboutAdapter = new AboutAdapter(aboutModelList, this, recyclerView);
        recyclerView.setAdapter(aboutAdapter);

    }

    public void populateRecyclerView() {

        // Clearing first means every resume ends with exactly six rows instead of appending
        // another six each time.
        aboutModelList.clear();
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(
                    getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Display order follows the add calls, not the ids: the Share row has id 6 but appears
        // third. Only the version and developer rows pass 0 as clickable.
        AboutModel aboutModel;
        aboutModel = new AboutModel(1, R.drawable.ic_about_1, 0, "App version", info.versionName);
        aboutModelList.add(aboutModel);
        aboutModel = new AboutModel(2, R.drawable.ic_rate_1, 1, "Rate", "Leave a positive rating on Google Play if you like Noti Notes");
        aboutModelList.add(aboutModel);
        aboutModel = new AboutModel(6, R.drawable.ic_share_1, 1, "Share", "Send a link of the app to your friends and family if you like Noti Notes");
        aboutModelList.add(aboutModel);
        aboutModel = new AboutModel(3, R.drawable.ic_bug, 1, "Report bugs", "Report bugs, request new features or say hello");
        aboutModelList.add(aboutModel);
        aboutModel = new AboutModel(4, R.drawable.ic_googleplay, 1, "More apps", "Check out my other applications on Google Play");
        aboutModelList.add(aboutModel);
        aboutModel = new AboutModel(5, R.drawable.ic_code, 0, "Developer", "Jane Doe\nSpringfield");
        aboutModelList.add(aboutModel);
        // When called from onResume, this already runs on the UI thread, so runOnUiThread executes
        // the runnable immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                aboutAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Populating here rather than in onCreate rebuilds the rows whenever the activity comes
        // back to the foreground.
        populateRecyclerView();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Stays true for the handled home item. Other items take the superclass result.
        boolean returnVal = true;

        switch (item.getItemId()) {

            case android.R.id.home:

                Intent intent_homeOptions = new Intent(this, Activity_Home.class);
                // FLAG_ACTIVITY_SINGLE_TOP reuses the home activity if it is already at the top of
                // the stack, and finish() removes this screen.
                intent_homeOptions.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent_homeOptions);
                finish();
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);

        }
        return returnVal;
    }

    @Override
    public void onBackPressed() {

        // The back key does the same as the up arrow instead of simply popping the stack.
        Intent intent_homeBackPressed = new Intent(this, Activity_Home.class);
        intent_homeBackPressed.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent_homeBackPressed);
        finish();

    }

}
