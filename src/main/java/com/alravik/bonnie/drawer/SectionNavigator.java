package com.alravik.bonnie.drawer;

import com.alravik.bonnie.models.config.sections.SectionModel;

/**
 * A screen that can show any section of the config.
 */
public interface SectionNavigator {
    void openSection(SectionModel section);
}
