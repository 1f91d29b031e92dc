/*
 * Static helpers for an Android screen layer: converting between px, dp and sp from the display
 * metrics, building a rotation animation, dimming the window through its root overlay, capturing a
 * view as a bitmap, padding a toolbar under the status bar, showing two anchored popup menus,
 * opening device-management and alert screens, and resizing layouts. The popup methods tie the
 * other helpers together. They dim the background with applyBackgroundDim, size the window with
 * convertDpToPixels, and undo the dim with clearBackgroundDim in their dismiss listener, so each
 * dim lasts exactly as long as its popup. Screens are opened with extras under fixed string keys;
 * some launches cast the passed Context to an Activity type.
 */
package com.zendavel.mobile.qrmplus.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.transition.ChangeBounds;
import android.support.transition.TransitionManager;
import android.support.transition.TransitionSet;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.BasePageActivity;
import com.zendavel.mobile.qrmplus.activity.CreateAlertActivity;
import com.zendavel.mobile.qrmplus.activity.DeviceManagementActivity;
import com.zendavel.mobile.qrmplus.model.Alert;
import com.zendavel.mobile.qrmplus.model.Device;
import com.zendavel.mobile.qrmplus.model.Widget;
import com.zendavel.mobile.qrmplus.view.OnFilterMenuClick;
import com.zendavel.mobile.qrmplus.view.OnMenuClick;

/**
 * Holds only static methods; implementing AppConstants lets the launch helpers use the
 * DEVICE_MANAGEMENT request code without qualifying it.
 */
public class UiUtils implements AppConstants {

    // Return rotation animation
    public static Animation getRotationAnimation(int fromDegree, int toDegree, int duration) {
        // Both pivots are 0.5 relative to the view itself, so the view spins around its own centre
        // rather than its top-left corner.
        Animation rotationAnimation = new RotateAnimation(fromDegree, toDegree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotationAnimation.setRepeatCount(0);
        // Fill-after keeps the view at the end angle once the animation finishes; a 0 to 180
        // rotation leaves the view upside down instead of snapping back to 0.
        rotationAnimation.setFillAfter(true);
        rotationAnimation.setDuration(duration);
        rotationAnimation.setInterpolator(new LinearInterpolator());
        return rotationAnimation;
    }

    // Convert pixel to dp
    public static float covertPixelToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The ratio of the screen density to the 160 dpi baseline is the pixels-per-dp factor; at
        // 480 dpi it is 3, so 100 px becomes 33.33 dp here.
        float dp = px / ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);

