/*
 * Shows a draggable floating icon in its own overlay window above the host app and, on a tap,
 * opens a second overlay window holding a grid of menu items. The constructor builds the icon, its
 * hide badge and its notification dot, then calls buildMenu, which turns the launch intent's item
 * list and the MenuConfig extra items into item views through addMenuItem and setupMenuItem.
 * attach2 must add the icon window before touches can move it, because moveWindowBy and the menu
 * placement read the icon's WindowManager layout params. onTouch handles dragging, edge snapping
 * and menu placement, and onClick starts ContainerActivity with a function code through
 * startActivityWithCallback. The icon position is kept in the settings_position preferences so
 * that attach2 can restore it, and a HideTask is posted on the handler five seconds after the menu
 * opens.
 */
package com.qihoo.gamecenter.sdk.plugin.task.floatwnd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.ActivityCallbackManager;
import com.qihoo.gamecenter.sdk.plugin.ResourceText;
import com.qihoo.gamecenter.sdk.plugin.StringKeys;
import com.qihoo.gamecenter.sdk.plugin.download.WanyouDownloadUtil;
import com.qihoo.gamecenter.sdk.plugin.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.plugin.utils.ChannelUtils;
import com.qihoo.gamecenter.sdk.plugin.utils.LogUtil;
import com.qihoo.gamecenter.sdk.plugin.utils.ScreenUtils;
import com.qihoo.gamecenter.sdk.protocols.snapshot.ISnapshot;
import com.qihoo.gamecenter.sdk.protocols.snapshot.SnapshotMgr;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Serves as the root of the icon window and as the one listener for clicks, long clicks and
 * touches of its child views, so onClick tells items apart by comparing the clicked view with the
 * stored item fields.
 */
public class SettingsView
  extends LinearLayout
  implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener
{
  private static final String TAG = "Plugin.SettingsView";
  /**
   * Receives onActive, onIdle and onDetach as the icon is touched, the menu closes or the view is
   * detached.
   */
  private MenuCallback callback;
  /**
   * Supplies the menu item list and the extras (screen_orientation, app_name, sms) that are passed
   * to started activities; several click branches clone it as their base intent.
   */
  Intent launchIntent;
  /**
   * Set once a move passes the 20 px threshold; ACTION_UP reads it to choose between snapping and
   * tap handling, then clears it.
   */
  private boolean dragging = false;
  /**
   * Guards attach2 against adding the icon window twice.
   */
  private boolean attached = false;
  /**
   * Tracks whether menuContainer is currently added as its own window; ACTION_UP,
   * refreshNotifyState and detach read it.
   */
  private boolean menuAttached;
  /**
   * Nine-patch menu backgrounds; onTouch picks one by which side of the icon the menu opens on.
   */
  private Drawable rightBackground;
  private Drawable leftBackground;
  /**
   * Vertical column of horizontal rows of up to four items each; it is added to the window manager
   * as a separate window, never as a child of this view.
   */
  private LinearLayout menuContainer;
  private ImageView floatIcon;
  /**
   * Dot on the icon, shown only while shouldShowDot holds and the menu is closed.
   */
  private ImageView notifyDot;
  /**
   * Badge revealed by a long press; tapping it takes the same branch in onClick as closeItem.
   */
  private ImageView hideIcon;
  private ImageView messageDot;
  /**
   * Each item field stays null unless buildMenu added that item, so onClick can only match items
   * that exist.
   */
  private LinearLayout messageItem;
  private LinearLayout rankItem;
  private LinearLayout inviteItem;
  private LinearLayout snapshotItem;
  private LinearLayout bbsItem;
  private LinearLayout closeItem;
  private LinearLayout serviceItem;
  private ResourceLoader resourceLoader;
  /**
   * Set by onLongClick and cleared on ACTION_DOWN and on a drag; while set, ACTION_UP does not
   * open the menu and setTransparent leaves the icon opaque.
   */
  private boolean longPressed = false;
  /**
   * Static, so every new instance reassigns it; it is taken from the application context.
   */
  private static WindowManager windowManager;
  /**
   * Screen position of ACTION_DOWN, used only for the 20 px drag threshold.
   */
  private int downRawX;
  private int downRawY;
  /**
   * Runnable posted 5000 ms after the menu opens; touches, drags and hideMenu cancel it.
   */
  private HideTask hideTask = null;
  /**
   * Created in the constructor, so it posts to the looper of the thread that built the view.
   */
  private Handler handler;
  /**
   * Position of the last handled drag step; each step moves the window by the difference from it,
   * so the icon follows the finger without jumping.
   */
  private int lastRawX = 0;
  private int lastRawY = 0;
  Context context;
  
  /**
   * Looks up the status_bar_height dimension id by reflection on com.android.internal.R$dimen and
   * resolves it to pixels; any failure is printed and leaves the result 0, so callers then treat
   * the status bar as having no height.
   */
  private static int getStatusBarHeight(Context context)
  {
    int result = 0;
    
    try
    {
      Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
      // The field is static, so this instance only serves as the argument to Field.get.
      Object dimens = dimenClass.newInstance();
      
      int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimens).toString());
      
      result = context.getResources().getDimensionPixelSize(resId);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    LogUtil.debug("Plugin.SettingsView", new Object[] { "status height = ", Integer.valueOf(result) });
    
