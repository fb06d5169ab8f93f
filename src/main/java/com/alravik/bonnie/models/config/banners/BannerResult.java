/*
 * An immutable holder of a banner's id, type and message, with BREAKING_NEWS the only type.
 */
package com.alravik.bonnie.models.config.banners;

/**
 * A banner to show above the content.
 */
public class BannerResult {
    public enum Type {
        BREAKING_NEWS
    }

    public final String id;
    public final Type type;
    public final String message;

    public BannerResult(String id, Type type, String message) {
        this.id = id;
        this.type = type;
        this.message = message;
    }
}
