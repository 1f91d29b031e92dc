/*
 * RecyclerView that calls a listener once when scrolling with a LinearLayoutManager reaches the
 * last item, then stays latched in the loading state until the owner calls setLoading(false),
 * typically after appending more items.
 */
package com.zendavel.mobile.qrmplus.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class CustomRecycleView extends RecyclerView {
    private boolean _loading = false;
    int pastVisibleItems, visibleItemCount, totalItemCount;
    private OnScrollListener _onScrollListener;

    public CustomRecycleView(Context context) {
        super(context);
        init();
    }

    public CustomRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Takes the nested OnScrollListener interface, which hides RecyclerView's own listener type
     * inside this class; it does not replace the internal scroll listener that init installs.
     */
    public void setOnScrollListener(final OnScrollListener customOnScrollListener) {
        _onScrollListener = customOnScrollListener;
    }

    public boolean isLoading() {
        return _loading;
    }

    public void setLoading(boolean load) {
        this._loading = load;
    }

    private void init() {
        if (!isInEditMode()) {
            // The argument is a RecyclerView.OnScrollListener, so this resolves to RecyclerView's
            // own method, not the overload above. Nothing is installed in the layout editor
            // preview.
            this.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView _recyclerView, int dx, int dy) {
                    if (getLayoutManager() instanceof LinearLayoutManager) {
                        visibleItemCount = getLayoutManager().getChildCount();
                        totalItemCount = getLayoutManager().getItemCount();
                        pastVisibleItems = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();

                        if (!_loading) {
                            // The end is reached when the first visible position plus the visible
                            // count covers the total, e.g. 14 + 6 >= 20; with no children the
                            // first position is -1, so an empty list never fires.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                // Reached to bottom
                                _loading = true;

                                if (null != _onScrollListener) {
                                    _onScrollListener.onScrollToEnd();
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    public interface OnScrollListener {
        void onScrollToEnd();
    }
}
