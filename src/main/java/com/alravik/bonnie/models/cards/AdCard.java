package com.alravik.bonnie.models.cards;

import java.io.Serializable;

/**
 * An ad to request from an ad unit.
 */
public class AdCard implements Serializable {
    public final String adUnit;

    public AdCard(String adUnit) {
        this.adUnit = adUnit;
    }
}
