/*
 * Shows a single-choice list in a dialog. There is one radio button per RadioModel, the entry
 * whose name matches selectedString starts checked, and the checked model is handed to
 * OnApplyCallback when Apply is pressed. selectedModel holds that model: setupRadioGroup seeds it
 * and the group's change listener updates it. The dialog is then sized to a share of the screen,
 * with fixed dp caps.
 */
package com.zendavel.mobile.qrmplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.utils.CommonUtils;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.widget.MyRadioButton;

import java.util.ArrayList;

public class RadioButtonDialog {
    private Toolbar toolbar;
    private Context context;
    private AlertDialog dialog;
    private ArrayList<RadioModel> radioModelList;
    private Button btnApply;
    private String selectedString;
    private RadioButtonDialog.RadioModel selectedModel;
    private RadioGroup radioGroup;
    private View dialogView;

    /**
     * The name is both the shown label and the field used for matching; the key is carried along
     * for the caller.
     */
    public static class RadioModel {
        private String name;
        private String key;

        public RadioModel(String name, String key) {
            this.name = name;
            this.key = key;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * Equality uses only the name, so two models with the same name but different keys are
         * equal. A model also equals a String equal to its name, e.g. new RadioModel("High",
         * "h").equals("High") is true.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof RadioModel) {
                return ((RadioModel) obj).getName().equals(this.getName());
            } else if (obj instanceof String) {
                return obj.equals(this.getName());
            } else {
                return false;
            }
        }
    }

    public RadioButtonDialog(Context context, ArrayList<RadioModel> radioModelList, String selectedString) {
        this.context = context;
        this.radioModelList = radioModelList;
        this.selectedString = selectedString;
    }

    /**
     * Order matters: the group is filled before the change listener is attached, and
     * setDialogHeight runs after dialog.show().
     */
    public void show(String title, OnApplyCallback onApplyCallback) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.NoTitleDialog);
        dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.dialog_radio_button, null);

        toolbar = (Toolbar) dialogView.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setTitleTextColor(context.getResources().getColor(R.color.white));

        radioGroup = (RadioGroup) dialogView.findViewById(R.id.radio_group);
        setupRadioGroup();

        // RadioGroup gives an id to each child added without one, so checkedId can be resolved
        // back to the button and its model tag.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                RadioButton selectedRadio = (RadioButton) radioGroup.findViewById(checkedId);
                selectedModel = (RadioButtonDialog.RadioModel) selectedRadio.getTag();
            }
        });

        btnApply = (Button) dialogView.findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Apply passes selectedModel as it is, so it is null when no entry matched
                // selectedString and the user picked nothing. With a null callback, Apply just
                // closes.
                if (onApplyCallback != null) {
                    onApplyCallback.onApply(selectedModel);
                }
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setView(dialogView);
        dialog = alertDialogBuilder.create();
        dialog.show();
        setDialogHeight();
    }

    private void setupRadioGroup() {
        // Each model becomes a button tagged with the model itself, so a checked button leads
        // straight back to its data.
        for (RadioButtonDialog.RadioModel radioModel : radioModelList) {
            MyRadioButton radioButton = new MyRadioButton(context);
            radioButton.setText(radioModel.getName());
            radioButton.setTag(radioModel);
            radioGroup.addView(radioButton);

            // The initial match is recorded directly because the change listener is attached only
            // after this loop. If several names match, checking each one unchecks the previous, so
            // the last match ends up checked and selected.
            if (radioModel.getName().equals(selectedString)) {
                radioButton.setChecked(true);
                selectedModel = (RadioButtonDialog.RadioModel) radioButton.getTag();
            }
        }
    }

    /**
     * Width is 50% of the screen on tablets and 80% otherwise, capped at 540 dp; height is 50% of
     * the screen, capped at 560 dp. Both sizes go to the window and to the dialog's root view.
     */
    private void setDialogHeight() {
        if (dialog != null) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);
            int deviceWidth = displayMetrics.widthPixels;
            int deviceHeight = displayMetrics.heightPixels;

            int limitWidthPixel = UiUtils.convertDpToPixels(context, 540);
            int limitHeightPixel = UiUtils.convertDpToPixels(context, 560);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            // Copies the current window attributes so that only width and height change.
            lp.copyFrom(window.getAttributes());

            // The root view has layout params only after the dialog has attached it, which is why
            // this runs after show().
            ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
            // E.g. a 1080 x 1920 px phone gives a width of 864 and a height of 960. If 540 dp and
            // 560 dp come to 1620 and 1680 px, neither cap applies; the caps take over only when
            // the share exceeds them.
            int setWidthPixel = (int) (CommonUtils.isTablet(context) ? deviceWidth * 0.5f : deviceWidth * 0.8f);
            int setHeightPixel = (int) (deviceHeight * 0.5f);
            if (setWidthPixel > limitWidthPixel) {
                lp.width = limitWidthPixel;
                layoutParams.width = (limitWidthPixel);
            } else {
                lp.width = setWidthPixel;
                layoutParams.width = (setWidthPixel);
            }

            if (setHeightPixel > limitHeightPixel) {
                lp.height = limitHeightPixel;
                layoutParams.height = (limitHeightPixel);
            } else {
                lp.height = setHeightPixel;
                layoutParams.height = (setHeightPixel);
            }
            window.setAttributes(lp);
            dialogView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Receives the chosen model, which may be null.
     */
    public interface OnApplyCallback {
        void onApply(RadioModel selectedModel);
    }
}