        // Rounds to a whole dp before returning it as a float, so 33.33 comes back as 33.0.
        return Math.round(dp);

    }

    // Convert dp to pixel
    public static int convertDpToPixels(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // applyDimension multiplies dp by the metrics density and the int cast truncates; 280 dp
        // at density 3 gives 840 px, and 10.5 dp at density 1.5 gives 15.75, returned as 15.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }

    // Convert sp to pixel
    public static float convertSpToPixels(Context context, float sp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The SP unit scales by scaledDensity, which includes the user's font-size setting, so the
        // same sp gives more pixels when large text is on.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics);
        return px;
    }

    // convert sp to dp
    public static float convertSpToDp(Context context, float sp) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float px = convertSpToPixels(context, sp);
        // Converting px back to dp removes only the screen density; the font scale is still inside
        // the value, and it is divided out on the return line below.
        float dp = covertPixelToDp(context, px);

        // Worked through with density 3, font scale 1.3 and 14 sp: about 54.6 px, then 18 dp after
        // rounding, then 18 / 1.3 ≈ 13.85, so the earlier rounding shifts the result slightly away
        // from 14.
        return dp / fontScale;
    }

    /**
     * Draws a black drawable into the root view's overlay, on top of all window content, sized
     * from the root's current width and height; if the root has not been laid out yet those are 0
     * and nothing shows.
     */
    public static void applyBackgroundDim(Activity context, float dimAmount) {
        // dim the background while the popup is visible
        ViewGroup container = (ViewGroup) context.getWindow().getDecorView().getRootView();
        Drawable dim = new ColorDrawable(Color.BLACK);
        dim.setBounds(0, 0, container.getWidth(), container.getHeight());
        // dimAmount is a percentage mapped onto 0–255 alpha; the 70 used by the popups gives 70 /
        // 100 × 255 = 178.5, truncated to 178.
        dim.setAlpha((int) (dimAmount / 100f * 255f));
        // Each call adds another drawable, so repeated calls stack and darken further until
        // clearBackgroundDim runs.
        container.getOverlay().add(dim);
    }

    public static void clearBackgroundDim(Activity context) {
        ViewGroup container = (ViewGroup) context.getWindow().getDecorView().getRootView();
        // Removes everything in the root overlay, not only the dim drawable, and it clears every
        // stacked dim at once.
        container.getOverlay().clear();
    }

    /**
     * Uses the view's current laid-out size; a view with zero width or height makes
     * Bitmap.createBitmap throw, so call this only after layout.
     */
    public static Bitmap createBitmapFromView(View view) {
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmp);
        Drawable bgDrawable = view.getBackground();
        // Fills the canvas with the view's background, or with white when it has none, so
        // transparent areas of the view do not come out transparent in the bitmap.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        // The view is drawn last so its content lands on top of the fill painted above.
        view.draw(canvas);
        // done
        return bmp;
    }

    /**
     * Set padding to layout with statuc bar height.
     *
     * @param context Context.
     * @param toolbar Toolbar.
     */
    public static void setToolbarPadding(Context context, Toolbar toolbar) {
        // A null toolbar is ignored, so screens without one can still call this.
        if (toolbar != null) {
            toolbar.setPadding(0, getStatusBarHeight(context), 0, 0);
        }
    }

    /**
     * Get status bar hegiht.
     *
     * @param context Context.
     * @return Return status bar height.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; when the identifier is not
        // found it stays 0 and the method returns 0, so no padding is added.
        int resourcesId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourcesId > 0) {
            result = context.getResources().getDimensionPixelSize(resourcesId);
        }
        return result;
    }

    /*
    * Display menu dialog.
    */
    public static void showPopupMenu(final Activity activity, View view, final boolean isManageOn, final boolean isViewLogOn,
            final boolean isOpenAlertOn, final boolean isEditOn, final boolean isDeleteOn, final boolean isViewRawdataOn,
            final OnMenuClick onMenuClick) {

        // Gets the anchor's position in screen coordinates; index 1 (the top edge) drives the
        // vertical placement below.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Dims before the popup exists; the dismiss listener below is the only place in this
        // method that removes the dim.
        applyBackgroundDim(activity, 70f);

        // If the activity is BasePageActivity, set menu is showing.
        if (activity instanceof BasePageActivity) {
            ((BasePageActivity) activity).setMenuShowing(true);
        }

        LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
        // Inflated with no parent because the PopupWindow becomes its container; the window's size
        // is set explicitly instead of coming from the layout.
        final View menuView = inflater.inflate(R.layout.menu_widget_detail, null);

        // Each visible item is 48dp high, plus 16dp of spacing
        int menuItemHeightDp = 0;
        if (isManageOn) menuItemHeightDp += 48;
        if (isViewLogOn) menuItemHeightDp += 48;
        if (isOpenAlertOn) menuItemHeightDp += 48;
        if (isEditOn) menuItemHeightDp += 48;
        if (isDeleteOn) menuItemHeightDp += 48;
        if (isViewRawdataOn) menuItemHeightDp += 48;
        // The height is computed from the same flags that set item visibility below; for example
        // three enabled items give 3 × 48 + 16 = 160 dp, which is 320 px at density 2.
        menuItemHeightDp += 16;

        // Width is a fixed 280 dp and height is the computed total, both converted to pixels so
        // getHeight() below returns pixels.
        final PopupWindow popupWindow = new PopupWindow(menuView, convertDpToPixels(activity, 280f), convertDpToPixels(activity, menuItemHeightDp));

        // A focusable popup takes focus and key events from the activity while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setContentView(menuView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));

        int y = location[1];

        View rootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int rootHeight = rootView.getHeight();

        // Show above the anchor view if there is not enough room below it
        if (y + popupWindow.getHeight() + view.getHeight() > rootHeight) {
            y = y - popupWindow.getHeight();
        } else {
            y = y + view.getHeight();
        }

        // The x offset is the screen width minus the anchor's width, so the popup's left edge
        // lines up with where a right-aligned anchor would begin.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, size.x - view.getWidth(), y);
        // Undoes both earlier side effects, the dim and the menu-showing flag, however the popup
        // is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearBackgroundDim(activity);
                // If the activity is BasePageActivity, when menu close set menu is showing to false.
                if (activity instanceof BasePageActivity) {
                    ((BasePageActivity) activity).setMenuShowing(false);
                }
            }
        });

        ConstraintLayout layoutDeviceMngPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_devicemg);
        ConstraintLayout layoutLogPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_log);
        ConstraintLayout layoutAlertPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_add_alert);
        ConstraintLayout layoutEditPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_edit);
        ConstraintLayout layoutDeletePopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_delete);
        ConstraintLayout layoutViewInfoPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_view_data);

        TextView txtDeviceMngPopover = (TextView) menuView.findViewById(R.id.txt_popover_devicemg);
        TextView txtLogPopover = (TextView) menuView.findViewById(R.id.txt_popover_log);
        TextView txtAlertlPopover = (TextView) menuView.findViewById(R.id.txt_popover_add_alert);
        TextView txtEditPopover = (TextView) menuView.findViewById(R.id.txt_popover_edit);
        TextView txtDeletePopover = (TextView) menuView.findViewById(R.id.txt_popover_delete);
        TextView txtViewInfoPopover = (TextView) menuView.findViewById(R.id.txt_popover_view_data);

        // Hidden rows use GONE so they take no space, which keeps the layout matching the height
        // computed from the same flags.
        layoutDeviceMngPopover.setVisibility(isManageOn ? View.VISIBLE : View.GONE);
        layoutLogPopover.setVisibility(isViewLogOn ? View.VISIBLE : View.GONE);
        layoutAlertPopover.setVisibility(isOpenAlertOn ? View.VISIBLE : View.GONE);
        layoutEditPopover.setVisibility(isEditOn ? View.VISIBLE : View.GONE);
        layoutDeletePopover.setVisibility(isDeleteOn ? View.VISIBLE : View.GONE);
        layoutViewInfoPopover.setVisibility(isViewRawdataOn ? View.VISIBLE : View.GONE);

        // Every item runs its callback first and then dismisses, so the dismiss listener clears
        // the dim and the flag after the callback returns.
        txtDeviceMngPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onMenuClick.onManageClick();
                popupWindow.dismiss();
            }
        });

        txtLogPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick.onViewLogsClick();
                popupWindow.dismiss();
            }
        });

        txtAlertlPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick.onAddAlertClick();
                popupWindow.dismiss();
            }
        });

        txtEditPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick.onEditAlertClick();
                popupWindow.dismiss();
            }
        });

        txtDeletePopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick.onDeleteAlertClick();
                popupWindow.dismiss();
            }
        });

        txtViewInfoPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMenuClick.onViewRawDataClick();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Show filter popup menu.
     *
     * @param activity        Activity.
     * @param view            View.
     * @param _selectedFilter Current selected filter.
     */
    public static void showFilterPopupMenu(final Activity activity, View view, int _selectedFilter, final OnFilterMenuClick onFilterMenuClick) {

        // Dims at the same 70% as the detail menu; the dismiss listener below clears it.
        applyBackgroundDim(activity, 70f);

        LayoutInflater inflater = (LayoutInflater) activity.getLayoutInflater();
        final View menuView = inflater.inflate(R.layout.menu_widget_filter, null);
        // Width is fixed at 150 dp, and the height wraps its content because the item list does
        // not change here.
        final PopupWindow popupWindow = new PopupWindow(menuView, convertDpToPixels(activity, 150f), WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setContentView(menuView);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        // Opens directly under the anchor with no offset.
        popupWindow.showAsDropDown(view, 0, 0, Gravity.BOTTOM);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                clearBackgroundDim(activity);
            }
        });

        ConstraintLayout layoutAlertPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_alert);
        ConstraintLayout layoutIPMIPopover = (ConstraintLayout) menuView.findViewById(R.id.layout_popover_ipmi);
        // 1 highlights the alert row and 2 the IPMI row; any other value leaves both rows in the
        // accent colour.
        layoutAlertPopover.setBackgroundColor(_selectedFilter == 1 ? activity.getResources().getColor(R.color.color_menu_selected) : activity.getResources().getColor(R.color.colorAccent));
        layoutIPMIPopover.setBackgroundColor(_selectedFilter == 2 ? activity.getResources().getColor(R.color.color_menu_selected) : activity.getResources().getColor(R.color.colorAccent));

        View txtAlertPopover = menuView.findViewById(R.id.txt_popover_alert);
        txtAlertPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterMenuClick.onAlertClick();
                popupWindow.dismiss();
            }
        });

        View txtIPMIPopover = menuView.findViewById(R.id.txt_popover_ipmi);
        txtIPMIPopover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFilterMenuClick.onIpmiClick();
                popupWindow.dismiss();
            }
        });
    }

    /**
     * Parse device object to device management activity.
     *
     * @param context Context.
     * @param device  Device object.
     */
    public static void showDeviceManagement(Context context, Device device) {
        Intent intent = new Intent();
        // The whole Device object is passed under the key "device"; the id-based overload below
        // uses the key "deviceID" instead.
        intent.putExtra("device", device);
        // The launch on the next line casts the context to Activity, so passing a non-Activity
        // context throws ClassCastException; the result comes back under DEVICE_MANAGEMENT.
        intent.setClass(context, DeviceManagementActivity.class);
        ((Activity) context).startActivityForResult(intent, DEVICE_MANAGEMENT);
    }

    /**
     * Parse device id to device management activity.
     *
     * @param context  Context.
     * @param deviceId Device id.
     */
    public static void showDeviceManagement(Context context, int deviceId) {
        Intent intent = new Intent();
        // The id is converted to a String before being stored, so the receiving screen must read
        // it as a string extra.
        intent.putExtra("deviceID", String.valueOf(deviceId));
        intent.setClass(context, DeviceManagementActivity.class);
        ((Activity) context).startActivityForResult(intent, DEVICE_MANAGEMENT);
    }

    /**
     * Show create alert activity.
     *
     * @param context Context.
     * @param widget  Widget to create alert with.
     */
    public static void showAddAlert(Context context, Widget widget) {
        Intent intent = new Intent();
        // CreateAlertActivity tells adding from editing by the "type" extra: "add" here and "edit"
        // in showEditAlert.
        intent.putExtra("type", "add");
        intent.putExtra("widget", widget);
        intent.setClass(context, CreateAlertActivity.class);
        context.startActivity(intent);
    }

    /**
     * Show create alert activity.
     *
     * @param context Context.
     */
    public static void showAddAlert(Context context) {
        Intent intent = new Intent();
        intent.putExtra("type", "add");
        // No widget extra is set in this overload, so the alert screen starts without a
        // preselected widget.
        intent.setClass(context, CreateAlertActivity.class);
        context.startActivity(intent);
    }

    /**
     * Show edit alert activity.
     *
     * @param context  Context.
     * @param alert    Alert to edit.
     * @param _resCode Result code.
     */
    public static void showEditAlert(Context context, Alert alert, int _resCode) {
        Intent intent = new Intent();
        intent.putExtra("type", "edit");
        intent.putExtra("alert", alert);
        // The launch on the next line casts the context to BasePageActivity, and the caller's
        // request code arrives in its onActivityResult.
        intent.setClass(context, CreateAlertActivity.class);
        ((BasePageActivity) context).startActivityForResult(intent, _resCode);
    }

    /**
     * Change layout height with animation.
     *
     * @param viewGroup Layout.
     * @param height    Target height.
     * @param animation Is use animation.
     */
    public static void changeHeightWithTransition(ViewGroup viewGroup, int height, boolean animation) {
        if (animation) {
            // The transition must begin before the layout params change so it records the old
            // bounds and animates to the new ones; starting it afterwards would show no animation.
            TransitionManager.beginDelayedTransition(viewGroup, new TransitionSet().addTransition(new ChangeBounds()));
        }
        ViewGroup.LayoutParams selectLayoutParams = viewGroup.getLayoutParams();
        selectLayoutParams.height = height;
        viewGroup.setLayoutParams(selectLayoutParams);
    }

    /**
     * Change layout height without animation.
     *
     * @param viewGroup Layout.
     * @param height    Target height.
     */
    public static void changeHeight(ViewGroup viewGroup, int height) {
        // Any value accepted as a LayoutParams height works, including MATCH_PARENT or
        // WRAP_CONTENT; setLayoutParams is called again so the new height triggers a layout pass.
        ViewGroup.LayoutParams selectLayoutParams = viewGroup.getLayoutParams();
        selectLayoutParams.height = height;
        viewGroup.setLayoutParams(selectLayoutParams);
    }
}
