package com.alravik.bonnie.drawer;

import com.alravik.bonnie.models.config.sections.SectionModel;

public interface DrawerSectionListener {

    /** The user picked the section; false when it can't be shown. */
    boolean onSectionSelected(SectionModel section);

    /** The section is now showing. */
    void onSectionChanged(SectionModel currentSection);
}
