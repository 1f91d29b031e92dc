/*
 * Builds its page in code inside a shared toolbar layout, starts a LAN search on creation and
 * fills a list from the results. At most one search thread runs at a time. Its results are copied
 * into mFound and into the adapter in the same UI-thread step, so a row's position indexes the NAS
 * that row shows. Tapping a row converts that NAS to a QCL_Server for the subclass's edit page,
 * and menu entries appear only for the pages the subclass supplies.
 */
package com.lanmetro.base.wrapper.searchnas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;

import java.util.ArrayList;

/**
 * Finds the NAS on the LAN (QtsUdpRemoteNAS) and lists them; a tap, or "add" for one not found,
 * hands over to goToEditNASPage. The menu searches again and opens the pages the subclass names
 * (about, QID sign-in with request code REQUEST_QID_LOGIN, region when it gives one).
 */
public abstract class QBW_SearchNas extends AppCompatActivity {
    /**
     * Public request codes, so code reading the activity results can tell the edit page (0) from
     * QID sign-in (10).
     */
    public static final int REQUEST_EDIT_SERVER = 0;
    public static final int REQUEST_QID_LOGIN = 10;
    /**
     * Passed to QtsUdpRemoteNAS.search as its timeout; the search thread blocks inside that call.
     */
    private static final int SEARCH_TIMEOUT = 3000;
    /**
     * Menu item ids. All items share group 0 and order 0, so they appear in the order
     * onCreateOptionsMenu adds them.
     */
    private static final int MENU_SEARCH = 1;
    private static final int MENU_QID = 2;
    private static final int MENU_ABOUT = 3;
    private static final int MENU_REGION = 4;

    /**
     * NAS from the last finished search, in the same order as the adapter's rows; it is changed
     * only on the UI thread.
     */
    private final ArrayList<QtsUdpRemoteNAS> mFound = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mStatus;
    /**
     * Thread of the running or last search; search() checks it so that a second search never
     * starts while one is alive.
     */
    private Thread mSearchThread = null;

    protected abstract Class<?> getServerEditPageClass();

    protected abstract Class<?> getAboutPageClass();

    protected abstract Class<?> getRegionSettingPageClass();

    protected abstract Class<?> getQidLoginPageClass();

    protected abstract boolean isNeedQidLogin();

    /** Icon shown beside each NAS. */
    protected abstract int getIDimgIcon();

    /** Background of a NAS row; 0 keeps the default. */
    protected abstract int getServerStateBackground();

    /** Background of the "add" button; 0 keeps the default. */
    protected abstract int getBottomBottonStateBackground();

    /** Opens the edit page for the NAS (null: an empty one to fill in). */
    protected void goToEditNASPage(QCL_Server server) {
        // A null server is still put under "server", so the edit page reads a null extra.
        Intent intent = new Intent(this, getServerEditPageClass());
        intent.putExtra("server", server);
        startActivityForResult(intent, REQUEST_EDIT_SERVER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mStatus = new TextView(this);
        // Converts 16dp to pixels: at density 2.0 this gives 32 px of padding on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mStatus.setPadding(pad, pad, pad, pad);
        root.addView(mStatus);

        // Rows use the platform single-line item, whose root view is a TextView, which is why
        // getView can cast the row.
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                // Applied on every bind, because recycled rows come back through convertView.
                row.setCompoundDrawablesWithIntrinsicBounds(getIDimgIcon(), 0, 0, 0);
                row.setCompoundDrawablePadding(pad(row));
                if (getServerStateBackground() != 0)
                    row.setBackgroundResource(getServerStateBackground());
                return row;
            }
        };
        ListView list = new ListView(this);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mFound directly; this holds because mFound and the adapter are
                // refilled together.
                goToEditNASPage(QCL_HelperUtil.convertServerInfo(mFound.get(position)));
            }
        });
        // Height 0 with weight 1 gives the list all the space left between the status text and the
        // add button.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button add = new Button(this);
        add.setText(R.string.qbu_add_nas);
        if (getBottomBottonStateBackground() != 0)
            add.setBackgroundResource(getBottomBottonStateBackground());
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEditNASPage(null);
            }
        });
        root.addView(add);
        // The shared toolbar layout becomes the content view, and the root built in code is added
        // into its fragment container.
        setContentView(R.layout.qbu_activity_with_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.qbu_toolbar));
        ((ViewGroup) findViewById(R.id.qbu_fragment_container)).addView(root);
        // The first search starts right away; its results arrive later on the UI thread.
        search();
    }

    private static int pad(View view) {
        // Converts 12dp to pixels for the gap between icon and text: density 3.0 gives 36.
        return (int) (12 * view.getResources().getDisplayMetrics().density);
    }

    private void search() {
        // A Search tap during a running search is ignored; a finished thread is replaced by a new
        // one.
        if (mSearchThread != null && mSearchThread.isAlive())
            return;
        mStatus.setText(R.string.loading);
        mSearchThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks this worker thread for up to the timeout, which keeps the wait off the UI
                // thread.
                final ArrayList<QtsUdpRemoteNAS> found = QtsUdpRemoteNAS.search(SEARCH_TIMEOUT);
                // mFound and the views are changed only in this runnable, on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces rather than appends, so a NAS that no longer answers drops out
                        // of the list.
                        mFound.clear();
                        mFound.addAll(found);
                        mAdapter.clear();
                        for (QtsUdpRemoteNAS nas : found)
                            mAdapter.add(nas.getServerName() + "\n" + nas.getIpAddress());
                        // Clearing the text marks the search as done; an empty result leaves an
                        // empty list with no message.
                        mStatus.setText("");
                    }
                });
            }
        });
        mSearchThread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_SEARCH, 0, R.string.search);
        // The QID entry needs both the subclass's flag and a page class.
        if (isNeedQidLogin() && getQidLoginPageClass() != null)
            menu.add(0, MENU_QID, 0, R.string.qid_signin);
        if (getAboutPageClass() != null)
            menu.add(0, MENU_ABOUT, 0, R.string.about);
        if (getRegionSettingPageClass() != null)
            menu.add(0, MENU_REGION, 0, R.string.qbu_region_setting);
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SEARCH:
                search();
                return true;
            case MENU_QID:
                // Started for a result, so the sign-in outcome comes back with REQUEST_QID_LOGIN.
                startActivityForResult(new Intent(this, getQidLoginPageClass()), REQUEST_QID_LOGIN);
                return true;
            case MENU_ABOUT:
                startActivity(new Intent(this, getAboutPageClass()));
                return true;
            case MENU_REGION:
                startActivity(new Intent(this, getRegionSettingPageClass()));
                return true;
            default:
                // Other items, such as the toolbar's own, go to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
