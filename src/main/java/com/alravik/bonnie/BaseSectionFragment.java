/*
 * Builds a section fragment whose root view is a frame of pull-to-refresh layouts, one shown at a
 * time. A pull on any of them, the retry listener, or a switch in offline mode while started and
 * showing all run startLoading. Online, that starts the refresh spinners and hands off to the
 * subclass's loadData. Offline, it stops the spinners, reads the section's last stored data from
 * the default Realm, and passes it to loadOfflineData or calls showOfflineError. Subclasses then
 * use showLayout to pick which child shows.
 */
package com.alravik.bonnie;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.drawer.DrawerSectionListener;
import com.alravik.bonnie.drawer.OfflineModeHandler;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

/**
 * A section's fragment whose view is a frame of pull-to-refresh layouts, one shown at a time. It
 * loads from the web service, or from the offline store while the device is offline.
 */
public abstract class BaseSectionFragment<T extends SectionModel> extends Fragment implements OfflineModeHandler.Listener {

    protected AppConfig appConfig;

    private T section;

    /**
     * Meant for retry buttons on error views, so that a retry follows the same online or offline
     * path as a pull to refresh.
     */
    protected final View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startLoading();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appConfig = ArticleSessionFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only direct children of the root frame get the listener, so a layout nested deeper is
        // never refreshed or switched by this class.
        for (SwipeRefreshLayout layout : getSwipeLayouts(view)) {
            layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    startLoading();
                }
            });
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment hears offline changes only between onStart and onStop, so a stopped
        // fragment never reloads on its own.
        OfflineModeHandler.getInstance(getActivity()).addListener(this);
    }

    @Override
    public void onStop() {
        OfflineModeHandler.getInstance(getActivity()).removeListener(this);
        super.onStop();
    }

    /** Tells the screen which section now shows, when this fragment is the one seen. */
    public void setSection(T section) {
        this.section = section;
        // The section is stored in either case; the screen hears of it only while this fragment is
        // the visible one.
        if (getUserVisibleHint() && getActivity() instanceof DrawerSectionListener) {
            ((DrawerSectionListener) getActivity()).onSectionChanged(section);
        }
    }

    /** Loads from the web service, or offline from the section's last good load. */
    protected void startLoading() {
        // Offline, section is used without a null check, so setSection must come before any
        // offline load.
        if (!OfflineModeHandler.getInstance(getActivity()).isOfflineMode()) {
            onLoadStarted();
            loadData();
            return;
        }
        setRefreshing(false);
        Realm.init(getActivity());
        Realm realm = Realm.getDefaultInstance();
        try {
            // The Realm is closed in the finally block as soon as loadOfflineData returns, so that
            // method must finish reading from the Realm objects before returning.
            RealmSectionData data = section.getOfflineData(realm);
            if (data != null) {
                loadOfflineData(realm, data);
            } else {
                showOfflineError();
            }
        } finally {
            realm.close();
        }
    }

    @Override
    public void onOfflineModeChanged(boolean offline) {
        // Without a section or a view there is nothing to load into, so the change is ignored
        // until the view exists.
        if (section != null && getView() != null) {
            startLoading();
        }
    }

    public void onLoadStarted() {
        setRefreshing(true);
    }

    protected void setRefreshing(boolean refreshing) {
        // Needs the view to exist, because getSwipeLayouts casts it to a ViewGroup.
        for (SwipeRefreshLayout layout : getSwipeLayouts(getView())) {
            layout.setRefreshing(refreshing);
        }
    }

    /** Shows the child with the id, and ends any refreshing. */
    protected void showLayout(int id) {
        // With children A and B, showLayout(B) makes A GONE and B VISIBLE, and both stop
        // refreshing.
        for (SwipeRefreshLayout layout : getSwipeLayouts(getView())) {
            layout.setVisibility(layout.getId() == id ? View.VISIBLE : View.GONE);
            layout.setRefreshing(false);
        }
    }

    private static List<SwipeRefreshLayout> getSwipeLayouts(View view) {
        List<SwipeRefreshLayout> layouts = new ArrayList<>();
        // The root view must be a ViewGroup, or this cast fails.
        ViewGroup frame = (ViewGroup) view;
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (frame.getChildAt(i) instanceof SwipeRefreshLayout) {
                layouts.add((SwipeRefreshLayout) frame.getChildAt(i));
            }
        }
        return layouts;
    }

    protected abstract void loadData();

    protected abstract void loadOfflineData(Realm realm, RealmSectionData realmData);

    protected abstract void showOfflineError();
}
