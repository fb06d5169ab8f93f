/*
 * Pages through a gallery card's slides, building an ad page for each AdSlide and a photo page for
 * every other slide, and keeps the counter and caption in step with the shown page. setUpViews
 * picks the start position, then sets the adapter, the listener and the current item, and fills
 * the slide info once. After that, onPageSelected updates position and calls showSlideInfo, and
 * share reads the slide at that same position.
 */
package com.alravik.bonnie.card_front.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.bonnie.models.cards.Slide;
import com.alravik.bonnie.utils.BaseActivity;
import com.alravik.bonnie.utils.DrawerStateHelper;

/**
 * Pages through a gallery's slides full screen, with the page number and the slide's caption.
 */
public class PhotoGalleryPagerActivity extends BaseActivity {
    AppConfig appConfig;
    DrawerStateHelper selectionHandler;

    Slide selectedSlide;
    GalleryCard galleryCard;
    /**
     * -1 means no position yet; only then does setUpViews look for the selected slide.
     */
    int position = -1;

    PhotoViewPager viewPager;
    LinearLayout fullscreenControls;
    TextView pageIndicator;
    TextView caption;
    ScrollView captionScrollContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    void setUpViews() {
        // A restored position stands; else the pager opens at the selected slide.
        if (position < 0) {
            // A slide passed at launch wins; otherwise the slide the drawer state helper holds as
            // selected is used.
            Slide slide = selectedSlide != null ? selectedSlide : selectionHandler.getSelectedSlide();
            // A slide not in the gallery gives -1, which Math.max turns into the first page (0).
            position = Math.max(galleryCard.slides.indexOf(slide), 0);
        }
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int index) {
                Slide slide = galleryCard.slides.get(index);
                if (slide instanceof AdSlide) {
                    return AdFragment.builder().adSlide((AdSlide) slide).build();
                }
                return PhotoDetailFragment.builder().slide(slide).build();
            }

            @Override
            public int getCount() {
                return galleryCard.slides.size();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page;
                showSlideInfo();
            }
        });
        // showSlideInfo is also called directly, so the counter and caption are filled even when
        // no page change fires, as when starting on page 0.
        viewPager.setCurrentItem(position);
        showSlideInfo();
    }

    private void showSlideInfo() {
        pageIndicator.setText((position + 1) + " / " + galleryCard.slides.size());
        caption.setText(galleryCard.slides.get(position).caption);
    }

    /** Collapses the caption to its first lines, or shows it whole again. */
    void onCaptionClicked() {
        // A caption limited to 2 lines is opened to no limit; a caption with any other limit is
        // cut to 2 lines.
        boolean collapsed = caption.getMaxLines() == 2;
        caption.setMaxLines(collapsed ? Integer.MAX_VALUE : 2);
    }

    void share() {
        Slide slide = galleryCard.slides.get(position);
        // The shared text is the caption, a line break, then the image URL; the chooser is titled
        // with the gallery's headline.
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, slide.caption + "\n" + slide.imageUrl);
        startActivity(Intent.createChooser(send, galleryCard.headline));
    }

    void onHomeSelected() {
        finish();
    }
}
