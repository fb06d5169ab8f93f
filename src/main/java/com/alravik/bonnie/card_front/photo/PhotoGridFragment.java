/*
 * Shows a gallery card's slides as a three-column grid whose first item spans the whole row.
 * Tapping a slide records the selection and starts the intent built by the gallery card. setUpGrid
 * configures the RecyclerView and then calls populateAdapter, which loads the slides into the
 * adapter and sets it on the view wrapped in alpha and scale entry animations. The fields are
 * assigned from outside before setUpGrid runs. Start and stop are reported to the New Relic
 * application state monitor.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.DisplayUtils;
import com.alravik.bonnie.utils.DrawerStateHelper;
import com.alravik.bonnie.utils.SpacingDecoration;
import com.alravik.dolly.Spartans.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;

import jp.wasabeef.recyclerview.animators.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

@Instrumented
public class PhotoGridFragment extends Fragment implements View.OnClickListener, TraceFieldInterface {

    /**
     * The card whose slides fill the grid and whose intent a tap starts; it must be set before
     * setUpGrid or onClick.
     */
    GalleryCard galleryCard;

    RecyclerView recyclerView;

    Toolbar toolbar;

    /**
     * The unwrapped adapter. Items are set on it and looked up through it, while the view holds
     * the animation wrappers.
     */
    SlideAdapter adapter;

    AppConfig appConfig;

    DrawerStateHelper selectionHandler;

    // The trace that New Relic's instrumentation hands this fragment.
    public Trace _nr_trace;

    @Override
    public void _nr_setTrace(Trace trace) {
        _nr_trace = trace;
    }

    /**
     * Requires adapter, recyclerView and galleryCard to be set; called once the views are bound.
     */
    void setUpGrid() {

        adapter.setGalleryCard(this.galleryCard);

        // OnClickListener
        adapter.setOnItemClickListener(this);

        // Changes in content don't change the layout size of the RecyclerView
        recyclerView.setHasFixedSize(true);

        int span = 3;

        final GridLayoutManager grid = new GridLayoutManager(getActivity(), span);

        // The first item spans the full row
        grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With span 3, position 0 takes the full row and every later item one cell. For 7
                // slides this gives rows [0], [1,2,3], [4,5,6].
                return (position == 0) ? span : 1;
            }
        });

        // 6 dp becomes pixels for the current screen density, so the gap looks the same size
        // across screens.
        int spacing = DisplayUtils.dpToPx(getActivity(), 6.0F);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing, false));


        recyclerView.setLayoutManager(grid);
        //Set background color
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        populateAdapter();
    }

    public void populateAdapter() {
        // When the fragment is not attached, getResources is not usable, so nothing is loaded and
        // the view keeps whatever adapter it had.
        if (isAdded()) {

            int animationTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
            //Wrap the adapter in the animation adapters
            AlphaInAnimationAdapter slideAnimatedAdapter = new AlphaInAnimationAdapter(adapter);
            slideAnimatedAdapter.setDuration(animationTime);
            slideAnimatedAdapter.setInterpolator(new OvershootInterpolator());

            // The scale wrapper wraps the alpha wrapper, which wraps the slide adapter, so items
            // both fade and scale in over the short system animation time.
            ScaleInAnimationAdapter animatedAdapterWrapper = new ScaleInAnimationAdapter(
                    slideAnimatedAdapter);

            animatedAdapterWrapper.setDuration(animationTime);
            animatedAdapterWrapper.setInterpolator(new OvershootInterpolator());

            // Items go to the inner adapter, and the wrappers pass its data through to the view.
            adapter.setItems(galleryCard.slides);
            adapter.notifyDataSetChanged();

            recyclerView.setAdapter(animatedAdapterWrapper);

        }
    }

    @Override
    public void onClick(View v) {

        // This is the layout position in the grid, which matches the adapter position, so position
        // 0 is the full-width slide.
        int position = recyclerView.getChildLayoutPosition(v);

        Slide slide = adapter.getItem(position);

        // The selection is recorded before the new activity starts, so the selection handler
        // already holds it when that activity begins.
        selectionHandler.selectSlide(slide, galleryCard);

        // The tapped position is handed to the card's intent, so the opened activity can start at
        // the same slide.
        Intent photoIntent = galleryCard.generateIntent(getActivity(), position);

        startActivity(photoIntent);
    }

    @Override
    public void onStart() {

        super.onStart();

        // Fragment start and stop are reported as activity start and stop, which feeds New Relic's
        // foreground and background tracking.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {

        super.onStop();

        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
