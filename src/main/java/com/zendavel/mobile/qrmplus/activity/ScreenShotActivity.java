/*
 * Splits the work between the activity and a ScreenShotPresenterImpl. The activity finds the views
 * and routes every click, touch, drag and seek-bar event to the presenter. It also implements
 * ScreenShotView, so the presenter can change the canvas, toolbar icons, colour marks, font-size
 * bar and progress bar. The undo list lives here and reaches the presenter through getUndo.
 * Strokes enter it from the fabric touch listener and text boxes through addEditViewToUndo. Every
 * change to the list calls invalidateOptionsMenu, so the menu the presenter builds is recreated.
 */
package com.zendavel.mobile.qrmplus.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.lanmetro.common.library.datastruct.QCL_FileItem;
import com.pelbera.FabricView.FabricView;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.application.ApplicationController;
import com.zendavel.mobile.qrmplus.presenter.ScreenShotPresenter;
import com.zendavel.mobile.qrmplus.presenterImpl.ScreenShotPresenterImpl;
import com.zendavel.mobile.qrmplus.utils.AppConstants;
import com.zendavel.mobile.qrmplus.view.ScreenShotView;

import java.util.ArrayList;
import java.util.List;

/**
 * Annotates a screenshot: strokes on a FabricView and movable text boxes over it, in one of
 * twelve colours, then saves or shares the result. The image is the widget screenshot of the
 * application cache map, or the local file of the "fileitem" extra.
 */
public class ScreenShotActivity extends AppCompatActivity implements ScreenShotView, AppConstants {

    // The colour fields, their check marks and their colours, in the same order.
    private static final int[] COLOR_FIELDS = {BLACKFIELD, PINKFIELD, REDFIELD, LIGHTORANGEFIELD, ORANGEFIELD, WHITEFIELD,
            YELLOWFIELD, LIGHTGREENFIELD, GREENFIELD, LIGHTBLUEFIELD, BLUEFIELD, PURPLEFIELD};
    /**
     * setPickerBackground maps a check mark to its colour by index, so reordering only one of the
     * three arrays would paint strokes in the wrong colour.
     */
    private static final int[] COLOR_PICKERS = {BLACKVIEW, PINKVIEW, REDVIEW, LIGHTORANGEVIEW, ORANGEVIEW, WHITEVIEW,
            YELLOWVIEW, LIGHTGREENVIEW, GREENVIEW, LIGHTBLUEVIEW, BLUEVIEW, PURPLEVIEW};
    /**
     * These are colour resource ids; setPickerBackground resolves them with ContextCompat.getColor
     * before handing them to the fabric view.
     */
    private static final int[] COLORS = {BLACK, PINK, RED, LIGHTORANGE, ORANGE, WHITE, YELLOW, LIGHTGREEN, GREEN, LIGHTBLUE, BLUE, PURPLE};

