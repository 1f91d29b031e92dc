/*
 * Shows a two-option region picker, global or China, with the option preselected from
 * QCL_RegionUtil.isInChina. Picking an option saves it at once through
 * QCL_RegionUtil.setCurrentSelectRegionToDB, calls the callback and closes the dialog. There is no
 * confirm button, and Cancel closes without saving.
 */
package com.zendavel.mobile.qrmplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendavel.mobile.qrmplus.R;
import com.lanmetro.common.library.util.QCL_RegionUtil;

public class SelectRegionDialog {

    private Context context;
    private AlertDialog alertDialog;

    public SelectRegionDialog(Context context) {
        this.context = context;
    }

    public interface Callback {

        void onPositiveButtonClick();
    }

    public void show(Callback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        builder.setTitle(context.getString(R.string.qbu_region_setting));

        View dialogView = inflater.inflate(R.layout.dialog_select_region, null);

        RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
        RadioButton globalButton = (RadioButton) dialogView.findViewById(R.id.radio_global);
        // Both check states are set before the listener is attached, so the preselection neither
        // saves nor fires the callback.
        globalButton.setChecked(!QCL_RegionUtil.isInChina(context));
        // region values stored in the tag: 0 = global, 1 = China
        globalButton.setTag(0);

        RadioButton chinaButton = (RadioButton) dialogView.findViewById(R.id.radio_china);
        chinaButton.setChecked(QCL_RegionUtil.isInChina(context));
        chinaButton.setTag(1);

        // Only a change fires this, so tapping the option that is already checked does nothing and
        // the dialog stays open.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton selectedRadio = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // The tag was stored as a boxed Integer and is unboxed here into the region value
                // that gets saved.
                int selectedItem = (int) selectedRadio.getTag();
                QCL_RegionUtil.setCurrentSelectRegionToDB(context, selectedItem);
                callback.onPositiveButtonClick();
                alertDialog.dismiss();
            }
        });

        builder.setView(dialogView);

        // The empty listener is enough because AlertDialog buttons dismiss the dialog themselves.
        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialog = builder.create();

        alertDialog.show();
    }
}
