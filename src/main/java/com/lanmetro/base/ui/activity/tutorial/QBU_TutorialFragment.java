/*
 * onCreateView builds the page list each time by asking getTutorialPageInfo for indices 0, 1, 2
 * and so on until it gets null, then shows page 0. The next button moves mCurrentPage forward and
 * switches its label to done on the last page. A press there, or on skip at any time, runs
 * startNextPage. That method opens the start page class when there is one and finishes the host
 * activity in either case.
 */
package com.lanmetro.base.ui.activity.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;

/**
 * Paged tutorial. The pages are getTutorialPageInfo(0), (1), ... up to the first null. "Next"
 * moves one page on; on the last page, or on "Skip", getStartPageClass() is opened and the hosting
 * activity closes.
 */
public abstract class QBU_TutorialFragment extends Fragment {

    /**
     * Resource ids for one page; each goes straight to setText or setImageResource, so each must
     * name a real resource.
     */
    public static class TutorialPageInfo {
        final int titleRes;
        final int imageRes;
        final int detailRes;

        public TutorialPageInfo(int titleRes, int imageRes, int detailRes) {
            this.titleRes = titleRes;
            this.imageRes = imageRes;
            this.detailRes = detailRes;
        }
    }

    /**
     * Cleared and refilled in each onCreateView, so a recreated view asks the subclass again.
     */
    private final ArrayList<TutorialPageInfo> mPages = new ArrayList<TutorialPageInfo>();
    private int mCurrentPage = 0;
    private TextView mTitle;
    private ImageView mImage;
    private TextView mDetail;
    private Button mNext;

    protected abstract Class<?> getStartPageClass();

    protected abstract TutorialPageInfo getTutorialPageInfo(int page);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.qbu_fragment_tutorial, container, false);
        mTitle = (TextView) root.findViewById(R.id.qbu_tutorial_title);
        mImage = (ImageView) root.findViewById(R.id.qbu_tutorial_image);
        mDetail = (TextView) root.findViewById(R.id.qbu_tutorial_detail);
        mNext = (Button) root.findViewById(R.id.qbu_tutorial_next);
        mPages.clear();
        TutorialPageInfo info;
        // The subclass must return null at some index, or this loop never ends; because the list
        // grows each pass, the index asked for always equals the number of pages collected.
        while ((info = getTutorialPageInfo(mPages.size())) != null) {
            mPages.add(info);
        }
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 pages, next moves 0 to 1 and 1 to 2, and on page 2 (size − 1) it leaves;
                // with no pages, size − 1 is −1, so the first press leaves at once.
                if (mCurrentPage < mPages.size() - 1) {
                    showPage(mCurrentPage + 1);
                } else {
                    startNextPage();
                }
            }
        });
        root.findViewById(R.id.qbu_tutorial_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNextPage();
            }
        });
        showPage(0);
        return root;
    }

    private void showPage(int page) {
        mCurrentPage = page;
        // With no pages, showPage(0) leaves the layout's own texts in place.
        if (page < mPages.size()) {
            TutorialPageInfo info = mPages.get(page);
            mTitle.setText(info.titleRes);
            mImage.setImageResource(info.imageRes);
            mDetail.setText(info.detailRes);
        }
        // Reached on the last page, and at once when there are zero or one pages; the label is
        // never set back.
        if (page >= mPages.size() - 1) {
            mNext.setText(R.string.done);
        }
    }

    private void startNextPage() {
        if (getActivity() == null) {
            return;
        }
        // A null class opens nothing, but the activity is still finished.
        if (getStartPageClass() != null) {
            startActivity(new Intent(getActivity(), getStartPageClass()));
        }
        getActivity().finish();
    }
}
