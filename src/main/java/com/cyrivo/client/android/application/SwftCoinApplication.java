/*
 * Application entry point that sets up process-wide services once at startup. onCreate first
 * pre-warms and caches a Flutter engine. It then publishes the singleton, initializes AppSession,
 * and builds the shared preferences repository, the HTTP client, the repository factory and the
 * "wallet" SQLite session. Realm, the WalletConnect helper, the file paths and MobSDK are
 * initialized last. The static getters return null until onCreate has run.
 */
package com.cyrivo.client.android.application;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.mob.MobSDK;
import com.cyrivo.client.android.util2.WalletConnectHelper;
import com.cyrivo.client.android.util.AppSession;
import com.cyrivo.client.android.wallet.domain.DaoMaster;
import com.cyrivo.client.android.wallet.domain.DaoSession;
import com.cyrivo.client.android.wallet.repository.RepositoryFactory;
import com.cyrivo.client.android.wallet.repository.SharedPreferenceRepository;
import com.cyrivo.client.android.wallet.utils.AppFilePath;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.realm.Realm;

import java.util.concurrent.TimeUnit;

public class SwftCoinApplication extends MultiDexApplication {

    AppSession appSettings;

    private static SwftCoinApplication instance;

    /**
     * A single client shared through getHttpClient(), so connection pooling and timeouts are
     * common to every caller that uses it.
     */
    private static OkHttpClient httpClient;

    public static RepositoryFactory repositoryFactory;

    public static SharedPreferenceRepository preferences;
    private DaoSession daoSession;

    public static SwftCoinApplication getInstance() {
        return instance;
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static RepositoryFactory getRepositoryFactory() {
        return repositoryFactory;
    }
    public DaoSession getDaoSession() {
        return daoSession;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    /**
     * preferences and httpClient must be created before RepositoryFactory.init, which receives
     * both together with a Gson instance.
     */
    protected void initServices() {
        preferences = SharedPreferenceRepository.init(getApplicationContext());
        // Each of connect, read and write has its own 15-second timeout, so a slow request can
        // wait up to 15 seconds per phase.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .build();
        Gson gson = new Gson();
        repositoryFactory = RepositoryFactory.init(preferences, httpClient, gson);
        // getWritableDatabase() opens or creates the "wallet" database synchronously on the
        // calling thread, which is the main thread during onCreate.
        SQLiteDatabase wallet = new DaoMaster.DevOpenHelper(this, "wallet", null).getWritableDatabase();
        daoSession = new DaoMaster(wallet).newSession();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Pre-warm a Flutter engine with the default entrypoint and cache it for later screens
        FlutterEngine engine = new FlutterEngine(this);
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // The engine is stored under this key, and later screens must look it up with exactly the
        // same string to reuse it.
        FlutterEngineCache.getInstance().put("swft_mpc_engine",engine);
        // instance is assigned only after the Flutter engine is built, so getInstance() returns
        // null to anything that runs during engine creation.
        instance = this;
        appSettings = AppSession.getInstance();
        appSettings.initialize(getApplicationContext());
        // AppSession is initialized with the application context before any of the services below
        // are created.
        appSettings.setClock(true);
        initServices();
        Realm.init(this);
        WalletConnectHelper.getInstance().initWalletConnect(this);
        AppFilePath.init(this);
        MobSDK.init(this);
    }
}