    private ScreenShotPresenter screenShotPresenter;
    private FabricView fabricView;
    private RelativeLayout fabricViewContainer;
    private ImageButton drawMode;
    private ImageButton fontMode;
    private View colorPicker;
    private View fontSizeWrapper;
    private VerticalSeekBar fontSizeSeekBar;
    private View progressBar;
    /**
     * Strokes (CPath) and text boxes (RelativeLayout) in the order they were made, for undo.
     */
    private final List<Object> undoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenshot);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        fabricView = findViewById(R.id.fabric_view);
        fabricViewContainer = findViewById(R.id.fabricview_container);
        drawMode = findViewById(R.id.draw_mode);
        fontMode = findViewById(R.id.font_mode);
        colorPicker = findViewById(R.id.color_picker);
        fontSizeWrapper = findViewById(R.id.font_size_wrapper);
        fontSizeSeekBar = findViewById(R.id.font_size_seekbar);
        progressBar = findViewById(R.id.custom_loading_progressbar);

        // Null when the activity is opened without the extra; the presenter receives that null,
        // and the bitmap then comes from the cache map.
        QCL_FileItem fileItem = getIntent().getParcelableExtra(FILEITEM);
        screenShotPresenter = new ScreenShotPresenterImpl(this, this, fileItem);
        // Hands the presenter the action bar installed by setSupportActionBar a few lines above,
        // so that call must come first.
        screenShotPresenter.getSupportActionBar(getSupportActionBar());

        // A single listener serves every button, and the presenter tells them apart by the clicked
        // view.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenShotPresenter.onClick(v);
            }
        };
        drawMode.setOnClickListener(onClickListener);
        fontMode.setOnClickListener(onClickListener);
        findViewById(R.id.clean_page).setOnClickListener(onClickListener);
        for (int i = 0; i < COLOR_FIELDS.length; i++) {
            View field = findViewById(COLOR_FIELDS[i]);
            // The tag carries the colour resource so the presenter can read it from the clicked
            // view; field i gets COLORS[i].
            field.setTag(COLORS[i]);
            field.setOnClickListener(onClickListener);
        }

        fabricViewContainer.setOnTouchListener(screenShotPresenter.touchListener());
        // The container also takes drag events, through which text boxes are moved over the
        // canvas.
        fabricViewContainer.setOnDragListener(screenShotPresenter.dragListener());
        fontSizeWrapper.setOnTouchListener(screenShotPresenter.touchListener());
        fontSizeSeekBar.setOnTouchListener(screenShotPresenter.touchListener());
        screenShotPresenter.setOnSeekBarChangeListener(fontSizeSeekBar);
        fabricView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A stroke is in the fabric view's list from its first touch on, so it is recorded
                // for undo when the finger lifts (interaction mode 0 is drawing).
                if (event.getAction() == MotionEvent.ACTION_UP && fabricView.getInteractionMode() == 0
                        && !fabricView.getDrawablesList().isEmpty()) {
                    undoList.add(fabricView.getDrawablesList().get(fabricView.getDrawablesList().size() - 1));
                    invalidateOptionsMenu();
                }
                // Returning false lets the fabric view handle the touch itself, so drawing goes
                // on.
                return false;
            }
        });

        // With a file item, the path is path + "/" + name, e.g. "/sdcard/shots" and "a.png" give
        // "/sdcard/shots/a.png". decodeFile returns null for a missing or unreadable file, which
        // leaves the background unset.
        Bitmap bitmap = fileItem == null ? (Bitmap) ApplicationController.getInstance().getCacheMap().get(SCREENSHOT)
                : BitmapFactory.decodeFile(fileItem.getPath() + "/" + fileItem.getName());
        if (bitmap != null) {
            screenShotPresenter.setFabricBackground(new BitmapDrawable(getResources(), bitmap));
        }
        // Starts with the first colour, black, selected and the toolbar in draw mode.
        screenShotPresenter.colorSelect(findViewById(COLOR_FIELDS[0]), COLOR_PICKERS[0]);
        screenShotPresenter.setScreenShotToolbar("draw_mode");
    }

    @Override
    protected void onDestroy() {
        // Asks the presenter to remove its cache file before the screen goes away.
        screenShotPresenter.removeCacheFile();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        screenShotPresenter.onCreateOptionsMenu(getMenuInflater(), menu);
        // Returning true shows whatever menu the presenter inflated into it.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the presenter does not handle, such as the up arrow, fall through to the default
        // handling.
        return screenShotPresenter.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hides the progress bar for any result, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        // 10: back from the share chooser.
        setProcessBar(View.GONE);
    }

    @Override
    public void clearFocusInContainer() {
        screenShotPresenter.clearFocusInContainer(fabricViewContainer);
    }

    @Override
    public void setFabricFocus() {
        fabricView.requestFocus();
    }

    @Override
    public void clearFocus(View view) {
        view.clearFocus();
    }

    @Override
    public void setFabricBackground(Drawable imgSrc) {
        fabricView.setBackground(imgSrc);
    }

    @Override
    public void cleanDraw() {
        fabricView.cleanPage();
        screenShotPresenter.cleanAllText(fabricViewContainer);
        // Cleared together with the strokes and text, so no undo entry refers to something already
        // wiped.
        undoList.clear();
        invalidateOptionsMenu();
    }

    @Override
    public int getFabricInteractionMode() {
        return fabricView.getInteractionMode();
    }

    @Override
    public void setFabricInteractionMode(int mode) {
        fabricView.setInteractionMode(mode);
    }

    @Override
    public void addEditViewToUndo(View view) {
        undoList.add(view);
        invalidateOptionsMenu();
    }

    @Override
    public List<Object> getUndo() {
        return undoList;
    }

    @Override
    public void fabricViewUndo() {
        // Undoes the latest stroke in the fabric view only; undoList is not changed by this
        // method.
        fabricView.undo();
        invalidateOptionsMenu();
    }

    @Override
    public void removeAllCloseButton() {
        screenShotPresenter.removeAllCloseButton(fabricViewContainer);
    }

    @Override
    public RelativeLayout getFabricViewContainer() {
        return fabricViewContainer;
    }

    @Override
    public void setDrawMode(int mode) {
        // The argument is a drawable resource id for the button's icon.
        drawMode.setImageResource(mode);
    }

    @Override
    public void setfontMode(int mode) {
        fontMode.setImageResource(mode);
    }

    @Override
    public void setEditTextEnable(boolean isFontMode) {
        screenShotPresenter.setEditTextEnable(fabricViewContainer, isFontMode);
    }

    @Override
    public void setColorPickerVisible(int visible) {
        colorPicker.setVisibility(visible);
    }

    @Override
    public VerticalSeekBar getVerticalSeekBar() {
        return fontSizeSeekBar;
    }

    /**
     * Marks the chosen colour and draws the next strokes in it.
     */
    @Override
    public void setPickerBackground(int pickerId) {
        for (int i = 0; i < COLOR_PICKERS.length; i++) {
            // Only the chosen check mark is visible; INVISIBLE keeps the others' space so the
            // palette does not shift. An id matching none hides them all and leaves the colour
            // unchanged.
            findViewById(COLOR_PICKERS[i]).setVisibility(COLOR_PICKERS[i] == pickerId ? View.VISIBLE : View.INVISIBLE);
            if (COLOR_PICKERS[i] == pickerId) {
                fabricView.setColor(ContextCompat.getColor(this, COLORS[i]));
            }
        }
    }

    @Override
    public void setSupportActionBar(boolean show) {
        if (show) {
            // With show false nothing is changed, so an up arrow enabled earlier stays.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void setVerticalSeekBarWrapperVisible(int isVisible) {
        fontSizeWrapper.setVisibility(isVisible);
    }

    @Override
    public void setVerticalSeekBarWrapperAnimate(float positionY) {
        // Animates to an absolute translationY rather than by an offset, so repeating the same
        // value does not move the bar further.
        fontSizeWrapper.animate().translationY(positionY);
    }

    @Override
    public void setProcessBar(int progress) {
        // Takes a View visibility constant, as onActivityResult does with View.GONE.
        progressBar.setVisibility(progress);
    }

    @Override
    public void cleanText(ArrayList<View> inputViews) {
        for (View view : inputViews) {
            fabricViewContainer.removeView(view);
        }
        // Recreates the menu so that items depending on the canvas content are rebuilt after the
        // removal.
        invalidateOptionsMenu();
    }

    /**
     * Shows the keyboard for inputText, or, when it is null, hides it from the window of v.
     */
    @Override
    public void showSoftKeyboard(EditText inputText, View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputText != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline.
            imm.showSoftInput(inputText, InputMethodManager.SHOW_IMPLICIT);
        } else if (v != null) {
            // When both arguments are null, nothing happens.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
