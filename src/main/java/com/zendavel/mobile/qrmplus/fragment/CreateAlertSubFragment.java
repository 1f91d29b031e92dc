/*
 * Hosts a sub-screen of the create-alert flow whose content view is built entirely by
 * CreateAlertSubFragmentPresenter from the "type" argument and the activity's shared
 * CreateAlertModel. It adds a collapsible search action to the toolbar. Its query text goes to the
 * presenter in lower case, and collapsing it notifies the presenter. Through the view interface
 * the presenter decides whether the search item is shown. When the fragment stops, the keyboard is
 * hidden.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertSubFragmentPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CreateAlertSubFragmentPresenterImpl;
import com.zendavel.mobile.qrmplus.view.CreateAlertSubFragmentView;

public class CreateAlertSubFragment extends Fragment implements CreateAlertSubFragmentView{

    Context context;
    String type;

    CreateAlertSubFragmentPresenter createAlertSubFragmentPresenter;
    CreateAlertModel createAlertModel;

     SearchView searchView;
     MenuItem menuItem;

     /**
      * Read only when the options menu is built, so setSearchView affects the search item the next
      * time onCreateOptionsMenu runs, not an already-built menu.
      */
     boolean searchViewVisible = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu is never called and no search item
        // appears.
        setHasOptionsMenu(true);
        context = getContext();
        ((CreateAlertActivity) context).setToolbar(true);
        createAlertModel = ((CreateAlertActivity)context).getCreateAlertModel();
        createAlertSubFragmentPresenter = new CreateAlertSubFragmentPresenterImpl(context, createAlertModel);
        type = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // The presenter inflates and populates the layout itself and receives this fragment as its
        // view callback.
        return createAlertSubFragmentPresenter.onCreateView(inflater, this, container, type);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_device_view, menu);
        super.onCreateOptionsMenu(menu, inflater);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        // Using the action bar's themed context gives the search field the toolbar's styling
        // rather than the activity's.
        searchView = new SearchView(((CreateAlertActivity)getActivity()).getSupportActionBar().getThemedContext());
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        // listening to search query text change
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submit and each keystroke both filter, so results update live; lower-casing the
                // query keeps matching case-insensitive as long as the presenter compares against
                // lower-cased text.
                createAlertSubFragmentPresenter.queryDeviceList(query.toLowerCase());
                // Returning false leaves the SearchView's default handling of the event in place.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                createAlertSubFragmentPresenter.queryDeviceList(query.toLowerCase());
                return false;
            }
        });

        menuItem = menu.findItem(R.id.option_search);
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true allows the action view to expand.
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Lets the presenter restore its unfiltered state when the search field is closed.
                createAlertSubFragmentPresenter.menuItemActionCollapse();
                return true;
            }
        });

        // ALWAYS keeps the icon in the toolbar, and COLLAPSE_ACTION_VIEW shows the icon until it
        // is tapped and then expands it into the SearchView.
        MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        MenuItemCompat.setActionView(menuItem, searchView);
        menuItem.setVisible(searchViewVisible);
    }

    @Override
    public void onStop() {
        super.onStop();
        // getView() is null if the view was never created or is already gone; there is then no
        // window token to hide the keyboard from.
        if(getView()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void setSearchView(boolean visible){
        searchViewVisible = visible;
    }

}
