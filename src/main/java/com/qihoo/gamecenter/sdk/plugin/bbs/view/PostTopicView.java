/*
 * Builds and runs a form for posting a forum topic inside a FrameLayout. A header and a scrollable
 * column hold a hidden user name field, a title, and a content area with a 60dp image preview,
 * with the post button pinned below. Three layers sit over them: a suggestion list under the name
 * field, an image options menu and a progress view. The constructor reads "snap_path" and
 * "post_type" from the intent and restores the static draft only on a retry, and it starts a user
 * name query when the current user has none. Listener classes and helpers reach the view's state
 * through the package-level static methods, and the post and upload helpers are created lazily on
 * first use. Every image change goes through showSnapImage, which validates the file and falls
 * back to a placeholder.
 */
package com.qihoo.gamecenter.sdk.plugin.bbs.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.plugin.common.account.CurrentUser;
import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.bbs.BbsState;
import com.qihoo.gamecenter.sdk.plugin.bbs.PostResultNotifier;
import com.qihoo.gamecenter.sdk.plugin.bbs.PostTopicHelper;
import com.qihoo.gamecenter.sdk.plugin.bbs.UploadHelper;
import com.qihoo.gamecenter.sdk.plugin.bbs.UserQueryHelper;
import com.qihoo.gamecenter.sdk.plugin.bbs.UserQueryResponseHandler;
import com.qihoo.gamecenter.sdk.plugin.bbs.request.BbsEntryRequest;
import com.qihoo.gamecenter.sdk.plugin.bbs.request.UserInfoRequest;
import com.qihoo.gamecenter.paysdk.plugin.component.ProgressView;
import com.qihoo.gamecenter.sdk.plugin.component.SuggestView;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.task.QueryUserNameTask;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.io.File;

/**
 * Implements BbsPage; its only shown callback, onDismissed, does nothing here.
 */
public class PostTopicView extends FrameLayout implements BbsPage {
    /**
     * Static, so it outlives any one view; the constructor discards it unless the intent's
     * post_type is "post_retry", and otherwise copies its image path, title and content into the
     * new form.
     */
    static PostDraft draft;
    static long lastPostTime = 0L;
    /**
     * postTask, userQuery and uploadTask start null; getPostTask, exitPage and getUploadTask
     * create them on first use and attach their listeners.
     */
    PostTopicHelper postTask;
    UserQueryHelper userQuery;
    UploadHelper uploadTask;
    Activity activity;
    Intent intent;
    /**
     * Path of the attached image, where null means no image; showSnapImage resets it to null
     * whenever the file fails a check, so after that call it is non-null only if a preview was
     * decoded.
     */
    String snapPath;
    ResourceLoader drawableLoader;
    private LinearLayout rootLayout;
    /**
     * Starts as GONE; the suggestion view is built around this field, and its listeners drive the
     * name query and suggestions.
     */
    EditText userNameInput;
    /**
     * Holds the spinning icon and the "querying" text, and is made visible only while a user name
     * query runs.
     */
    LinearLayout queryingRow;
    ImageView loadingIcon;
    EditText titleInput;
    EditText contentInput;
    /**
     * Its tag is "yes" when it shows a real decoded image and "no" when it shows the placeholder,
     * as set by showSnapImage.
     */
    ImageView imageView;
    Button postButton;
    SuggestView suggestView;
    /**
     * A full-size dimmed layer holding the change, delete and cancel image options; showSnapImage
     * hides it after each image change.
     */
    LinearLayout imageOptionsOverlay;
    ProgressView progressView;

    /**
     * The handler is created on the thread that builds the view, and it is used to post the
     * suggestion repositioning out of onLayout.
     */
    private Handler handler = new Handler();
    private View.OnClickListener buttonClickListener = new PostButtonClickListener(this);
    private Runnable suggestLayoutTask = new SuggestLayoutRunnable(this);

