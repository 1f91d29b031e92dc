/*
 * Fills a layout-based about page. init sets the logo, the installed version name and the
 * disclaimer. A subclass then calls setAboutItemsSupported, which adds one clickable text row for
 * each requested item that has something behind it. Each row carries its item constant as its view
 * tag, and onClick reads that tag back to open the tutorial or software update page through open,
 * or to show the requirement asset in a web view dialog. The NAS and station rows need the host
 * activity to implement QBU_INASDetailInfo, and init must have set mRoot before
 * setAboutItemsSupported runs.
 */
package com.lanmetro.base.ui.activity.about;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.userfeedback.QBU_INASDetailInfo;
import com.lanmetro.debugtools.DebugLog;

/**
 * About page: logo, app version, about text and disclaimer from the layout, plus one row per
 * supported item (setAboutItemsSupported) that the hooks can back.
 */
public abstract class QBU_AboutFragment extends Fragment implements View.OnClickListener {
    /**
     * Negative ids used as row tags; rows appear in the order of the array given to
     * setAboutItemsSupported.
     */
    public static final int ITEM_NAS_INFO = -1001;
    public static final int ITEM_STATION_INFO = -1002;
    public static final int ITEM_TUTORIAL = -1003;
    public static final int ITEM_REQUIREMENT = -1004;
    public static final int ITEM_SOFTWARE_UPDATE = -1005;

    /**
     * Set by init; setAboutItemsSupported looks up the item list in it, so it must be called after
     * onCreateView.
     */
    private ViewGroup mRoot = null;

    /**
     * When both this and getSoftwareUpdateClass return null, the software update row is left out;
     * when both are set, open uses the class.
     */
    protected abstract Fragment getSoftwareUpdateFragment();

    protected abstract Class<?> getSoftwareUpdateClass();

    protected abstract Fragment getTutorialFragment();

    protected abstract Class<?> getTutorialClass();

    /**
     * Path inside the app assets; null leaves the requirement row out.
     */
    protected abstract String getRequirementFileName();

    protected abstract int getLogoId();

    /**
     * Text appended after the disclaimer from the layout; null appends nothing.
     */
    protected abstract String getDisclaimerAppendString();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.qbu_fragment_about, container, false);
        init(root);
        return root;
    }

    protected boolean init(ViewGroup viewGroup) {
        mRoot = viewGroup;
        ((ImageView) viewGroup.findViewById(R.id.qbu_about_logo)).setImageResource(getLogoId());
        // The version is the installed package's versionName; if the lookup fails, the text keeps
        // the layout default and the error is only logged.
        try {
            String version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            ((TextView) viewGroup.findViewById(R.id.qbu_IDTV_Version)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.log(e);
        }
        if (getDisclaimerAppendString() != null) {
            ((TextView) viewGroup.findViewById(R.id.qbu_IDTV_DISCLAIMER)).append(getDisclaimerAppendString());
        }
        return true;
    }

    protected void setAboutItemsSupported(int[] items) {
        ViewGroup list = (ViewGroup) mRoot.findViewById(R.id.qbu_about_ll_items);
        // Clearing first lets a later call replace the rows instead of adding more.
        list.removeAllViews();
        // Null when the host activity does not implement the interface, and the NAS and station
        // rows are then skipped.
        QBU_INASDetailInfo info = getActivity() instanceof QBU_INASDetailInfo ? (QBU_INASDetailInfo) getActivity() : null;
        for (int item : items) {
            String text = null;
            if (item == ITEM_NAS_INFO && info != null) {
                // Model "X" with an empty firmware gives "X " and trims to "X"; two empty parts
                // give "", which the length check drops.
                text = (info.getNASModel() + " " + info.getFirmwareVersion()).trim();
            } else if (item == ITEM_STATION_INFO && info != null) {
                text = (info.getStationName() + " " + info.getStationVersion()).trim();
            } else if (item == ITEM_TUTORIAL && (getTutorialClass() != null || getTutorialFragment() != null)) {
                text = getString(R.string.qbu_about_tutorial);
            } else if (item == ITEM_REQUIREMENT && getRequirementFileName() != null) {
                text = getString(R.string.qbu_about_requirements);
            } else if (item == ITEM_SOFTWARE_UPDATE && (getSoftwareUpdateClass() != null || getSoftwareUpdateFragment() != null)) {
                text = getString(R.string.qbu_about_software_update);
            }
            // Unknown ids, and known ones with nothing behind them, leave text null and get no
            // row; a repeated id gives a repeated row.
            if (text == null || text.length() == 0) {
                continue;
            }
            TextView row = new TextView(getActivity());
            row.setText(text);
            // setPadding takes pixels, not dp.
            row.setPadding(0, 24, 0, 24);
            // The boxed id is what onClick reads back.
            row.setTag(item);
            row.setOnClickListener(this);
            list.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        Object item = v.getTag();
        // Views without an Integer tag are ignored.
        if (!(item instanceof Integer)) {
            return;
        }
        int id = (Integer) item;
        // Only three ids act on a click; the NAS and station rows do nothing.
        if (id == ITEM_TUTORIAL) {
            open(getTutorialClass(), getTutorialFragment());
        } else if (id == ITEM_SOFTWARE_UPDATE) {
            open(getSoftwareUpdateClass(), getSoftwareUpdateFragment());
        } else if (id == ITEM_REQUIREMENT) {
            // The asset is shown in a web view inside a dialog whose OK button only closes it.
            WebView web = new WebView(getActivity());
            web.loadUrl("file:///android_asset/" + getRequirementFileName());
            new AlertDialog.Builder(getActivity()).setView(web).setPositiveButton(R.string.ok, null).show();
        }
    }

    /**
     * Starts the page's activity, or else shows its fragment in place of this one.
     */
    private void open(Class<?> pageClass, Fragment page) {
        // An activity class takes precedence over a fragment.
        if (pageClass != null) {
            startActivity(new Intent(getActivity(), pageClass));
        } else if (page != null && getView() != null) {
            getFragmentManager().beginTransaction().replace(((View) getView().getParent()).getId(), page)
                    .addToBackStack(null).commit();
        }
    }
}
