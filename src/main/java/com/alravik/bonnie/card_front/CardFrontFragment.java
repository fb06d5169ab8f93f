/*
 * Shows one card-front section as a RecyclerView of cards and reports analytics events to New
 * Relic. setupRecyclerView wires the list, adapter and banner listener, then either reuses a
 * still-valid card container or starts a load. Loads end in onCardsLoaded, onLoadError or the
 * offline hooks, which choose the swipe-refresh layout to show. viewStartTime is a small state
 * machine shared by the load callbacks, visibility changes and the scroll listener, so only the
 * first downward scroll after the section is shown gets timed. Card views are reported as children
 * attach while the fragment is user-visible, and for every on-screen card when it becomes visible.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.alravik.bonnie.BaseSectionFragment;
import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.card_front.layouts.TempLayoutManager;
import com.alravik.bonnie.listeners.UserDataListener;
import com.alravik.bonnie.models.CardBase;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.Classification;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.paywall.PaywallDialogFragmentImpl;
import com.alravik.bonnie.subscription.SubscriptionManager;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.models.UserDataBase;
import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.realm.Realm;

public class CardFrontFragment extends BaseSectionFragment<SectionModel>
        implements View.OnClickListener, BannerManager.BannerListener, ContainerCallback<MultipleCardContainer>, UserDataListener {

    CardFrontSectionModel section;

    CardFrontAdapter adapter;
    BannerManager bannerManager;
    CardFrontLoader loader;

    RecyclerView cardList;
    FrameLayout container;

    MultipleCardContainer cardContainer;
    boolean alertShown;

    /**
     * Sentinels for viewStartTime; any positive value is the wall-clock millisecond time when the
     * timer started. TIME_NONE means never started, TIME_HIDDEN means a load is running, and
     * TIME_RECORDED means the first scroll was already reported, which blocks restarts.
     */
    private static long TIME_NONE = 0;
    private static long TIME_HIDDEN = -1;
    private static long TIME_RECORDED = -2;

    long viewStartTime = TIME_NONE;

    /**
     * A cached container is reused only when it is non-null and still valid; otherwise
     * setupRecyclerView starts a fresh load.
     */
    private static boolean isContainerValid(MultipleCardContainer container) {
        return container != null && container.isValid();
    }

    @Override public void onResume() {
        super.onResume();

        refreshAdapter();
    }

    @Override public void onDestroy() {
        bannerManager.removeListener(this);

        // The null check covers a fragment destroyed before cardList was set.
        if (cardList != null) {
            cardList.removeOnChildAttachStateChangeListener(attachListener);
        }
        super.onDestroy();
    }

    void updateInteractionName() {
        NewRelic.setInteractionName("Section: " + section.getUtf8Name());
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        NewRelic.setInteractionName("Display CardFrontFragment");
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs section, bannerManager, adapter and cardList set before it runs. setHasStableIds must
     * be called before the adapter is attached, and that happens only later, in onCardsLoaded.
     */
    public void setupRecyclerView() {
        super.setSection(section);

        bannerManager.addListener(this);

        cardList.setHasFixedSize(true);
        cardList.setLayoutManager(new TempLayoutManager(getActivity()));
        cardList.addOnChildAttachStateChangeListener(attachListener);

        adapter.setClickListener(this);
        adapter.setSection(section);
        adapter.setHasStableIds(true);

        if (isContainerValid(cardContainer)) {
            onCardsLoaded(cardContainer);
        } else {
            startLoading();
        }
    }

    @Override public void onCardsLoaded(MultipleCardContainer container) {
        // Results can arrive after the fragment is detached; they are dropped then, and
        // cardContainer keeps its old value.
        if (!isAdded()) return;

        cardContainer = container;

        // An empty list shows the classification's own empty-error layout and leaves the adapter
        // and the view timer untouched.
        if (cardContainer.cards.isEmpty()) {
            showLayout(cardContainer.classification.emptyErrorResId);
        } else {
            adapter.setCards(cardContainer.cards);
            cardList.setAdapter(adapter);

            // The same layout provider configures the list and is handed to the adapter before
            // notifyDataSetChanged rebinds every item.
            cardContainer.classification.layoutProvider.applyTo(cardList);
            adapter.setLayoutProvider(cardContainer.classification.layoutProvider);
            adapter.notifyDataSetChanged();

            showAlertIfNeeded();
            showLayout(R.id.recycler_swipe_refresh);

            // Start a timer in case this section is visible to the user
            if (getUserVisibleHint()) {
                startViewTimer();
            }
        }
    }

    /**
     * Also true for TIME_NONE.
     */
    public boolean isViewTimingActive() {
        return (viewStartTime != TIME_HIDDEN && viewStartTime != TIME_RECORDED);
    }

    private void startViewTimer() {
        // Every state but TIME_RECORDED is overwritten, so the timer starts again after a load.
        if (viewStartTime != TIME_RECORDED) {
            viewStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Only an ALERT classification sets alertShown, and it is never cleared here.
     */
    private void showAlertIfNeeded() {
        final boolean isAlert =
                cardContainer != null && cardContainer.classification == Classification.ALERT;

        if (isAlert) setAlertShown(true);
    }

    @Override
    public void onLoadStarted() {
        // TIME_HIDDEN stops the scroll listener from timing while a load runs. It also clears
        // TIME_RECORDED, so a reload allows one more timeToFirstScroll event once startViewTimer
        // runs again.
        viewStartTime = TIME_HIDDEN;

        super.onLoadStarted();
    }

    @Override public void onLoadError() {
        if (!isAdded()) return;

        setRefreshing(false);

        // Cards already on screen stay visible after a failed refresh; the error layout replaces
        // only an empty or missing adapter.
        if (isAdapterEmpty(adapter)) {
            showLayout(R.id.error_swipe_refresh);
        }

        showRetrySnackbar(appConfig.getString(R.string.networking_load_error));
    }

    private void showRetrySnackbar(String message) {
        // The snackbar appears only for the section the user can see, so hidden sections stay
        // silent.
        if (getUserVisibleHint()) {
            Snackbar.make(cardList, message, Snackbar.LENGTH_LONG).setAction(appConfig.getString(R.string.networking_retry), retryListener).show();
        }
    }

    @Override public void onClick(View view) {
        int position = cardList.getChildLayoutPosition(view);

        CardBase cardBase = adapter.getItem(position);

        // A locked card opens a paywall dialog built with no card or overridePaywall argument,
        // instead of handling the click.
        if (cardBase instanceof Card && ((Card) cardBase).shouldShowLockIcon()) {
            PaywallDialogFragmentImpl.builder().build().show(getChildFragmentManager(), "paywall_dialog_fragment");
            return;
        }

        cardBase.handleClick(getActivity(), cardContainer.cards);
    }

    public void setAlertShown(boolean alertShown) {
        this.alertShown = alertShown;
    }

    @Override
    public void onBannersLoaded(List<BannerResult> banners) {

    }

    @Override
    public void onBannersUpdated(List<BannerResult> banners) {

    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only downward scrolls (dy > 0) are timed, and only while a real start time is held.
            // Example: a timer started at 10000 ms and a first downward scroll at 12500 ms record
            // timeToScroll 2500. The state then becomes TIME_RECORDED, so later scrolls record
            // nothing.
            if (dy > 0 && isViewTimingActive() && viewStartTime != TIME_NONE) {
                long timeToScroll = (System.currentTimeMillis() - viewStartTime);

                // Only the first scroll is recorded
                viewStartTime = TIME_RECORDED;

                Map<String, Object> attributes = new HashMap<>();
                attributes.put("timeToScroll", timeToScroll);
                attributes.put("distanceScrolled", dy);

                attributes.put("cardFrontUuid", section.uuid.toString());
                attributes.put("cardFrontName", section.getUtf8Name());
                attributes.put("isHomeSection", section.isHomeSection);

                if (section.parentSection != null) {
                    attributes.put("parentFrontUuid", section.parentSection.uuid.toString());
                    attributes.put("parentFrontName", section.parentSection.getUtf8Name());
                }

                NewRelic.recordCustomEvent("Card", "timeToFirstScroll", attributes);
            }
        }
    };

    private RecyclerView.OnChildAttachStateChangeListener attachListener = new RecyclerView.OnChildAttachStateChangeListener() {
        @Override public void onChildViewAttachedToWindow(View view) {
            // Each attach while the section is user-visible records a cardViewed event, so a card
            // scrolled off screen and back on is reported again.
            if (CardFrontFragment.this.getUserVisibleHint()) {
                reportCardViewed(cardList.getChildLayoutPosition(view));
            }
        }


        @Override public void onChildViewDetachedFromWindow(View view) {
        }
    };

    private static boolean isAdapterEmpty(CardFrontAdapter adapter) {
        return adapter == null || adapter.isEmpty();
    }

    @Override public void onUserDataChanged(Set<UserDataBase> userData) {
        // Cards might have updated their indicators
        refreshAdapter();
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void onStart() {
        super.onStart();

        // The scroll and subscription listeners are active only between onStart and onStop; a
        // subscription change refreshes the adapter through onUserDataChanged.
        cardList.addOnScrollListener(this.scrollListener);
        SubscriptionManager.addListener(this);
    }

    @Override public void onStop() {
        super.onStop();

        cardList.removeOnScrollListener(this.scrollListener);
        SubscriptionManager.removeListener(this);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && section != null) {
            // Start the timer again
            startViewTimer();

            // We might not have received an attach event, so we check any visible cards now
            // to see if we need to report any of them as viewed
            reportVisibleCards();
        }
    }

    public void reportVisibleCards() {
        // The cast requires the list's current layout manager to be a GridLayoutManager. The range
        // is inclusive: a first position of 3 and a last of 5 report positions 3, 4 and 5. Either
        // end being NO_POSITION, as with an empty list, reports nothing.
        GridLayoutManager layoutManager = (GridLayoutManager)cardList.getLayoutManager();
        int firstPosition = layoutManager.findFirstVisibleItemPosition();
        int lastPosition = layoutManager.findLastVisibleItemPosition();

        if (firstPosition != RecyclerView.NO_POSITION && lastPosition != RecyclerView.NO_POSITION) {
            for (int position = firstPosition; position <= lastPosition; position++) {
                reportCardViewed(position);
            }
        }
    }

    public void reportCardViewed(int position) {
        // Only Card items are reported; any other CardBase at that position is skipped.
        CardBase cardBase = adapter.getItem(position);
        if (cardBase instanceof Card) {
            Card card = (Card) cardBase;

            Map<String, Object> attributes = new HashMap<>();
            attributes.put("cardId", card.id);
            attributes.put("hasMarketAccess", SubscriptionManager.hasMarketAccess());
            attributes.put("headline", card.headline);
            attributes.put("paywalled", card.isPaywalled());

            attributes.put("monetizationType", appConfig.getMonetizationType().toString());

            attributes.put("position", position);

            attributes.put("cardFrontUuid", section.uuid.toString());
            attributes.put("cardFrontName", section.getUtf8Name());
            attributes.put("isHomeSection", section.isHomeSection);

            if (section.parentSection != null) {
                attributes.put("parentFrontUuid", section.parentSection.uuid.toString());
                attributes.put("parentFrontName", section.parentSection.getUtf8Name());
            }

            NewRelic.recordCustomEvent("Card", "cardViewed", attributes);
        }
    }

    @Override public String toString() {
        // Falls back to the default Object string until a section is set.
        if(this.section == null) return super.toString();
        return "CardFrontFragment{" +
                "name=" + this.section.getUtf8Name() +
                '}';
    }

    @Override protected void loadData() {
        loader.load(section, this, section);
    }

    @Override
    protected void loadOfflineData(Realm realm, RealmSectionData realmData) {
        // Builds the container from the section's own offline data in this Realm; realmData is not
        // read here.
        MultipleCardContainer container = section.getOfflineData(realm).asCardContainer();
        onCardsLoaded(container);
    }

    @Override
    protected void showOfflineError() {
        showAlertIfNeeded();
        // The offline layout replaces the content only when no cards are shown.
        if (isAdapterEmpty(adapter)) showLayout(R.id.offline_swipe_refresh);
        showRetrySnackbar(appConfig.getString(R.string.networking_no_connection));
    }
}
