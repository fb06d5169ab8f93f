/*
 * Hosts the app's main screen: a navigation drawer of sections, a content frame that shows one
 * fragment at a time, and a toolbar whose logo or title follows the current section. The lifecycle
 * callbacks manage shared state. onStart builds the drawer adapter, attaches it to the drawer
 * controller, registers the connectivity receiver and the banner event subscriber, and shows the
 * start fragment if none is current, and onStop undoes those registrations. Selecting a section
 * either swaps the fragment or updates the current layout fragment in place, then records
 * currentSection and refreshes the drawer and action bar. Each onResume also refreshes
 * subscriptions, starts auto-login and loads owned billing subscriptions.
 */
package com.alravik.bonnie;

import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.a.a.j;
import com.amazon.device.ads.AdRegistration;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.alravik.bonnie.ads.AdActivityState;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.config.SectionList;
import com.alravik.bonnie.dialogs.DialogHelper;
import com.alravik.bonnie.drawer.DrawerController;
import com.alravik.bonnie.drawer.DrawerListAdapter;
import com.alravik.bonnie.drawer.DrawerSectionListener;
import com.alravik.bonnie.drawer.OfflineModeHandler;
import com.alravik.bonnie.layouts.LayoutFragment;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.subscription.CreateOrLinkAccountActivity_;
import com.alravik.bonnie.subscription.CredentialStore;
import com.alravik.bonnie.subscription.PurchaseListener;
import com.alravik.bonnie.subscription.PurchaseRecord;
import com.alravik.bonnie.subscription.StartupManager;
import com.alravik.bonnie.subscription.SubscriptionManager;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.DrawerStateHelper;
import com.alravik.bonnie.utils.LogoHelper;
import com.alravik.bonnie.utils.UserSettings;
import com.alravik.bonnie.web.WebContentHost;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.AutoLoginCallback;
import com.alravik.samdroid.SamAccountManager;
import com.alravik.samdroid.SamSessionStore;
import com.alravik.samdroid.models.SAMSession;
import com.alravik.samdroid.models.UserData;
import com.newrelic.agent.android.NewRelic;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Receives drawer callbacks as a DrawerSectionListener: onSectionSelected when the user picks a
 * section, and onSectionChanged when a section is reported as now showing.
 */
public class BonnieActivity extends BaseActivity implements DrawerSectionListener {
    DrawerLayout drawerLayout;

    DrawerController drawerController;

    UserSettings userSettings;

    OfflineModeHandler connectivityHandler;

    DrawerStateHelper drawerStateHelper;

    CredentialStore sessionStore;

    StartupManager startupManager;

    DialogHelper dialogHelper;

    BannerManager bannerManager;

    FrameLayout contentFrame;

    /**
     * Section currently displayed. While it is null, updateActionBarLogo leaves the action bar
     * alone and onStart skips re-applying a section.
     */
    SectionModel currentSection;

    /**
     * When non-null, handlePendingActions runs its action handler with its data and removes the
     * "pushAlertData" extra from the activity's intent.
     */
    PushAlertData pushAlertData;

    public AppConfig appConfig;

    /**
     * Rebuilt on every onStart and set to null in onDestroy. The connectivity receiver and
     * onSectionChanged check it for null before using it.
     */
    private DrawerListAdapter drawerAdapter;

    /**
     * Fragment in the content frame. It is saved to and restored from the instance-state bundle
     * under "currentFragment", so a recreated activity keeps it instead of falling back to the
     * start fragment.
     */
    private Fragment currentFragment;

    /**
     * Created only in setupToolbar. onPostCreate checks it for null before syncing.
     */
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Replaced on each onResume when in-app billing is available, and released in onDestroy if
     * set.
     */
    private BillingProcessor billingProcessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewRelic.setInteractionName("Display BonnieActivity");

