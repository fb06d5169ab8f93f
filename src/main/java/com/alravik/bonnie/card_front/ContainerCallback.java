package com.alravik.bonnie.card_front;

/**
 * Hears how loading a container ended.
 */
public interface ContainerCallback<T> {
    void onCardsLoaded(T container);

    void onLoadError();
}
