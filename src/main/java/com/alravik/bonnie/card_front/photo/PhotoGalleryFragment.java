/*
 * Runs PhotoGridFragment inside the fragment lifecycle for one gallery card. onCreate reads the
 * gallery card from the arguments, looks up the slide adapter, the config and the selection
 * handler, and restores saved state, all before the base onCreate runs. onCreateView falls back to
 * the gallery layout. onViewCreated fires a notification whose handler binds the recycler view and
 * toolbar and then calls setUpGrid. The gallery card goes to instance state and comes back under
 * the same key the Builder uses.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.utils.ActivityHelper;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoGalleryFragment extends PhotoGridFragment implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during injection go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // The adapter, config and selection handler are set before super.onCreate, and before any
        // view exists.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Putting back the previous notifier keeps later registrations elsewhere from reaching
        // this fragment's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no view exists, so lookups made outside the view's lifetime get null.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Used only when the base class returns no view; the fragment manager attaches the
            // view, so attachToRoot is false.
            contentView = inflater.inflate(R.layout.fragment_photo_gallery, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        recyclerView = null;
        // Clears every view reference bound in onViewChanged, so none outlives its destroyed view.
        toolbar = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        adapter = SlideAdapter_.getInstance(getActivity());
        appConfig = ArticleSessionFactory.getInstance(getActivity());
        selectionHandler = ActivityHelper.getInstance(getActivity());
        // Runs after readArguments, so a saved gallery card replaces the argument on recreation.
        // If the saved bundle lacks the key, galleryCard becomes null.
        restoreState(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static PhotoGalleryFragment.Builder builder() {
        return new PhotoGalleryFragment.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = hasViews.internalFindViewById(R.id.card_front_recycler_view);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        // setUpGrid needs recyclerView, adapter and galleryCard, which by this point onCreate and
        // the bindings above have set.
        setUpGrid();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("galleryCard")) {
            galleryCard = (GalleryCard) arguments.getSerializable("galleryCard");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // Saving the card lets restoreState bring it back even when the arguments are not read
        // again.
        outState.putSerializable("galleryCard", galleryCard);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {

            galleryCard = (GalleryCard) savedInstanceState.getSerializable("galleryCard");
        }
    }

    public static class Builder extends FragmentBuilder<PhotoGalleryFragment.Builder, PhotoGridFragment> {

        public PhotoGridFragment build() {
            PhotoGalleryFragment fragment = new PhotoGalleryFragment();
            // The caller receives the base type, but the concrete instance is this class, so its
            // lifecycle wiring runs.
            fragment.setArguments(args);
            return fragment;
        }

        public PhotoGalleryFragment.Builder galleryCard(GalleryCard galleryCard) {
            args.putSerializable("galleryCard", galleryCard);
            return this;
        }
    }
}
