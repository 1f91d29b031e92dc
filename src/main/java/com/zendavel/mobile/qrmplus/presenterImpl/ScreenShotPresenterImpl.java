/*
 * Presenter behind a screenshot annotation screen. It switches the toolbar between drawing, text
 * and idle modes, and applies colour and size picks to the text box that has focus. It adds text
 * boxes where the user taps in text mode, moves them by drag and drop, and undoes the latest
 * stroke or box. It also writes the rendered canvas to a JPEG, either to share or to save. The
 * view owns an undo list that this class reads and trims; it holds text-box RelativeLayouts and
 * CPath strokes in the order they were added. focusEditText and lastTouchDownXY are shared across
 * the nested listeners: the first says which box the seek bar and colour swatches act on, and the
 * second holds the touch offset that drag, shadow and drop all use.
 */
package com.zendavel.mobile.qrmplus.presenterImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.pelbera.FabricView.DrawableObjects.CPath;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.zendavel.mobile.download.util.FileListManagerUtil;
import com.zendavel.mobile.login.common.ServerRuntimeDataManager;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.ScreenShotActivity;
import com.zendavel.mobile.qrmplus.presenter.ScreenShotPresenter;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.utils.UiUtils;
import com.zendavel.mobile.qrmplus.view.ScreenShotView;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_FileItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Turns clicks, touches, drags and menu picks into calls on ScreenShotView. Each text box is a
 * RelativeLayout holding a FrameLayout, whose first child is the EditText, plus an ImageButton
 * used as the close button.
 */
public class ScreenShotPresenterImpl implements ScreenShotPresenter, AppConstants {
    private ScreenShotView screenShotView;
    private Context context;
    /**
     * Recomputed each time the options menu is built, from whether the view's undo list is empty.
     */
    private boolean undoable = false;
    private QCL_FileItem fileItem;
    /**
     * Only written, by setScreenShotToolbar: true while draw mode is active.
     */
    private boolean isdrawing = false;
    /**
     * Only written, by setScreenShotToolbar: true while text mode is active.
     */
    private boolean istexting = false;
    /**
     * Records the last value passed to setEditTextEnable.
     */
    private boolean isEditTextFocusable = false;
    /**
     * Colour resource id read from a swatch's tag. It stays 0 until the first pick, and new boxes
     * keep their layout colour while it is 0.
     */
    private int selectColor;
    /**
     * Box that seek-bar progress and colour picks apply to. It is set when a box is added,
     * long-clicked or gains focus, and reset to null by clearFocusInContainer and
     * setEditTextEnable.
     */
    private EditText focusEditText;
    /**
     * Reassigned by each listener to the close button of whichever box it is handling.
     */
    private ImageButton closeButton;
    /**
     * X and y of the last ACTION_DOWN inside an EditText, in that view's own coordinates. The
     * shadow touch point and the drop margins both read it.
     */
    private float[] lastTouchDownXY = new float[2];
    /**
     * Most recently inflated text box; the home dialog uses it before the activity finishes.
     */
    private View customEditText;
    /**
     * Save and home each build a new builder and dialog into these two fields.
     */
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    /**
     * fileItem may be null; shareScreenShot then saves into the download folder instead of over
     * the item's own path.
     */
    public ScreenShotPresenterImpl(Context context, ScreenShotView screenShotView, QCL_FileItem fileItem) {
        this.screenShotView = screenShotView;
        this.context = context;
        this.fileItem = fileItem;

    }

    @Override
    public void getSupportActionBar(ActionBar actionBar) {
        // The view learns only whether an action bar exists.
        if (null != actionBar) {
            screenShotView.setSupportActionBar(true);
        } else {
            screenShotView.setSupportActionBar(false);
        }
    }

