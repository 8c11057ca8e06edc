/*
 * Builds a profile card for one user entirely in code, covers it with a loading overlay while a
 * UserInfoRequest fetches the data, and then fills it from the result. The constructor lays out
 * every row with sample text, hides the card, starts a FriendInfoLoader and fires the request.
 * updateUserInfo writes the fetched fields, queues icon tasks on that loader and picks which
 * optional rows appear. dataLoaded links it to onLoadFinished: the flag is set only when
 * updateUserInfo gets a non-null UserInfo, and onLoadFinished shows the card only when it is set,
 * otherwise hiding the whole view. showDownloadPrompt turns an edit request into a confirm dialog
 * whose wording depends on whether the companion app is installed or downloaded.
 */
package com.qihoo.gamecenter.sdk.plugin.modules.friendlist.friendrankingame;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.paysdk.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.plugin.download.WanyouDownloadUtil;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendInfoLoader;
import com.qihoo.gamecenter.sdk.plugin.modules.friendlist.FriendListConstants;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ToastUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;

import java.util.List;

/**
 * Outer gray strip, full width and 158 dp high. It holds a centered white 285x142 dp card and,
 * while data loads, a progress overlay drawn above that card.
 */
public class UserInfoView extends RelativeLayout {
    /**
     * The name passed in by the caller. updateUserInfo writes it into nameView before checking its
     * argument, so the name appears even when the fetch returns nothing.
     */
    String nickname;
    /**
     * These value views and icon slots are kept as fields because updateUserInfo rewrites them.
     * The label views stay local to the constructor.
     */
    TextView nameView;
    TextView genderView;
    TextView regionView;
    TextView ageView;
    TextView constellationView;
    TextView signatureView;
    ImageView recentGameIcon1;
    ImageView recentGameIcon2;
    ImageView recentGameIcon3;
    ImageView recentGameIcon4;
    Button completeInfoButton;
    ManualLoginProgress loadingProgress;
    /**
     * Set only by updateUserInfo when it receives a non-null UserInfo. onLoadFinished reads it to
     * choose between revealing the card and hiding the whole view.
     */
    boolean dataLoaded = false;
    /**
     * Started in the constructor. updateUserInfo later queues one GameIconTask on it for each
     * recent game.
     */
    FriendInfoLoader loader = null;
    Context context;
    Intent intent;
    Handler handler = new UserInfoHandler(this);

    /**
     * Id of the profile to fetch; it is sent with the UserInfoRequest at the end of the
     * constructor.
     */
    private String userId;

