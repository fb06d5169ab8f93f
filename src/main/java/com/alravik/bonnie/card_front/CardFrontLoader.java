/*
 * Loads a front's cards from the web service on a background thread, parses them, saves the raw
 * body to the Realm offline store, and calls the callback on the UI thread. A success, parse
 * failure or save failure each produce exactly one callback: onCardsLoaded or onLoadError. The
 * stored row is keyed by the offline section's uuid, so later offline reads find the last good
 * load.
 */
package com.alravik.bonnie.card_front;

import android.content.Context;
import android.util.Log;

import com.alravik.bonnie.config.ArticleSessionFactory;
import com.alravik.bonnie.models.cards.MultipleCardContainer;
import com.alravik.bonnie.models.config.sections.CardFrontSectionModel;
import com.alravik.bonnie.models.config.sections.SectionModel;
import com.alravik.bonnie.models.realm.RealmSectionData;
import com.alravik.bonnie.utils.AppSettings;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

import io.realm.Realm;

/**
 * Loads a front's cards from the web service off the main thread, keeps each good load in the
 * offline store, and answers on the main thread.
 */
public class CardFrontLoader {
    private final Context context;

    public CardFrontLoader(Context context) {
        this.context = context.getApplicationContext();
        // Realm must be initialized before saveOffline opens the default Realm.
        Realm.init(this.context);
    }

    /** The result is kept offline under offlineSection. */
    public void load(final CardFrontSectionModel section, final ContainerCallback<MultipleCardContainer> callback, final SectionModel offlineSection) {
        // Read on the calling thread when load is called, so a later change of web service leaves
        // this request as it was.
        final String baseUrl = AppSettings.getInstance(context).getWebServiceUrl();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Runnable answer;
                try {
                    // With base B and uuid U, fetches B/cards/U.json.
                    String body = ArticleSessionFactory.fetch(baseUrl + "/cards/" + section.uuid + ".json");
                    final MultipleCardContainer container = MultipleCardContainer.fromJson(body, baseUrl);
                    // Runs after parsing, so a body that fails to parse is never stored; a failed
                    // save also ends in onLoadError.
                    saveOffline(offlineSection, body, baseUrl);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onCardsLoaded(container);
                        }
                    };
                } catch (Exception e) {
                    Log.w("CardFrontLoader", "Loading " + section.getUtf8Name() + " failed", e);
                    answer = new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadError();
                        }
                    };
                }
                // Both outcomes are posted to the UI thread with no delay.
                UiThreadExecutor.runTask("", answer, 0L);
            }
        });
    }

    private static void saveOffline(SectionModel section, String body, String baseUrl) {
        final RealmSectionData data = new RealmSectionData();
        data.uuid = section.uuid;
        data.json = body;
        data.baseUrl = baseUrl;
        // Opened on the background thread that calls this, and closed in the finally block even
        // when the transaction fails.
        Realm realm = Realm.getDefaultInstance();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyToRealmOrUpdate replaces an existing row with the same primary key, so
                    // each section keeps one stored load.
                    realm.copyToRealmOrUpdate(data);
                }
            });
        } finally {
            realm.close();
        }
    }
}