    @Override
    public Menu onCreateOptionsMenu(MenuInflater menuInflater, Menu menu) {
        // Undo stays hidden while the view's undo list is empty. Its visibility reflects the list
        // only as it was when the menu was last built.
        undoable = screenShotView.getUndo().size() != 0;
        menuInflater.inflate(R.menu.menu_screenshot, menu);
        MenuItem undoItem = menu.findItem(R.id.menu_undo);
        if (!undoable) {
            undoItem.setVisible(false);
        }
        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Returns true for the four handled ids and false for anything else, so other handlers can
        // act on it.
        switch (id) {
            case R.id.menu_undo:
                undo();
                return true;
            case R.id.menu_save:
                // Save asks first. On yes it writes the file and finishes the activity;
                // shareScreenShot catches its own exceptions, so the activity finishes even if the
                // write failed.
                builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.save_waring).setTitle(R.string.save_leave);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        shareScreenShot(true);
                        ((Activity) context).finish();

                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialog = builder.create();
                dialog.show();
                return true;
            case R.id.menu_share:
                // The progress bar is shown before sharing; only the failure path in
                // shareScreenShot hides it again.
                screenShotView.setProcessBar(View.VISIBLE);
                shareScreenShot(false);
                return true;
            case android.R.id.home:
                // Home asks before leaving. If any text box was ever added, showSoftKeyboard gets
                // that box as its second argument before the activity finishes.
                builder = new AlertDialog.Builder(context);
                builder.setMessage(R.string.leave_warning).setTitle(R.string.leave_check);
                builder.setPositiveButton(R.string.leave, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if(customEditText != null)
                        {
                            screenShotView.showSoftKeyboard(null,customEditText);
                        }
                        ((Activity) context).finish();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                dialog = builder.create();
                dialog.show();
                return true;
        }
        return false;

    }

    @Override
    public void onClick(View v) {
        // Tool buttons go through setScreenShotToolbar. Each swatch passes itself, since its tag
        // holds the colour, along with the picker id to highlight.
        switch (v.getId()) {
            case R.id.draw_mode:
                setScreenShotToolbar("draw_mode");
                break;
            case R.id.clean_page:
                // clean_page puts the canvas into the idle mode and then clears the drawn strokes.
                setScreenShotToolbar("clean_page");
                screenShotView.cleanDraw();
                break;
            case R.id.font_mode:
                setScreenShotToolbar("font_mode");
                break;
            case R.id.black_field:
                colorSelect(v, R.id.picker_black);
                break;
            case R.id.pink_field:
                colorSelect(v, R.id.picker_pink);
                break;
            case R.id.red_field:
                colorSelect(v, R.id.picker_red);
                break;
            case R.id.light_orange_field:
                colorSelect(v, R.id.picker_light_orange);
                break;
            case R.id.orange_field:
                colorSelect(v, R.id.picker_orange);
                break;
            case R.id.white_field:
                colorSelect(v, R.id.picker_white);
                break;
            case R.id.yellow_field:
                colorSelect(v, R.id.picker_yellow);
                break;
            case R.id.light_green_field:
                colorSelect(v, R.id.picker_light_green);
                break;
            case R.id.green_field:
                colorSelect(v, R.id.picker_green);
                break;
            case R.id.light_blue_field:
                colorSelect(v, R.id.picker_light_blue);
                break;
            case R.id.blue_field:
                colorSelect(v, R.id.picker_blue);
                break;
            case R.id.purple_field:
                colorSelect(v, R.id.picker_purple);
                break;

        }
    }

