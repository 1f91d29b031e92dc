/*
 * Builds the main screen for creating or editing an alert. It reads a "type" and an optional Alert
 * from its arguments, and it shares the CreateAlertModel held by the hosting CreateAlertActivity.
 * A list shows the model's fields through CreateAlertMainAdapter. The create button sends the
 * model to the presenter for checking. In "edit" mode it also shows a delete field and fills the
 * model from the alert once. Each time the screen resumes, the activity decides whether the create
 * button is enabled and sets the toolbar title.
 */
package com.zendavel.mobile.qrmplus.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.adapter.CreateAlertMainAdapter;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertMainFragmentPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.CreateAlertMainFragmentPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.DeviceManagementRecyclerView;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.CreateAlertView;

public class CreateAlertMainFragment extends Fragment implements AppConstants{
    Context context;

    CreateAlertMainAdapter createAlertMainAdapter;
    DeviceManagementRecyclerView mainAlertList;

    View baseView;
    Button cancel;
    Button createAlert;
    ConstraintLayout deleteField;

    /**
     * Must be non-null by the time onCreateView runs, because it is compared with "edit" there and
     * in the button handlers; onCreate overwrites this default with the "type" argument.
     */
    String type = "";
    Alert alert;
    CreateAlertModel createAlertModel;
    CreateAlertView createAlertView;
    CreateAlertMainFragmentPresenter createAlertMainFragmentPresenter;

    /**
     * Kept across view re-creation, so setEditView copies the alert into the shared model only on
     * the first onCreateView and does not overwrite the user's later changes when the view is
     * rebuilt.
     */
    boolean editable = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();

        // The fragment needs arguments; getArguments() is dereferenced directly, so creating it
        // without a Bundle fails here.
        type = getArguments().getString("type");
        alert = (Alert) getArguments().getSerializable("alert");
        createAlertMainFragmentPresenter = new CreateAlertMainFragmentPresenterImpl(context);
        // The host must be a CreateAlertActivity, because the model and view come from it.
        // Sub-screens edit the same model instance this fragment later submits.
        createAlertModel = ((CreateAlertActivity)context).getCreateAlertModel();
        createAlertView = ((CreateAlertActivity)context).getCreateAlertView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        baseView = inflater.inflate(R.layout.alert_main_recyclerview, container, false);
        mainAlertList = (DeviceManagementRecyclerView) baseView.findViewById(R.id.alert_main_list);

        cancel = (Button) baseView.findViewById(R.id.close_button);
        createAlert = (Button) baseView.findViewById(R.id.add_new_alert);
        deleteField = (ConstraintLayout) baseView.findViewById(R.id.delete_alert_field);

        // Starts disabled; onResume re-evaluates it through the activity once the model's current
        // state is known.
        createAlert.setEnabled(false);
        deleteField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The delete field is only made visible in "edit" mode, but the null check also
                // keeps a click from deleting when no alert was passed.
                if(alert!=null)
                    createAlertMainFragmentPresenter.callDeleteAlertSetting(alert);
            }
        });
        if(type.equals("edit")) {
            deleteField.setVisibility(View.VISIBLE);
            createAlert.setText(R.string.done);
            if(!editable) {
                createAlertMainFragmentPresenter.setEditView(createAlertModel, alert);
                editable = true;
            }
        }

        createAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(type.equals("edit")){
                    // In edit mode the model must carry the existing alert's id before the check
                    // call, so the presenter can tell it is an update; this dereferences alert, so
                    // edit mode requires the "alert" argument.
                    createAlertModel.setAlert_id(alert.getAlertSettingID());
                    createAlertMainFragmentPresenter.callCheckAlertSetting(createAlertModel, type);
                }else{
                    createAlertMainFragmentPresenter.callCheckAlertSetting(createAlertModel, type);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((CreateAlertActivity) context).onBackPressed();
            }
        });

        mainAlertList.addItemDecoration(new CreateAlertMainFragment.SimpleDividerItemDecoration(context));
        createAlertMainAdapter = new CreateAlertMainAdapter(context, createAlertModel, type);
        mainAlertList.setAdapter(createAlertMainAdapter);
        return baseView;
    }

    @Override
    public void onResume() {
        super.onResume();
        checkCreateAlertButton();

        ((CreateAlertActivity) context).setToolbar(false);
        if(type.equals("edit")) {
            ((CreateAlertActivity) context).setToolbarTitle(R.string.edit_alert);
        }else{
            ((CreateAlertActivity) context).setToolbarTitle(R.string.add_new_alert);
        }
    }

    private void checkCreateAlertButton() {
        createAlert.setEnabled(((CreateAlertActivity)context).checkCreateAlertButton());
    }

    /**
     * Inner (non-static) class so onDrawOver can use the fragment's context field.
     */
    public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable mDivider;

        public SimpleDividerItemDecoration(Context context) {
            mDivider = context.getResources().getDrawable(R.drawable.device_management_divider);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            float dividerMarginDp = 44;
            UiUtils.convertDpToPixels(context, dividerMarginDp);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops one short of childCount so no divider is drawn below the last visible row;
            // with 4 visible children, dividers go under children 0 to 2 only.
            for (int i = 0; i < childCount - 1; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // Places the divider just below the child's bottom margin, spanning the parent's
                // width inside its padding and as tall as the drawable's intrinsic height.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}
