/*
 * Feeds the config's section list straight to the drawer's ListView without copying it, so
 * position N is the config's Nth section and the count follows the list on each call. Row ids come
 * from the config's id for each section, and getView activates the row whose id matches the
 * selected one.
 */
package com.alravik.bonnie.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * The config's sections in the drawer; child sections are indented. Offline, only card fronts can
 * be picked, since only they are kept in the offline store.
 */
public class DrawerListAdapter extends BaseAdapter {
    private final Context context;
    private final AppConfig appConfig;
    /**
     * -1 matches no row; the setter does not redraw anything, so rows pick up a new id only when
     * they are next bound.
     */
    private long selectedSectionId = -1;

    public DrawerListAdapter(Context context, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
    }

    public void setSelectedSectionId(long sectionId) {
        selectedSectionId = sectionId;
    }

    @Override
    public int getCount() {
        return appConfig.getSections().size();
    }

    @Override
    public SectionModel getItem(int position) {
        return appConfig.getSections().get(position);
    }

    @Override
    public long getItemId(int position) {
        return appConfig.getSectionId(getItem(position));
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False makes the ListView ask isEnabled for each row, which the offline rule needs.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !OfflineModeHandler.getInstance(context).isOfflineMode() || getItem(position) instanceof CardFrontSectionModel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
        SectionModel section = getItem(position);
        // A child section gets four leading spaces as its indent.
        view.setText(section.parentSection != null ? "    " + section.getUtf8Name() : section.getUtf8Name());
        view.setActivated(getItemId(position) == selectedSectionId);
        view.setEnabled(isEnabled(position));
        return view;
    }
}
