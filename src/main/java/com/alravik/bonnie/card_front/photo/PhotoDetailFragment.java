/*
 * Runs DetailFragmentBase inside the fragment lifecycle to show a single photo slide. onCreate
 * reads the slide from the arguments and looks up the article session config before the base
 * onCreate runs. onCreateView falls back to the photo detail layout. onViewCreated then fires a
 * notification that binds the tile view and calls loadPhoto. The slide is not saved in instance
 * state; it always comes from the arguments the Builder set.
 */
package com.alravik.bonnie.card_front.photo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.dolly.Spartans.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PhotoDetailFragment extends DetailFragmentBase implements HasViews, OnViewChangedListener {

    private View contentView;
    private final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered during injection go to this fragment's notifier
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier);
        // init runs before super.onCreate, so slide and appConfig are set when the base class's
        // onCreate runs, and the listener registration reaches this fragment's notifier.
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Gives null while no view exists, before onCreateView or after onDestroyView.
        return contentView == null ? null : contentView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView = null;
        // Dropping the tile view reference lets the destroyed view hierarchy be collected while
        // the fragment itself is kept.
        tileView = null;
    }

    private void init(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        readArguments();
        // There is no restoreState step. On recreation the slide is read again from the arguments,
        // which the framework keeps with the fragment.
        appConfig = ArticleSessionFactory.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier.notifyViewChanged(this);
    }

    public static PhotoDetailFragment.Builder builder() {
        return new PhotoDetailFragment.Builder();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        tileView = hasViews.internalFindViewById(R.id.tileView_photo);
        // loadPhoto runs only after tileView is bound. tileView is null if the layout lacks
        // tileView_photo.
        loadPhoto();
    }

    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("slide")) {
            slide = (Slide) arguments.getSerializable("slide");
        }
    }

    public static class Builder extends FragmentBuilder<PhotoDetailFragment.Builder, DetailFragmentBase> {

        public DetailFragmentBase build() {
            PhotoDetailFragment fragment = new PhotoDetailFragment();
            // Arguments must be set before the fragment is added, because readArguments reads them
            // in onCreate.
            fragment.setArguments(args);
            return fragment;
        }

        public PhotoDetailFragment.Builder slide(Slide slide) {
            args.putSerializable("slide", slide);
            return this;
        }
    }
}