        // A non-null bundle means the activity is being recreated. The previous fragment is then
        // restored, and the first-launch dialogs and account-link prompt are skipped.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
        } else {
            dialogHelper.showInitialDialogs();
            // The lambda given to promptAccountLink starts the create-or-link account screen.
            // Whether and when it runs is up to that call.
            SamAccountManager.promptAccountLink(this, () -> CreateOrLinkAccountActivity_.intentBuilder(this).start());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Log.d("BonnieActivity", "onRestart()");
    }

    void initialize() {

        migrateSamSession();

        initAds();

        startupManager.start();
    }

    /**
     * Moves a session held in the app's own credential store into the SAM session store. The
     * session key and the auto-login key must both be non-empty; if either is null or empty,
     * nothing is migrated and the credential store is left as is. Only the session key is carried
     * into the new SAMSession, and the credential store is then cleared.
     */
    private void migrateSamSession() {
        final String sessionKey = sessionStore.getSessionKey().getValue();
        final String autoLoginKey = sessionStore.getAutoLoginKey().getValue();

        if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(autoLoginKey)) {
            Log.d("BonnieActivity", "Migrating Dolly SAM sessionKey/autologin");
            SamSessionStore.saveSession(this, new SAMSession(sessionKey));
            sessionStore.clear();
        }
    }

    void handlePendingActions() {
        // Skips the rate-app dialog when a fragment tagged "rate_app_dialog_fragment" is already
        // present in either the support or the framework fragment manager.
        if (!hasFragmentWithTag("rate_app_dialog_fragment")) {
            dialogHelper.showRateAppDialog(getSupportFragmentManager());
        }

        if (pushAlertData != null) {
            pushAlertData.getActionHandler().handle(this, pushAlertData.getData());
            // Removing the extra means a later read of this intent no longer finds the push
            // payload.
            getIntent().removeExtra("pushAlertData");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        j.c();

        // Ads are marked active and banners refreshed only when a banner manager exists. Billing
        // setup then runs again on every resume.
        if (bannerManager != null) {
            AdActivityState.active = true;
            bannerManager.refresh();
        }

        initBilling();
    }

    /**
     * On success the returned user data is stored. On missing data or on error, any stored
     * UserData is cleared, so a failed attempt does not keep earlier user details.
     */
    private void autoLogin() {
        SamAccountManager.autoLogin(this, new AutoLoginCallback() {
            @Override
            public void onSuccess(UserData userData) {
                Log.d("BonnieActivity", "Auto login successful");
                SubscriptionManager.saveUserData(userData);
            }

            @Override
            public void onMissingData() {
                Log.d("BonnieActivity", "Auto login missing data");
                SubscriptionManager.clearData(UserData.class);
            }

            @Override
            public void onError() {
                Log.d("BonnieActivity", "Auto login error");
                SubscriptionManager.clearData(UserData.class);
            }
        });
    }

    /**
     * Subscriptions are refreshed and auto-login is started whether or not billing is supported. A
     * BillingProcessor with the configured key is created only when the in-app billing service is
     * available.
     */
    private void initBilling() {
        SubscriptionManager.refreshSubscriptions();

        autoLogin();

        if (BillingProcessor.isIabServiceAvailable(this)) {
            this.billingProcessor = new BillingProcessor(this, appConfig.getBillingKey(), new PurchaseListener() {
                @Override
                public void onPurchasesLoaded() {
                    // Once purchases load, each owned subscription SKU is looked up and saved as a
                    // PurchaseRecord; for example, two owned SKUs give two savePurchase calls.
                    for (String sku : billingProcessor.listOwnedSubscriptions()) {
                        TransactionDetails purchase = billingProcessor.getSubscriptionTransactionDetails(sku);
                        SubscriptionManager.savePurchase(new PurchaseRecord(purchase));
                    }
                }
            });
        } else {
            Log.e("BonnieActivity", "This device does not support in-app billing");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        j.d();

        // Ad state is deactivated on every pause, while onResume reactivates it only when a banner
        // manager exists.
        AdActivityState.deactivate();
    }

    /**
     * Checks both the support and the framework fragment managers, because a fragment with the tag
     * may have been added through either one.
     */
    private boolean hasFragmentWithTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag) != null
                || getFragmentManager().findFragmentByTag(tag) != null;
    }

    @Override
    protected void onDestroy() {
        Log.d("BonnieActivity", "onDestroy()");

        // Billing is released only if a processor was created, since initBilling leaves it null on
        // devices without in-app billing.
        if (billingProcessor != null) {
            billingProcessor.release();
        }

        // Dropping these references makes onSectionChanged see null and skip drawer updates after
        // destruction.
        drawerAdapter = null;
        drawerController = null;
        drawerLayout.removeDrawerListener(drawerToggle);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d("BonnieActivity", "onSaveInstanceState()");

        if (currentFragment != null) {
            getSupportFragmentManager().putFragment(outState, "currentFragment", currentFragment);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.d("BonnieActivity", "onStart()");

        // Registers bannerManager only if it is not already registered, because EventBus throws
        // when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(bannerManager))
            EventBus.getDefault().register(bannerManager);

        j.a(getApplicationContext());

        // A fresh adapter is built on every start and attached to the drawer controller, with this
        // activity as the section listener.
        drawerAdapter = new DrawerListAdapter(this, appConfig);

        drawerController.attach(drawerAdapter, this);

        // Registered here and unregistered in onStop, so connectivity changes are handled only
        // while the activity is started.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Re-applying the remembered section selects it in the new adapter and restores the action
        // bar logo or title.
        if (currentSection != null)
            onSectionChanged(currentSection);

        // The configured start fragment is shown only when no fragment was restored or shown
        // before. A restored fragment stays in place.
        if (currentFragment == null)
            showFragment(currentFragment = appConfig.getStartFragment());
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(connectivityReceiver);
        EventBus.getDefault().unregister(bannerManager);
    }

    private void initAds() {
        String adKey = appConfig.getAdConfig().getValue();

        if (!TextUtils.isEmpty(adKey)) {
            AdRegistration.setAppKey(adKey);
            AdRegistration.registerApp(getApplicationContext());
            AdRegistration.enableTesting(false);
        }
    }

    /**
     * Replaces whatever is in the content frame without adding to the back stack, so Back does not
     * return to the previous section's fragment.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    /**
     * drawerLayout must already be set, because the toggle is bound to it here. This is the only
     * place drawerToggle is created, and later methods such as onConfigurationChanged use it
     * directly.
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                // The super call keeps the toggle's default open handling, and each opening is
                // also recorded through drawerStateHelper.
                drawerStateHelper.markDrawerOpened();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar's drawer indicator with the drawer's current open or closed state.
        drawerToggle.syncState();

        updateActionBarLogo();
    }

    /**
     * Updates the logo or title in the actionbar based on the current section.
     */
    private void updateActionBarLogo() {
        ActionBar actionBar = getSupportActionBar();

        if (currentSection == null || actionBar == null)
            return;

        Drawable logo = LogoHelper.getLogo(currentSection);

        // A section-specific logo wins. Otherwise the home section gets the opaque app logo, and
        // any other section shows its parent's or its own name as the title. Logo display and
        // title display are then set as opposites.
        boolean displayLogo = false;

        if (logo != null) {
            actionBar.setLogo(logo);
            displayLogo = true;
        } else if (currentSection.isHomeSection) {
            actionBar.setLogo(ContextCompat.getDrawable(this, R.drawable.logo_opaque));
            displayLogo = true;
        } else {
            actionBar.setTitle(currentSection.getParentOrThisName());
        }

        actionBar.setDisplayUseLogoEnabled(displayLogo);
        actionBar.setDisplayShowTitleEnabled(!displayLogo);
    }

    @Override
    public boolean onSectionSelected(SectionModel section) {
        // Returns false without changing anything when the section has no front fragment, which
        // tells the caller the selection was not handled.
        if (section.getFrontFragment() == null)
            return false;

        // The section's position among its siblings picks the layout variant. It stays -1 when
        // SectionList returns no siblings; for example, the third of five siblings gives index 2.
        int currentIndex = -1;

        List<SectionModel> siblings = SectionList.getSiblings(section);

        if (siblings != null) {
            currentIndex = siblings.indexOf(section);
        }

        // A new fragment is shown only when the current layout fragment cannot be reused. Either
        // way, the section is then recorded, the drawer closes, and the controller and action bar
        // are updated.
        if (!canReuseFragment(section, currentIndex)) {
            currentFragment = section.getLayoutTypeFragment(currentIndex);
            showFragment(currentFragment);
        }

        currentSection = section;

        drawerLayout.closeDrawer(Gravity.START);

        drawerController.setCurrentSection(section);

        updateActionBarLogo();

        return true;
    }

    /**
     * Must run before currentSection is reassigned, since it compares against the previous
     * section's layoutId. Reuse needs both the current fragment and the fragment built for this
     * section and index to be LayoutFragments, with matching layoutIds. The existing fragment is
     * then updated in place with the new index as a side effect, and no transaction is made.
     */
    private boolean canReuseFragment(SectionModel section, int currentIndex) {
        if (currentFragment instanceof LayoutFragment) {
            if (section.getLayoutTypeFragment(currentIndex) instanceof LayoutFragment) {
                if (currentSection.layoutId.equals(section.layoutId)) {
                    LayoutFragment layout = (LayoutFragment)currentFragment;
                    layout.updateLayout(currentIndex);
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Passes configuration changes to the drawer toggle so its indicator matches the new
        // configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Syncing after the restored state is applied keeps the indicator matching a drawer that
        // was open before recreation.
        if (drawerToggle != null)
            drawerToggle.syncState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Expects the menu to already hold R.id.action_search with a SearchView action view. The
        // view is bound to the searchable configuration declared for this activity's component.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the item first while its indicator is shown. Otherwise the home
        // button pops the back stack if it has an entry, and anything else goes to the superclass.
        if (drawerToggle.isDrawerIndicatorEnabled() && drawerToggle.onOptionsItemSelected(item))
            return true;

        if (item.getItemId() == android.R.id.home && getSupportFragmentManager().popBackStackImmediate())
            return true;

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the intent makes later getIntent calls, such as the push-extra removal, see
        // the newest intent.
        setIntent(intent);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("BonnieActivity", "Connectivity changed");
            // EXTRA_NO_CONNECTIVITY reads as false when absent. Offline mode is switched to match,
            // and the drawer is redrawn so its entries can reflect the new mode.
            boolean noConnection = intent.getExtras().getBoolean(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY);

            if (connectivityHandler != null)
                connectivityHandler.setOfflineMode(noConnection);

            if (drawerAdapter != null)
                drawerAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Selects the given section in the drawer and updates the action bar for it.
     * @param currentSection The section that is now showing.
     */
    @Override
    public void onSectionChanged(SectionModel currentSection) {
        Log.d("BonnieActivity", "Section changed: " + currentSection.getUtf8Name());
        // The section is mapped to its drawer id through appConfig, and the adapter highlight and
        // the controller's current id are both set to that id before redrawing.
        long sectionId = appConfig.getSectionId(currentSection);

        // The section is stored and the action bar updated only when both drawer objects exist.
        // Otherwise the failure is logged and currentSection stays unchanged.
        if (drawerController != null && drawerAdapter != null) {
            drawerAdapter.setSelectedSectionId(sectionId);
            drawerController.setCurrentSectionId(sectionId, true);
            drawerAdapter.notifyDataSetChanged();
            this.currentSection = currentSection;
            updateActionBarLogo();
            return;
        }

        Log.wtf("BonnieActivity", "DrawerExpand List or Adapter was null in BonnieActivity");
    }

    @Override
    public void onBackPressed() {
        // When the shown fragment hosts web content that has history, Back moves through that
        // history instead of leaving the screen.
        if (currentFragment instanceof WebContentHost) {
            WebContentHost webHost = (WebContentHost)currentFragment;

            if (webHost.canGoBack()) {
                webHost.goBack();
                return;
            }
        }

        super.onBackPressed();
    }

    public void closeWithTransition() {
        // Finishes the activity and runs a shared-element return transition where the platform
        // supports one.
        supportFinishAfterTransition();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with CalligraphyContextWrapper so that inflated views pick up
        // that library's font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
