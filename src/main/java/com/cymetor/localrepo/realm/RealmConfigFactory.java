/*
 * Hands out one of two Realm configurations, or the wrapped Realm's own for any other case. The
 * production one is the default configuration captured when the factory is built, so later changes
 * to the default are not seen; a null type throws NullPointerException in the switch.
 */
package com.cymetor.localrepo.realm;

import io.realm.Realm;
import io.realm.RealmConfiguration;

class RealmConfigFactory {
    private final Realm realm;
    /**
     * Realm deletes the stored file instead of migrating when the schema no longer matches.
     */
    private RealmConfiguration freshStartConfig = new RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build();
    private RealmConfiguration productionConfig = Realm.getDefaultConfiguration();

    public enum RealmConfigType {
        FRESH_START_CONFIG,
        PRODUCTION_CONFIG
    }

    RealmConfigFactory(Realm realm) {
        this.realm = realm;
    }

    RealmConfiguration getRealmConfig(RealmConfigType configType) {
        switch(configType) {
            case FRESH_START_CONFIG: return freshStartConfig;
            case PRODUCTION_CONFIG: return productionConfig;
            default: return realm.getConfiguration();
        }
    }
}
