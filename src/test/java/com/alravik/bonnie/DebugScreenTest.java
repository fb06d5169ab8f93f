/*
 * Covers the debug screen: version readouts, resetting the cached config, banner broadcasts,
 * copying the revision, and the spinners that switch the account environment and the web service.
 * BannerManager is registered on the default EventBus for each test and unregistered after. The
 * account environment is put back to production because SamAccountManager holds it statically, so
 * a staging choice would otherwise carry into the next test.
 */
package com.alravik.bonnie;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alravik.bonnie.banners.BannerManager;
import com.alravik.bonnie.models.config.banners.BannerResult;
import com.alravik.bonnie.utils.AppSettings;
import com.alravik.dolly.Spartans.R;
import com.alravik.samdroid.SamAccountManager;
import com.alravik.samdroid.models.Environment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.alravik.bonnie.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DebugScreenActivity_ activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.startContentServer();
        EventBus.getDefault().register(BannerManager.getInstance(app));
        activity = Robolectric.setupActivity(DebugScreenActivity_.class);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(BannerManager.getInstance(app));
        SamAccountManager.setEnvironment(Environment.PRODUCTION);
    }

    /**
     * Only for views that are TextViews; any other id throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Config loading completes later, so tests wait for the version label instead of reading it
     * once.
     */
    private void waitForVersion(String version) throws Exception {
        waitFor(() -> version.equals(text(R.id.config_version_tv)));
    }

    @Test
    public void showsVersionsAndResetsTheCachedConfig() throws Exception {
        File cache = new File(app.getFilesDir(), "config.json");
        waitForVersion("2026.12.1");
        assertEquals("2.3.1", text(R.id.web_service_version_tv));
        // The cache label starts with the path of config.json in the app files directory.
        assertTrue(text(R.id.config_cache_tv).startsWith(cache.getPath()));
        assertFalse(text(R.id.tv_gitrev).isEmpty());

        // The reset deletes the cache, and the reload writes it anew.
        assertTrue(cache.setLastModified(1000));
        activity.findViewById(R.id.btn_reset_config).performClick();
        // The file was backdated to 1000 ms, so any value above 1000 means it was written after
        // the click.
        waitFor(() -> cache.lastModified() > 1000);
        waitForVersion("2026.12.1");
    }

    @Test
    public void bannersReachListenersAndRevisionIsCopied() throws Exception {
        waitForVersion("2026.12.1");
        final List<List<BannerResult>> updates = new ArrayList<>();
        BannerManager.getInstance(app).addListener(new BannerManager.BannerListener() {
            @Override public void onBannersLoaded(List<BannerResult> banners) { }
            @Override public void onBannersUpdated(List<BannerResult> banners) { updates.add(banners); }
        });
        activity.findViewById(R.id.btn_breaking_news_banner).performClick();
        // Only onBannersUpdated is recorded; the breaking-news button yields one update whose
        // first banner is of that type.
        waitFor(() -> updates.size() == 1);
        assertEquals(BannerResult.Type.BREAKING_NEWS, updates.get(0).get(0).type);
        activity.findViewById(R.id.btn_reset_banners).performClick();
        // There is no wait here: the reset must deliver its empty update before performClick
        // returns.
        assertTrue(updates.get(1).isEmpty());

        activity.findViewById(R.id.btn_copy_gitrev).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard's first item must equal the revision label exactly.
        assertEquals(text(R.id.tv_gitrev), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void spinnersSaveTheChoicesAndHomeFinishes() throws Exception {
        waitForVersion("2026.12.1");
        ((Spinner) activity.findViewById(R.id.sam_environment_spinner)).setSelection(1);
        ((Spinner) activity.findViewById(R.id.web_service_spinner)).setSelection(1);
        // The second web service is not running: the config kept before stays.
        waitFor(() -> text(R.id.web_service_version_tv).startsWith("Unreachable"));
        // Selection 1 of the web service spinner is port 8766, which the tests expect to be
        // unreachable; the config version stays at the one loaded before.
        assertEquals("2026.12.1", text(R.id.config_version_tv));
        assertEquals("http://127.0.0.1:8766", AppSettings.getInstance(app).getWebServiceUrl());
        // Selection 1 of the environment spinner is STAGING, stored in the settings and applied to
        // SamAccountManager at once.
        assertEquals(Environment.STAGING, AppSettings.getInstance(app).getSamEnvironment());
        assertEquals(Environment.STAGING, SamAccountManager.getEnvironment());

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sectionsOfAnUnreachableWebServiceShowTheLoadError() throws Exception {
        ((Spinner) activity.findViewById(R.id.web_service_spinner)).setSelection(1);
        waitFor(() -> text(R.id.web_service_version_tv).startsWith("Unreachable"));
        // The main screen starts after the switch, so it loads sections from the unreachable
        // address, and drawer row 1 then shows the error layout.
        BonnieActivity_ main = Robolectric.setupActivity(BonnieActivity_.class);
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        waitFor(() -> main.findViewById(R.id.error_swipe_refresh) != null && main.findViewById(R.id.error_swipe_refresh).isShown());
    }
}
