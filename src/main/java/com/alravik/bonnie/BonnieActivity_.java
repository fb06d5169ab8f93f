/*
 * Extends the main screen with its services, intent extras, saved state, view binding and options
 * menu, and opens sections on request. onCreate installs its own view-change notifier, builds the
 * services and reads the alert or the saved section, runs the parent onCreate, restores the prior
 * notifier, then sets the layout. Each setContentView then triggers onViewChanged, which binds the
 * drawer, content frame and toolbar and handles pending actions. A new intent re-reads the extras
 * and handles pending actions again. IntentBuilder starts this screen and can attach an alert.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.dialogs.DialogHelper;
import com.alravik.bonnie.drawer.DrawerController;
import com.alravik.bonnie.drawer.OfflineModeHandler;
import com.alravik.bonnie.drawer.SectionNavigator;
import com.alravik.bonnie.models.PushAlertData;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.subscription.CredentialStore;
import com.alravik.bonnie.subscription.StartupManager;
import com.alravik.bonnie.utils.ActivityHelper_;
import com.alravik.bonnie.utils.LogoHelper;
import com.alravik.bonnie.utils.UserSettings;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Adds service lookup, intent extras, view binding and the options menu to BonnieActivity, and
 * opens sections for the screen's views.
 */
public final class BonnieActivity_ extends BonnieActivity implements HasViews, OnViewChangedListener, SectionNavigator {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is made current so that the registration in initServices lands on this
        // screen's notifier; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services must exist before super.onCreate, which shows the first-launch dialogs.
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored; the overridden setContentView notifies this
        // screen's own notifier anyway, so views are bound here.
        setContentView(R.layout.activity_bonnie);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches the whole window of this screen.
        return findViewById(id);
    }

    private void initServices(Bundle savedInstanceState) {
        // Registers with the notifier made current in onCreate, not with whichever one is current
        // later.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appConfig = ArticleSessionFactory.getInstance(this);
        LogoHelper.init(getApplicationContext().getResources());
        userSettings = new UserSettings(this);
        connectivityHandler = OfflineModeHandler.getInstance(this);
        drawerStateHelper = ActivityHelper_.getInstance_(this);
        sessionStore = new CredentialStore(this);
        startupManager = new StartupManager(this);
        dialogHelper = new DialogHelper(this, userSettings);
        bannerManager = BannerManager.getInstance(this);
        drawerController = new DrawerController(this);
        // A recreated screen has handled its alert already.
        if (savedInstanceState == null) {
            readIntentExtras();
        } else {
            // Uses the same key that onSaveInstanceState writes, so the shown section survives
            // recreation.
            currentSection = (SectionModel) savedInstanceState.getSerializable("currentSection");
        }
        initialize();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the layout is set, so view fields are bound
        // again after any content change.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("currentSection", currentSection);
    }

    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        drawerLayout = hasViews.internalFindViewById(R.id.drawer_layout);
        contentFrame = hasViews.internalFindViewById(R.id.content_frame);
        setupToolbar(hasViews.internalFindViewById(R.id.toolbar));
        // Pending actions run only once views are bound, since they may need the drawer or the
        // content frame.
        handlePendingActions();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bonnie, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void openSection(SectionModel section) {
        // Lets other components open a section through the SectionNavigator interface, as if the
        // user had picked it.
        onSectionSelected(section);
    }

    /** The alert of a new intent is read here, then handled with the other pending actions. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        readIntentExtras();
        handlePendingActions();
    }

    /** An intent without an alert leaves none pending. */
    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        // Bundles without the key also yield null here.
        pushAlertData = extras == null ? null : (PushAlertData) extras.getSerializable("pushAlertData");
    }

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {

        public IntentBuilder(Context context) {
            super(context, BonnieActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can start for a result; any other context starts the screen
            // plainly, and the request code is not used.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder pushAlertData(PushAlertData pushAlertData) {
            return super.extra("pushAlertData", pushAlertData);
        }
    }
}
