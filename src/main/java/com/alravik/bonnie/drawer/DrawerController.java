package com.alravik.bonnie.drawer;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.dolly.Spartans.R;

/**
 * Drives the drawer's list: shows the sections and hands a picked one to the listener.
 */
public class DrawerController {
    private final Activity activity;
    private ListView listView;
    private long currentSectionId = -1;

    public DrawerController(Activity activity) {
        this.activity = activity;
    }

    public void attach(final DrawerListAdapter adapter, final DrawerSectionListener listener) {
        listView = activity.findViewById(R.id.left_drawer);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!listener.onSectionSelected(adapter.getItem(position))) {
                    // The section didn't open: the one that shows is marked again.
                    listView.setItemChecked(position, false);
                    setCurrentSectionId(currentSectionId, false);
                }
            }
        });
    }

    public void setCurrentSection(SectionModel section) {
        AppConfig appConfig = ArticleSessionFactory.getInstance(activity);
        setCurrentSectionId(appConfig.getSectionId(section), false);
    }

    /** Marks the section in the list, and scrolls to it when asked. */
    public void setCurrentSectionId(long sectionId, boolean scrollTo) {
        if (listView == null || sectionId < 0) {
            return;
        }
        currentSectionId = sectionId;
        listView.setItemChecked((int) sectionId, true);
        if (scrollTo) {
            listView.smoothScrollToPosition((int) sectionId);
        }
    }
}