    public PostTopicView(Activity activityParam, Intent intentParam) {
        // Chains to the private constructor, which only calls super(context); the field
        // initializers for handler and the listeners run as part of that.
        this(activityParam);
        this.activity = activityParam;
        this.intent = intentParam;        // Obtain an Intent instance
        // intentParam must not be null, or this line throws before any layout is built.
        this.snapPath = this.intent.getStringExtra("snap_path");      // Fetch the snap path off-the-bat.
        this.drawableLoader = ResourceLoader.getInstance(this.activity);

        rootLayout = new LinearLayout(this.activity);               // Set up the root layout.
        LayoutParams size = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);   // Layout params
        this.rootLayout.setLayoutParams(size);
        this.rootLayout.setOrientation(LinearLayout.VERTICAL);
        this.addView(rootLayout);
        HeaderView headerView = new HeaderView(this.activity, this);
        headerView.setTitleText(ResourceText.getString(StringKeys.topic_header_title));
        this.rootLayout.addView(headerView);
        ScrollView scrollView = new ScrollView(this.activity);
        // A height of 0 with weight 1 lets the scroll view take all vertical space left between
        // the header and the post button, so the button stays at the bottom outside the scroll.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        this.rootLayout.addView(scrollView);
        LinearLayout mainLayout = new LinearLayout(this.activity);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(ScreenUtils.dipToPx(this.activity, 25.0f), 0, ScreenUtils.dipToPx(this.activity, 25.0f), 0);
        scrollView.addView(mainLayout);
        // One LayoutParams object is shared by userNameInput and titleInput, so a change to it
        // affects both fields.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(this.activity, 44.0f));
        containerParams.topMargin = ScreenUtils.dipToPx(this.activity, 13.0f);
        // This 8dp value is reused as the fields' horizontal padding, the content padding and the
        // image margins.
        int containerMargin = ScreenUtils.dipToPx(this.activity, 8.0f);
        userNameInput = new EditText(this.activity);
        this.userNameInput.setVisibility(View.GONE);
        this.userNameInput.setLayoutParams(containerParams);
        this.userNameInput.setHintTextColor(Color.LTGRAY);
        this.userNameInput.setHint(ResourceText.getString(StringKeys.topic_user_name_hint));
        this.userNameInput.setSingleLine();
        // The keyboard's action moves focus on to the next field.
        this.userNameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.userNameInput.setGravity(Gravity.CENTER_VERTICAL);
        this.userNameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(this.activity, 13.3f));
        this.userNameInput.setTextColor(-13421773);
        // Each listener receives this view and works through its fields and static helpers.
        this.userNameInput.setOnFocusChangeListener(new UserNameFocusListener(this));
        this.userNameInput.addTextChangedListener(new UserNameWatcher(this));
        this.userNameInput.setOnClickListener(new UserNameClickListener(this));
            // The padding is set after the nine-patch background because setting a background
            // drawable can replace the view's padding with the drawable's own.
            this.setBgMdpi(this.userNameInput, "post_input_bg.9.png");
            this.userNameInput.setPadding(containerMargin, 0, containerMargin, 0);
        mainLayout.addView(this.userNameInput);

        LinearLayout.LayoutParams queryingParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        queryingParams.topMargin = ScreenUtils.dipToPx(this.activity, 13.0f);
        this.queryingRow = new LinearLayout(this.activity);
        this.queryingRow.setOrientation(LinearLayout.HORIZONTAL);
        this.queryingRow.setGravity(Gravity.CENTER);
        this.queryingRow.setVisibility(View.GONE);
        this.queryingRow.setLayoutParams(queryingParams);
        mainLayout.addView(this.queryingRow);
        LinearLayout.LayoutParams iconSize = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this.activity, 15.0f), ScreenUtils.dipToPx(this.activity, 15.0f));
        iconSize.rightMargin = ScreenUtils.dipToPx(this.activity, 5.0f);
        this.loadingIcon = new ImageView(this.activity);
        this.loadingIcon.setLayoutParams(iconSize);
                this.drawableLoader.setBackground(this.loadingIcon, "qihoo_loadingmotion.png", null);
        this.queryingRow.addView(this.loadingIcon);
        TextView queryingText = new TextView(this.activity);
        queryingText.setText(ResourceText.getString(StringKeys.query_user_info));
        queryingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(activity, 13.3f));
        this.queryingRow.addView(queryingText);
        LogUtil.debug("PostTopicView", new Object[]{"Current UserName = " + CurrentUser.getUserName()});
        // The name query runs only when the current user has no name; otherwise the querying row
        // stays GONE.
        if (!CurrentUser.hasUserName()) {
            LogUtil.debug("PostTopicView", new Object[]{"----------------------- startQueryName() is invoked ---------------------------"});
            // Spins from 0 to 360 degrees around the icon's centre, once per 1000 ms, repeating
            // forever; the linear interpolator keeps the speed constant.
            RotateAnimation rotatedIcon = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotatedIcon.setRepeatCount(Animation.INFINITE);
            rotatedIcon.setDuration(1000L);
            rotatedIcon.setInterpolator(new LinearInterpolator());
            this.loadingIcon.setAnimation(rotatedIcon);
            this.queryingRow.setVisibility(View.VISIBLE);
            // The query result arrives in QueryNameCallback, which holds a reference to this view.
            new QueryUserNameTask(this.activity).start(new QueryNameCallback(this));
        }

        titleInput = new EditText(this.activity);
        this.titleInput.setLayoutParams(containerParams);
        this.titleInput.setSingleLine();
        this.titleInput.setGravity(Gravity.CENTER_VERTICAL);
        this.titleInput.setHintTextColor(Color.LTGRAY);
        this.titleInput.setHint(ResourceText.getString(StringKeys.topic_title_hint));
        this.titleInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(this.activity, 13.3f));
        this.titleInput.setTextColor(-13421773);
            this.setBgMdpi(this.titleInput, "post_input_bg.9.png");
            this.titleInput.setPadding(containerMargin, 0, containerMargin, 0);
        mainLayout.addView(this.titleInput);
        LinearLayout.LayoutParams sizeParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        sizeParams.topMargin = ScreenUtils.dipToPx(this.activity, 13.0f);
        LinearLayout textareaContainer = new LinearLayout(this.activity);
        textareaContainer.setLayoutParams(sizeParams);
        textareaContainer.setOrientation(LinearLayout.VERTICAL);
        // A 100dp minimum keeps the content box visible when the content is empty and no image is
        // shown.
        textareaContainer.setMinimumHeight(ScreenUtils.dipToPx(this.activity, 100.0f));
            this.setBgMdpi(textareaContainer, "post_input_bg.9.png");
            mainLayout.addView(textareaContainer);
        this.contentInput = new EditText(this.activity);
        this.contentInput.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.contentInput.setBackgroundColor(Color.TRANSPARENT);
        this.contentInput.setHintTextColor(Color.LTGRAY);
        this.contentInput.setHint(ResourceText.getString(StringKeys.topic_content_hint));
        // Adds 3.4 px of extra spacing per line and keeps the spacing multiplier at 1.
        this.contentInput.setLineSpacing(3.4f, 1.0f);
        this.contentInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(this.activity, 13.3f));
        this.contentInput.setPadding(containerMargin, containerMargin, containerMargin, containerMargin);
        this.contentInput.setTextColor(-13421773);
        textareaContainer.addView(this.contentInput);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        imageParams.leftMargin = containerMargin;
        // The bottom margin is twice containerMargin, so 16dp, leaving space under the preview
        // inside the bordered box.
        imageParams.bottomMargin = containerMargin * 2;
        this.imageView = new ImageView(this.activity);
        this.imageView.setLayoutParams(imageParams);

        this.imageView.setBackgroundDrawable(this.drawableLoader.getDrawable("post_img_bg.9.png", null));
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap on the preview is handled by ImageClickListener.
        this.imageView.setOnClickListener(new ImageClickListener(this));
        textareaContainer.addView(this.imageView);
        LinearLayout.LayoutParams submitButtonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(this.activity, 47.0f));

        submitButtonParams.setMargins(ScreenUtils.dipToPx(this.activity, 25.0f),
                ScreenUtils.dipToPx(this.activity, 13.0f), ScreenUtils.dipToPx(this.activity, 25.0f), ScreenUtils.dipToPx(this.activity, 10.0f));
        this.postButton = new Button(this.activity);
        this.postButton.setLayoutParams(submitButtonParams);
        this.postButton.setTextColor(Color.WHITE);
        this.postButton.setText(ResourceText.getString(StringKeys.topic_post_btn));
        this.postButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(this.activity, 14.7f));
        this.postButton.setOnClickListener(this.buttonClickListener);
                this.drawableLoader.setStateBackground(this.postButton, "dr_btn_normal.9.png", "dr_btn_press.9.png", "qihoo_button_orange_disabled.9.png", null);
        // The button is added to rootLayout and not to mainLayout, so it does not scroll with the
        // fields.
        this.rootLayout.addView(this.postButton);
        // The suggestion list is tied to userNameInput, and updateSuggestViewPosition places it
        // just below that field.
        this.suggestView = new SuggestView(this.activity, this.userNameInput);
        FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pl.leftMargin = ScreenUtils.dipToPx(this.activity, 19.0f);
        pl.rightMargin = ScreenUtils.dipToPx(this.activity, 19.0f);
        // The top margin is set later by updateSuggestViewPosition.
        pl.gravity = Gravity.TOP;
        this.suggestView.setLayoutParams(pl);
        // It is added to the frame after rootLayout, so it draws over the form when shown.
        this.suggestView.hide();
        this.addView(this.suggestView);
        // Covers the whole frame with a dim layer; the options container is pushed to the bottom
        // by the gravity, and a tap on the layer itself goes to ContainerHelper.
        this.imageOptionsOverlay = new LinearLayout(this.activity);
        this.imageOptionsOverlay.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.imageOptionsOverlay.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // An alpha of 80 out of 255 dims the form behind it without hiding it.
            this.imageOptionsOverlay.setBackgroundColor(Color.argb(80, 40, 40, 40));
        this.imageOptionsOverlay.setVisibility(View.GONE);
        this.imageOptionsOverlay.setPadding(ScreenUtils.dipToPx(this.activity, 22.0f), 0, ScreenUtils.dipToPx(this.activity, 22.0f), 0);
        this.imageOptionsOverlay.setOnClickListener(new ContainerHelper(this));
        this.addView(this.imageOptionsOverlay);
        LinearLayout imageOptionsContainer = new LinearLayout(this.activity);
        imageOptionsContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
         imageOptionsContainer.setBackgroundDrawable(
                 this.drawableLoader.getDrawable("post_image_opt_bg.9.png", null));
        imageOptionsContainer.setOrientation(LinearLayout.VERTICAL);
        this.imageOptionsOverlay.addView(imageOptionsContainer);

        View option1 = createActionButton("post_image_opt_add.png", ResourceText.getString(StringKeys.topic_change_img_btn));
        option1.setOnClickListener(new ChangeImageClickListener(this));
        // createActionButton has already set LayoutParams, so they can be read back here; this
        // raises the top margin from 13dp to 16dp for the first option only.
        LinearLayout.LayoutParams op1Pl = (LinearLayout.LayoutParams) option1.getLayoutParams();
        op1Pl.topMargin = ScreenUtils.dipToPx(this.activity, 16.0f);
        imageOptionsContainer.addView(option1, op1Pl);

        View option2 = createActionButton("post_image_opt_del.png", ResourceText.getString(StringKeys.topic_del_img_btn));
        option2.setOnClickListener(new DeleteImageClickListener(this));
        imageOptionsContainer.addView(option2);

        // An empty icon name makes createActionButton skip the icon, so the cancel option shows
        // only its label.
        View option3 = createActionButton("", ResourceText.getString(StringKeys.cancel));
        option3.setOnClickListener(new CancelClickListener(this));
        LinearLayout.LayoutParams op3Pl = (LinearLayout.LayoutParams) option3.getLayoutParams();
        op3Pl.bottomMargin = ScreenUtils.dipToPx(this.activity, 16.0f);
        // The last option gets a 16dp bottom margin to match the first option's top margin.
        imageOptionsContainer.addView(option3, op3Pl);

        // Added last, so it is the topmost child and covers everything when visible.
        this.progressView = new ProgressView(this.activity, null);
            this.progressView.setBackgroundColor(Color.argb(80, 40, 40, 40));

            this.progressView.setMessage(ResourceText.getString(StringKeys.loading_tip));
        this.addView(this.progressView);
        String backupRecords = this.intent.getStringExtra("post_type");
        // "post_retry".equals(...) also handles a missing extra: a null post_type does not match,
        // so the draft is dropped.
        if (!"post_retry".equals(backupRecords)) {
            draft = null;
        }
        if (draft != null) {
            // The draft's image path replaces the one read from snap_path.
            this.snapPath = draft.imagePath;
            this.titleInput.setText(draft.title);
            this.contentInput.setText(draft.content);
        }
        // Called last because it writes to imageView and imageOptionsOverlay, which both must
        // exist by now.
        showSnapImage();
    }

    /** Shows snapPath's image as a 60dp preview if it passes the checks, else the placeholder. */
    final void showSnapImage() {
        Bitmap bitmap = null;
        // Becomes the preview's tag; it stays "no" unless a bitmap is decoded.
        String str = "no";
        if (!TextUtils.isEmpty(this.snapPath)) {
            File imageFile = new File(this.snapPath);
            if (imageFile.isFile() && imageFile.exists()) {
                // The limit is 5242880 bytes, that is 5 × 1024 × 1024; a larger file shows a toast
                // and ends with the placeholder.
                if (imageFile.length() > 5242880L) {
                    ToastUtils.showToast(this.activity, ResourceText.getString(StringKeys.topic_img_over_limit_tips));
                } else {
                    boolean typeIsValid = false;
                    String fileType = ScreenUtils.getFileExtension(imageFile.getName());
                    if (!TextUtils.isEmpty(fileType)) {
                        // Pipes wrap the extension so indexOf only matches a whole entry: "jp"
                        // becomes "|jp|" and is not found, though a bare "jp" would match inside
                        // "jpg". The match is case-sensitive on whatever getFileExtension returns.
                        fileType = "|" + fileType + "|";
                        LogUtil.debug("BBSHelper", new Object[]{"isValidImg() ----> filename = " + fileType});
                        if ("|jpg|jpeg|gif|png|".indexOf(fileType) >= 0) {
                            typeIsValid = true;
                        }
                    }
                    if (typeIsValid) {
                        try {
                            // Decodes the image scaled to 60dp by 60dp; an OutOfMemoryError is
                            // caught so the bitmap stays null and the placeholder is used.
                            bitmap = ScreenUtils.decodeBitmap(imageFile, ScreenUtils.dipToPx(this.activity, 60.0f),
                                    ScreenUtils.dipToPx(this.activity, 60.0f));
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            ToastUtils.showToast(this.activity, ResourceText.getString(StringKeys.topic_img_open_failed_tips));
                        }
                    } else {
                        ToastUtils.showToast(this.activity, ResourceText.getString(StringKeys.topic_img_type_error_tips));
                    }
                }
            } else {
                ToastUtils.showToast(this.activity, ResourceText.getString(StringKeys.topic_img_not_exist_tips));
            }
        }
        if (bitmap != null) {
            str = "yes";
        } else {
            // Every failure, including an empty path, a missing file, an oversized file, a wrong
            // type or a failed decode, ends here and clears snapPath before the placeholder is
            // scaled to 60dp.
            this.snapPath = null;
            Bitmap defaultImage = this.drawableLoader.getBitmap("post_no_img_normal.png");
            bitmap = ScreenUtils.scaleBitmap(defaultImage, ScreenUtils.dipToPx(this.activity, 60.0f),
                    ScreenUtils.dipToPx(this.activity, 60.0f));
        }
        this.imageView.setTag(str);
        this.imageView.setImageBitmap(bitmap);
        // Closes the image options menu after any image change; in the constructor the overlay
        // already exists when this runs.
        if (this.imageOptionsOverlay != null) {
            this.imageOptionsOverlay.setVisibility(View.GONE);
        }
    }

    /** The image picked in the gallery (request 1000) replaces the post's image. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick that carries a data URI replaces the image; a cancel or any other
        // request code leaves the current image unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            // Turns the returned content URI into a file path, which showSnapImage then checks
            // like any other path.
            this.snapPath = ChangeImageClickListener.getPath(this.activity, data.getData());
            showSnapImage();
        }
    }

    /**
     * Reached only through the this(...) call in the public constructor.
     */
    private PostTopicView(Context context) {
        super(context);
    }             // Skeleton View instance.

    /**
     * The text is trimmed, so a title made only of whitespace comes back as an empty string.
     */
    static String getTitleText(PostTopicView view) {
        return view.titleInput.getText().toString().trim();
    }

    /**
     * Trimmed like the title, so whitespace-only content reads as empty.
     */
    static String getContentText(PostTopicView view) {
        return view.contentInput.getText().toString().trim();
    }

    // Creates the upload helper on first use.
    static UploadHelper getUploadTask(PostTopicView view) {
        if (view.uploadTask == null) {
            view.uploadTask = new UploadHelper(view.activity, view.intent);
            view.uploadTask.listener = new UploadTaskListener(view);
        }
        return view.uploadTask;
    }

    static void showPostFailedTips(PostTopicView view) {
        // Shows the generic post-failure message through PostResultNotifier with the same activity
        // and intent.
        new PostResultNotifier(view.activity, view.intent).show(1, ResourceText.getString(StringKeys.topic_post_fail_tips));
    }

    // Creates the post helper on first use.
    static PostTopicHelper getPostTask(PostTopicView view) {
        if (view.postTask == null) {
            view.postTask = new PostTopicHelper(view.activity, view.intent);
            view.postTask.listener = new PostTaskListener(view);
        }
        return view.postTask;
    }

    /**
     * Returns a horizontal LinearLayout 49dp high with margins already set, so callers can fetch
     * and adjust them; the icon is added only when iconName is not empty, followed by the label.
     */
    private View createActionButton(String iconName, String text) {
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dipToPx(this.activity, 49.0F));
        buttonParams.leftMargin = ScreenUtils.dipToPx(this.activity, 16.0F);
        buttonParams.topMargin = ScreenUtils.dipToPx(this.activity, 13.0F);
        buttonParams.rightMargin = ScreenUtils.dipToPx(this.activity, 16.0F);
        LinearLayout button = new LinearLayout(this.activity);
        button.setOrientation(LinearLayout.HORIZONTAL);
        button.setLayoutParams(buttonParams);
        button.setGravity(Gravity.CENTER);

            // The disabled state reuses the normal image, so a disabled option looks the same as
            // an enabled one.
            this.drawableLoader.setStateBackground(button, "quit_game_btn_normal.9.png",
                    "quit_game_btn_press.9.png", "quit_game_btn_normal.9.png", null);

        if (!TextUtils.isEmpty(iconName)) {
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(ScreenUtils.dipToPx(this.activity, 21.0F), ScreenUtils.dipToPx(this.activity, 20.0F));
            iconParams.rightMargin = ScreenUtils.dipToPx(this.activity, 5.0F);
            ImageView icon = new ImageView(this.activity);
            icon.setLayoutParams(iconParams);
            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            icon.setBackgroundDrawable(this.drawableLoader.getDrawable(iconName, null));
            button.addView(icon);
        }

        TextView label = new TextView(this.activity);
        label.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        label.setGravity(Gravity.CENTER);
        label.setTextColor(-8092540);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ScreenUtils.scaleTextSize(this.activity, 16.0F));
        label.setText(text);
        button.addView(label);
        return button;
    }

    static void pickImageFromGallery(PostTopicView view) {
        try {
            // Opens a picker on external images; the result comes back to the activity with
            // request code 1000, which onActivityResult here checks for.
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            view.activity.startActivityForResult(intent, 1000);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showPositionedToast(view.activity, null, "\u5bf9\u4e0d\u8d77\uff0c\u60a8\u7684\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u56fe\u5e93",
                    0, Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns null, so a caller can clear the path and assign null in one expression.
     */
    static String clearSnapPath(PostTopicView view) {
        view.snapPath = null;
        return null;
    }

    // Runs the user query or the entry request, then closes the activity.
    static void exitPage(PostTopicView view) {
        // When BbsState is not ready, the user query helper is used; otherwise a BBS entry request
        // is sent.
        if (!BbsState.isReady()) {
            if (view.userQuery == null) {
                view.userQuery = new UserQueryHelper(view.activity, view.intent);
                view.userQuery.callback = new UserQueryTaskListener(view);
            }
            UserQueryHelper query = view.userQuery;
            // The user info request is sent only for a logged-in user with a name; any other user
            // reaches onLoginRequired on the query's callback.
            if (CurrentUser.isLogin() && CurrentUser.hasUserName()) {
                if (BbsState.isReady() && query.callback != null) {
                    query.callback.onQueryStart();
                }
                new UserInfoRequest(query.activity, query.intent)
                        .send(new UserQueryResponseHandler(query, (byte) 0));
            } else if (query.callback != null) {
                query.callback.onLoginRequired();
            }
        } else {
            BbsEntryCallback callback = new BbsEntryCallback(view);
            new BbsEntryRequest(view.activity, view.intent).send(callback);
        }
        // The activity is finished right away on every branch, without waiting for either request
        // to answer.
        view.activity.finish();
    }

    // Places the suggestion list right below the user name input.
    static void updateSuggestViewPosition(PostTopicView view) {
        int[] inputLocation = ScreenUtils.getViewLocation(view.userNameInput);
        int[] containerLocation = ScreenUtils.getContainerLocation(view);
        // The offset is the name field's top relative to this view, plus its height, plus 2 px.
        // For example, a field at screen y 300 in a view at y 100 with height 44 gives 300 − 100 +
        // 44 + 2 = 246.
        int top = inputLocation[1] - containerLocation[1] + view.userNameInput.getHeight() + 2;
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.suggestView.getLayoutParams();
        layoutParams.topMargin = top;
        view.suggestView.setLayoutParams(layoutParams);
    }

    static void resetPostButton(PostTopicView view) {
        // Enables the button again and restores its normal label.
        view.postButton.setEnabled(true);
        view.postButton.setText(ResourceText.getString(StringKeys.topic_post_btn));
    }

    /**
     * Trimmed, so a name made only of spaces reads as empty.
     */
    static String getUserNameText(PostTopicView view) {
        return view.userNameInput.getText().toString().trim();
    }

    @Override
    public final void onDismissed() {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.debug("PostTopicView", new Object[]{"onLayout changed=" + changed});
        // Repositions only when the bounds changed and the suggestion list is showing; posting
        // through the handler runs it after this layout pass instead of inside it.
        if (changed && this.suggestView != null && this.suggestView.getVisibility() == View.VISIBLE) {
            this.handler.post(this.suggestLayoutTask);
        }
    }

    /**
     * Applies a background resource by name through the shared ResourceLoader.
     */
    public void setBgMdpi(View view, String eleName) {
        this.drawableLoader.setBackground(view, eleName,  null);
    }
}
