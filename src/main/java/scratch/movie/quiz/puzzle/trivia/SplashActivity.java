/*
 * Splash screen that waits for two independent events, Game's asynchronous load and a 1.5-second
 * timer, and shows the consent screen only after both have set their flags. Whatever result the
 * consent screen returns, the menu opens and the splash closes. Load progress drives a progress
 * bar whose maximum is 200. The class also holds static helpers that read an asset as text and
 * shuffle a JSONArray, plus a converter that builds a JSON-like string from an asset and only logs
 * it.
 */
package scratch.movie.quiz.puzzle.trivia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;

import com.enrasoft.lib.consent.ConsentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import scratch.movie.quiz.puzzle.trivia.interfaces.LoadGameListener;
import scratch.movie.quiz.puzzle.trivia.utils.Game;

public class SplashActivity extends Activity {

    /**
     * Each flag is set once by its own callback. startApp is called from both, so whichever event
     * comes second launches consent.
     */
    private boolean timeFinish, loadFinish;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_lib);

        timeFinish = false;
        loadFinish = false;

        progressBar = findViewById(R.id.progressBarSplash);
        // Progress values from the loader are measured against 200; for example, 100 fills half
        // the bar.
        progressBar.setMax(200);
        progressBar.setProgress(0);

        Game.getInstance(SplashActivity.this).loadGame(getApplicationContext(), new LoadGameListener() {
            @Override
            public void onGameLoaded(Integer number) {
                loadFinish = true;
                startApp();
            }

            @Override
            public void onProgress(int currentProgress) {
                progressBar.setProgress(currentProgress);
            }
        });

        startCountDown();
    }

    //Reads an asset file as a UTF-8 string
    public static String loadJSONFromAsset(Context context, String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On a read error the caller gets null instead of text.
            return null;
        }
        return json;
    }

    /**
     * Walks an asset array in which each object's "[pack=1]" value is a "level=..." or
     * "picname=..." line. A level line opens an entry with the text after '=' as the celebrity
     * name. A picname line adds the image name, lowercased with all whitespace removed, and closes
     * the entry. For example, "picname=Ab Cd" gives "abcd". The built text is only logged.
     */
    public void readJsonCountry(Context context, String fileName){
        JSONArray json;
        StringBuffer questionPossibilities = new StringBuffer();

        questionPossibilities.append("{ \"celebrities\": [");
        try {
            json = new JSONArray(loadJSONFromAsset(context, fileName+".json"));
            for (int i = 0, j = json.length(); i < j; i++) {
                JSONObject jsonObject = json.getJSONObject(i);
                String name = jsonObject.getString("[pack=1]");
                Log.d("SPLASH", name);
                if (name.contains("level")) {
                    questionPossibilities.append("{\n");
                    questionPossibilities.append("\"name_celebrity\": \"");
                    questionPossibilities.append(name.substring(name.indexOf("=")+1, name.length()) + "\"");
                }
                if (name.contains("picname")) {
                    questionPossibilities.append(",\n \"name_img\":");
                    name = name.substring(name.indexOf("=")+1, name.length());
                    name = name.toLowerCase().replaceAll("\\s", "");
                    questionPossibilities.append("\"" + name + "\"\n");
                    questionPossibilities.append("},\n");
                }
            }
            questionPossibilities.append(" ]\n }");
            Log.d("SPLASH", questionPossibilities.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONArray shuffleJsonArray (JSONArray array) throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        // Fisher–Yates shuffle: from the last index down, each slot swaps with a random index j in
        // 0..i, in place. For length 3, i = 2 picks j from 0 to 2. The step at i = 0 always swaps
        // with itself.
        for (int i = array.length() - 1; i >= 0; i--)
        {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }

    private void startCountDown(){
        // With the tick interval equal to the total, the timer is used only for onFinish after
        // 1500 ms.
        new CountDownTimer(1500, 1500){
            @Override
            public void onFinish() {
                timeFinish = true;
                startApp();
            }

            @Override
            public void onTick(long l) {

            }
        }.start();
    }

    private void startApp(){
        // Both conditions are required, so the call that arrives first does nothing and the second
        // one proceeds.
        if (loadFinish && timeFinish)
            ConsentActivity.showConsentActivity(this, R.string.app_name, R.drawable.ic_launcher, false, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        startActivity(new Intent(this, MenuActivity.class));
        finish();
    }


}
