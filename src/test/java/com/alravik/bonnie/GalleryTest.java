/*
 * Tests the photo gallery on the gallery card at index 2 of the stub home feed. The thumbnail grid
 * fragment is hosted in a bare AppCompatActivity, and a tap on it must start the full-screen pager
 * with the slide and card in its intent. The pager tests open it on slide 1 and cover the
 * indicator, caption, an ad page, sharing, recreation and home.
 */
package com.alravik.bonnie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alravik.bonnie.card_front.photo.AdFragment;
import com.alravik.bonnie.card_front.photo.PhotoGalleryFragment;
import com.alravik.bonnie.card_front.photo.PhotoGalleryPagerActivity_;
import com.alravik.bonnie.models.cards.Card;
import com.alravik.bonnie.models.cards.GalleryCard;
import com.alravik.dolly.Spartans.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;

import jp.wasabeef.recyclerview.animators.adapters.ScaleInAnimationAdapter;

import static com.alravik.bonnie.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private GalleryCard gallery;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        byte[] home = Files.readAllBytes(Paths.get("stubs/content/cards/3f2a9c41-7d1e-4b6a-9e2f-0c5d8b1a6e01.json"));
        // The card is parsed straight from the JSON array with the stub server address as base;
        // the cast requires entry 2 to be a gallery.
        gallery = (GalleryCard) Card.fromJson(new JSONObject(new String(home, "UTF-8")).getJSONArray("cards").getJSONObject(2), "http://127.0.0.1:8765");
    }

    @Test
    public void gridOpensPagerAtTappedSlide() throws Exception {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = PhotoGalleryFragment.builder().galleryCard(gallery).build();
        // commitNow adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView grid = fragment.getView().findViewById(R.id.card_front_recycler_view);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        // Three columns: item 0 spans all 3 and the next takes one, on a white background, with a
        // scale-in animation wrapper as adapter.
        assertEquals(3, layout.getSpanCount());
        assertEquals(3, layout.getSpanSizeLookup().getSpanSize(0));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(1));
        assertEquals(Color.WHITE, ((ColorDrawable) grid.getBackground()).getColor());
        assertTrue(grid.getAdapter() instanceof ScaleInAnimationAdapter);

        // Tapping adapter position 1 must pass slides.get(1) as the selected slide and a card with
        // the gallery's id.
        waitFor(() -> grid.findViewHolderForAdapterPosition(1)).itemView.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoGalleryPagerActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(gallery.slides.get(1), next.getSerializableExtra("selectedSlide"));
        assertEquals(gallery.id, ((GalleryCard) next.getSerializableExtra("galleryCard")).id);
    }

    @Test
    public void pagerOpensAtSlideAndPagesToAdAndEnd() throws Exception {
        PhotoGalleryPagerActivity_ pager = openPager().get();
        ViewPager viewPager = pager.findViewById(R.id.view_pager);
        // The pager starts on item 1, shown as "2 / 4": index plus one over four pages.
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals("2 / 4", text(pager, R.id.tv_page_indicator));
        assertEquals(gallery.slides.get(1).caption, text(pager, R.id.tv_photo_caption));

        viewPager.setCurrentItem(2);
        // Waits for an AdFragment whose view has been created after the move to page 2; its ad
        // container must then have no children.
        Fragment ad = waitFor(() -> pager.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AdFragment && f.getView() != null).findFirst().orElse(null));
        assertEquals(0, ((ViewGroup) ad.getView().findViewById(R.id.ad_container)).getChildCount());

        viewPager.setCurrentItem(3);
        // Item 3, the last page, reads "4 / 4".
        assertEquals("4 / 4", text(pager, R.id.tv_page_indicator));
    }

    @Test
    public void captionShareRecreationAndHome() throws Exception {
        ActivityController<PhotoGalleryPagerActivity_> c = openPager();
        TextView caption = c.get().findViewById(R.id.tv_photo_caption);
        // Each tap on the caption toggles it: the first limits it to 2 lines, the second lifts the
        // limit to Integer.MAX_VALUE.
        caption.performClick();
        assertEquals(2, caption.getMaxLines());
        caption.performClick();
        assertEquals(Integer.MAX_VALUE, caption.getMaxLines());

        // Share starts a chooser wrapping an ACTION_SEND intent.
        shadowOf(c.get()).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        ((ViewPager) c.get().findViewById(R.id.view_pager)).setCurrentItem(3);
        // recreate rebuilds the activity, and item 3 with "4 / 4" must survive.
        PhotoGalleryPagerActivity_ pager = c.recreate().get();
        assertEquals(3, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("4 / 4", text(pager, R.id.tv_page_indicator));

        shadowOf(pager).clickMenuItem(android.R.id.home);
        assertTrue(pager.isFinishing());
    }

    /**
     * Opens the pager through the generated intent builder with the gallery and slide 1, already
     * run through resume.
     */
    private ActivityController<PhotoGalleryPagerActivity_> openPager() {
        return Robolectric.buildActivity(PhotoGalleryPagerActivity_.class, PhotoGalleryPagerActivity_.intent(RuntimeEnvironment.getApplication())
                .galleryCard(gallery).selectedSlide(gallery.slides.get(1)).get()).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
