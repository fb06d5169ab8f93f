package com.alravik.bonnie.config;

import com.alravik.bonnie.models.config.sections.SectionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups the config's sections by their layout.
 */
public class SectionList {

    /**
     * The sections that share the section's layoutId, in config order, or null when it has none.
     */
    public static List<SectionModel> getSiblings(SectionModel section) {
        if (section.layoutId == null) {
            return null;
        }
        List<SectionModel> siblings = new ArrayList<>();
        for (SectionModel other : ArticleSessionFactory_.getCurrentConfig().getSections()) {
            if (section.layoutId.equals(other.layoutId)) {
                siblings.add(other);
            }
        }
        return siblings;
    }
}
