/*
 * Hosts the app's three main tabs, home, favourite and custom, as fragments that the bottom
 * navigation shows and hides, and a speed dial that opens the beat and session editors. At startup
 * it sets up the system bars, gets the Mixpanel instance and identifies the user by an ID stored
 * once through UserDefaultsController. It then sends events, including one with the screen density
 * and resolution. Other classes reach into it through static fields (mixpanelAPI, speedDialView,
 * PageTitle), and it in turn drives static members of HomeFragment and CustomFragment. A second
 * back press within two seconds is needed to leave.
 */
package com.example.rbxproject.First_LastPage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.rbxproject.CustomBeats.Custom_Create;
import com.example.rbxproject.Fragments.CustomFragment;
import com.example.rbxproject.Fragments.FavoriteFragment;
import com.example.rbxproject.Fragments.HomeFragment;
import com.example.rbxproject.Helper.ClosingService;
import com.example.rbxproject.R;
import com.example.rbxproject.Session.SessionActivity;
import com.example.rbxproject.UserDefaultsController;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    
    
    /**
     * Request codes that onActivityResult compares against; only EDIT_BEAT_REQUEST is acted on
     * there.
     */
    public static final int ADD_BEAT_REQUEST = 1;
    public static final int EDIT_BEAT_REQUEST =  2;
    /**
     * onActivityResult matches this value, 3, rather than Activity.RESULT_OK (-1), so a result
     * counts as success only when the started activity sets 3.
     */
    public static final int RESULT_OK = 3;
    
    public static String MIX_PANEL_TOKEN = "YOUR_MIXPANEL_TOKEN";
    /**
     * Set in onCreate and shared statically, so it is null until the first onCreate has run.
     */
    public static MixpanelAPI mixpanelAPI;
    
    
    /**
     * Updated by navListener to the label of the tab last selected.
     */
    public static String PageTitle = "Home";
    private static Random RANDOM = new Random();
    /**
     * The 26 uppercase letters that getRandomString picks from, each with equal chance.
     */
    private static final String ALLOWED_CHARACTERS = "QWERTYUIOPASDFGHJKLZXCVBNM";
    public Toolbar toolbar;
    Menu menu;
    BottomNavigationView bottomView;
    /**
     * Static so other classes can reach the speed dial; it is hidden at start and shown only while
     * the custom tab is selected.
     */
    public static SpeedDialView speedDialView;
    Fragment homeFragment = new HomeFragment();
    Fragment favouriteFragment = new FavoriteFragment();
    Fragment customFragment = new CustomFragment();
    final FragmentManager fm = getSupportFragmentManager();
    /**
     * Only setFragment reads and updates this; setNewFragment, used by the bottom navigation,
     * leaves it unchanged.
     */
    Fragment activeFragment = homeFragment;
    /**
     * Replaced by a fresh transaction in onCreate before anything is added to it.
     */
    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
    
    /**
     * Time of the last back press that showed the exit hint; 0 until then, so the first press
     * never exits.
     */
    private long backPressedTime;
    private Toast backToast;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The navigation bar is painted black, while setTransparentStatusBarOnly below makes the
        // status bar transparent.
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.black));
        bottomView = findViewById(R.id.bottom_navigation);
        bottomView.setOnNavigationItemSelectedListener(navListener);
        menu = bottomView.getMenu();
        // All three fragments are added once and after that only shown or hidden, so switching
        // tabs keeps each fragment and its state instead of recreating it. A recreated activity
        // gets them back from the fragment manager, as they were.
        if (savedInstanceState != null) {
            homeFragment = fm.findFragmentByTag("home");
            favouriteFragment = fm.findFragmentByTag("favourite");
            customFragment = fm.findFragmentByTag("custom");
            activeFragment = homeFragment;
        } else {
            ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, homeFragment, "home");
            ft.add(R.id.fragment_container, favouriteFragment, "favourite");
            ft.add(R.id.fragment_container, customFragment, "custom");
            ft.show(homeFragment);
            ft.hide(favouriteFragment);
            ft.hide(customFragment);
            ft.commit();
        }
        setTransparentStatusBarOnly(this);
        // The instance must exist before identify, the track calls and identifyScreenDensity
        // below, which all use it.
        mixpanelAPI = MixpanelAPI.getInstance(this, MIX_PANEL_TOKEN);
        overridePendingTransition(R.anim.medium_fade_in, R.anim.medium_fade_out);
        mixpanelAPI.setEnableLogging(true);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        
        
        // Five random uppercase letters followed by a number from 0 to 1000000, e.g. "KDQAZ48213".
        // A new value is made on every launch but saved only when no ID is stored yet, so the ID
        // stays the same once saved.
        String value = getRandomString(5)+getRandomNumber(0, 1000000);
        if(UserDefaultsController.getUUID(this) == null || UserDefaultsController.getUUID(this).equals(""))
            UserDefaultsController.saveUUID(this, value);

        // Later events are tied to the stored ID, not to the new value made above.
        mixpanelAPI.identify(UserDefaultsController.getUUID(this));
        JSONObject props = new JSONObject();
        try {
            props.put("User_Id", UserDefaultsController.getUUID(MainActivity.this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mixpanelAPI.track("User", props);
        mixpanelAPI.track("App");
        startService(new Intent(this, ClosingService.class));
        Log.d("TAG", "onCreate: "+UserDefaultsController.getUUID(this));
        // The speed dial is looked up and filled here, so speedDialView is set before navListener
        // can show or hide it.
        speedDial();
        identifyScreenDensity();
        getScreenResolution(this);
    }
    
    /**
     * Reads the default display's size in pixels, logs it and returns it as "{width,height}", e.g.
     * "{1080,1920}".
     */
    private static String getScreenResolution(Context context)
    {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        Log.d("TAG", "getScreenResolution: "+width+","+height);

        return "{"+width+","+height+"}";
    }
    
    /**
     * Looks up the speed dial, hides it and adds two mini actions with matching colours: "New
     * Beat" opens Custom_Create and "New Session" opens SessionActivity.
     */
    private void speedDial() {
        
        speedDialView = findViewById(R.id.speedDial);
        speedDialView.hide();

        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_action1, R.drawable.ic_fab_wave_icon)
                        .setFabBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color222528, getTheme()))
                        .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()))
                        .setLabel("New Beat")
                        .setLabelColor(Color.WHITE)
                        .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color222528, getTheme()))
                        .setLabelClickable(true)
                        .setTheme(R.style.TextForFab)
                        .setFabSize(FloatingActionButton.SIZE_MINI)
                        .create()
        );

        speedDialView.addActionItem(
                new SpeedDialActionItem.Builder(R.id.fab_action2, R.drawable.ic_session_fab_icon)
                        .setFabBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color222528, getTheme()))
                        .setFabImageTintColor(ResourcesCompat.getColor(getResources(), R.color.white, getTheme()))
                        .setLabel("New Session")
                        .setLabelColor(Color.WHITE)
                        .setLabelBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.color222528, getTheme()))
                        .setLabelClickable(true)
                        .setTheme(R.style.TextForFab)
                        .setFabSize(FloatingActionButton.SIZE_MINI)
                        .create()
        );

        speedDialView.setOnActionSelectedListener(new SpeedDialView.OnActionSelectedListener() {
            @Override
            public boolean onActionSelected(SpeedDialActionItem actionItem) {
                switch (actionItem.getId()) {
                    case R.id.fab_action1:
                        // Any playing music is stopped through HomeFragment before the editor
                        // opens.
                        HomeFragment.deletePlayingMusic();
                        Intent i = new Intent(MainActivity.this, Custom_Create.class);
                        startActivity(i);
                        // After 500 ms the custom tab's static tab strip and pager move to page 0;
                        // "New Session" below does the same with page 1.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CustomFragment.tabLayout.setScrollPosition( 0, 0, true );
                                CustomFragment.viewPager.setCurrentItem(0);
                            }
                        }, 500);
                        mixpanelAPI.track("CustomSpeedDial_NewBeat");
                        break;
                    case R.id.fab_action2:
                        HomeFragment.deletePlayingMusic();
                        Intent intent = new Intent(MainActivity.this, SessionActivity.class);
                        startActivity(intent);
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                CustomFragment.tabLayout.setScrollPosition( 1, 0, true );
                                CustomFragment.viewPager.setCurrentItem(1);
                            }
                        }, 500);
                        mixpanelAPI.track("CustomSpeedDial_NewSession");
                        break;
                }
                return false;
            }
        });
    }
    


    /**
     * Fades the view from opaque to transparent over 200 ms and sets it GONE right away if it was
     * VISIBLE; other visibilities are left as they are.
     */
    public static void fadeOutView(View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(200);
        view.startAnimation(fadeOut);
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message as a long Snackbar with dark text in the Nunito semi-bold font and a
     * custom background. It is anchored to the bottom navigation so that it appears above the bar,
     * not over it.
     */
    public void showToast(String toastMessage) {

        Typeface snackBarTextTypeface = ResourcesCompat.getFont(this, R.font.nunito_semi_bold);

        View v = findViewById(android.R.id.content);

        // This is the same content view as v above, found through the decor view.
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().findViewById(android.R.id.content), toastMessage, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.color0E1115));
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.color0E1115));
        textView.setTypeface(snackBarTextTypeface);

        Typeface typefaceNunitoSemiBold = ResourcesCompat.getFont(this, R.font.nunito_semi_bold);
        TextView snackBarActionText = snackbar.getView().findViewById(R.id.snackbar_action);
        snackBarActionText.setTextColor(ContextCompat.getColor(this, R.color.color0E1115));
        snackBarActionText.setTypeface(typefaceNunitoSemiBold);

        Drawable d = ContextCompat.getDrawable(v.getContext(), R.drawable.container_snackbar);
        snackbar.getView().setBackground(d);

        snackbar.setAnchorView(v.findViewById(R.id.bottom_navigation));
        snackbar.show();
    }
    


    /**
     * The reverse of fadeOutView: fades in over 200 ms and makes a GONE view VISIBLE; INVISIBLE
     * views stay invisible.
     */
    public static void fadeInView(View view) {
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        view.startAnimation(fadeIn);
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each tab shows its own fragment, hides the other two and sets PageTitle; the speed dial is
     * shown only on the custom tab. Returning true tells BottomNavigationView to mark the tapped
     * item as selected, even for an id not listed here.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            item -> {
                MenuItem menuItem = menu.getItem(0);
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        menuItem = menu.getItem(0);
                        speedDialView.hide();
                        // The position argument is passed but setNewFragment does not use it.
                        setNewFragment(homeFragment, favouriteFragment, customFragment, 0);
                        PageTitle = "Home";
                        break;
                    case R.id.nav_favourite:
                        menuItem = menu.getItem(1);
                        speedDialView.hide();
                        setNewFragment(favouriteFragment, homeFragment, customFragment, 1);
                        PageTitle = "Favorite";
                        break;
                    case R.id.nav_custom:
                        menuItem = menu.getItem(2);
                        speedDialView.show();
                        setNewFragment(customFragment, homeFragment, favouriteFragment, 2);
                        PageTitle = "Custom";
                        break;
                }

                return true;
            };
    
    /**
     * nextInt's bound is exclusive, so the +1 makes max reachable: for (0, 1000000) the bound is
     * 1000001 and results run from 0 to 1000000.
     */
    private int getRandomNumber(int min,int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }


    /**
     * Builds a string of the given length from ALLOWED_CHARACTERS; a length of 0 gives "".
     */
    private static String getRandomString(final int sizeOfRandomString)
    {
        Random RANDOM = new Random();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for(int i=0;i<sizeOfRandomString;++i)
            sb.append(ALLOWED_CHARACTERS.charAt(RANDOM.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }
    
    /**
     * Lets the window draw the system bar backgrounds, drops the translucent status flag and makes
     * the status bar transparent. The layout flags then let content extend under the status bar
     * while insets stay stable.
     */
    private void setTransparentStatusBarOnly(Activity activity)
    {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onBackPressed() {

        // Exits only when the previous hint was shown less than 2000 ms ago. Example: a first
        // press at t=10000 shows the hint; a press at 11500 exits since 12000 > 11500, while one
        // at 12500 shows the hint again and restarts the window. backToast is set by then, because
        // the hint was shown before this branch can run.
        if (backPressedTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            Log.d("TAG", "onDestroy: Back press ");

        }

        backPressedTime = System.currentTimeMillis();
    }
    
    
    
    
    /**
     * setCustomAnimations comes first because a transaction applies animations only to the show
     * and hide operations added after it.
     */
    public void setNewFragment(Fragment fragmentToShow, Fragment fragmentToHide1, Fragment fragmentToHide2, int position) {
        fm.beginTransaction().setCustomAnimations(R.anim.short_fade_in, R.anim.short_fade_out).
                        show(fragmentToShow).
                        hide(fragmentToHide1).
                        hide(fragmentToHide2)
                .commit();
    }
    
    /**
     * The fragment is switched only if it is already added, but the menu item is checked and
     * activeFragment updated either way; menuItem is a bottom menu index from 0 to 2.
     */
    public void setFragment(Fragment fragment, String title, int menuItem) {
        if (fragment.isAdded()) {
            fm.beginTransaction().hide(activeFragment).show(fragment).commit();
        }
        menu.getItem(menuItem).setChecked(true);
        activeFragment = fragment;
        
        
    }
    
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes this activity, as onSupportNavigateUp does.
        if(item.getItemId() == android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on an edit result carrying code 3. The returned Intent must then be non-null
        // and carry a "title" extra, which the message reads.
        if (requestCode == EDIT_BEAT_REQUEST && resultCode == RESULT_OK) {
            String beatTitle = data.getStringExtra("title");
            showToast(beatTitle+" has been updated!");
        }
        
        
    }



    /**
     * Reads the screen's density in dpi and its width and height in pixels. It sends them to
     * Mixpanel as a "ScreenDensity" event with two properties, Screen_Density and
     * Screen_Resolution.
     */
    private void identifyScreenDensity()
    {
        int screenDensity = getResources().getDisplayMetrics().densityDpi;
        Display display = ((WindowManager) MainActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        JSONObject jsonObject = new JSONObject();

        Log.d("TAG", "identifyScreenDensity: "+width+" "+height+" "+screenDensity);

        // Named DisplayMetrics densities are labelled LOW to XXXHIGH, and other listed values by
        // their number. For example, 420 dpi at 1080x2220 gives
        // {"Screen_Density":"420","Screen_Resolution":"1080,2220"}. A density not listed leaves
        // the object empty, and the event is sent without properties.
        switch (screenDensity){
            case DisplayMetrics.DENSITY_LOW:
                try {
                    jsonObject.put("Screen_Density","LOW");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 140:
                try {
                    jsonObject.put("Screen_Density","140");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DisplayMetrics.DENSITY_MEDIUM:
                try {
                    jsonObject.put("Screen_Density","MEDIUM");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 180:
                try {
                    jsonObject.put("Screen_Density","180");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 200:
                try {
                    jsonObject.put("Screen_Density","200");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 220:
                try {
                    jsonObject.put("Screen_Density","220");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DisplayMetrics.DENSITY_HIGH:
                try {
                    jsonObject.put("Screen_Density","HIGH");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 260:
                try {
                    jsonObject.put("Screen_Density","260");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 280:
                try {
                    jsonObject.put("Screen_Density","280");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 300:
                try {
                    jsonObject.put("Screen_Density","300");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DisplayMetrics.DENSITY_XHIGH:
                try {
                    jsonObject.put("Screen_Density","XHIGH");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 340:
                try {
                    jsonObject.put("Screen_Density","340");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 360:
                try {
                    jsonObject.put("Screen_Density","360");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 400:
                try {
                    jsonObject.put("Screen_Density","400");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 420:
                try {
                    jsonObject.put("Screen_Density","420");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 440:
                try {
                    jsonObject.put("Screen_Density","440");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 450:
                try {
                    jsonObject.put("Screen_Density","450");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case DisplayMetrics.DENSITY_XXHIGH:
                try {
                    jsonObject.put("Screen_Density","XXHIGH");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 560:
                try {
                    jsonObject.put("Screen_Density","560");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 600:
                try {
                    jsonObject.put("Screen_Density","600");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                try {
                    jsonObject.put("Screen_Density","XXXHIGH");
                    jsonObject.put("Screen_Resolution",width+","+height);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

        mixpanelAPI.track("ScreenDensity", jsonObject);

    }
}
