/*
 * Drives the rows of the create or edit alert list: it decides how many rows to show from the
 * alert type and chosen metric, binds each row's title and current value from a CreateAlertModel,
 * and decides whether the row can be tapped. Row titles come from one of two arrays of string
 * resource ids, chosen by alert type, and the switch in setOnBindViewHolder keys on those same
 * ids. Tapping an enabled row opens a CreateAlertSubFragment through the hosting
 * CreateAlertActivity and passes it the row's title. When type is "edit", the alert type row is
 * locked.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.fragment.CreateAlertSubFragment;
import com.zendavel.mobile.qrmplus.model.CreateAlertModel;
import com.zendavel.mobile.qrmplus.presenter.CreateAlertMainAdapterPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;

public class CreateAlertMainAdapterPresenterImpl implements CreateAlertMainAdapterPresenter, AppConstants {

    Context context;
    /**
     * Mode string; "edit" locks the alert type row both when binding and on click.
     */
    String type;

    public CreateAlertMainAdapterPresenterImpl(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int createAlertListLength(CreateAlertModel createAlertModel) {

        // Rows appear step by step. With no type chosen there are 2 rows, and an ipmi alert has 3.
        // Any other type has 3 until a metric is picked (sensor id -1) and 5 after, e.g. type
        // "qagent" with sensor id 2 gives 5.
        if (createAlertModel.getAlert_type().equals("")) {
            return 2;
        } else if (createAlertModel.getAlert_type().equals("ipmi")) {
            return 3;
        } else {
            if (createAlertModel.getSensor_id() == -1) {
                return 3;
            } else if (createAlertModel.getSensor_id() != -1) {
                return 5;
            }
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View parent) {
        return new AlertMainViewHolder(parent);
    }

    @Override
    public void setOnBindViewHolder(RecyclerView.ViewHolder holder, int position, CreateAlertModel model) {
        final AlertMainViewHolder alertMainViewHolder = (AlertMainViewHolder) holder;
        int[] list;
        // Only "qagent" uses createAlertMain; an empty or "ipmi" type uses ipmiCreateAlertMain,
        // and position indexes into whichever array is chosen.
        if (model.getAlert_type().equals("qagent")) {
            list = createAlertMain;
        } else {
            list = ipmiCreateAlertMain;
        }
        alertMainViewHolder.mainTitle.setText(list[position]);
        // Holders are recycled, so the listener and arrow alpha are reset first. Otherwise a row
        // bound earlier as enabled would stay clickable, or one bound as disabled would stay
        // faded.
        alertMainViewHolder.itemView.setOnClickListener(null);
        alertMainViewHolder.right.setAlpha(1f);
        switch (list[position]) {
            case R.string.alert_name:
                // An empty name shows a prompt in place of the value.
                if (model.getAlert_name().equals("")) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.enter_alert_name));
                } else {
                    alertMainViewHolder.subTitle.setText(model.getAlert_name());
                }
                // A disabled row gets no listener and a faded arrow at 0.2 alpha; each case below
                // follows the same pattern.
                if (model.isAlert_name_enable()) {
                    alertMainViewHolder.itemView.setOnClickListener(alertMainViewHolder);
                } else {
                    alertMainViewHolder.right.setAlpha(0.2f);
                }
                break;
            case R.string.alert_type:
                if (model.getAlert_type().equals("")) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.enter_alert_type));
                } else if (model.getAlert_type().equals("qagent")) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.qrm_alert));
                } else {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.ipmi_event));
                }
                // Even when enabled, the type row cannot be tapped in edit mode.
                if (model.isAlert_type_enable() && !type.equals("edit")) {
                    alertMainViewHolder.itemView.setOnClickListener(alertMainViewHolder);
                } else {
                    alertMainViewHolder.right.setAlpha(0.2f);
                }
                break;
            case R.string.metric:
                // -1 means no metric chosen, and ids 1 to 4 map to the four labels; any other id
                // sets no sub title.
                if (model.getSensor_id() == -1) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.enter_metric));
                } else if (model.getSensor_id() == 1) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.cpu_usage));
                } else if (model.getSensor_id() == 2) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.memory_usage));
                } else if (model.getSensor_id() == 3) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.power_status));
                } else if (model.getSensor_id() == 4) {
                    alertMainViewHolder.subTitle.setText(context.getString(R.string.disk_usage));
                }
                if (model.isSensor_enable()) {
                    alertMainViewHolder.itemView.setOnClickListener(alertMainViewHolder);
                } else {
                    alertMainViewHolder.right.setAlpha(0.2f);
                }
                break;
            case R.string.devices:
                try {
                    // Shows how many entries the model's "devices" array holds; a missing key
                    // throws JSONException and shows "0".
                    JSONArray jSONArray = model.getDevices().getJSONArray("devices");
                    alertMainViewHolder.subTitle.setText(String.valueOf(jSONArray.length()));
                } catch (JSONException e) {
                    alertMainViewHolder.subTitle.setText("0");
                    e.printStackTrace();
                }
                if (model.isDevices_enable()) {
                    alertMainViewHolder.itemView.setOnClickListener(alertMainViewHolder);
                } else {
                    alertMainViewHolder.right.setAlpha(0.2f);
                }
                break;
            case R.string.condition:
                // Sensor 3 (power status) is an on/off transition, not a threshold: "<" reads as
                // on to off and anything else as off to on. Other sensors show symbol and value
                // joined by a space, e.g. ">" and 80 give "> 80".
                if (model.getSensor_id() != 3) {
                    String text = model.getCondition_symbol() + " " + model.getCondition_value();
                    alertMainViewHolder.subTitle.setText(text);
                } else {
                    if (model.getCondition_symbol().equals("<")) {
                        alertMainViewHolder.subTitle.setText(R.string.on_to_off);
                    } else {
                        alertMainViewHolder.subTitle.setText(R.string.off_to_on);
                    }
                }
                if (model.isCondition_symbol_enable()) {
                    alertMainViewHolder.itemView.setOnClickListener(alertMainViewHolder);
                } else {
                    alertMainViewHolder.right.setAlpha(0.2f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's views and serves as its click listener, which setOnBindViewHolder attaches
     * only to enabled rows.
     */
    public class AlertMainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View baseView;
        TextView mainTitle;
        TextView subTitle;
        ImageView right;

        AlertMainViewHolder(View view) {
            super(view);
            this.baseView = view;
            mainTitle = (TextView) view.findViewById(R.id.main_title);
            subTitle = (TextView) view.findViewById(R.id.sub_title);
            right = (ImageView) view.findViewById(R.id.right);
        }

        @Override
        public void onClick(View v) {
            // The row's displayed title is what the sub fragment receives as its "type" argument.
            String item = mainTitle.getText().toString();
            // In edit mode a tap on the alert type row does nothing; every other tap opens the sub
            // fragment.
            if (!type.equals("edit") || (type.equals("edit") && !item.equals(context.getString(R.string.alert_type)))) {
                // The context given to the constructor must be a CreateAlertActivity, because it
                // is cast to one to switch content.
                CreateAlertSubFragment newFragment = new CreateAlertSubFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", item);
                newFragment.setArguments(bundle);
                ((CreateAlertActivity) context).switchContent(newFragment);
            }
        }
    }
}
