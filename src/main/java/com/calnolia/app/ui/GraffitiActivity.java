/*
 * Lets the user draw shapes and text over an image, then writes the result back and updates the
 * matching database row. initContentView reads GraffitiParams and a ContentBean from the launching
 * intent and loads the bitmap. It places a GraffitiView in the bound container, then wires the
 * shape checkboxes, color and text-size spinners and stroke radio group to that view, persisting
 * the choices through MMKV. In move mode, touches on the drawing pan and pinch-zoom it, and
 * holding a zoom button runs a background loop that posts scale steps to the main thread. Saving
 * goes through GraffitiView.save, whose onSaved callback writes a PNG, keeps a backup of the
 * source and notifies the bound BookReadRemote service.
 */
package com.calnolia.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zl.picturesgraffiti.picturesgraffit.utils.ImageUtils;
import com.zl.picturesgraffiti.picturesgraffit.utils.ThreadUtil;
import com.zl.picturesgraffiti.picturesgraffit.view.GraffitiView;
import com.zl.picturesgraffiti.picturesgraffit.view.graffiti.GraffitiListener;
import com.zl.picturesgraffiti.picturesgraffit.view.graffiti.GraffitiParams;
import com.calnolia.app.IBookReadAidl;
import com.calnolia.app.R;
import com.calnolia.app.app.AppContext;
import com.calnolia.app.services.BookReadRemote;
import com.calnolia.app.ui.adapter.SpinnerAdapter;
import com.calnolia.app.widget.TranslucentStateBar.StateBarLinearLayout;
import com.calnolia.base.bean.MData;
import com.calnolia.base.bean.entity.ContentBean;
import com.calnolia.base.utils.MMKVUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GraffitiActivity extends BaseActivity implements AdapterView.OnItemSelectedListener
        , RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Result code reported through onError. It differs from the platform's RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can tell a failed save apart.
     */
    public static final int RESULT_ERROR = -111;
    public static final String TAG = "Graffiti";
    /**
     * Used both as the intent extra key and as the saved-instance key, so the same Parcelable
     * round-trips through either.
     */
    public static final String KEY_PARAMS = "key_graffiti_params";//携带参数的key
    /**
     * The ContentBean is not put in the saved state, so it is read from the intent every time
     * initContentView runs.
     */
    public static final String KEY_BEAN="contentBean";
    /**
     * Package-private so the binder in this package can assign them. They are null again after
     * unbind.
     */
    StateBarLinearLayout titleLayout;
    ImageView titleLeft;
    TextView titleText;
    ImageView titleRight;
    Spinner spColor;
    Spinner spTextSize;
    TextView tvTextsize;
    RadioGroup rgPointSize;
    LinearLayout llConfig;
    CheckBox cbRect;
    CheckBox cbOval;
    CheckBox cbArrow;
    CheckBox cbPen;
    CheckBox cbText;
    RadioButton sPoint;
    RadioButton mPoint;
    RadioButton lPoint;
    ImageView ivClean;
    ImageView ivUndo;
    TextView etGraffiti;
    TextView tvGraffitiRemove;
    LinearLayout mSelectedTextEditContainer;
    LinearLayout mEditContainer;
    ImageView ivFinish;
    ImageView mBtnMovePic;
    ImageView btnAmplifier;
    ImageView btnReduce;
    LinearLayout mFrameLayout;

    /**
     * Color resource ids, not color values. Spinner positions and the stored "colorIndex" index
     * this array, so valid indices are 0 to 7. The adapter is built from the same array, so its
     * positions match.
     */
    int[] colors = {R.color.red, R.color.mediumvioletred, R.color.darkviolet,
            R.color.saddlebrown, R.color.blue, R.color.yellow, R.color.chartreuse,
            R.color.my_read_history};

    /**
     * Seven sizes, indexed 0 to 6 by spinner position and the stored "textSelectIndex". Its
     * default of 3 gives 24, matching textSize's initial value.
     */
    int[] textSizes = {18, 20, 22, 24, 26, 28, 30};
    /**
     * Null until the service connection delivers a binder, and reset to null on disconnect.
     */
    private IBookReadAidl iBookReadAidl;
    private ContentBean contentBean;

    /**
     * Result of bindService. onSaved only notifies the service and finishes with RESULT_OK when
     * this is true.
     */
    private boolean isSuccess;
    /**
     * Launches with request code 2. Both extras are required: without either, initContentView
     * finishes at once.
     */
    public static void startActivityForResult(Activity a, GraffitiParams params,ContentBean bean){
        Intent intent = new Intent(a,GraffitiActivity.class);
        intent.putExtra(KEY_PARAMS, params);
        intent.putExtra(KEY_BEAN,bean);
        a.startActivityForResult(intent, 2);
    }

    private GraffitiView mGraffitiView;
    private Bitmap mBitmap;
    /**
     * Holds a resource id. It is resolved with getResources().getColor each time it is pushed to
     * the view.
     */
    private int colorId=R.color.red;
    /**
     * One of 3, 5 or 8, matching the three radio buttons. Other stored values are passed to the
     * view but check no button.
     */
    private int strokeWidth = 5;
    private int textSize = 24;
    private String mImagePath;
    private GraffitiParams mGraffitiParams;
    /**
     * Last chosen tool: 1 rect, 2 oval, 3 arrow, 4 pen, 5 text. It is kept through move mode so
     * leaving move mode can re-check that tool.
     */
    private int checkId = 1;
    private View.OnClickListener mOnClickListener;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the params survive recreation. The ContentBean is taken from the intent again.
        outState.putParcelable(KEY_PARAMS, mGraffitiParams);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mGraffitiParams = savedInstanceState.getParcelable(KEY_PARAMS);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Binding starts before the input checks, so it also happens when the activity then
        // finishes early. onDestroy unbinds it.
        isSuccess = bindService(new Intent(this, BookReadRemote.class), connection, Context.BIND_AUTO_CREATE);
        // 获取并检查页面参数
        if (mGraffitiParams == null) {
            mGraffitiParams = getIntent().getExtras().getParcelable(KEY_PARAMS);
        }
        // Each required input (params, bean, image path, decoded bitmap) is checked in turn. A
        // missing one finishes before any view setup, so later code may assume all four are
        // present.
        if (mGraffitiParams == null) {
            finish();
            return;
        }
        if (contentBean == null){
            contentBean = getIntent().getExtras().getParcelable(KEY_BEAN);
        }
        if (contentBean == null){
            finish();
            return;
        }
        mImagePath = mGraffitiParams.mImagePath;
        if (mImagePath == null) {
            finish();
            return;
        }

        // 是否全屏
        if (mGraffitiParams.mIsFullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 创建bitmap
        mBitmap = ImageUtils.createBitmapFromPath(mImagePath, this);
        if (mBitmap == null) {
            finish();
            return;
        }

        // 创建涂鸦画板
        mGraffitiView = new GraffitiView(this, mImagePath, mGraffitiParams.mEraserPath, mGraffitiParams.mEraserImageIsResizeable, new GraffitiListener() {
            @Override
            public void onSaved(Bitmap bitmap, Bitmap bitmapEraser) {
                FileOutputStream fos = null;
                // Only the drawn bitmap is written, so the eraser bitmap is released at once.
                if (bitmapEraser != null) {
                    bitmapEraser.recycle();
                }
                // 如果涂鸦模型无修改，直接关闭页面
                if (!mGraffitiView.isModified()) {
                    finish();
                    return;
                }
                String sourcePath = mGraffitiParams.mImagePath;
                String targetPath = mGraffitiParams.mSavePath;
                boolean targetPathIsDirectory = mGraffitiParams.mSavePathIsDir;
                File targetFile;
                File parentFile;
                // No save path means a new timestamped file under DCIM/Graffiti on external
                // storage, and the source is not renamed.
                if (TextUtils.isEmpty(targetPath)) {
                    File sdcard = new File(Environment.getExternalStorageDirectory(), "DCIM");
                    parentFile = new File(sdcard, "Graffiti");
                    targetFile = new File(parentFile, System.currentTimeMillis() + ".img");
                } else {
                    File source = new File(sourcePath);
                    // The source keeps its bytes under its path plus "backup", for example
                    // "/x/a.png" becomes "/x/a.pngbackup". The rename happens only when no backup
                    // exists yet, so the first original is kept across repeated saves.
                    String backUpContent = source.getPath()+"backup";
                    File rename = new File(backUpContent);
                    if (!rename.exists()){
                        source.renameTo(new File(backUpContent));
                    }

                    // A directory target gets a timestamped file inside it, while a file target is
                    // used as given and its parent is created below.
                    if (targetPathIsDirectory) {
                        parentFile = new File(targetPath);
                        targetFile = new File(parentFile, System.currentTimeMillis() + ".img");
                    } else {
                        targetFile = new File(targetPath);
                        parentFile = targetFile.getParentFile();
                    }
                }
                parentFile.mkdirs();

                try {
                    fos = new FileOutputStream(targetFile);
                    // PNG ignores the quality argument. The row is marked only when compression
                    // succeeded and the backup file exists, so in the DCIM branch the update
                    // depends on a backup left by an earlier save.
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 95, fos) && new File(sourcePath + "backup").exists()) {
                        contentBean.setIsGraffiti(1);
                        // The backup name mirrors the same "backup" suffix that the file rename
                        // uses.
                        contentBean.setBackUpContent(contentBean.getContent()+"backup");

                        // Keeps the stored row in step with the two bean fields just set. Both
                        // values are bound as parameters, keyed by sid.
                        String sql = "update CONTENT_BEAN set BACK_UP_CONTENT = ?,IS_GRAFFITI = '1' where sid = ?";
                        AppContext.getInstance().getDaoSession().getDatabase().execSQL(sql,
                                new Object[]{contentBean.getContent()+"backup", contentBean.getSid()});
                    }
                    // If the service was not bound, the activity stays open after writing. If the
                    // binder has not connected yet, the result is set without notifying the
                    // service.
                    if (isSuccess){
                        if (iBookReadAidl != null) {
                            iBookReadAidl.setChapterSid(contentBean.getSid()+"");
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(-2, e.getMessage());
                } finally {
                    // The stream is closed whether or not writing succeeded. A failure to close is
                    // ignored.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }

            @Override
            public void onError(int i, String msg) {
                setResult(RESULT_ERROR);
                finish();
            }

            @Override
            public void onReady() {
                // A positive paint size in the params replaces whatever size the view has,
                // including the one init restored from MMKV. Zero or negative keeps the current
                // size.
                mGraffitiView.setPaintSize(mGraffitiParams.mPaintSize > 0 ? mGraffitiParams.mPaintSize : mGraffitiView.getPaintSize());
            }

            @Override
            public void onSelectedText(boolean isSelected) {
                // Selecting text shows its edit and remove bar. Deselecting hides it and shows the
                // main edit container again.
                if (isSelected) {
                    mSelectedTextEditContainer.setVisibility(View.VISIBLE);
                } else {
                    mSelectedTextEditContainer.setVisibility(View.GONE);
                    mEditContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEditText(boolean isEdit, String text) {
                // Starting an edit hides the selected-text bar. Nothing changes when editing ends.
                if (isEdit){
                    mSelectedTextEditContainer.setVisibility(View.GONE);
                }
            }
        });


        mGraffitiView.setIsDrawableOutside(mGraffitiParams.mIsDrawableOutside);
        // mFrameLayout must already be bound here. The drawing fills the whole container.
        mFrameLayout.addView(mGraffitiView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mOnClickListener = new GraffitiOnClickListener();
        // The touch slop becomes the minimum change in finger distance before a pinch rescales.
        mTouchSlop = ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop();
        // init runs before initView. initView relies on mOnClickListener, created just above,
        // being non-null when it attaches the click handlers.
        init();
        initView();
    }
    /**
     * The binder is kept as an AIDL proxy and used only in onSaved to report the edited chapter
     * sid.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iBookReadAidl =  IBookReadAidl.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBookReadAidl = null;
        }
    };

    private void init(){
        // The radio group's listener is attached further down, so checking the restored button
        // here does not write the value back.
        strokeWidth = (int) MMKVUtils.get("strokeWidth",5);
        if (strokeWidth == 3){
            sPoint.setChecked(true);
        }else if (strokeWidth == 5){
            mPoint.setChecked(true);
        }else if (strokeWidth == 8){
            lPoint.setChecked(true);
        }
        mGraffitiView.setPaintSize(strokeWidth);

        // Both stored indices are used directly as array indices, so they must stay in range: 0 to
        // 6 for sizes and 0 to 7 for colors.
        int selectIndex = (int) MMKVUtils.get("textSelectIndex",3);
        textSize = textSizes[selectIndex];

        int colorIndex = (int) MMKVUtils.get("colorIndex",0);
        colorId = colors[colorIndex];
        SpinnerAdapter colorAdapter = new SpinnerAdapter(this,colors,true);
        spColor.setAdapter(colorAdapter);
        // The listener is attached before setSelection, so the restored position can also reach
        // onItemSelected, which re-applies and re-stores the same index.
        spColor.setOnItemSelectedListener(this);
        spColor.setSelection(colorIndex);
        SpinnerAdapter textSizeAdapter = new SpinnerAdapter(this,textSizes,false);
        spTextSize.setAdapter(textSizeAdapter);
        spTextSize.setOnItemSelectedListener(this);
        spTextSize.setSelection(selectIndex);

        rgPointSize.setOnCheckedChangeListener(this);

        cbRect.setOnCheckedChangeListener(this);
        cbText.setOnCheckedChangeListener(this);
        cbArrow.setOnCheckedChangeListener(this);
        cbPen.setOnCheckedChangeListener(this);
        cbOval.setOnCheckedChangeListener(this);
    }

    private void initView() {

        // Fixed title text. The right icon is hidden but still takes its space, and the left icon
        // acts as back.
        titleText.setText("批注");
        titleLeft.setVisibility(View.VISIBLE);
        titleRight.setVisibility(View.INVISIBLE);
        titleLeft.setImageResource(R.drawable.ic_arrow_back_white_24dp);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // One shared listener serves all these buttons and tells them apart by view id.
        ivClean.setOnClickListener(mOnClickListener);
        ivUndo.setOnClickListener(mOnClickListener);
        etGraffiti.setOnClickListener(mOnClickListener);
        tvGraffitiRemove.setOnClickListener(mOnClickListener);
        ivFinish.setOnClickListener(mOnClickListener);

        mBtnMovePic.setOnClickListener(mOnClickListener);
        // One instance serves both zoom buttons. scalePic chooses the direction from the pressed
        // view's id.
        ScaleOnTouchListener l = new ScaleOnTouchListener();
        btnAmplifier.setOnTouchListener(l);
        btnReduce.setOnTouchListener(l);
        mGraffitiView.setOnTouchListener(new View.OnTouchListener() {
            // Set when a second finger lands. The first one-finger MOVE afterwards only resets the
            // last position, so the jump to the remaining finger is not applied as a pan.
            boolean mIsBusy = false;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false outside move mode lets the GraffitiView handle the touch itself
                // for drawing. In move mode every event is consumed.
                if (!mIsMovingPic) {
                    return false;
                }
                mScale = mGraffitiView.getScale();
                float dx;
                float dy;
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // The current color, stroke and text size are pushed to the view at the
                        // start of each gesture.
                        mGraffitiView.setColor(getResources().getColor(colorId));
                        mGraffitiView.setPaintSize(strokeWidth);
                        mGraffitiView.setTextSize(textSize);
                        mTouchMode = 1;
                        mTouchLastX = event.getX();
                        mTouchLastY = event.getY();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // mTouchMode counts fingers down. Pinching starts at two, and the scale
                        // and centre at that moment are the pinch's reference.
                        mTouchMode++;
                        mOldScale = mGraffitiView.getScale();
                        mOldDist = spacing(event);
                        mTouchCentreX = (event.getX(0) + event.getX(1)) / 2;
                        mTouchCentreY = (event.getY(0) + event.getY(1)) / 2;
                        // The centre is also converted to drawing coordinates, so the same drawing
                        // point can be kept under the fingers while scaling.
                        mToucheCentreXOnGraffiti = mGraffitiView.toX(mTouchCentreX);
                        mToucheCentreYOnGraffiti = mGraffitiView.toY(mTouchCentreY);
                        mIsBusy = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mTouchMode = 0;
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        mTouchMode--;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mTouchMode >= 2) {
                            mNewDist = spacing(event);
                            // The scale is the ratio of finger distances times the starting scale,
                            // clamped to 1 to 10. For example, a distance of 200 rising to 300
                            // with a start scale of 1.5 gives 2.25. Changes smaller than the touch
                            // slop are ignored.
                            if (Math.abs(mNewDist - mOldDist) >= mTouchSlop) {
                                float newScale = mNewDist / mOldDist;
                                mScale = mOldScale * newScale;
                                if (mScale > mMaxScale)
                                    mScale = mMaxScale;
                                if (mScale < mMinScale)
                                    mScale = mMinScale;
                                mGraffitiView.setScale(mScale);
                                final float toTransX = mGraffitiView.toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
                                final float toTransY = mGraffitiView.toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
                                mGraffitiView.setTrans(toTransX, toTransY);
                            }
                        } else if (!mIsBusy) {
                            // One-finger pan: the move since the last event is added to the view's
                            // translation, then the last position is updated.
                            dx = event.getX() - mTouchLastX;
                            dy = event.getY() - mTouchLastY;
                            mGraffitiView.setTrans(mGraffitiView.getTransX() + dx, mGraffitiView.getTransY() + dy);
                            mTouchLastX = event.getX();
                            mTouchLastY = event.getY();
                        } else {
                            mIsBusy = false;
                            mTouchLastX = event.getX();
                            mTouchLastY = event.getY();
                        }
                        break;
                }
                return true;
            }
        });

        // Fade-in and fade-out animations of 500 ms each.
        mViewShowAnimation = new AlphaAnimation(0, 1);
        mViewShowAnimation.setDuration(500);
        mViewHideAnimation = new AlphaAnimation(1, 0);
        mViewHideAnimation.setDuration(500);
    }

    private AlphaAnimation mViewShowAnimation;
    private AlphaAnimation mViewHideAnimation;
    private float mTouchCentreX, mTouchCentreY;
    private float mTouchLastX, mTouchLastY;
    private int mTouchMode;
    private float mOldDist, mNewDist;
    private float mOldScale;
    private int mTouchSlop;
    private float mToucheCentreXOnGraffiti, mToucheCentreYOnGraffiti;

    /**
     * Distance between the first two pointers, for example 3 and 4 apart gives 5. It is only
     * called on a pointer-down or while mTouchMode is 2 or more, so a second pointer is present.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Back first leaves move mode if it is on. Next, an unmodified drawing just closes. Otherwise
     * a dialog asks: confirming saves, with the outcome handled in onSaved, and cancelling closes
     * without saving.
     */
    private void back() {
        if (mBtnMovePic.isSelected()){
            mIsMovingPic = false;
            mBtnMovePic.setSelected(false);
            return;
        }
        if (!mGraffitiView.isModified()) {
            finish();
            return;
        }
        new MaterialDialog.Builder(this)
                .title(R.string.prompt)
                .content(R.string.graffiti_saving_picture)
                .positiveText(R.string.graffiti_enter)
                .negativeText(R.string.graffiti_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mGraffitiView.save();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        finish();
                    }
                }).show();

    }

    private boolean mIsMovingPic = false;

    /**
     * Handles clicks in stages, returning after the first stage that claims the view. mDone is
     * reset on each click.
     */
    private class GraffitiOnClickListener implements View.OnClickListener {
        private boolean mDone = false;
        private View mLastShapeView;

        @Override
        public void onClick(View v) {
            mDone = false;
            // The clear dialog is only shown here, and clearing happens if the user confirms. The
            // text bar is hidden either way.
            if (v.getId() == R.id.iv_clean) {
                new AlertDialog.Builder(GraffitiActivity.this).setTitle(R.string.graffiti_clear_screen)
                        .setMessage(R.string.graffiti_cant_undo_after_clearing)
                        .setPositiveButton(R.string.graffiti_enter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mGraffitiView.clear();
                            }
                        }).setNegativeButton(R.string.graffiti_cancel, null).show();
                mDone = true;
            } else if (v.getId() == R.id.iv_undo) {
                mGraffitiView.undo();
                mDone = true;
            }
            if (mDone) {
                mSelectedTextEditContainer.setVisibility(View.GONE);
                return;
            }
            if (v.getId() == R.id.graffiti_btn_finish) {
                mGraffitiView.save();
                mDone = true;
            } else if (v.getId() == R.id.btn_move_pic) {
                // Toggles move mode. Entering unchecks every shape box, each of which runs
                // onCheckedChanged with false and hides the config panel. It also hides the text
                // bar and drops the text background.
                v.setSelected(!v.isSelected());
                mIsMovingPic = v.isSelected();
                if (mIsMovingPic) {
                    Toast.makeText(getApplicationContext(), R.string.graffiti_moving_pic, Toast.LENGTH_SHORT).show();
                    cbOval.setChecked(false);
                    cbText.setChecked(false);
                    cbPen.setChecked(false);
                    cbRect.setChecked(false);
                    cbArrow.setChecked(false);
                    llConfig.setVisibility(View.GONE);
                    mSelectedTextEditContainer.setVisibility(View.GONE);
                    mGraffitiView.removeTextBg();
                    mBtnMovePic.setSelected(true);
                    mIsMovingPic = true;
                } else {
                    // Leaving move mode re-checks the box recorded in checkId. Its
                    // onCheckedChanged branch then restores that shape and shows its settings.
                    // Unchecking never changes checkId, so it still holds the last tool.
                    switch (checkId) {
                        case 1:
                            cbRect.setChecked(true);
                            break;
                        case 2:
                            cbOval.setChecked(true);
                            break;
                        case 3:
                            cbArrow.setChecked(true);
                            break;
                        case 4:
                            cbPen.setChecked(true);
                            break;
                        case 5:
                            cbText.setChecked(true);
                            break;
                        default:
                            break;
                    }
                }
                mDone = true;
            }
            if (mDone)
                return;


            if (v.getId() == R.id.graffiti_text_edit) {
                mGraffitiView.editSelectedText();
                mDone = true;
            } else if (v.getId() == R.id.graffiti_text_remove) {
                mGraffitiView.removeSelectedText();
                mDone = true;
            }
            if (mDone)
                return;
            // Any other view this listener is attached to acts as a single-choice button: the
            // previous one is deselected and this one selected.
            if (mLastShapeView != null) {
                mLastShapeView.setSelected(false);
            }
            v.setSelected(true);
            mLastShapeView = v;
        }
    }


    /**
     * mIsScaling stops a second press from starting another loop. The drawing point at the view
     * centre is captured so updateScale can keep it centred.
     */
    public void scalePic(View view) {
        if (mIsScaling) {
            return;
        }
        mIsScaling = true;
        mScale = mGraffitiView.getScale();
        mCenterXOnGraffiti = mGraffitiView.toX(mGraffitiView.getWidth() / 2);
        mCenterYOnGraffiti = mGraffitiView.toY(mGraffitiView.getHeight() / 2);
        if (view.getId() == R.id.btn_amplifier) {
            ThreadUtil.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    // The loop steps 0.05 every TIME_SPAN ms until release clears mIsScaling or
                    // the limit is reached. Going from 1 to 10 takes 180 steps, about 7.2 s. As a
                    // do-while, even a quick tap makes one step.
                    do {
                        mScale += 0.05f;
                        if (mScale > mMaxScale) {
                            mScale = mMaxScale;
                            mIsScaling = false;
                        }
                        updateScale();
                        try {
                            Thread.sleep(TIME_SPAN);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (mIsScaling);
                }
            });
        } else if (view.getId() == R.id.btn_reduce) {
            ThreadUtil.getInstance().runOnAsyncThread(new Runnable() {
                @Override
                public void run() {
                    do {
                        mScale -= 0.05f;
                        if (mScale < mMinScale) {
                            mScale = mMinScale;
                            mIsScaling = false;
                        }
                        updateScale();
                        try {
                            Thread.sleep(TIME_SPAN);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } while (mIsScaling);
                }
            });
        }
    }

    /**
     * The runnable is created once and reused. It is posted to the main thread because the view
     * must be changed there. It reads mScale when it runs, so it applies the newest step.
     */
    private void updateScale() {
        if (mUpdateScale == null)
            mUpdateScale = new Runnable() {
                @Override
                public void run() {
                    mGraffitiView.setScale(mScale);
                    final float toTransX = mGraffitiView.toTransX(mGraffitiView.getWidth() / 2, mCenterXOnGraffiti);
                    final float toTransY = mGraffitiView.toTransY(mGraffitiView.getHeight() / 2, mCenterYOnGraffiti);
                    mGraffitiView.setTrans(toTransX, toTransY);
                }
            };
        ThreadUtil.getInstance().runOnMainThread(mUpdateScale);
    }

    private Runnable mUpdateScale;
    private float mScale = 1.0f;
    private final float mMaxScale = 10f;
    private final float mMinScale = 1.0f;
    float mCenterXOnGraffiti, mCenterYOnGraffiti;
    private boolean mIsScaling = false;
    /**
     * Milliseconds between zoom steps.
     */
    private final int TIME_SPAN = 40;

    /**
     * Returning true keeps the up and cancel events coming to this listener, and they end the zoom
     * loop by clearing mIsScaling.
     */
    private class ScaleOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    scalePic(v);
                    v.setSelected(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsScaling = false;
                    v.setSelected(false);
                    break;
            }
            return true;
        }
    }

    /**
     * Choosing a drawing tool leaves move mode and shows the stroke-size choice instead of the
     * text-size one. The panel is hidden here and showConfig decides afterwards whether it
     * appears.
     */
    private void showPointSize() {
        mIsMovingPic = false;
        mBtnMovePic.setSelected(false);
        llConfig.setVisibility(View.GONE);

        rgPointSize.setVisibility(View.VISIBLE);
        spTextSize.setVisibility(View.GONE);
        tvTextsize.setVisibility(View.GONE);
    }

    private void showTextSize() {
        mIsMovingPic = false;
        mBtnMovePic.setSelected(false);
        llConfig.setVisibility(View.GONE);

        rgPointSize.setVisibility(View.GONE);
        spTextSize.setVisibility(View.VISIBLE);
        tvTextsize.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the panel only when it is hidden and the box was checked. Otherwise it hides the
     * panel. A newly checked tool therefore ends with the panel visible, and unchecking a tool
     * hides it.
     */
    private void showConfig(boolean isChecked) {
        if (llConfig.getVisibility() == View.GONE && isChecked) {
            llConfig.setVisibility(View.VISIBLE);
        } else {
            llConfig.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the title and goes fullscreen. Portrait shows the title and adds
        // FORCE_NOT_FULLSCREEN. The view is then marked for a new config and reset to fit the new
        // size.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleLayout.setVisibility(View.GONE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        }
        super.onConfigurationChanged(newConfig);
        mGraffitiView.setNewConfig(true);
        mGraffitiView.reset();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The parent's id picks the spinner. The position indexes the same array its adapter was
        // built from, and the index is stored for init to restore.
        switch (parent.getId()){
            case R.id.sp_color:
                colorId = colors[position];
                mGraffitiView.setColor(getResources().getColor(colorId));
                MMKVUtils.put("colorIndex",position);
                break;
            case R.id.sp_textsize:
                textSize = textSizes[position];
                mGraffitiView.setTextSize(textSize);
                MMKVUtils.put("textSelectIndex",position);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id not listed leaves strokeWidth as it was, though that value is still stored.
        switch (checkedId){
            case R.id.rb_sPoint:
                strokeWidth = 3;
                mGraffitiView.setPaintSize(3);
                break;
            case R.id.rb_mPoint:
                strokeWidth = 5;
                mGraffitiView.setPaintSize(5);
                break;
            case R.id.rb_lPoint:
                strokeWidth = 8;
                mGraffitiView.setPaintSize(8);
                break;
        }
        MMKVUtils.put("strokeWidth",strokeWidth);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Marks a new config before any tool change. The nested setChecked(false) calls re-enter
        // this method, where only showConfig(false) runs.
        mGraffitiView.setNewConfig(true);
        switch (buttonView.getId()){
            case R.id.cb_rect:
                // Each checked branch records checkId, sets the shape and unchecks the other four
                // boxes, keeping one tool at most. showConfig runs after those nested calls, so
                // the panel ends visible.
                if (isChecked){
                    checkId = 1;
                    mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_RECT);
                    showPointSize();
                    cbArrow.setChecked(false);
                    cbOval.setChecked(false);
                    cbText.setChecked(false);
                    cbPen.setChecked(false);
                }
                showConfig(isChecked);
                break;
            case R.id.cb_oval:
                if (isChecked){
                    checkId = 2;
                    mGraffitiView.setShape(GraffitiView.Shape.HOLLOW_CIRCLE);
                    showPointSize();
                    cbArrow.setChecked(false);
                    cbRect.setChecked(false);
                    cbText.setChecked(false);
                    cbPen.setChecked(false);
                }
                showConfig(isChecked);
                break;
            case R.id.cb_arrow:
                if (isChecked){
                    checkId = 3;
                    mGraffitiView.setShape(GraffitiView.Shape.ARROW);
                    showPointSize();
                    cbOval.setChecked(false);
                    cbRect.setChecked(false);
                    cbText.setChecked(false);
                    cbPen.setChecked(false);
                }
                showConfig(isChecked);
                break;
            case R.id.cb_pen:
                if (isChecked){
                    checkId = 4;
                    mGraffitiView.setShape(GraffitiView.Shape.HAND_WRITE);
                    showPointSize();
                    cbRect.setChecked(false);
                    cbArrow.setChecked(false);
                    cbOval.setChecked(false);
                    cbText.setChecked(false);
                }
                showConfig(isChecked);
                break;
            case R.id.cb_text:
                // The text tool shows the text-size choice instead of stroke size, and it does so
                // before setting the shape.
                if (isChecked){
                    checkId = 5;
                    showTextSize();
                    mGraffitiView.setShape(GraffitiView.Shape.TEXT);
                    cbArrow.setChecked(false);
                    cbOval.setChecked(false);
                    cbRect.setChecked(false);
                    cbPen.setChecked(false);
                }
                showConfig(isChecked);
                break;
            default:break;
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.layout_graffiti;
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MData msg) {

    }

    @Override
    protected void handler(Message msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call at the start of initContentView.
        unbindService(connection);
    }
}