    public UserInfoView(Context context, Intent intent, String userId, String nickname) {
        super(context);
        this.context = context;
        this.intent = intent;
        this.userId = userId;
        this.nickname = nickname;
        ResourceLoader resLoader = ResourceLoader.getInstance(this.context);
        // The strip is 158 dp high and the card 142 dp, so the centered card leaves an 8 dp gray
        // band above it and another below it.
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this.context, 158.0f)));
        this.setBackgroundColor(Color.parseColor("#F2F2F2"));
        RelativeLayout layout = new RelativeLayout(this.context);
        // The constructor and onLoadFinished look this id up again to hide and then reveal the
        // whole card.
        layout.setId(background_playground);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(this.context, 285.0f),
                ScreenUtils.dip2px(this.context, 142.0f));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.setLayoutParams(lp);
        LinearLayout templLayout = new LinearLayout(this.context);
        // This is the name row. Every other row is placed BELOW this id and then pushed down by
        // its own topMargin, so the rows are stacked by margin values rather than chained to each
        // other.
        templLayout.setId(new_msg_bubble_layout);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 18.0f);
        lp.topMargin = ScreenUtils.dip2px(this.context, 12.0f);
        templLayout.setLayoutParams(lp);
        templLayout.setOrientation(LinearLayout.HORIZONTAL);
        nameView = new com.qihoo.gamecenter.sdk.plugin.modules.friendlist.TextView(this.context);
        nameView.setId(user_nickname);
        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        nameView.setLayoutParams(llParam);
        // Sample text only; updateUserInfo replaces it with nickname.
        nameView.setText("小明同学");
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        nameView.setTextColor(Color.parseColor("#7d7d7d"));
        templLayout.addView(nameView);


        LinearLayout genderRow = new LinearLayout(this.context);
        genderRow.setId(user_gender_layout);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, new_msg_bubble_layout);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 18.0f);
        genderRow.setLayoutParams(lp);
        genderRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView genderTitleView = new TextView(this.context);
        genderTitleView.setId(user_gender_text);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        genderTitleView.setLayoutParams(llParam);
        genderTitleView.setText("性别：");
        genderTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        genderTitleView.setTextColor(Color.parseColor("#c7c7c7"));
        genderRow.addView(genderTitleView);

        genderView = new com.qihoo.gamecenter.sdk.plugin.modules.friendlist.TextView(this.context);
        genderView.setId(user_gender);
        // The gender value has a fixed 51 dp width, and so does the age value below it. The region
        // and constellation labels therefore start at the same x in both rows.
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 51.0f), LinearLayout.LayoutParams.WRAP_CONTENT);

        genderView.setLayoutParams(llParam);
        // The sample values in these rows are overwritten by updateUserInfo once a non-null
        // UserInfo arrives. The signature is the exception: when it is empty, its row is hidden
        // instead.
        genderView.setText("女");
        genderView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        genderView.setTextColor(Color.parseColor("#c7c7c7"));
        genderRow.addView(genderView);

        TextView regionTitleView = new TextView(this.context);
        regionTitleView.setId(user_region_text);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        regionTitleView.setLayoutParams(llParam);
        regionTitleView.setText("地区：");
        regionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        regionTitleView.setTextColor(Color.parseColor("#c7c7c7"));
        genderRow.addView(regionTitleView);

        regionView = new com.qihoo.gamecenter.sdk.plugin.modules.friendlist.TextView(this.context);
        regionView.setId(user_region);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        regionView.setLayoutParams(llParam);
        regionView.setText("北京");
        regionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        regionView.setTextColor(Color.parseColor("#c7c7c7"));
        genderRow.addView(regionView);


        // This row hangs from the name row, as the gender row does, so this 20 dp margin alone
        // sets the gap between the two rows.
        LinearLayout ageRow = new LinearLayout(this.context);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, new_msg_bubble_layout);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 18.0f);
        lp.topMargin = ScreenUtils.dip2px(this.context, 20.0f);
        ageRow.setId(user_age_layout);
        ageRow.setLayoutParams(lp);
        ageRow.setOrientation(LinearLayout.HORIZONTAL);

        TextView ageTitleView = new TextView(this.context);
        ageTitleView.setId(user_age_text);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ageTitleView.setLayoutParams(llParam);
        ageTitleView.setText("年龄：");
        ageTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        ageTitleView.setTextColor(Color.parseColor("#c7c7c7"));
        ageRow.addView(ageTitleView);

        ageView = new com.qihoo.gamecenter.sdk.plugin.modules.friendlist.TextView(this.context);
        ageView.setId(user_age);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 51.0f), LinearLayout.LayoutParams.WRAP_CONTENT);

        ageView.setLayoutParams(llParam);
        ageView.setText("22");
        ageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        ageView.setTextColor(Color.parseColor("#c7c7c7"));
        ageRow.addView(ageView);

        TextView constellationTitleView = new TextView(this.context);
        constellationTitleView.setId(user_constellation_text);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        constellationTitleView.setLayoutParams(llParam);
        constellationTitleView.setText("星座：");
        constellationTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        constellationTitleView.setTextColor(Color.parseColor("#c7c7c7"));
        ageRow.addView(constellationTitleView);

        constellationView = new com.qihoo.gamecenter.sdk.plugin.modules.friendlist.TextView(this.context);
        constellationView.setId(user_constellation);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 51.0f), LinearLayout.LayoutParams.WRAP_CONTENT);

        constellationView.setLayoutParams(llParam);
        constellationView.setText("白羊座");
        constellationView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        constellationView.setTextColor(Color.parseColor("#c7c7c7"));
        ageRow.addView(constellationView);


        LinearLayout signatureLayout = new LinearLayout(this.context);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.BELOW, new_msg_bubble_layout);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 18.0f);
        // The signature row sits 40 dp below the name row, under the age row at 20 dp.
        lp.topMargin = ScreenUtils.dip2px(this.context, 40.0f);
        lp.rightMargin = ScreenUtils.dip2px(this.context, 18.0f);
        signatureLayout.setId(user_signature_layout);
        signatureLayout.setLayoutParams(lp);
        signatureLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView signatureTitleView = new TextView(this.context);
        signatureTitleView.setId(user_signature_text);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        signatureTitleView.setLayoutParams(llParam);
        signatureTitleView.setText("个性签名：");
        signatureTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        signatureTitleView.setTextColor(Color.parseColor("#c7c7c7"));
        signatureLayout.addView(signatureTitleView);

        signatureView = new com.qihoo.gamecenter.sdk.plugin.modules.friendlist.TextView(this.context);
        signatureView.setId(user_signature);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        signatureView.setLayoutParams(llParam);
        signatureView.setText("与你一起有风有雨也是晴");
        // A single line with MARQUEE ellipsize scrolls only while the view is selected, so
        // setSelected(true) starts the scroll without the view taking focus. A repeat limit of -1
        // keeps the scroll running indefinitely, and setEms(10) sets the width to ten ems.
        signatureView.setEms(10);
        signatureView.setSingleLine();
        signatureView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        signatureView.setSelected(true);
        signatureView.setMarqueeRepeatLimit(-1);
        signatureView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        signatureView.setTextColor(Color.parseColor("#c7c7c7"));
        signatureLayout.addView(signatureView);


        LinearLayout recentGameLayout = new LinearLayout(this.context);
        recentGameLayout.setId(new_msg_game_layout);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(this.context, 40.0f));
        lp.addRule(RelativeLayout.BELOW, new_msg_bubble_layout);
        // The recent-games row sits 65 dp down. updateUserInfo shows or hides it depending on the
        // game list and on the relation.
        lp.topMargin = ScreenUtils.dip2px(this.context, 65.0f);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 18.0f);
        recentGameLayout.setLayoutParams(lp);
        recentGameLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView recentGameTitleView = new TextView(this.context);
        recentGameTitleView.setId(user_recently_game_text);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        recentGameTitleView.setLayoutParams(llParam);
        recentGameTitleView.setText("最近在玩：");
        recentGameTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        recentGameTitleView.setTextColor(Color.parseColor("#c7c7c7"));
        recentGameLayout.addView(recentGameTitleView);

        // Each of the four icon slots gets a default drawable and a tag from "1" to "4", and
        // starts GONE. updateUserInfo maps list indices 0 to 3 onto these slots in order.
        recentGameIcon1 = new ImageView(this.context);
        recentGameIcon1.setId(user_recently_game_1);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 30.0f), ScreenUtils.dip2px(this.context, 30.0f));
        llParam.leftMargin = ScreenUtils.dip2px(this.context, 5.0f);
        recentGameIcon1.setLayoutParams(llParam);
        recentGameIcon1.setScaleType(ScaleType.FIT_XY);
        recentGameIcon1.setTag("1");
        resLoader.loadDrawable((View) recentGameIcon1, "msg_game_icon.png", "default");
        recentGameIcon1.setVisibility(View.GONE);
        recentGameLayout.addView(recentGameIcon1);

        recentGameIcon2 = new ImageView(this.context);
        recentGameIcon2.setId(user_recently_game_2);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 30.0f), ScreenUtils.dip2px(this.context, 30.0f));
        llParam.leftMargin = ScreenUtils.dip2px(this.context, 5.0f);
        recentGameIcon2.setLayoutParams(llParam);
        recentGameIcon2.setScaleType(ScaleType.FIT_XY);
        recentGameIcon2.setTag("2");
        resLoader.loadDrawable((View) recentGameIcon2, "msg_game_icon.png", "default");
        recentGameIcon2.setVisibility(View.GONE);
        recentGameLayout.addView(recentGameIcon2);

        recentGameIcon3 = new ImageView(this.context);
        recentGameIcon3.setId(user_recently_game_3);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 30.0f), ScreenUtils.dip2px(this.context, 30.0f));
        llParam.leftMargin = ScreenUtils.dip2px(this.context, 5.0f);
        recentGameIcon3.setLayoutParams(llParam);
        recentGameIcon3.setScaleType(ScaleType.FIT_XY);
        recentGameIcon3.setTag("3");
        resLoader.loadDrawable((View) recentGameIcon3, "msg_game_icon.png", "default");
        recentGameIcon3.setVisibility(View.GONE);
        recentGameLayout.addView(recentGameIcon3);

        recentGameIcon4 = new ImageView(this.context);
        recentGameIcon4.setId(user_recently_game_4);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 30.0f), ScreenUtils.dip2px(this.context, 30.0f));
        llParam.leftMargin = ScreenUtils.dip2px(this.context, 5.0f);
        recentGameIcon4.setLayoutParams(llParam);
        recentGameIcon4.setScaleType(ScaleType.FIT_XY);
        recentGameIcon4.setTag("4");
        resLoader.loadDrawable((View) recentGameIcon4, "msg_game_icon.png", "default");
        recentGameIcon4.setVisibility(View.GONE);
        recentGameLayout.addView(recentGameIcon4);


        LinearLayout bottomLayout = new LinearLayout(this.context);
        bottomLayout.setId(user_unknown_layout);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(this.context, 63.0f));
        lp.addRule(RelativeLayout.BELOW, new_msg_bubble_layout);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 21.0f);
        // This placeholder row shows "user info to be completed". Its 40 dp top margin matches the
        // signature row, so when updateUserInfo shows it for another user who has neither a
        // signature nor games, it fills the space those two hidden rows leave.
        lp.topMargin = ScreenUtils.dip2px(this.context, 40.0f);
        bottomLayout.setLayoutParams(lp);
        TextView textView = new TextView(this.context);
        llParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(llParam);
        textView.setText("该用户信息待完善...");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        textView.setTextColor(Color.parseColor("#7d7d7d"));
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        bottomLayout.addView(textView);
        bottomLayout.setVisibility(GONE);


        LinearLayout buttonLayout = new LinearLayout(this.context);
        buttonLayout.setId(user_button_layout);
        lp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtils.dip2px(this.context, 40.0f));
        lp.addRule(RelativeLayout.BELOW, new_msg_bubble_layout);
        lp.leftMargin = ScreenUtils.dip2px(this.context, 56.0f);
        // The button row at 67 dp overlaps the recent-games row at 65 dp. updateUserInfo shows the
        // button only for relation "self", which is also the case in which it keeps the games row
        // hidden.
        lp.topMargin = ScreenUtils.dip2px(this.context, 67.0f);
        lp.bottomMargin = ScreenUtils.dip2px(this.context, 5.0f);
        buttonLayout.setLayoutParams(lp);

        completeInfoButton = new Button(this.context);
        completeInfoButton.setId(user_button);
        llParam = new LinearLayout.LayoutParams(
                ScreenUtils.dip2px(this.context, 150.0f), ScreenUtils.dip2px(this.context, 33.0f));

        completeInfoButton.setLayoutParams(llParam);
        completeInfoButton.setText("完善个人信息");
        completeInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        completeInfoButton.setTextColor(Color.parseColor("#ffffff"));
        completeInfoButton.setGravity(Gravity.CENTER);
        completeInfoButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        resLoader.loadStateDrawable((View) completeInfoButton, "zc_btn_normal.9.png", "zc_btn_press.9.png",
                "zc_btn_press.9.png", "default");
        buttonLayout.addView(completeInfoButton);
        // Blocks focus for the button and every other child, so the button cannot take key focus;
        // touch clicks still reach it.
        buttonLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        buttonLayout.setVisibility(GONE);


        // The order of adding sets the drawing order, so later rows such as the button draw over
        // earlier ones wherever their margins make them overlap.
        layout.addView(templLayout);
        layout.addView(genderRow);
        layout.addView(ageRow);
        layout.addView(signatureLayout);
        layout.addView(recentGameLayout);
        layout.addView(bottomLayout);
        layout.addView(buttonLayout);

        this.addView(layout);

        // The loader is started before any task exists. updateUserInfo adds its icon tasks to this
        // already started loader later.
        loader = new FriendInfoLoader(this.context);
        loader.setCallback(new GameIconLoadListener(this));
        loader.setMode(FriendListConstants.DEFAULT_LOAD_MODE);
        loader.start();
        this.setVisibility(VISIBLE);

        // The overlay is added after the card so it draws above it. A background alpha of 0 keeps
        // the overlay transparent apart from its own content.
        loadingProgress = new ManualLoginProgress(this.context, "default");
        loadingProgress.show("正在加载...");
        loadingProgress.setBackgroundColor(Color.argb(0, 40, 40, 40));
        // INVISIBLE keeps the card's layout space while hiding it until onLoadFinished. This
        // lookup only finds the card because the card was added to this view a few lines above.
        findViewById(background_playground).setVisibility(View.INVISIBLE);
        this.addView(loadingProgress);
        // Fetches the profile for userId with an empty second argument. The result goes to a
        // UserInfoRequestListener built around this view.
        UserInfoRequest uitask = new UserInfoRequest(this.userId, "");
        uitask.execute(this.context, 1, intent, new UserInfoRequestListener(this));
    }

    /**
     * Fills the card from a fetched UserInfo and decides which optional rows appear. A null
     * argument shows a toast meaning the login has expired and the user should log in again. It
     * then returns with dataLoaded still false, so a later onLoadFinished hides the view. The
     * string fields and recentGames must be non-null, and an empty string means a value is
     * missing.
     */
    void updateUserInfo(UserInfo userInfo) {
        this.nameView.setText(nickname);
        if (userInfo == null) {
            ToastUtils.show(context, "default", "登录状态过期，请重新登录", 1, Gravity.BOTTOM);
            return;
        }
        // userInformedin ends true only when gender, region, age, constellation and signature are
        // all non-empty: gender sets it to true and each later empty field clears it. Example:
        // gender "男" with region "" gives false, and gender "" with the rest filled also gives
        // false.
        boolean userInformedin = false;
        boolean haveGame = false;
        boolean haveProfile = false;
        // Set before any field is read, so onLoadFinished reveals the card for any non-null info,
        // complete or not.
        this.dataLoaded = true;
        if (userInfo.gender.equals("")) {
            // Missing values are shown as "未知" (unknown).
            this.genderView.setText("未知");
            userInformedin = false;
        } else {
            this.genderView.setText(userInfo.gender);
            userInformedin = true;
        }
        if (userInfo.region.equals("")) {
            this.regionView.setText("未知");
            userInformedin = false;
        } else {
            this.regionView.setText(userInfo.region);
        }
        if (userInfo.age.equals("")) {
            this.ageView.setText("未知");
            userInformedin = false;
        } else {
            this.ageView.setText(userInfo.age);
        }
        if (userInfo.constellation.equals("")) {
            this.constellationView.setText("未知");
            userInformedin = false;
        } else {
            this.constellationView.setText(userInfo.constellation);
        }
        // An empty signature hides its whole row, sample text included. A non-empty one counts as
        // profile content for the placeholder check at the end.
        if (userInfo.signature.equals("")) {
            this.findViewById(user_signature_layout).setVisibility(View.GONE);
            userInformedin = false;
        } else {
            this.signatureView.setText(userInfo.signature);
            haveProfile = true;
        }
        List<String> gameIdList = userInfo.recentGames;
        LinearLayout gameLayout = (LinearLayout) findViewById(new_msg_game_layout);
        // An empty game list hides the row, whatever the relation.
        if (gameIdList.size() == 0) {
            gameLayout.setVisibility(GONE);
        } else {
            // Games are listed only for other users. For relation "self" the row stays hidden, and
            // the edit button occupies that slot.
            if (!userInfo.relation.equals("self")) {
                haveGame = true;
                gameLayout.setVisibility(VISIBLE);
                // Index i picks slot i among the four icons. Each task carries its target
                // ImageView and game id to the loader started in the constructor.
                for (int i = 0; i < gameIdList.size(); i++) {
                    String gameId = gameIdList.get(i);
                    ImageView icon = null;
                    switch (i) {
                        case 0:
                            icon = this.recentGameIcon1;
                            break;
                        case 1:
                            icon = this.recentGameIcon2;
                            break;
                        case 2:
                            icon = this.recentGameIcon3;
                            break;
                        case 3:
                            icon = this.recentGameIcon4;
                            break;
                        default:
                            break;
                    }
                    GameIconTask task = new GameIconTask(icon, gameId);
                    this.loader.addTask(task);
                }
            } else {
                gameLayout.setVisibility(GONE);
            }
        }
        // For "self", the button reads "修改个人信息" (edit profile) when all five fields are filled and
        // "完善个人信息" (complete profile) otherwise. The click listener receives the same flag.
        if (userInfo.relation.equals("self")) {
            LinearLayout buttonLayout = (LinearLayout) findViewById(user_button_layout);
            if (userInformedin) {
                this.completeInfoButton.setText("修改个人信息");
            } else {
                this.completeInfoButton.setText("完善个人信息");
            }
            buttonLayout.setVisibility(VISIBLE);
            this.completeInfoButton.setOnClickListener(new EditInfoClickListener(this, userInformedin));
        } else {
            // For any other user with no signature and no listed games, the placeholder row fills
            // the empty space. Filled gender, region, age or constellation fields do not prevent
            // this, because only haveProfile and haveGame are checked.
            if (!haveProfile && !haveGame) {
                LinearLayout bottomLayout = (LinearLayout) findViewById(user_unknown_layout);
                bottomLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Builds a confirm dialog about the profile. The prompt asks the user to complete it or, when
     * userInformedin is true, to modify it.
     */
    void showDownloadPrompt(boolean userInformedin) {
        String title = "完善个人资料";
        String prompt = "去玩友中完善个人资料吧~";
        if (userInformedin) {
            prompt = "去玩友中修改个人资料吧~";
        }
        // When ScreenUtils.isWanyouInstalled returns false, the dialog offers a download, or an
        // install if WanyouDownloadUtil.isDownloaded reports the app as already downloaded.
        // DownloadWanyouListener handles the dialog's buttons in this case.
        if (!ScreenUtils.isWanyouInstalled(context)) {
            String buttonTitle = "立即下载";
            title = "下载玩友";
            if (WanyouDownloadUtil.isDownloaded(context)) {
                buttonTitle = "立即安装";
                title = "安装玩友";
            }
            ScreenUtils.showConfirmDialog(context, intent, title, "去玩友中完善个人资料吧~", buttonTitle, "下次吧",
                    new DownloadWanyouListener(this));
        } else {
            // When the app is installed, this view is hidden before the dialog opens. The dialog
            // shows the prompt chosen above and hands its buttons to EnterWanyouListener.
            this.setVisibility(View.GONE);
            ScreenUtils.showConfirmDialog(context, intent, title, prompt, "进入玩友", "稍后再说",
                    new EnterWanyouListener(this));
        }
    }

    /**
     * Ends the loading state by hiding the progress overlay and then either revealing the card or,
     * when updateUserInfo never stored data, hiding this whole view. Called before updateUserInfo,
     * it hides the view, because dataLoaded is still false at that point.
     */
    void onLoadFinished() {
        View back = (View) findViewById(background_playground);
        // Resets the strip to the same gray the constructor sets.
        setBackgroundColor(Color.parseColor("#f2f2f2"));
        loadingProgress.hide();
        if (dataLoaded) {
            back.setVisibility(VISIBLE);
        } else {
            this.setVisibility(GONE);
        }
    }


    // view ids
    private final int background_playground = 40000126;

    /**
     * Fixed view ids used with setId and findViewById. Each value from 40000102 through 40000126
     * appears exactly once, so every lookup here resolves to a single view. Being final with
     * constant initializers, they are compile-time constants, which is why the constructor can use
     * them even though they are declared after it.
     */
    private final int user_nickname = 40000102;
    private final int user_gender_text = 40000103;
    private final int user_gender = 40000104;
    private final int user_region_text = 40000105;
    private final int user_region = 40000106;
    private final int user_age_text = 40000107;
    private final int user_age = 40000108;
    private final int user_constellation_text = 40000109;
    private final int user_constellation = 40000110;
    private final int user_signature_text = 40000111;
    private final int user_signature = 40000112;

    private final int user_button = 40000125;

    private final int user_recently_game_text = 40000114;
    private final int user_recently_game_1 = 40000115;
    private final int user_recently_game_2 = 40000116;
    private final int user_recently_game_3 = 40000117;
    private final int user_recently_game_4 = 40000118;

    /**
     * new_msg_bubble_layout is the name row that every other row hangs below, and
     * new_msg_game_layout is the recent-games row.
     */
    private final int new_msg_bubble_layout = 40000119;
    private final int user_gender_layout = 40000120;
    private final int user_age_layout = 40000121;
    private final int user_signature_layout = 40000122;
    private final int user_unknown_layout = 40000123;
    private final int user_button_layout = 40000124;
    private final int new_msg_game_layout = 40000113;
}
