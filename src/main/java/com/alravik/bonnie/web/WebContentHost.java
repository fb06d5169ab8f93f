package com.alravik.bonnie.web;

/**
 * A fragment that shows web content with its own history and scrolling.
 */
public interface WebContentHost {
    default boolean canGoBack() {
        return false;
    }

    default void goBack() {
    }

    boolean canScrollUp();

    void scrollToTop();
}
