package com.alravik.bonnie.models.cards;

import java.io.Serializable;

/**
 * One photo of a gallery. Two slides with the same id are the same slide.
 */
public class Slide implements Serializable {
    public String id;
    public String caption;
    public String imageUrl;

    @Override
    public boolean equals(Object o) {
        return o instanceof Slide && id != null && id.equals(((Slide) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
