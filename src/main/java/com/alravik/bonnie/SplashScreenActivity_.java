/*
 * Extends SplashScreenActivity by preparing its dependencies, reading an optional config override
 * URL from the launch intent and binding the sponsor container. onCreate installs a private
 * OnViewChangedNotifier while services are set up and restores the previous one after the
 * superclass onCreate. It then sets the layout, which triggers onViewChanged to find the container
 * and call initSponsor. The nested builder lets callers launch the screen with the override URL as
 * an extra.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ArticleSessionFactory_;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreenActivity_
    extends SplashScreenActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Services and the override URL are set before super.onCreate, so the superclass sees
        // configOverrideUrl and articleSessionFactory already filled in.
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        articleSessionFactory = ArticleSessionFactory_.getInstance_(this);
        loadConfigOverride();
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

    public static SplashScreenActivity_.SplashScreenIntentBuilder intentBuilder(Context context) {
        return new SplashScreenActivity_.SplashScreenIntentBuilder(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // initSponsor runs right after the lookup, and the container is null if the layout lacks
        // that id.
        sponsorContainer = hasViews.internalFindViewById(R.id.sponsor_container);
        initSponsor();
    }

    /**
     * Leaves configOverrideUrl unchanged when the intent has no extras or no "configOverrideUrl"
     * key. A key that is present with a null value sets the field to null.
     */
    private void loadConfigOverride() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("configOverrideUrl")) {
                configOverrideUrl = extras_.getString("configOverrideUrl");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the override whenever the intent is replaced, so a new intent carrying the
        // extra updates configOverrideUrl.
        super.setIntent(newIntent);
        loadConfigOverride();
    }

    public static class SplashScreenIntentBuilder
        extends ActivityIntentBuilder<SplashScreenActivity_.SplashScreenIntentBuilder>
    {

        private Fragment fragment;
        private android.support.v4.app.Fragment supportFragment;

        public SplashScreenIntentBuilder(Context context) {
            super(context, SplashScreenActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starts through the first launcher that is set: the support fragment, then the
            // framework fragment, then an Activity context for a result, else a plain
            // startActivity.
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

        /**
         * Stores the URL under "configOverrideUrl", the key loadConfigOverride reads back when the
         * screen starts.
         */
        public SplashScreenActivity_.SplashScreenIntentBuilder withConfigOverrideUrl(String configOverrideUrl) {
            return super.extra("configOverrideUrl", configOverrideUrl);
        }

    }

}
