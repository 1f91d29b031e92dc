/*
 * Lists all alerts and lets the user filter them with a toolbar search, switch or delete each one,
 * and open one in the detail screen. AlertPresenterImpl loads and filters the list and answers
 * through setAlertList, setAlertFail and setQueryAlertList. AlertSettingPresenterImpl changes or
 * deletes a single alert and answers through the setAlertSetting and deleteAlertSetting callbacks.
 * A successful change or delete reloads the whole list rather than editing rows, and the progress
 * bar shown before each request is hidden when the list or a failure comes back. The last full
 * list is kept in the alerts field so each search filters the complete set.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.adapter.AlertListAdapter;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Alerts;
import com.zendavel.mobile.qrmplus.presenter.AlertPresenter;
import com.zendavel.mobile.qrmplus.presenter.AlertSettingPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.AlertPresenterImpl;
import com.zendavel.mobile.qrmplus.presenterImpl.AlertSettingPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.AlertSettingView;
import com.zendavel.mobile.qrmplus.view.AlertView;

public class AlertFragment extends BasePageFragment implements AlertView, AlertSettingView {

    private Context context;
    private View baseView;
    private RelativeLayout noAlertLayout;
    private RelativeLayout noResyltLayout;
    private TextView addAlertText;
    private RecyclerView alertList;
    private AlertListAdapter alertListAdapter;
    private AlertSettingPresenter alertSettingPresenter;
    private AlertPresenter alertPresenter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout alertListRefreshLayout;
    private MenuItem menuItem;
    private SearchView searchView;
    /**
     * The last list from setAlertList; null until the first load succeeds, and never replaced by
     * search results.
     */
    private Alerts alerts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getContext();

        // The view and initView are set up once per fragment instance, and later calls return the
        // same view, so listeners and presenters are not created twice.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.activity_alert, null, false);
            alertListRefreshLayout = (SwipeRefreshLayout) baseView.findViewById(R.id.alert_list_refresh_layout);
            // Swipe refresh stays off until the first load finishes, when setAlertList or
            // setAlertFail turns it on.
            alertListRefreshLayout.setEnabled(false);
            // The pull distance, in pixels, needed to start a refresh.
            alertListRefreshLayout.setDistanceToTriggerSync(500);
            alertListRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // alertPresenter is assigned in initView, which runs before swipe refresh can
                    // be turned on.
                    alertPresenter.getAlertList();
                }
            });
            initView();
        }

        removeViewInToolbar(getString(R.string.alerts));
        setHasOptionsMenu(true);
        ((BasePageActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads each time the fragment resumes; on first display both this request and the
        // delayed one posted in initView reach the presenter.
        alertPresenter.getAlertList();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            removeViewInToolbar(getString(R.string.alerts));
            // Showing the fragment again after it was hidden restores the toolbar title and also
            // refreshes the list.
            alertPresenter.getAlertList();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_alert, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Built from the action bar's themed context so the search field takes the toolbar's
        // theme.
        searchView = new SearchView(((BasePageActivity) getActivity()).getSupportActionBar().getThemedContext());
        searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
        // Lets the expanded search field take the full toolbar width instead of its default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Queries are lower-cased before filtering, and the stored full list is passed
                // each time, so a shorter query widens the result again. Returning false leaves
                // the default submit handling to SearchView.
                alertPresenter.queryAlertList(alerts, query.toLowerCase());
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering also runs on every keystroke, in the same way as on submit.
                alertPresenter.queryAlertList(alerts, newText.toLowerCase());
                return false;
            }
        });

        menuItem = menu.findItem(R.id.option_search);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The search item expands into the SearchView built above.
        MenuItemCompat.setActionView(menuItem, searchView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.option_add_alert:

                UiUtils.showAddAlert(context);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initView() {

        alertList = (RecyclerView) baseView.findViewById(R.id.alert_list);
        alertList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noAlertLayout = (RelativeLayout) baseView.findViewById(R.id.no_alert_layout);
        noResyltLayout = (RelativeLayout) baseView.findViewById(R.id.no_result_layout);
        addAlertText = (TextView) baseView.findViewById(R.id.add_alert_text);
        addAlertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the add item in the options menu, offered from the empty-list
                // layout.
                UiUtils.showAddAlert(context);
            }
        });
        progressBar = (ProgressBar) baseView.findViewById(R.id.progress_bar);
        // The progress bar stays visible until setAlertList or setAlertFail hides it.
        progressBar.setVisibility(View.VISIBLE);
        alertListAdapter = new AlertListAdapter(context);
        // Tapping a row asks the host activity to swap in the detail fragment for that alert.
        alertListAdapter.setOnItemClickListener(new AlertListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Alert alert) {
                ((BasePageActivity) getBasePageActivity().getContext()).switchAlertDetailsFragment(alert);
            }
        });
        // A switch flip shows the progress bar and sends the requested state; the reply arrives at
        // setAlertSettingSuccess or setAlertSettingFail.
        alertListAdapter.setOnSwitchChangeListener(new AlertListAdapter.OnSwitchChangeListener() {
            @Override
            public void onSwitchChange(Alert alert, boolean isChecked) {

                progressBar.setVisibility(View.VISIBLE);

                alertSettingPresenter.alertSetting(alert, isChecked);
            }
        });
        alertListAdapter.setOnDeleteOnClickListener(new AlertListAdapter.OnDeleteClickListener() {
            @Override
            public void onClick(Alert alert) {
                // Deletion needs confirmation: only the OK button shows the progress bar and sends
                // the request, and Cancel just closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.delete_this_alert);

                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        progressBar.setVisibility(View.VISIBLE);
                        alertSettingPresenter.deleteAlertSetting(alert);
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        alertList.setAdapter(alertListAdapter);

        // The presenters are created after the adapter listeners are set; the listeners only use
        // them when the user acts, and by then they exist.
        alertSettingPresenter = new AlertSettingPresenterImpl(this);
        alertPresenter = new AlertPresenterImpl(this);
        // The first load is posted one second later on the thread that created the view; onResume
        // also requests a load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alertPresenter.getAlertList();
            }
        }, 1000);
    }

    @Override
    public void setAlertList(Alerts alerts) {
        // Kept as the base list for later searches.
        this.alerts = alerts;

        progressBar.setVisibility(View.GONE);
        alertListAdapter.updateData(alerts);

        // Turns on pull-to-refresh after the first result and stops any running refresh spinner.
        alertListRefreshLayout.setEnabled(true);
        alertListRefreshLayout.setRefreshing(false);

        // An empty list shows the no-alert layout, which is separate from the no-result layout
        // used by searches.
        if (alerts.getDatas().size() == 0) {
            noAlertLayout.setVisibility(View.VISIBLE);
            alertList.setVisibility(View.GONE);
            noResyltLayout.setVisibility(View.GONE);
        } else {
            noAlertLayout.setVisibility(View.GONE);
            alertList.setVisibility(View.VISIBLE);
            noResyltLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAlertFail(String message) {
        // Leaves the list as it was, and turns on swipe refresh so the user can retry.
        progressBar.setVisibility(View.GONE);
        showToast(message);
        alertListRefreshLayout.setEnabled(true);
        alertListRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setQueryAlertList(Alerts alerts) {
        // Does not touch the alerts field, so the next query again filters the full list.
        alertListAdapter.updateData(alerts);
        // No matches shows the no-result layout and hides the list; the no-alert layout stays
        // hidden here even when the full list is empty.
        if (alerts.getDatas().size() == 0) {
            noAlertLayout.setVisibility(View.GONE);
            alertList.setVisibility(View.GONE);
            noResyltLayout.setVisibility(View.VISIBLE);
        } else {
            noAlertLayout.setVisibility(View.GONE);
            alertList.setVisibility(View.VISIBLE);
            noResyltLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setAlertSettingSuccess(int alertId, boolean isEnabled) {
        // The new state is shown by reloading the whole list; setAlertList then hides the progress
        // bar.
        alertPresenter.getAlertList();
    }

    @Override
    public void setAlertSettingFail(int alertId, boolean isEnabled, String errmsg) {
        progressBar.setVisibility(View.GONE);
        // Sets the row to the opposite of isEnabled, so a request with isEnabled true that fails
        // leaves the switch off.
        alertListAdapter.updateDataByID(alertId, !isEnabled);
        showToast(errmsg);
    }

    @Override
    public void deleteAlertSettingSuccess() {
        // Reloads so the deleted alert drops out of the list; the progress bar shown on confirm is
        // hidden by the reload's callback.
        alertPresenter.getAlertList();
    }

    @Override
    public void deleteAlertSettingFail(String message) {
        progressBar.setVisibility(View.GONE);
        showToast(message);
    }
}
