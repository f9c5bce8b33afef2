/*
 * Installs MultiDex when the base context attaches, then initialises the library with the
 * analytics tracking id and the font asset name, and preloads AsyncTask.
 */
package scratch.movie.quiz.puzzle.trivia;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.enrasoft.lib.EnrasoftLib;

public class MyApplication extends MultiDexApplication{

    @Override
    public void onCreate() {
        super.onCreate();
        EnrasoftLib.initializeEnrasoftLib(this, getString(R.string.ga_trackingId), "game.ttf");
        //Force loading of the AsyncTask class
        try {
            // Any failure to load the class is swallowed, so startup continues regardless.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {}
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, lets classes from secondary dex files load before any
        // other app code runs.
        MultiDex.install(this);
    }

}
