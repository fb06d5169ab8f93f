/*
 * Runs AdFragmentBase inside the fragment lifecycle. Before the base onCreate runs, onCreate reads
 * the ad slide and ad card from the arguments, looks up the ad card factory and restores any saved
 * state. onCreateView falls back to the ad slide layout, and onViewCreated fires the view-changed
 * notification. That notification lands in onViewChanged, which binds the ad container and loads
 * the ad. The slide and card are saved and restored under the same keys the Builder writes as
 * arguments.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.models.cards.AdCard;
import com.alravik.bonnie.utils.AdCardFactory;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AdFragment extends AdFragmentBase implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during injection go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // init runs before super.onCreate, so the base class already has its arguments, factory
        // and restored state when its own onCreate runs. The listener registration inside init
        // goes to this fragment's notifier because that notifier is the current one here.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps listeners that other objects register later out
        // of this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so a lookup at those times
        // gives no view.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Used only when the base class supplies no view. attachToRoot is false because the
            // fragment manager adds the returned view to the container itself.
            contentView = inflater.inflate(R.layout.fragment_ad_slide, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Clearing the view references keeps a destroyed view hierarchy from being held while the
        // fragment object lives on, for example on the back stack.
        adContainer = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        adCardFactory = AdCardFactory.getInstance(getActivity());
        // restoreState runs after readArguments, so saved values win on recreation. Both fields
        // are assigned even when a key is missing, and getSerializable then yields null.
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notification is the path by which onViewChanged, and so loadAd, runs once the view
        // exists.
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static AdFragment.Builder builder() {
        return new AdFragment.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        adContainer = hasViews.internalFindViewById(R.id.ad_container);
        // loadAd runs only after adContainer is assigned. The container is null if the layout has
        // no ad_container view.
        loadAd();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("adSlide")) {
                adSlide = (AdSlide) arguments.getSerializable("adSlide");
            }
            if (arguments.containsKey("adCard")) {
                adCard = (AdCard) arguments.getSerializable("adCard");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("adSlide", adSlide);
        outState.putSerializable("adCard", adCard);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            adSlide = (AdSlide) savedInstanceState.getSerializable("adSlide");
            adCard = (AdCard) savedInstanceState.getSerializable("adCard");
        }
    }

    public static class Builder extends FragmentBuilder<AdFragment.Builder, AdFragmentBase> {

        public AdFragmentBase build() {
            AdFragment fragment = new AdFragment();
            // args holds whatever the setter calls below put in; the fragment reads them back in
            // readArguments during onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public AdFragment.Builder adSlide(AdSlide adSlide) {
            args.putSerializable("adSlide", adSlide);
            return this;
        }

        public AdFragment.Builder adCard(AdCard adCard) {
            args.putSerializable("adCard", adCard);
            return this;
        }
    }

}
