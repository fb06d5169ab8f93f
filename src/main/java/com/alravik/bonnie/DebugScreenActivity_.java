/*
 * Extends DebugScreenActivity by supplying its dependencies and binding its views. During
 * onCreate, a private OnViewChangedNotifier is installed as the current one while services are
 * created, so registerOnViewChangedListener attaches this activity to it. The previous notifier is
 * put back after the superclass onCreate. Each setContentView variant then notifies that notifier,
 * which calls onViewChanged to look up views, wire button clicks and spinner selections to the
 * superclass handlers, and refresh the debug info. The nested builder makes intents for this
 * screen from a support fragment and can start it for a result.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.alravik.bonnie.banners.BannerController;
import com.alravik.bonnie.banners.BannerFactory_;
import com.alravik.bonnie.config.ArticleSessionFactory_;
import com.alravik.bonnie.utils.ActivityHelper_;
import com.alravik.bonnie.utils.AppSettings_;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.models.Environment;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DebugScreenActivity_ extends DebugScreenActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Holds this activity as its listener once initServices registers it, and fires onViewChanged
     * after each content view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier before initServices makes the listener registration go to it.
        // Restoring the previous notifier afterwards keeps other setups from registering here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate triggers onViewChanged, so views are bound only
        // after the superclass has been created.
        setContentView(R.layout.debug_activity);
    }

    /**
     * Lets the notifier look up views through this activity's findViewById.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Creates the banner controller, gets the system clipboard and obtains the factory, helper and
     * settings instances before super.onCreate runs, so they are set when the superclass creation
     * code runs.
     */
    private void initServices(Bundle savedInstanceState) {
        bannerController = new BannerController(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        articleSessionFactory = ArticleSessionFactory_.getInstance_(this);
        activityHelper = ActivityHelper_.getInstance_(this);
        appSettings = AppSettings_.getInstance_(this);
        bannerFactory = BannerFactory_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload notifies after the view is set, so onViewChanged sees the new hierarchy.
        super.setContentView(layoutResID);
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

    /**
     * Builds an intent for this screen whose result is delivered back to the given support
     * fragment.
     */
    public static DebugScreenActivity_.DebugScreenIntentBuilder fragmentIntentBuilder(android.support.v4.app.Fragment supportFragment) {
        return new DebugScreenActivity_.DebugScreenIntentBuilder(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null. Each listener below is attached only when
        // its view exists.
        configCacheTv = hasViews.internalFindViewById(R.id.config_cache_tv);
        configVersionTv = hasViews.internalFindViewById(R.id.config_version_tv);
        resetConfigButton = hasViews.internalFindViewById(R.id.btn_reset_config);
        webServiceVersionTv = hasViews.internalFindViewById(R.id.web_service_version_tv);
        gitRevTv = hasViews.internalFindViewById(R.id.tv_gitrev);
        webServiceSpinner = hasViews.internalFindViewById(R.id.web_service_spinner);
        samEnvironmentSpinner = hasViews.internalFindViewById(R.id.sam_environment_spinner);
        // These three buttons are needed only for their click listeners, so they are kept in
        // locals instead of fields.
        View breakingNewsBannerButton = hasViews.internalFindViewById(R.id.btn_breaking_news_banner);
        View resetBannersButton = hasViews.internalFindViewById(R.id.btn_reset_banners);
        View copyGitRevButton = hasViews.internalFindViewById(R.id.btn_copy_gitrev);
        if (resetConfigButton!= null) {
            resetConfigButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugScreenActivity_.this.resetConfig();
                }

            }
            );
        }
        if (breakingNewsBannerButton!= null) {
            breakingNewsBannerButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugScreenActivity_.this.showBreakingNewsBanner();
                }

            }
            );
        }
        if (resetBannersButton!= null) {
            resetBannersButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugScreenActivity_.this.resetBanners();
                }

            }
            );
        }
        if (copyGitRevButton!= null) {
            copyGitRevButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    DebugScreenActivity_.this.copyGitRev();
                }

            }
            );
        }
        if (webServiceSpinner!= null) {
            webServiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    // With nothing selected, the handler gets false and null. A selection passes
                    // true and the adapter's item at that position, cast to String.
                    DebugScreenActivity_.this.onWebServiceSelected(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    DebugScreenActivity_.this.onWebServiceSelected(true, ((String) adapterView.getAdapter().getItem(i)));
                }

            }
            );
        }
        if (samEnvironmentSpinner!= null) {
            samEnvironmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                    DebugScreenActivity_.this.onEnvironmentSelected(false, null);
                }

                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // The environment spinner's adapter items are cast to Environment, so that
                    // adapter must hold Environment values.
                    DebugScreenActivity_.this.onEnvironmentSelected(true, ((Environment) adapterView.getAdapter().getItem(i)));
                }

            }
            );
        }
        // Runs after all bindings so the refreshed info goes into the views just found.
        refreshDebugInfo();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item calls navigateUp and counts as handled. Every other item goes to the
        // superclass.
        boolean _handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                navigateUp();
                break;
            default:
                _handled = super.onOptionsItemSelected(item);
                break;
        }
        return _handled;
    }

    @Override
    void runOnMainThread(final String message) {
        // Posts the superclass implementation onto the UI thread with no delay and an empty id, so
        // this method can be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                DebugScreenActivity_.super.runOnMainThread(message);
            }

        }
, 0L);
    }

    /**
     * Starts the activity through the first launcher that is set: the support fragment, then the
     * framework fragment, then an Activity context with options. Otherwise it uses a plain
     * startActivity, where the request code has no effect.
     */
    public static class DebugScreenIntentBuilder
        extends ActivityIntentBuilder<DebugScreenActivity_.DebugScreenIntentBuilder>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public DebugScreenIntentBuilder(android.support.v4.app.Fragment fragment) {
            // The intent is created against the fragment's host activity, so the fragment must be
            // attached when the builder is made.
            super(fragment.getActivity(), DebugScreenActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    fragment.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
