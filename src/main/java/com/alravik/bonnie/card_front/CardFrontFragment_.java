/*
 * Completes CardFrontFragment by reading its section argument, creating its adapter, loader and
 * banner manager, and binding its views. onCreate installs this fragment's notifier while init
 * runs, so its listener registration lands there. onCreateView keeps the parent's view or inflates
 * the card front layout. onViewCreated fires the notifier, and onViewChanged binds the list and
 * container, sets up the RecyclerView and updates the interaction name. Builder stores the section
 * in the arguments under the key init reads.
 */
package com.alravik.bonnie.card_front;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the section, adapter, loader and banner manager into CardFrontFragment and binds its
 * views. Create it through builder().
 */
public final class CardFrontFragment_ extends CardFrontFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate so other components keep their
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_card_front, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so view references are cleared here and bound again
        // on the next onViewChanged.
        contentView = null;
        cardList = null;
        container = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        Bundle arguments = getArguments();
        // A fragment without the argument keeps whatever section it already had.
        if (arguments != null && arguments.containsKey("section")) {
            section = (CardFrontSectionModel) arguments.getSerializable("section");
        }
        adapter = new CardFrontAdapter(getActivity());
        loader = new CardFrontLoader(getActivity());
        bannerManager = BannerManager.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the parent's onViewCreated, so views are bound only once the parent has set
        // up the view.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardList = hasViews.internalFindViewById(R.id.card_list);
        container = hasViews.internalFindViewById(R.id.container);
        setupRecyclerView();
        updateInteractionName();
    }

    public static class Builder extends FragmentBuilder<Builder, CardFrontFragment> {

        @Override
        public CardFrontFragment build() {
            // Builds this subclass, so the injection and binding above always apply.
            CardFrontFragment_ fragment = new CardFrontFragment_();
            fragment.setArguments(args);
            return fragment;
        }

        public Builder section(CardFrontSectionModel section) {
            args.putSerializable("section", section);
            return this;
        }
    }
}