    return result;
  }
  
  /**
   * Builds a 50 x 60 dp frame stacking the 40 dp icon, the 25 dp hide badge and the 10 dp notify
   * dot, then builds the menu; the icon window itself is added only by attach2.
   */
  public SettingsView(Context context, Intent launchIntent, MenuCallback callback)
  {
    super(context);
    this.launchIntent = launchIntent;
    ChannelUtils.init(context, launchIntent);
    this.callback = callback;
    this.context = context;
    this.handler = new Handler();
    // Every instance reassigns the shared static windowManager.
    windowManager = (WindowManager)this.context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    this.resourceLoader = ResourceLoader.getInstance(context);
    
    setGravity(Gravity.CENTER_VERTICAL);
    
    this.rightBackground = this.resourceLoader.getDrawable("floatwnd_bg_right.9.png", null);
    this.leftBackground = this.resourceLoader.getDrawable("floatwnd_bg_left.9.png", null);
    
    FrameLayout layout = new FrameLayout(this.context);
    layout.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(this.context, 50.0F), ScreenUtils.dip2px(this.context, 60.0F)));
    addView(layout);
    
    FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(this.context, 40.0F), ScreenUtils.dip2px(this.context, 40.0F));
    iconParams.gravity = Gravity.CENTER_VERTICAL;
    
    this.floatIcon = new ImageView(this.context);
    this.floatIcon.setLayoutParams(iconParams);
    
    Drawable normal = this.resourceLoader.getDrawable("floatwnd_icon_normal.png", null);
    Drawable pressed = this.resourceLoader.getDrawable("floatwnd_icon_pressed.png", null);
    ResourceLoader.setBackgroundDrawables(this.floatIcon, normal, pressed, pressed);
    
    // The icon gets click, touch and long click listeners; onTouch returns false, so Android's
    // click and long press detection still see every event.
    this.floatIcon.setOnClickListener(this);
    this.floatIcon.setOnTouchListener(this);
    this.floatIcon.setOnLongClickListener(this);
    layout.addView(this.floatIcon);
    
    FrameLayout.LayoutParams hideParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(this.context, 25.0F), ScreenUtils.dip2px(this.context, 25.0F));
    hideParams.gravity = Gravity.TOP | Gravity.RIGHT;
    hideParams.topMargin = ScreenUtils.dip2px(this.context, 2.0F);
    this.hideIcon = new ImageView(this.context);
    this.hideIcon.setLayoutParams(hideParams);
    
    Drawable hideNormal = this.resourceLoader.getDrawable("floatwnd_hide_normal.png", null);
    Drawable hidePressed = this.resourceLoader.getDrawable("floatwnd_hide_pressed.png", null);
    ResourceLoader.setBackgroundDrawables(this.hideIcon, hideNormal, hidePressed, hidePressed);
    // Stays hidden until a long press reveals it.
    this.hideIcon.setVisibility(GONE);
    this.hideIcon.setOnClickListener(this);
    layout.addView(this.hideIcon);
    
    this.notifyDot = new ImageView(this.context);
    FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(ScreenUtils.dip2px(this.context, 10.0F), ScreenUtils.dip2px(this.context, 10.0F));
    dotParams.gravity = Gravity.TOP | Gravity.RIGHT;
    dotParams.topMargin = ScreenUtils.dip2px(this.context, 8.0F);
    dotParams.rightMargin = ScreenUtils.dip2px(this.context, 8.0F);
    this.notifyDot.setLayoutParams(dotParams);
    this.resourceLoader.setImage(this.notifyDot, "floatwnd_dot.png", null, null, null);
    if (!shouldShowDot()) {
      this.notifyDot.setVisibility(GONE);
    }
    layout.addView(this.notifyDot);
    
    // Runs last because buildMenu measures floatIcon and setupMenuItem registers this view as each
    // item's click listener.
    buildMenu();
  }
  
  /**
   * Finds the index of name in MenuConfig.paramNames and returns itemNames at the same index, so
   * the two arrays are read as parallel; returns null when nothing matches, which buildMenu then
   * skips through TextUtils.isEmpty.
   */
  private static String mapMenuItem(String name)
  {
    String item = null;
    for (int i = 0; i < MenuConfig.paramNames.length; i++) {
      if (name.equals(MenuConfig.paramNames[i]))
      {
        item = MenuConfig.itemNames[i];
        break;
      }
    }
    return item;
  }
  
  /**
   * Private store shared by savePosition and attach2, with keys position_x and position_y.
   */
  private SharedPreferences getPositionPrefs()
  {
    return this.context.getSharedPreferences("settings_position", Context.MODE_PRIVATE);
  }
  
  /**
   * Cancels the pending hide task if there is one; the field still refers to the cancelled task
   * afterwards.
   */
  private void cancelHideTask()
  {
    if (this.hideTask != null) {
      this.hideTask.cancel();
    }
  }
  
  /**
   * Moves the icon window by a delta, clamping x and y at 0 with no upper limit; for example, x 10
   * with dx -30 becomes 0. Does nothing while the view has no layout params, that is before it has
   * been added.
   */
  private void moveWindowBy(int dx, int dy)
  {
    WindowManager.LayoutParams params = (WindowManager.LayoutParams)getLayoutParams();
    if (params != null)
    {
      params.x = Math.max(params.x + dx, 0);
      params.y = Math.max(params.y + dy, 0);
      windowManager.updateViewLayout(this, params);
    }
  }
  
  /**
   * Creates the view for one internal name and stores it in the matching field. The known names
   * are bbs, cservice, rank, invite, message, closeicon and snapshot. A nonempty name is recorded
   * in added even when it matches none of them, so such a name still counts against the fallback
   * in buildMenu.
   */
  private void addMenuItem(String name, HashSet added, LinearLayout.LayoutParams params)
  {
    if (!TextUtils.isEmpty(name))
    {
      if (name.equals("bbs"))
      {
        this.bbsItem = new LinearLayout(this.context);
        setupMenuItem(params, this.bbsItem, ResourceText.get(StringKeys.floatwnd_menu_bbs_text), "floatwnd_bbs_normal.png", "floatwnd_bbs_pressed.png", null);
      }
      else if (name.equals("cservice"))
      {
        addServiceItem(params);
      }
      else if (name.equals("rank"))
      {
        this.rankItem = new LinearLayout(this.context);
        setupMenuItem(params, this.rankItem, ResourceText.get(StringKeys.floatwnd_menu_score_rank_list_text), "floatwnd_ranking_normal.png", "floatwnd_ranking_pressed.png", null);
      }
      else if (name.equals("invite"))
      {
        this.inviteItem = new LinearLayout(this.context);
        setupMenuItem(params, this.inviteItem, ResourceText.get(StringKeys.floatwnd_menu_invite_friend_text), "floatwnd_invite_normal.png", "floatwnd_invite_pressed.png", null);
      }
      else if (name.equals("message"))
      {
        this.messageItem = new LinearLayout(this.context);
        this.messageDot = new ImageView(this.context);
        // The message dot is created before setupMenuItem so that it can be placed inside the
        // item's icon frame.
        this.resourceLoader.loadImage(this.messageDot, "floatwnd_dot.png", null);
        setupMenuItem(params, this.messageItem, ResourceText.get(StringKeys.floatwnd_menu_message_text), "floatwnd_message_normal.png", "floatwnd_message_pressed.png", this.messageDot);
        // setupMenuItem leaves the dot GONE, so it is shown here only if a new message is already
        // known.
        if (MenuConfig.getInstance().hasNewMessage()) {
          this.messageDot.setVisibility(VISIBLE);
        }
      }
      else if (name.equals("closeicon"))
      {
        addCloseItem(params);
      }
      else if (name.equals("snapshot"))
      {
        this.snapshotItem = new LinearLayout(this.context);
        setupMenuItem(params, this.snapshotItem, ResourceText.get(StringKeys.floatwnd_menu_sharesnapshot_text), "floatwnd_snapshot_noraml.png", "floatwnd_snapshot_pressed.png", null);
      }
      added.add(name);
    }
  }
  
  private void addServiceItem(LinearLayout.LayoutParams params)
  {
    this.serviceItem = new LinearLayout(this.context);
    setupMenuItem(params, this.serviceItem, ResourceText.get(StringKeys.floatwnd_menu_service_text), "floatwnd_service_normal.png", "floatwnd_service_pressed.png", null);
  }
  
  private void addCloseItem(LinearLayout.LayoutParams params)
  {
    this.closeItem = new LinearLayout(this.context);
    
    setupMenuItem(params, this.closeItem, ResourceText.get(StringKeys.floatwnd_menu_close_text), "floatwnd_close_normal.png", "floatwnd_close_pressed.png", null);
  }
  
  /**
   * Adds items in two passes. The first takes float_menu_items from the intent in order, mapped by
   * mapMenuItem and filtered by MenuConfig.isHidden. The second adds the MenuConfig extra items
   * that are enabled. The added set drops duplicates across both passes; for example, two intent
   * names that both map to rank give one rank item.
   */
  private void buildMenu()
  {
    this.menuContainer = new LinearLayout(this.context);
    this.menuContainer.setOrientation(LinearLayout.VERTICAL);
    
    // A single params object is shared by every item, giving each one an 8 dp margin on both
    // sides.
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    params.leftMargin = ScreenUtils.dip2px(this.context, 8.0F);
    params.rightMargin= ScreenUtils.dip2px(this.context, 8.0F);
    params.gravity = Gravity.CENTER_VERTICAL;
    
    ArrayList<String> names = this.launchIntent.getStringArrayListExtra("float_menu_items");
    HashSet added = new HashSet();
    String name;
    if ((names != null) && (names.size() > 0))
    {
      LogUtil.debug(TAG, new Object[] { "have menu param = ", names });
      Iterator<String> iterator = names.iterator();
      while (iterator.hasNext())
      {
        name = iterator.next();
        
        name = mapMenuItem(name);
        if ((!TextUtils.isEmpty(name)) && (!MenuConfig.getInstance().isHidden(name)))
        {
          if (!added.contains(name)) {
            addMenuItem(name, added, params);
          }
        }
      }
    }
    if (MenuConfig.getInstance().hasExtraItems()) {
      for (String item : MenuConfig.getInstance().getExtraItems()) {
        if ((!added.contains(item)) && (MenuConfig.getInstance().isItemEnabled(item))) {
          addMenuItem(item, added, params);
        }
      }
    }
    // Fall back to the service and close items when nothing else was added
    if (added.size() <= 0)
    {
      addServiceItem(params);
      addCloseItem(params);
    }
    // Measures both views now so that onTouch can read their measured sizes before the menu has
    // ever been shown.
    this.menuContainer.measure(-2, -2);
    this.floatIcon.measure(-2, -2);
  }
  
  /**
   * Registers a FunctionCallback tagged with the intent's function_code (0 when absent) in
   * ActivityCallbackManager, stores the returned id under callback_id, and points the intent at
   * ContainerActivity in this context's package. Any exception while doing this is printed and
   * swallowed.
   */
  private void startActivityWithCallback(Intent intent)
  {
    try
    {
      int functionCode = intent.getIntExtra("function_code", 0);
      intent.putExtra("callback_id", ActivityCallbackManager.addCallback(new FunctionCallback(this, functionCode)));
      intent.setClassName(this.context, "com.qihoo.gamecenter.sdk.buildin.activity.ContainerActivity");
      this.context.startActivity(intent);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Static package-private wrapper over startActivityWithCallback for code that holds a
   * SettingsView reference.
   */
  static void launchWithCallback(SettingsView view, Intent intent)
  {
    view.startActivityWithCallback(intent);
  }
  
  /**
   * Builds a fresh intent instead of cloning launchIntent, so only function code 68 and
   * screen_orientation (default true) are passed.
   */
  static void startDownloadInstallWanyouActivity(SettingsView view)
  {
    LogUtil.debug("Plugin.SettingsView", new Object[] { "startDownloadInstallWanyouActivity Entry!" });
    Intent intent = new Intent();
    intent.putExtra("function_code", 68);
    intent.putExtra("screen_orientation", view.launchIntent.getBooleanExtra("screen_orientation", true));
    view.startActivityWithCallback(intent);
  }
  
  /**
   * Closes the menu window, saves the icon position, tells the callback the view is idle, cancels
   * the hide timer and re-evaluates both dots. menuAttached is cleared first, so
   * refreshNotifyState at the end can show the icon dot again. If the icon has no layout params,
   * only the flag is cleared.
   */
  final void hideMenu()
  {
    this.menuAttached = false;
    WindowManager.LayoutParams params = (WindowManager.LayoutParams)getLayoutParams();
    if (params != null)
    {
      try
      {
        // removeViewImmediate throws when the menu is not in the window manager; the catch lets
        // hideMenu still finish on a menu that is already closed.
        windowManager.removeViewImmediate(this.menuContainer);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      savePosition(params.x, params.y);
      
      this.callback.onIdle();
      cancelHideTask();
      
      refreshNotifyState();
    }
  }
  
  /**
   * commit writes synchronously and its boolean result is ignored.
   */
  private void savePosition(int x, int y)
  {
    SharedPreferences.Editor editor = getPositionPrefs().edit();
    editor.putInt("position_x", x);
    editor.putInt("position_y", y);
    editor.commit();
  }
  
  /**
   * Changes visibility only, so attached and menuAttached keep their values.
   */
  public final void hide()
  {
    // The menu window is hidden as well, but it stays attached.
    setVisibility(GONE);
    if (this.menuContainer != null) {
      this.menuContainer.setVisibility(GONE);
    }
  }
  
  /**
   * MenuConfig is refreshed only when returning from GONE, so repeated show calls do not refresh
   * it again.
   */
  public final void show()
  {
    if (getVisibility() == GONE) {
      MenuConfig.getInstance().refresh(this.context);
    }
    setVisibility(VISIBLE);
    if (this.menuContainer != null) {
      this.menuContainer.setVisibility(VISIBLE);
    }
  }
  
  public final boolean isMenuShowing()
  {
    return this.menuAttached;
  }
  
  /**
   * Adds the icon window once, 53 dp tall and as wide as its content, at the saved position. When
   * either saved coordinate is missing (-1) or negative, it starts at the left edge, vertically
   * centred; for example, a display height of 1920 and a window height of 159 px give y = 960 - 79
   * = 881.
   */
  public final void attach2()
  {
    if (!this.attached)
    {
      WindowManager.LayoutParams params = new WindowManager.LayoutParams();
      // TYPE_PHONE is a system overlay window. FLAG_NOT_FOCUSABLE | FLAG_NOT_TOUCH_MODAL let the
      // game keep key focus and the touches outside the icon. TOP|LEFT makes x and y offsets from
      // the top left corner.
      params.type = WindowManager.LayoutParams.TYPE_PHONE;
      params.format = PixelFormat.RGBA_8888;
      params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
      params.width = WindowManager.LayoutParams.WRAP_CONTENT;
      params.height = ScreenUtils.dip2px(this.context, 53.0F);
      params.gravity = Gravity.TOP | Gravity.LEFT;
      
      // Both keys fall back to -1, which sends the code to the default position below.
      int x = getPositionPrefs().getInt("position_x", -1);
      int y = getPositionPrefs().getInt("position_y", -1);
      if ((x < 0) || (y < 0))
      {
        // No saved position: start at the left edge, vertically centered
        Display display = windowManager.getDefaultDisplay();

        int displayHeight = display.getHeight() ;
        
        x = 0;
        y = displayHeight / 2 - params.height / 2;
      }
      params.x = x;
      params.y = y;
      
      Log.d("Plugin.SettingsView", "attach(),x = " + x + ",y = " + y);
      try
      {
        windowManager.addView(this, params);
        // Set only after addView succeeds, so a failed add lets a later call try again.
        this.attached = true;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public final boolean isAttached()
  {
    return this.attached;
  }
  
  /**
   * Removes the icon window and, if it is open, the menu window, each in its own try so that a
   * failure in one does not skip the other; then notifies onDetach and clears attached.
   */
  public final void detach()
  {
    try
    {
      windowManager.removeView(this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    try
    {
      if (this.menuAttached) {
        windowManager.removeView(this.menuContainer);
      }
    }
    catch (Exception e)
    {
      LogUtil.error("Plugin.SettingsView", new Object[] { "my exception = ", e });
    }
    if (this.callback != null) {
      this.callback.onDetach();
    }
    this.attached = false;
  }
  
  /**
   * The icon dot needs both a new message and a message item in the menu, so a menu without that
   * item never shows the icon dot.
   */
  private boolean shouldShowDot()
  {
    return (MenuConfig.getInstance().hasNewMessage()) && (this.messageItem != null);
  }
  
  /**
   * Undoes the look of a long press by hiding the badge and showing the dot again if shouldShowDot
   * holds; it never hides the dot.
   */
  public final void restoreNotifyDot()
  {
    if (this.hideIcon.getVisibility() == VISIBLE) {
      this.hideIcon.setVisibility(GONE);
    }
    if ((this.notifyDot != null) && (shouldShowDot())) {
      this.notifyDot.setVisibility(VISIBLE);
    }
  }
  
  /**
   * Shows the icon dot, firing callback.onActive, only when the dot was hidden and the menu is
   * closed, and hides it whenever no dot is due. The in-menu message dot follows hasNewMessage
   * alone.
   */
  public final void refreshNotifyState()
  {
    LogUtil.debug("Plugin.SettingsView", new Object[] { "refreshNotifyState Entry!" });
    if (shouldShowDot())
    {
      if ((this.notifyDot.getVisibility() != VISIBLE) && (!this.menuAttached))
      {
        this.callback.onActive();
        this.notifyDot.setVisibility(VISIBLE);
      }
    }
    else {
      this.notifyDot.setVisibility(GONE);
    }
    if (MenuConfig.getInstance().hasNewMessage())
    {
      if (this.messageDot != null) {
        this.messageDot.setVisibility(VISIBLE);
      }
    }
    else if (this.messageDot != null) {
      this.messageDot.setVisibility(GONE);
    }
  }
  
  /**
   * Dispatches on the identity of the clicked view. Most branches close the menu, check the
   * network (checkNetwork is given the not-connected text for when it fails), start
   * ContainerActivity with a function code, and record a statistic under the item name whether or
   * not the network check passed.
   */
  @Override
  public void onClick(View view)
  {
    if (view == this.bbsItem)
    {
      hideMenu();
      LogUtil.debug("Plugin.SettingsView", new Object[] { "startBBSActivity Entry!" });
      if (!ScreenUtils.checkNetwork(this.context, ResourceText.get(StringKeys.network_not_connected), null))
      {
        LogUtil.debug("Plugin.SettingsView", new Object[] { "net work inavailable return" });
      }
      else
      {
        Bundle extras = new Bundle();
        extras.putInt("function_code", 8);
        // Cloning keeps every launch extra, and the function code is added on top of them.
        Intent intent = (Intent)this.launchIntent.clone();
        intent.putExtras(extras);
        startActivityWithCallback(intent);
      }
      MenuConfig.getInstance().addStatistic(this.context, "bbs", 1L);
    }
    else if (view == this.snapshotItem)
    {
      hideMenu();
      
      LogUtil.debug("Plugin.SettingsView", new Object[] { "doShareSnapshot Entry!" });
      LogUtil.debug("Plugin.SettingsView", new Object[] { "startBBSActivity Entry!" });
      if (!ScreenUtils.checkNetwork(this.context, ResourceText.get(StringKeys.network_not_connected), null))
      {
        LogUtil.debug("Plugin.SettingsView", new Object[] { "net work inavailable return" });
      }
      else
      {
        // SnapshotMgr may return no provider; then nothing is captured, but the statistic below is
        // still recorded.
        ISnapshot isnapshot = SnapshotMgr.getSnapshot();
        if (isnapshot == null)
        {
          LogUtil.debug("Plugin.SettingsView", new Object[] { "snapshot is null!" });
        }
        else
        {
          // The listener keeps a reference to this view and is handed to getSnapShot, which
          // delivers the result to it.
          SnapshotClickListener listener = new SnapshotClickListener(this);
          LogUtil.debug("Plugin.SettingsView", new Object[] { "start get snapshot!" });

          isnapshot.getSnapShot(listener);
        }
      }

      MenuConfig.getInstance().addStatistic(this.context, "snapshot", 1L);
    }
    else if (view == this.serviceItem)
    {
      hideMenu();
      LogUtil.debug("Plugin.SettingsView", new Object[] { "startCustomerServiceActivity Entry!" });
      if (!ScreenUtils.checkNetwork(this.context, ResourceText.get(StringKeys.network_not_connected), null))
      {
        LogUtil.debug("Plugin.SettingsView", new Object[] { "net work inavailable return" });
      }
      else
      {
        Intent intent = (Intent)this.launchIntent.clone();
        intent.putExtra("function_code", 43);
        startActivityWithCallback(intent);
      }
      MenuConfig.getInstance().addStatistic(this.context, "cservice", 1L);
    }
    else if ((view == this.hideIcon) || (view == this.closeItem))
    {
      // Unlike the other items, this branch neither closes the menu nor checks the network.
      Intent intent = (Intent)this.launchIntent.clone();
      intent.putExtra("function_code", 67);
      startActivityWithCallback(intent);
      MenuConfig.getInstance().addStatistic(this.context, "closeicon", 1L);
    }
    else if (view == this.rankItem)
    {
      hideMenu();
      LogUtil.debug("Plugin.SettingsView", new Object[] { "startScoreRankActivity Entry!" });
      if (!ScreenUtils.checkNetwork(this.context, ResourceText.get(StringKeys.network_not_connected), null))
      {
        LogUtil.debug("Plugin.SettingsView", new Object[] { "net work inavailable return"});
      }
      else
      {
        // A new intent, so only function code 53, screen_orientation (default true) and app_name
        // are passed on, not every launch extra.
        Intent intent = new Intent();
        intent.putExtra("function_code", 53); 
        intent.putExtra("screen_orientation", this.launchIntent.getBooleanExtra("screen_orientation", true));
        intent.putExtra("app_name", this.launchIntent.getStringExtra("app_name"));
        startActivityWithCallback(intent);
      }
      MenuConfig.getInstance().addStatistic(this.context, "rank", 1L);
    }
    else if (view == this.inviteItem)
    {
      hideMenu();
      LogUtil.debug("Plugin.SettingsView", new Object[] { "startInviteFriendActivity Entry!" });
      if (!ScreenUtils.checkNetwork(this.context, ResourceText.get(StringKeys.network_not_connected), null))
      {
        LogUtil.debug("Plugin.SettingsView", new Object[] { "net work inavailable return"});
      }
      else
      {
        // A new intent again, carrying only function code 54, the sms extra and
        // screen_orientation.
        Intent intent = new Intent();
        intent.putExtra("function_code", 54);
        intent.putExtra("sms", this.launchIntent.getStringExtra("sms"));
        intent.putExtra("screen_orientation", this.launchIntent.getBooleanExtra("screen_orientation", true));
        startActivityWithCallback(intent);
      }
      MenuConfig.getInstance().addStatistic(this.context, "invite", 1L);
    }
    else if (view == this.messageItem)
    {
      hideMenu();
      // Opens the installed app directly; otherwise it shows a prompt dialog whose title and
      // confirm button switch to the second wording when isApkDownloaded reports the package is
      // already present. DownloadPromptListener receives the dialog's button actions.
      Boolean installWanyou = ScreenUtils.isWanyouInstalled(this.context);
      if (installWanyou)
      {
        ScreenUtils.startWanyou(this.context);
      }
      else
      {
        String title = "下载玩友";
        String text = "有朋友在玩友向你发邀请消息啦！快快安装玩友，去看看哪些小伙伴在呼唤你吧~";
        String button = "立即下载";
        if (WanyouDownloadUtil.isApkDownloaded(this.context))
        {
          title = "安装玩友";
          button = "立即安装";
        }
        ScreenUtils.showDialog(this.context, this.launchIntent, title, text, button, "下次吧", new DownloadPromptListener(this));
      }
      MenuConfig.getInstance().addStatistic(this.context, "message", 1L);
    }
  }
  
  /**
   * Shows the hide badge and hides the dot. Returning false does not consume the long press, so
   * Android may still deliver a click on release, and onClick ignores floatIcon.
   */
  @Override
  public boolean onLongClick(View view)
  {
    this.longPressed = true;
    if (this.hideIcon != null) {
      this.hideIcon.setVisibility(VISIBLE);
    }
    if (this.notifyDot != null) {
      this.notifyDot.setVisibility(GONE);
    }
    return false;
  }
  
  /**
   * ACTION_DOWN records the start point and cancels the hide timer. ACTION_MOVE drags once the
   * finger is at least 20 px from the start on either axis. ACTION_UP snaps the icon after a drag,
   * toggles the menu after a tap, or only restores the dot when the badge is showing without a
   * long press. Always returns false, so click and long click handling still run.
   */
  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    int action = event.getAction();
    LogUtil.debug("Plugin.SettingsView", new Object[] { "onTouch, v = ", view, "action = ", Integer.valueOf(action) });
    WindowManager.LayoutParams iconParams;
    int halfWidth;
    switch (action)
    {
    case MotionEvent.ACTION_DOWN: 
      this.callback.onActive();
      
      this.lastRawX = (this.downRawX = (int)event.getRawX());
      this.lastRawY = (this.downRawY = (int)event.getRawY());
    
      this.longPressed = false;
      cancelHideTask();
      break;
    case MotionEvent.ACTION_MOVE: 
      // The threshold is measured from the DOWN point, not from the last step. For example, with a
      // down at (100,100), a move to (115,110) is ignored, while a move to (125,100) shifts the
      // window by 25 px in x, because lastRawX still holds the down position.
      if ((Math.abs(this.downRawX - event.getRawX()) >= 20.0F) || (Math.abs(this.downRawY - event.getRawY()) >= 20.0F))
      {
        restoreNotifyDot();
        this.longPressed = false;
        // Starting a drag closes an open menu, since moveWindowBy moves only the icon window.
        if (this.menuAttached) {
          hideMenu();
        }
        int x = (int)event.getRawX();
        int y = (int)event.getRawY();
        
        moveWindowBy(x - this.lastRawX, y - this.lastRawY);
        
        this.lastRawX = x;
        this.lastRawY = y;
        this.dragging = true;
        cancelHideTask();
      }
      break;
    case MotionEvent.ACTION_UP: 
      // Handles the release when the press was long or the badge is hidden; a short tap while the
      // badge is visible only restores the dot.
      if ((this.longPressed) || (this.hideIcon.getVisibility() != VISIBLE))
      {
        if (!this.dragging)
        {
          if (!this.menuAttached)
          {
            if (!this.longPressed)
            {
              iconParams = (WindowManager.LayoutParams)getLayoutParams();
              if (iconParams != null)
              {
                if ((this.notifyDot != null) && (this.notifyDot.getVisibility() == VISIBLE)) {
                  this.notifyDot.setVisibility(GONE);
                }
                Display display = windowManager.getDefaultDisplay();
                
                // The padding is applied before measuring so that the measured menu size includes
                // it.
                int pad = ScreenUtils.dip2px(this.context, 10.0F);
                int padVertical = ScreenUtils.dip2px(this.context, 5.0F);
                this.menuContainer.setPadding(pad, padVertical, pad, padVertical);
                this.menuContainer.measure(-2, -2);

                // The status bar height is subtracted only when the context is an activity that is
                // not fullscreen; any other context counts it as 0.
                int statusHeight = 0;
                if ((this.context instanceof Activity))
                {
                  Activity activity = (Activity)this.context;
                  int flg = activity.getWindow().getAttributes().flags;
                  // The status bar only takes space when the activity is not fullscreen
                  if ((flg & WindowManager.LayoutParams.FLAG_FULLSCREEN) != WindowManager.LayoutParams.FLAG_FULLSCREEN){
                    statusHeight = getStatusBarHeight(this.context);
                  }
                }
                LogUtil.debug("Plugin.SettingsView", new Object[] { "getShowingStatusBarHeight = ", Integer.valueOf(statusHeight) });
                
                int screenWidth = display.getWidth();
                int screenHeight = display.getHeight() - statusHeight;
                
                halfWidth = screenWidth / 2;
                int menuWidth = this.menuContainer.getMeasuredWidth();
                int menuHeight = this.menuContainer.getMeasuredHeight();
                int iconWidth = this.floatIcon.getMeasuredWidth();
                int iconHeight = this.floatIcon.getMeasuredHeight();
                int x = 0;
                int y = 0;
                int menuX = 0;
                int menuY = 0;
                
                // Four placements are tried in order: the menu to the right of the icon if it
                // fits, else to the left if it fits, else the icon is shifted so the menu fits,
                // opening right when the icon centre is in the left half and left otherwise. For
                // example, with a screen of 1080, icon x 100, icon width 120 and menu 700: 980 >=
                // 820, so the menu opens at x 220.
                if (screenWidth - iconParams.x >= menuWidth + iconWidth)
                {
                  
                  x = iconParams.x;
                  menuX = iconParams.x + iconWidth;
                  this.menuContainer.setBackgroundDrawable(this.rightBackground);
                }
                else if (iconParams.x >= menuWidth)
                {
                  
                  // When the icon sits flush against the right edge, the menu is placed 20 px
                  // further left.
                  menuX = (iconParams.x == screenWidth - iconWidth ? iconParams.x - 20 : iconParams.x) - menuWidth;
                  x = iconParams.x;
                  this.menuContainer.setBackgroundDrawable(this.leftBackground);
                }
                else if (iconParams.x + iconWidth / 2 <= halfWidth)
                {
                  
                  // y holds the shift only until the vertical step below overwrites it. For
                  // example, with screen 1080, icon x 300, width 120 and menu 800: the shift is
                  // 140, the icon moves to 160 and the menu starts at 280, ending at 1080.
                  y = Math.abs(screenWidth - iconParams.x - iconWidth - menuWidth);
                  x = iconParams.x - y;
                  menuX = x + iconWidth;
                  this.menuContainer.setBackgroundDrawable(this.rightBackground);
                }
                else{
                  // For example, with icon x 700, menu 800 and width 120, the icon moves to 100 +
                  // 700 = 800 and the menu fills 0 to 800.
                  x = Math.abs(iconParams.x - menuWidth) + iconParams.x;
                  menuX = 0;
                  this.menuContainer.setBackgroundDrawable(this.leftBackground);
                }
                // Center the icon vertically against the menu, kept inside the screen
                int offset = (menuHeight - iconHeight) / 2;
                // offset is how far the menu reaches above the icon's top. For example, a menu of
                // 300 and an icon of 120 give 90, so an icon at y 40 moves to y 90 and the menu
                // goes to 0.
                if (iconParams.y - offset < 0)
                {
                  menuY = 0;
                  y = 0 + offset;
                }
                else if (iconParams.y - offset + menuHeight > screenHeight)
                {
                  menuY = screenHeight - menuHeight;
                  y = menuY + offset;
                }
                else {
                  y = iconParams.y;
                  menuY = y - offset;
                }
                
                // Applies both shifts to the icon as one delta, still clamped at 0 by
                // moveWindowBy.
                moveWindowBy(x - iconParams.x, y - iconParams.y);
                // The menu gets its own overlay window with the icon window's type, format and
                // flags, sized to its content.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
                params.format = PixelFormat.RGBA_8888;
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = menuX;
                params.y = menuY;
                
                LogUtil.debug("Plugin.SettingsView", new Object[] { "attachTo(),x = ", Integer.valueOf(menuX), ",y = ", Integer.valueOf(menuY) });
                try
                {
                  windowManager.addView(this.menuContainer, params);
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
                this.menuContainer.setPadding(pad, padVertical, pad, padVertical);
                this.menuContainer.postInvalidate();
                // iconParams is the same object that moveWindowBy edited, so the saved position
                // includes the shift.
                savePosition(iconParams.x, iconParams.y);
                this.menuAttached = true;
                this.callback.onActive();
                if (this.hideTask != null) {
                  this.hideTask.cancel();
                }
                // Replaces any earlier timer; it runs 5000 ms after the menu opens unless a touch,
                // drag or hideMenu cancels it first.
                this.hideTask = new HideTask(new HideTimerListener(this));
                this.handler.postDelayed(this.hideTask, 5000L);
                MenuConfig.getInstance().addStatistic(this.context, "floatwnd", 1L);
              }
            }
          }
          else {
            // A tap while the menu is open closes it.
            hideMenu();
          }
        }
        else
        {
          // Snap the icon to the nearest edge after a drag
          this.callback.onIdle();
          iconParams = (WindowManager.LayoutParams)getLayoutParams();
          if ((iconParams != null) && (this.floatIcon != null))
          {
            int iconWidth = this.floatIcon.getMeasuredWidth();
            int iconHeight = this.floatIcon.getMeasuredHeight();
            
            int screenWidth = 0;
            int screenHeight = 0;
            // The screen size comes from the activity's visible display frame when the context is
            // an activity, and otherwise from the display, using getSize on API 13 and later and
            // the older getters before that.
            if ((this.context instanceof Activity))
            {
              Rect rect = new Rect();
              Activity activity = (Activity)this.context;
              activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
              screenWidth = rect.right - rect.left;
              screenHeight = rect.bottom - rect.top;
            }
            else
            {
              Display display = windowManager.getDefaultDisplay();
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
              {
                Point point = new Point();
                display.getSize(point);
                screenWidth = point.x;
                screenHeight = point.y;
              }
              else
              {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
              }
            }
            // The icon snaps only within one icon size of the left or top edge, or within two icon
            // sizes of the right or bottom edge. For example, with icon width 120 and screen width
            // 1080, x 100 becomes 0, x 850 becomes 960, and x 500 stays.
            if (iconParams.x <= iconWidth) {
              iconParams.x = 0;
            } else if (iconParams.x >= screenWidth - iconWidth * 2) {
              iconParams.x = (screenWidth - iconWidth);
            }
            if (iconParams.y <= iconHeight) {
              iconParams.y = 0;
            } else if (iconParams.y >= screenHeight - iconHeight * 2) {
              iconParams.y = (screenHeight - iconHeight);
            }
            savePosition(iconParams.x, iconParams.y);
            
            windowManager.updateViewLayout(this, iconParams);
          }
        }
        this.dragging = false;
      }
      else
      {
        restoreNotifyDot();
      }
      break;
    default:
      break;
    }
    return false;
  }
  
  /**
   * Restores full alpha on the icon background and, when it is visible, on the dot; the
   * counterpart of setTransparent.
   */
  public void setOpaque()
  {
    this.floatIcon.getBackground().setAlpha(255);
    if ((this.notifyDot != null) && (this.notifyDot.getVisibility() == VISIBLE)) {
      this.notifyDot.getDrawable().setAlpha(255);
    }
  }
  
  /**
   * Fades the icon, and a visible dot, to alpha 50 of 255, except while longPressed is set.
   */
  public void setTransparent()
  {
    if (!this.longPressed)
    {
      Drawable background = this.floatIcon.getBackground();
      background.setAlpha(50);
      this.floatIcon.setBackgroundDrawable(background);
      if ((this.notifyDot != null) && (this.notifyDot.getVisibility() == VISIBLE)) {
        this.notifyDot.getDrawable().setAlpha(50);
      }
    }
  }
  
  /**
   * Builds one item as a vertical stack of a 27 dp icon, with an optional dot, above a 10 sp white
   * label, and makes this view its click listener. It then appends the item to menuContainer's
   * last row, starting a new row with 10 dp top padding when that row already holds four items, so
   * six items give rows of four and two. Does nothing for a null item.
   */
  private void setupMenuItem(LinearLayout.LayoutParams params, LinearLayout item, String label, String normalImage, String pressedImage, ImageView dot)
  {
    if (item != null)
    {
      item.setOrientation(VERTICAL);
      item.setLayoutParams(params);
      item.setGravity(Gravity.CENTER_HORIZONTAL);
      
      RelativeLayout iconFrame = new RelativeLayout(this.context);
      iconFrame.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils.dip2px(this.context, 27.0F), ScreenUtils.dip2px(this.context, 27.0F)));
      // Duplicating the parent state lets the icon show its pressed drawable whenever the whole
      // item is pressed.
      iconFrame.setDuplicateParentStateEnabled(true);
      
      ImageView icon = new ImageView(this.context);
      // params is reassigned to a fresh object; the shared object passed in by the caller is
      // already set on the item.
      params = new LinearLayout.LayoutParams(ScreenUtils.dip2px(this.context, 27.0F), ScreenUtils.dip2px(this.context, 27.0F));
      icon.setLayoutParams(params);
      
      Drawable normal = this.resourceLoader.getDrawable(normalImage, null);
      Drawable pressed = this.resourceLoader.getDrawable(pressedImage, null);
      
      ResourceLoader.setBackgroundDrawables(icon, normal, pressed, pressed);
      // The icon is neither clickable nor focusable, so touches reach the item, which owns the
      // click listener.
      icon.setClickable(false);
      icon.setFocusable(false);
      icon.setDuplicateParentStateEnabled(true);
      
      iconFrame.addView(icon);
      if (dot != null)
      {
        RelativeLayout.LayoutParams dotParams = new RelativeLayout.LayoutParams(ScreenUtils.dip2px(this.context, 6.0F), ScreenUtils.dip2px(this.context, 6.0F));
        // The 6 dp dot sits in the icon's top right corner.
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        dotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        dotParams.topMargin = ScreenUtils.dip2px(this.context, 2.0F);
        dot.setLayoutParams(dotParams);
        // The dot starts hidden; the caller decides when to show it.
        dot.setVisibility(GONE);
        iconFrame.addView(dot);
      }
      item.addView(iconFrame);
      
      item.setOnClickListener(this);
      TextView labelView = new TextView(this.context);
      labelView.setText(label);
      labelView.setTextSize(10.0F);
      labelView.setTextColor(Color.WHITE);
      labelView.setGravity(Gravity.CENTER_HORIZONTAL);
      item.addView(labelView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
      // Menu items are laid out in rows of at most four
      if (this.menuContainer != null)
      {
        // Rows are the only children of menuContainer, so its last child is the row that may still
        // have room.
        int rowCount = this.menuContainer.getChildCount();
        if (rowCount > 0)
        {
          LinearLayout lastRow = (LinearLayout)this.menuContainer.getChildAt(rowCount - 1);
          if (lastRow.getChildCount() < 4)
          {
            lastRow.addView(item);
            return;
          }
        }
        LinearLayout newRow = new LinearLayout(this.context);
        if (rowCount > 0)
        {
          newRow.setPadding(0, ScreenUtils.dip2px(this.context, 10.0F), 0, 0);
        }
        newRow.setOrientation(LinearLayout.HORIZONTAL);
        newRow.setGravity(Gravity.CENTER_VERTICAL);
        newRow.addView(item);
        this.menuContainer.addView(newRow);
      }
    }
  }
}
