/*
 * Pairs a push alert's action with its string payload. The action's enum constant carries its own
 * handling code, so a receiver calls getActionHandler().handle(activity, getData()); both fields
 * are final once built.
 */
package com.alravik.bonnie.models;

import android.app.Activity;

import com.alravik.bonnie.config.AppConfig;
import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.drawer.SectionNavigator;
import com.alravik.bonnie.models.config.sections.SectionModel;

import java.io.Serializable;

/**
 * What a push alert asks the app to do, and its data.
 */
public class PushAlertData implements Serializable {

    public enum ActionHandler {
        /** The data is the uuid of a section to open. */
        OPEN_SECTION {
            @Override
            public void handle(Activity activity, String data) {
                AppConfig appConfig = ArticleSessionFactory.getInstance(activity);
                // When no section is found, or the activity is not a SectionNavigator, the alert
                // does nothing and raises no error.
                SectionModel section = AppConfig.findSection(appConfig.getSections(), data);
                if (section != null && activity instanceof SectionNavigator) {
                    ((SectionNavigator) activity).openSection(section);
                }
            }
        };

        /**
         * Each constant supplies its own body, so a new action means a new constant with its own
         * handle.
         */
        public abstract void handle(Activity activity, String data);
    }

    private final ActionHandler actionHandler;
    private final String data;

    public PushAlertData(ActionHandler actionHandler, String data) {
        this.actionHandler = actionHandler;
        this.data = data;
    }

    public ActionHandler getActionHandler() {
        return actionHandler;
    }

    public String getData() {
        return data;
    }
}