    @Override
    public View.OnDragListener dragListener() {
        // The local state is the text box RelativeLayout passed to startDrag by the touch
        // listener. Its child 0 is the FrameLayout around the EditText, and dragView is the same
        // object seen as a View.
        View.OnDragListener onDragListener = new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent event) {
                RelativeLayout cde = (RelativeLayout) event.getLocalState();
                FrameLayout dragselectImageView = (FrameLayout) cde.getChildAt(0);
                View dragView = (View) event.getLocalState();
                RelativeLayout container = (RelativeLayout) ((ViewGroup) view.getParent()).findViewById(R.id.fabricview_container);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dragView.getLayoutParams();
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENDED:
                    case DragEvent.ACTION_DRAG_EXITED:
                        event.getX();
                        event.getY();
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        event.getX();
                        event.getY();
                        break;
                    case DragEvent.ACTION_DRAG_LOCATION:
                        event.getX();
                        event.getY();
                        // On every location update the dragged-over view goes to showSoftKeyboard
                        // as the second argument, as other drag starts do.
                        screenShotView.showSoftKeyboard(null, view);
                        break;
                    case DragEvent.ACTION_DROP:
                        // vHeight is a child count, used only in the log line.
                        int vHeight = container.getChildCount();
                        System.out.println("Child Count of Views::::::Dropped" + vHeight);
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Places the box so the point first touched inside the EditText ends up
                        // under the drop point. The top also takes off the box height not used by
                        // the frame. Example: drop (300,500), touch offset (40,20), box 120 high,
                        // frame 80 high gives leftMargin 260 and topMargin 500-(40+20)=440.
                        layoutParams.leftMargin = x - (int) lastTouchDownXY[0];
                        layoutParams.topMargin = y - (int) ((cde.getHeight() - dragselectImageView.getHeight()) + lastTouchDownXY[1]);
                        dragView.setLayoutParams(layoutParams);
                        dragView.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // Returning true for every action keeps this view receiving the later drag events,
                // ACTION_DROP included.
                return true;
            }

        };
        return onDragListener;
    }


    @Override
    public View.OnTouchListener touchListener() {
        // The font-size seek bar and its wrapper are handled apart from every other view. For the
        // others this consumes down and move, and a finger lift in text mode adds a box at that
        // point.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if ((v.getId() != R.id.font_size_wrapper) && (v.getId() != R.id.font_size_seekbar)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.requestFocus();
                            float x = event.getX();
                            float y = event.getY();
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            x = event.getX();
                            y = event.getY();
                            return true;
                        case MotionEvent.ACTION_UP:
                            // interaction mode 4 is text mode
                            if (screenShotView.getFabricInteractionMode() == 4) {
                                if (v.getId() != R.id.font_size_wrapper) {
                                    v.requestFocus();
                                    // The new box is placed where the finger was lifted, then
                                    // given to showSoftKeyboard as its first argument.
                                    EditText editText = addEditView(v, event);

                                    screenShotView.showSoftKeyboard(editText, null);
                                }
                            }
                            return true;
                        default:
                            return false;
                    }
                } else {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Touching the seek bar animates its wrapper to 24dp; lifting moves it
                            // to -14dp. Returning false leaves the seek bar free to handle the
                            // touch itself.
                            screenShotView.setVerticalSeekBarWrapperAnimate(UiUtils.convertDpToPixels(context, 24.0F));
                            screenShotView.showSoftKeyboard(null, v);
                            break;
                        case MotionEvent.ACTION_UP:
                            screenShotView.setVerticalSeekBarWrapperAnimate(UiUtils.convertDpToPixels(context, -14.0F));
                    }
                    return false;
                }


            }
        };
        return onTouchListener;
    }


    @Override
    public void setFabricBackground(Drawable background) {
        // A null background is ignored, so the current one stays.
        if (background != null) {
            screenShotView.setFabricBackground(background);
        }
    }

    @Override
    public void clearFocusInContainer(RelativeLayout relativeLayout) {
        for (int i = 0; i < relativeLayout.getChildCount(); ++i) {
            View nextChild = relativeLayout.getChildAt(i);
            if (nextChild instanceof RelativeLayout) {
                screenShotView.clearFocus(relativeLayout.getChildAt(i));
            }
        }
        focusEditText = null;
    }

    @Override
    public void cleanAllText(RelativeLayout relativeLayout) {
        int vHeight = relativeLayout.getChildCount();
        ArrayList<View> viewArrayList = new ArrayList<View>();
        for (int i = 0; i < vHeight; ++i) {
            View nextChild = relativeLayout.getChildAt(i);
            if (nextChild instanceof RelativeLayout) {
                viewArrayList.add(relativeLayout.getChildAt(i));
            }
        }
        screenShotView.cleanText(viewArrayList);
    }

    @Override
    public void removeCacheFile() {
        trimCache(context);
    }

    @Override
    public void setEditTextEnable(RelativeLayout relativeLayout, boolean enable) {
        isEditTextFocusable = enable;
        for (int i = 0; i < relativeLayout.getChildCount(); ++i) {
            View nextChild = relativeLayout.getChildAt(i);
            if (nextChild instanceof RelativeLayout) {
                RelativeLayout ExtendedEditTextView = (RelativeLayout) relativeLayout.getChildAt(i);
                ExtendedEditTextView.setClickable(enable);
                ExtendedEditTextView.setFocusable(enable);
                ExtendedEditTextView.setLongClickable(enable);
                ExtendedEditTextView.setFocusableInTouchMode(enable);
                for (int j = 0; j < ExtendedEditTextView.getChildCount(); ++j) {
                    if (ExtendedEditTextView.getChildAt(j) instanceof FrameLayout) {
                        EditText editText = (EditText) ((FrameLayout) ExtendedEditTextView.getChildAt(j)).getChildAt(0);
                        editText.setFocusableInTouchMode(enable);
                        editText.setFocusable(enable);
                        editText.setClickable(enable);
                        editText.setLongClickable(enable);
                        if (enable) {
                            editText.setOnTouchListener(new CustomEditTextTouchListner());
                        } else {
                            editText.setOnTouchListener(null);
                        }
                    }
                }
            }
        }
        focusEditText = null;
    }

    @Override
    public void removeAllCloseButton(RelativeLayout relativeLayout) {
        for (int i = 0; i < relativeLayout.getChildCount(); ++i) {
            View nextChild = relativeLayout.getChildAt(i);
            if (nextChild instanceof RelativeLayout) {
                RelativeLayout EditTextView = (RelativeLayout) relativeLayout.getChildAt(i);
                for (int j = 0; j < EditTextView.getChildCount(); ++j) {
                    if (EditTextView.getChildAt(j) instanceof ImageButton) {
                        ((ImageButton) EditTextView.getChildAt(j)).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    @Override
    public void setOnSeekBarChangeListener(VerticalSeekBar verticalSeekBar) {
        // Progress is used directly as a text size in pixels. setVerticalSeekBar seeds the
        // progress from getTextSize, also in pixels, so the slider starts at the box's current
        // size. Progress is ignored when no box has focus.
        verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (focusEditText != null) {
                    focusEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }


    @Override
    public void setScreenShotToolbar(String selectMode) {
        isdrawing = false;
        istexting = false;
        // interaction modes: 0 draw, 3 none, 4 text
        setFabricViewMode(3);
        screenShotView.setDrawMode(R.drawable.btn_tool_paint);
        screenShotView.setfontMode(R.drawable.btn_tool_text);
        switch (selectMode) {
            // Text editing is turned off so touches reach the drawing canvas, and the colour
            // picker is shown for strokes.
            case "draw_mode":
                isdrawing = true;
                screenShotView.clearFocusInContainer();
                screenShotView.setDrawMode(R.drawable.btn_tool_paint_on);
                screenShotView.setEditTextEnable(false);
                screenShotView.setColorPickerVisible(View.VISIBLE);
                setFabricViewMode(0);
                break;
            case "font_mode":
                // Boxes become editable again, and mode 4 makes a finger lift on the container add
                // a new box.
                istexting = true;
                screenShotView.setfontMode(R.drawable.btn_tool_text_on);
                screenShotView.setEditTextEnable(true);
                screenShotView.clearFocusInContainer();
                setFabricViewMode(4);
                break;
            // Leaves both tools off with the canvas in mode 3.
            case "clean_page":
                screenShotView.clearFocusInContainer();
                break;
            default:
                screenShotView.clearFocusInContainer();
                setFabricViewMode(3);
                break;

        }

    }

    /**
     * Inflates one movable box, with rl supplying layout params but not attaching it yet. It then
     * places the box at the touch point, registers it for undo and gives it focus. The EditText is
     * measured first so its height is known before layout.
     */
    private EditText addEditView(View v, MotionEvent event) {
        ViewGroup rl = (ViewGroup) v;
        customEditText = LayoutInflater.from(context).inflate(R.layout.movable_edittext, rl, false);
        closeButton = (ImageButton) customEditText.findViewById(R.id.close_button);
        final EditText editText = (EditText) customEditText.findViewById(R.id.edittext);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // A selectColor of 0 means no pick yet, so the layout colour is kept.
        if (selectColor != 0)
            editText.setTextColor(ContextCompat.getColor(context, selectColor));
        editText.measure(display.getWidth(), display.getHeight());
        // The close button's parent is the box. The box leaves both the undo list and the
        // container, and the seek bar is hidden.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<View> removeEditText = new ArrayList<View>();
                removeEditText.add((RelativeLayout) v.getParent());
                editText.clearFocus();
                setVerticalSeekBar(View.GONE);
                screenShotView.getUndo().remove(v.getParent());
                screenShotView.cleanText(removeEditText);
            }
        });
        final RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Puts the text's bottom-left at the touch point. Example: touch (200,400), padding 16 on
        // left and top, measured height 60 gives margins left 184 and top 400-16-60=324.
        parms.setMargins((int) event.getX() - customEditText.getPaddingLeft(),
                (int) event.getY() - customEditText.getPaddingTop() - editText.getMeasuredHeight(), 0, 0);
        rl.addView(customEditText, parms);
        screenShotView.addEditViewToUndo(customEditText);
        // Must be set before setVerticalSeekBar, which reads this box's text size.
        focusEditText = editText;
        setVerticalSeekBar(View.VISIBLE);
        screenShotView.setColorPickerVisible(View.VISIBLE);
        // The focus listener is attached a few lines later, so it does not run for this first
        // focus request.
        editText.requestFocus();
        editText.setOnTouchListener(new CustomEditTextTouchListner());
        editText.setOnLongClickListener(new CustomEditTextLongClickListener());
        editText.setOnFocusChangeListener(new CustomEditTextFocusChangeListener(rl));

        return editText;

    }


    @Override
    public void colorSelect(View view, int res) {
        // The swatch's tag must be an Integer colour resource id; the unboxing fails on any other
        // tag. The colour also applies at once to the focused box.
        selectColor = (Integer) view.getTag();
        screenShotView.setPickerBackground(res);
        if (focusEditText != null) {
            focusEditText.setTextColor(ContextCompat.getColor(context, selectColor));
        }
    }

    private void setFabricViewMode(int mode) {
        screenShotView.setFabricInteractionMode(mode);
    }

    /**
     * Pops the newest undo entry. A text box is removed from the screen, and a CPath is undone by
     * the fabric view. The entry leaves the list whatever its type.
     */
    private void undo() {
        List<Object> undoList = screenShotView.getUndo();

        if (undoList.size() != 0) {
            Object undoObject = undoList.get(undoList.size() - 1);
            if (undoObject instanceof RelativeLayout) {
                RelativeLayout EditTextView = (RelativeLayout) undoObject;
                EditText editText = (EditText) EditTextView.findViewById(R.id.edittext);
                ArrayList<View> removeEditText = new ArrayList<View>();
                removeEditText.add(EditTextView);
                editText.clearFocus();
                screenShotView.cleanText(removeEditText);
            } else if (undoObject instanceof CPath) {
                screenShotView.fabricViewUndo();
            }
            undoList.remove(undoObject);
        }
    }

    /**
     * Renders the fabric container to a bitmap and compresses it to JPEG at quality 100 in memory
     * before writing it. The name is the latest server's first local IP, an underscore, and a
     * yyyyMMdd-HHmmss timestamp. Any exception hides the progress bar and shows a toast.
     */
    private void shareScreenShot(boolean save) {
        QBW_ServerController qbwServerController = ServerRuntimeDataManager.getServerController();
        final Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ENGLISH);
        String formattedDate = dateFormat.format(date);
        try {
            String nasName = qbwServerController.getServer((qbwServerController).getLatestServerUniqueID()).getFirstLocalIP();
            Bitmap bmap = UiUtils.createBitmapFromView(screenShotView.getFabricViewContainer());
            ByteArrayOutputStream oStream = null;
            oStream = new ByteArrayOutputStream();
            bmap.compress(Bitmap.CompressFormat.JPEG, 100, oStream);
            File imageFile = null;
            File imageFileFolder = null;
            if (!save) {
                // Shared images go to cache/image, which trimCache later deletes.
                imageFileFolder = new File(context.getCacheDir(), "image");
                imageFile = new File(imageFileFolder, nasName + "_" + formattedDate + ".jpg");
            } else {
                // With no file item the image goes into a per-server subfolder of the download
                // path. Otherwise it overwrites the item's own path plus name.
                if (fileItem == null) {
                    String downloadPath = FileListManagerUtil.getDownloadPath(context);
                    imageFileFolder = new File(downloadPath, nasName);
                    imageFile = new File(imageFileFolder, nasName + "_" + formattedDate + ".jpg");
                } else {
                    imageFileFolder = new File(fileItem.getPath());
                    imageFile = new File(fileItem.getPath() + "/" + fileItem.getName());
                }
            }
            // mkdir creates only the last folder level.
            if (!imageFileFolder.exists()) {
                imageFileFolder.mkdir();
            }
            imageFile.createNewFile();
            byte[] bytesScreenShot = oStream.toByteArray();
            FileOutputStream fout = new FileOutputStream(imageFile);
            try {
                fout.write(bytesScreenShot);
                fout.flush();
            } finally {
                fout.close();
            }
            if (!save) {
                // The file is exposed through the named FileProvider authority, and the chooser is
                // started for result with request code 10.
                Uri sharedFileUri = FileProvider.getUriForFile(context, "com.zendavel.mobile.qrmplus.provider", imageFile);
                Intent shareIntent = ShareCompat.IntentBuilder.from((ScreenShotActivity) context)
                        .setType("image/jpg")
                        .setStream(sharedFileUri)
                        .setChooserTitle(R.string.share)
                        .createChooserIntent()
                        .addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);

                ((ScreenShotActivity) context).startActivityForResult(shareIntent, 10);
            }
        } catch (Exception e) {
            screenShotView.setProcessBar(View.GONE);
            Toast.makeText(context, R.string.fail_share, Toast.LENGTH_SHORT).show();
        }


    }


    private void setVerticalSeekBar(int visibility) {
        // Showing the wrapper reads focusEditText's text size, so a box must already have focus.
        if (visibility == View.VISIBLE) {
            screenShotView.setVerticalSeekBarWrapperVisible(View.VISIBLE);
            screenShotView.getVerticalSeekBar().setProgress((int) focusEditText.getTextSize());
        } else {
            screenShotView.setVerticalSeekBarWrapperVisible(View.GONE);
        }
    }

    /**
     * Removes the cache/image folder used for sharing; errors are swallowed.
     */
    private void trimCache(Context context) {
        try {
            File dir = new File(context.getCacheDir(), "image");
            if (dir.isDirectory()) {
                deleteDir(dir);
            }
        } catch (Exception e) {
            // cache cleanup is best effort
        }
    }

    /**
     * Deletes depth first and stops at the first child that fails. The result is that of deleting
     * dir itself, or of deleting a plain file.
     */
    private boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }


    /**
     * Attached to each box's EditText, which sits in a FrameLayout inside the box RelativeLayout.
     * It returns false, so the EditText still sees every event, long clicks included.
     */
    public class CustomEditTextTouchListner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RelativeLayout relativeLayout = (RelativeLayout) (((FrameLayout) v.getParent())).getParent();
            closeButton = (ImageButton) relativeLayout.findViewById(R.id.close_button);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ((EditText) v).setInputType(InputType.TYPE_NULL);
                    lastTouchDownXY[0] = event.getX();
                    lastTouchDownXY[1] = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    // Only horizontal motion counts. With a down at x=50, x=61 starts a drag and
                    // x=58 does not.
                    if ((x > (lastTouchDownXY[0] + 10) || (x < (lastTouchDownXY[0] - 10)))) {
                        screenShotView.showSoftKeyboard(null, v);
                        ClipData data = ClipData.newPlainText("", "");
                        CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(v);
                        if (Build.VERSION.SDK_INT >= 24) {
                            // The box is the local state, matching the cast in dragListener. API
                            // 24 and later use startDragAndDrop.
                            relativeLayout.startDragAndDrop(data, shadowBuilder, relativeLayout, 0);
                        } else {
                            relativeLayout.startDrag(data, shadowBuilder, relativeLayout, 0);
                        }
                        relativeLayout.setVisibility(View.VISIBLE);
                        relativeLayout.requestFocus();
                    }
                    break;
            }


            return false;
        }
    }

    /**
     * Long-pressing a box makes it typeable again and makes it the focus target. It shows the
     * colour picker and the size seek bar; returning false lets the default long-click handling
     * run too.
     */
    public class CustomEditTextLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            EditText editView = (EditText) v;
            editView.setInputType(InputType.TYPE_CLASS_TEXT);
            focusEditText = editView;
            screenShotView.setColorPickerVisible(View.VISIBLE);
            setVerticalSeekBar(View.VISIBLE);
            return false;
        }
    }


    /**
     * relativeParent is the container that removes the box when its text is empty.
     */
    public class CustomEditTextFocusChangeListener implements View.OnFocusChangeListener {
        ViewGroup relativeParent;

        public CustomEditTextFocusChangeListener(ViewGroup parent) {
            relativeParent = parent;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            View parent = (View) v.getParent();
            View R_container = (View) parent.getParent();
            EditText editText = (EditText) v;
            closeButton = (ImageButton) R_container.findViewById(R.id.close_button);
            // On gaining focus, every close button is hidden first, then this box's is shown. The
            // colour picker and seek bar are hidden until a long click.
            if (hasFocus) {
                screenShotView.removeAllCloseButton();
                focusEditText = editText;
                closeButton.setVisibility(View.VISIBLE);
                screenShotView.setColorPickerVisible(View.INVISIBLE);
                setVerticalSeekBar(View.GONE);
                screenShotView.showSoftKeyboard(null, v);
            } else {
                // When focus leaves with no text, the box that holds this text is removed along
                // with its undo entry.
                if (editText.getText().length() == 0) {
                    screenShotView.setFabricFocus();
                    screenShotView.getUndo().remove(R_container);
                    relativeParent.removeView(R_container);
                } else {
                    v.clearFocus();
                    closeButton.setVisibility(View.INVISIBLE);
                }
                setVerticalSeekBar(View.GONE);
            }
        }
    }

    /**
     * The shadow is the dragged view's size, with a light-grey ColorDrawable drawn after the
     * view's own image.
     */
    public class CustomDragShadowBuilder extends View.DragShadowBuilder {

        Drawable shadow;
        View view;

        CustomDragShadowBuilder(View v) {
            super(v);
            view = v;
            shadow = new ColorDrawable(Color.LTGRAY);
        }

        @Override
        public void onDrawShadow(Canvas canvas) {
            super.onDrawShadow(canvas);
            shadow.draw(canvas);
        }

        @Override
        public void onProvideShadowMetrics(Point size, Point touch) {
            size.set(view.getWidth(), view.getHeight());
            // Adds the recorded touch-down offset to the touch point the framework passes in.
            touch.set(touch.x + (int) lastTouchDownXY[0], touch.y + (int) lastTouchDownXY[1]);
        }
    }

    /**
     * Starts a drag of the long-pressed view itself and consumes the long click. dragListener
     * casts the local state to RelativeLayout, so this suits RelativeLayout views only.
     */
    public class EditTextLongClickListner implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            ClipData data = ClipData.newPlainText("", "");
            CustomDragShadowBuilder shadowBuilder = new CustomDragShadowBuilder(view);
            if (Build.VERSION.SDK_INT >= 24) {
                view.startDragAndDrop(data, shadowBuilder, view, 0);
            } else {
                view.startDrag(data, shadowBuilder, view, 0);
            }
            view.setVisibility(View.VISIBLE);

            view.requestFocus();
            return true;
        }
    }

}
