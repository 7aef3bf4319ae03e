/*
 * Screen that makes lottery-style number games, each one digit from 1 to 5 followed by six digits
 * from 0 to 9, and stores them through LottoDatabase under the next round. A tap on the generate
 * button starts an AsyncTask that fetches JSON from a server, copies its fields into the "myPref"
 * SharedPreferences, then generates and inserts the games, records the date and count, shows a
 * toast, and a second later either finishes the activity or shows an interstitial ad. A native ad
 * is loaded into a frame at creation, and its arrival or failure is what enables the generate and
 * advanced-mode controls. The count spinner is set through a custom ten-button dialog and restored
 * from the stored "createdGameCount" in onCreate and onResume. The methods share the "myPref"
 * preferences, the click-time fields used to ignore repeated taps, and the nativeAd and
 * interstitialAd fields.
 */
package com.garrirex.lottoyeon720;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprGen extends AppCompatActivity {

    /**
     * Set when an interstitial loads and cleared on load failure or on any full-screen callback,
     * so a null value means showInterstitialAd does nothing.
     */
    private InterstitialAd interstitialAd;
    private Button generateButton;
    private TextView advModeView;
    private Spinner countSpinner;
    private LottoDatabase gameDatabase;
    /**
     * Static, so it is shared by every instance of this activity; onPostExecute clears it before
     * each game and fills indices 0 to 6.
     */
    private static ArrayList<Integer> pickedNumbers = new ArrayList<Integer>();
    private static ArrayList<Integer> extraNumbers = new ArrayList<Integer>();
    private static ArrayList<Integer> bonusNumbers = new ArrayList<Integer>();
    /**
     * Set from the spinner in onPostExecute, with 5 as the fallback, and saved as
     * "createdGameCount" by saveGenerationRecord.
     */
    private int gameCount = 1;
    /**
     * Shared by the generate button and the spinner touch listener, so a tap on either one blocks
     * both for 1500 ms.
     */
    private long lastGenerateClickTime;
    /**
     * Separate timestamp, so the advanced-mode control is throttled independently of generation
     * taps.
     */
    private long lastAdvClickTime = 0;

    /**
     * The ad currently shown in the frame; it gets destroy() when it is replaced or in onDestroy.
     */
    private NativeAd nativeAd;

    /**
     * Restores the enabled look of both controls. It runs when the native ad fails to load, or 300
     * ms after one is shown.
     */
    private void enableGenerateButtons() {
        generateButton.setEnabled(true);
        generateButton.setText("번호 생성");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_new);
        generateButton.invalidate();

        advModeView.setEnabled(true);
        advModeView.setBackgroundResource(R.drawable.round_button_dlg_toadv);
        advModeView.invalidate();
    }

    /**
     * Scans every item and keeps the last position whose item equals value. If nothing matches, it
     * returns 4. Example: with items "1" to "10" and value "3", it returns 2.
     */
    private int indexOfValue(Spinner spinner, String value) {
        int index = 4;
        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).equals(value)){
                index = i;
            }
        }
        return index;
    }

    /**
     * Named wrapper so the interstitial's dismiss callback, an anonymous class, can end this
     * activity.
     */
    private void closeActivity() {
        this.finish();
    }

    /**
     * Binds each asset slot to its view id, then fills or hides each view. setNativeAd is called
     * last, after every view has been assigned.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Get the media view.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        // Set the media view.
        adView.setMediaView(mediaView);

        // Caps any image the media view adds at 240 dp, converted to pixels with +0.5 for
        // rounding. Example: at density 2.0 the cap is 480 px.
        mediaView.setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        // Only ImageView children are resized. Video or other child views keep
                        // their own size.
                        if (child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            imageView.setAdjustViewBounds(true);
                            imageView.setMaxHeight((int) (240*parent.getContext().getResources().getDisplayMetrics().density + 0.5f));
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {}
                });

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Zero-width spaces let the text break between any two characters.
        String adHeadLine = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(adHeadLine);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Optional assets are hidden when absent.
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's layout space, unlike the GONE used for the advertiser
            // view, so the surrounding layout does not shift.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            String adBody = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(adBody);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // When getMediaContent().hasVideoContent() is true and an icon exists, the icon takes the
        // media view's place. Otherwise the media view is shown and the icon is hidden.
        if (nativeAd.getMediaContent().hasVideoContent() && nativeAd.getIcon() != null) {
            mediaView.setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            mediaView.setVisibility(View.VISIBLE);
            adView.getIconView().setVisibility(View.GONE);
        }

        // Price and star rating stay hidden whatever the ad supplies.
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Register the native ad with its view.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Opens a dialog of ten buttons, btnMark1 to btnMark10. Each button carries a tag of 1 for
     * selected or 0 for not selected. The button numbered the spinner position plus one starts
     * active. Example: spinner position 2 gives "3", so btnMark3 is highlighted.
     */
    private void showCountDialog() {
        final Spinner spinnerView = findViewById(R.id.spnCnt);
        String selectedNumber = String.valueOf(spinnerView.getSelectedItemPosition()+1);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.gnwd_ball_dialog, (ViewGroup) findViewById(R.id.layout_root));
        for (int i=1;i<=10;i++) {
            // Ids are looked up by name at runtime, so the dialog layout must contain all ten
            // names. For a name that is not found, getIdentifier returns 0.
            int id = getResources().getIdentifier("btnMark"+String.valueOf(i), "id", getPackageName());
            Button markButton = dialogView.findViewById(id);
            if (selectedNumber.equals(String.valueOf(i))) {
                // The tag, not the colour, is what the positive button reads later to find the
                // choice.
                markButton.setTag(1);
                markButton.setTextColor(Color.parseColor("#FFFFFF"));
                markButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            } else {
                markButton.setTag(0);
                markButton.setTextColor(Color.parseColor("#000000"));
                markButton.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            }
            markButton.invalidate();
            markButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears all ten buttons first, so exactly one button carries tag 1 after any
                    // tap.
                    for (int i=1;i<=10;i++) {
                        int id = getResources().getIdentifier("btnMark"+String.valueOf(i), "id", getPackageName());
                        Button btnMark = dialogView.findViewById(id);
                        btnMark.setTag(0);
                        btnMark.setTextColor(Color.parseColor("#000000"));
                        btnMark.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        btnMark.invalidate();
                    }
                    view.setTag(1);
                    ((Button) view).setTextColor(Color.parseColor("#FFFFFF"));
                    ((Button) view).setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                }
            });
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("생성개수");
        builder.setView(dialogView);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i=1;i<=10;i++) {
                    int id = getResources().getIdentifier("btnMark"+String.valueOf(i), "id", getPackageName());
                    Button markButton = dialogView.findViewById(id);
                    // The first button tagged 1 wins, and button i maps to spinner position i-1.
                    // Example: btnMark7 selects position 6.
                    if ((Integer) markButton.getTag() == 1) {
                        final Spinner spinnerDlg = findViewById(R.id.spnCnt);
                        // If setSelection throws, the spinner falls back to position 0.
                        try {
                            spinnerDlg.setSelection(i-1);
                        } catch (Exception e) {
                            spinnerDlg.setSelection(0);
                        }
                        break;
                    }
                }
            }
        });
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel leaves the spinner unchanged.
                return;
            }
        });
        AlertDialog alertDialog = builder.create();
        // A touch outside does not dismiss the dialog. Only the two buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        alertDialog.show();
    }

    /**
     * Requests one native ad with video starting muted. Success is handled by NativeAdLoader, and
     * failure unlocks the controls straight away so the screen does not stay disabled.
     */
    private void loadNativeAd() {
        final String nativeAdId = "YOUR_NATIVE_AD_UNIT_ID";
        AdLoader.Builder builder = new AdLoader.Builder(this, nativeAdId);
        builder.forNativeAd(new NativeAdLoader());
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                enableGenerateButtons();
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Receives the loaded ad, puts it in frameAdsHolder, and unlocks the controls.
     */
    private class NativeAdLoader implements NativeAd.OnNativeAdLoadedListener {
        @Override
        public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
            boolean destroyed = false;
            // isDestroyed exists only from API 17. Below that, destroyed stays false and only the
            // finishing and configuration checks apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                destroyed = isDestroyed();
            }
            // An ad that arrives while the activity is going away or being recreated gets destroy() and
            // is never attached.
            if (destroyed || isFinishing() || isChangingConfigurations()) {
                unifiedNativeAd.destroy();
                return;
            }
            // A previously held ad gets destroy() before the new one replaces it. onDestroy does the
            // same for the last one held.
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = unifiedNativeAd;
            FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
            // Inflated with no parent and filled in before it is attached to the frame.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_gen, null);
            populateNativeAdView(unifiedNativeAd, adView);
            // Removes any earlier ad view, so the frame holds only the newest ad.
            frameLayout.removeAllViews();
            frameLayout.addView(adView);
            // The controls unlock 300 ms after the ad view is attached.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enableGenerateButtons();
                }
            }, 300);
        }
    }

    /**
     * Inclusive at both ends: nextInt(max-min+1) gives 0 to max-min, and adding min shifts the
     * range. Example: (1,5) gives nextInt(5) of 0 to 4, so 1 to 5. Each call creates a new Random.
     */
    public int randomInRange(int minRange, int maxRange) {
        Random rand = new Random();
        int randomNumber = rand.nextInt((maxRange - minRange) + 1) + minRange;
        return randomNumber;
    }

    // 자동 저장에 대한 현재 시간을 기록한다.
    private void saveGenerationRecord() {
        // Stores today's date as yyyyMMdd under "LotCreDate", the flag 1 under "LotCreOpt", and
        // the count as a string. The string form is what indexOfValue compares with the spinner
        // items. commit writes synchronously.
        SimpleDateFormat currentDate = new SimpleDateFormat("yyyyMMdd");
        String strCurrentDate = currentDate.format(Calendar.getInstance().getTime());
        SharedPreferences sharedPref = getSharedPreferences("myPref",MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString("LotCreDate", strCurrentDate);
        editor.putInt("LotCreOpt", 1);
        editor.putString("createdGameCount", String.valueOf(gameCount));
        editor.commit();
    }

    /**
     * Does nothing if no ad has loaded, or if a loaded ad was already shown or failed.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    /**
     * Starts an asynchronous load once from onCreate. The result only sets the field, and nothing
     * is shown until showInterstitialAd.
     */
    public void loadInterstitialAd() {
        String adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAdLoadCallback adLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Every callback clears the field, so one loaded ad is shown at most once. The dismiss
                // override also closes this activity.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        interstitialAd = null;
                        // Dismissing the ad also ends this screen.
                        closeActivity();
                    }
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        interstitialAd = null;
                    }
                });
            }
        };
        InterstitialAd.load(this, adUnitId, adRequest, adLoadCallback);
    }

    /**
     * Routes the toolbar up arrow through the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_gen);

        loadNativeAd();

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        generateButton = (Button) findViewById(R.id.btnGenLottoNumber);
        generateButton.setEnabled(false);
        generateButton.setText("번호생성 로딩중...\n잠시만 기다려주세요.");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_new_disable);
        generateButton.invalidate();
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps within 1500 ms of the last accepted one. elapsedRealtime is
                // monotonic, so wall-clock changes do not affect this.
                if (SystemClock.elapsedRealtime() - lastGenerateClickTime < 1500) {
                    return;
                }
                lastGenerateClickTime = SystemClock.elapsedRealtime();
                // A new task is created on every accepted tap, because an AsyncTask instance can
                // run only once.
                numberGenerate numberGenerate = new numberGenerate();
                numberGenerate.execute();
            }
        });

        gameDatabase = new LottoDatabase(this);
        // The database stays open for the activity's life, because onPostExecute inserts games
        // through it.
        gameDatabase.open();
        TextView topText = findViewById(R.id.txtTopText);
        String latestRecord = gameDatabase.getLatestWinningRecord();
        // The latest record is split on runs of 'm', and its first field is read as the last
        // round, so the title shows the next round. Example: "123m…" shows round 124. Without an
        // 'm', round 1 is shown.
        if (latestRecord.contains("m")) {
            String[] fields = latestRecord.split("[m]+");
            // parseInt throws if the first field is not a plain integer.
            int maxRegRound = Integer.parseInt(fields[0]) + 1;
            topText.setText("제 " + String.valueOf(maxRegRound) + " 회 당첨예상번호");
        } else {
            topText.setText("제 1 회 당첨예상번호");
        }

        countSpinner = findViewById(R.id.spnCnt);
        // Consumes every touch by returning true, so the native dropdown never opens and the
        // dialog replaces it. It shares the generate button's 1500 ms throttle.
        countSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (SystemClock.elapsedRealtime() - lastGenerateClickTime < 1500) {
                    return true;
                }
                lastGenerateClickTime = SystemClock.elapsedRealtime();
                showCountDialog();
                return true;
            }
        });
        SharedPreferences msgPrf = getSharedPreferences("myPref", MODE_PRIVATE);
        // Restores the saved count. The default is "5", and an unmatched value lands on position 4
        // through indexOfValue.
        countSpinner.setSelection(indexOfValue(countSpinner, msgPrf.getString("createdGameCount", "5")));
        countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Restyles the displayed item view, child 0, in grey at 15 sp after each
                // selection. The null checks cover the time before the view exists.
                if (parentView != null && parentView.getChildAt(0) != null) {
                    ((TextView) parentView.getChildAt(0)).setTextColor(Color.parseColor("#9E9E9E"));
                    ((TextView) parentView.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        loadInterstitialAd();

        generateButton.setEnabled(true);
        generateButton.setText("번호 생성");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_new);
        generateButton.invalidate();

        advModeView = (TextView) findViewById(R.id.txtAdvMode);
        // Opens LtprGenAdv and finishes this screen. If no such activity is found, the exception
        // is ignored and this screen stays open.
        advModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastAdvClickTime < 1500) {
                    return;
                }
                lastAdvClickTime = SystemClock.elapsedRealtime();
                try {
                    Intent intent = new Intent(LtprGen.this, LtprGenAdv.class);
                    startActivity(intent);
                    finish();
                } catch (ActivityNotFoundException ignored) { }
            }
        });
        // Kept disabled until enableGenerateButtons runs from a native ad callback.
        advModeView.setBackgroundResource(R.drawable.round_button_dlg_toadv_disable);
        advModeView.invalidate();
        advModeView.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the held native ad before the activity is torn down.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the count and the message on every resume. "lotmsg" comes from the last server
        // response, with a string resource as the fallback.
        SharedPreferences msgPrf = getSharedPreferences("myPref", MODE_PRIVATE);
        countSpinner.setSelection(indexOfValue(countSpinner, msgPrf.getString("createdGameCount", "5")));
        TextView txtGenMsg = findViewById(R.id.txtGenMsg);
        String lotmsg = msgPrf.getString("lotmsg", getResources().getString(R.string.title_activity_ltpr_gen_msg));
        txtGenMsg.setText(lotmsg);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread. Only the network request in
     * doInBackground runs off it.
     */
    private class numberGenerate extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            // Locks the button for the whole request, so the task cannot be started twice.
            generateButton.setEnabled(false);
            generateButton.setText("번호 생성 중 ...");
            generateButton.setBackgroundResource(R.drawable.round_button_lottoball_new_disable);
            generateButton.invalidate();
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            String server_addr = "https://numbers.example/calgrp/recommend.php";
            HttpJsonClient jsonHttpClient = new HttpJsonClient();
            SharedPreferences preferences = getSharedPreferences("myPref", MODE_PRIVATE);
            // The "trver" value saved from the previous response is sent back as "tr", together
            // with a yyyyMMddHHmmss timestamp as "tim".
            String trver = preferences.getString("trver", "200101010001");
            SimpleDateFormat currentDate = new SimpleDateFormat("yyyyMMddHHmmss");
            String strCurrentDate = currentDate.format(Calendar.getInstance().getTime());
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tr", trver);
            hashMap.put("tim", strCurrentDate);
            JSONObject jsonObject = jsonHttpClient.request(server_addr, "GET", hashMap);
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject returnValue) {
            int updvalue = 0;
            // With a null response, preferences are left untouched and updvalue stays 0, which
            // selects the plain completion toast.
            if (returnValue != null) {
                try {
                    JSONArray jArray = returnValue.getJSONArray("lottoyeon720winrecm");
                    updvalue = jArray.length();
                    // Every element writes the same keys, so the values from the last element are
                    // the ones kept. updvalue holds the element count.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonResponse = jArray.getJSONObject(i);
                        int lotseq = jsonResponse.getInt("lotseq");
                        String lotdate = jsonResponse.getString("lotdate");
                        int gmcnt = jsonResponse.getInt("gmcnt");
                        String lotmsg = jsonResponse.getString("lotmsg");
                        String trver = jsonResponse.getString("trver");
                        SharedPreferences sharedPref = getSharedPreferences("myPref",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt("lotseq", lotseq);
                        editor.putString("lotdate", lotdate);
                        editor.putInt("gmcnt", gmcnt);
                        editor.putString("lotmsg", lotmsg);
                        editor.putString("trver", trver);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            generateButton.setEnabled(true);
            generateButton.setText("번호 생성");
            generateButton.setBackgroundResource(R.drawable.round_button_lottoball_new);

            SharedPreferences preferences = getSharedPreferences("myPref", MODE_PRIVATE);
            // A stored lotseq of 0 means no server record was ever saved, which selects the third
            // toast.
            int storedLotseq = preferences.getInt("lotseq", 0);
            // Generated games are stored under one round past the highest round in the database.
            int maxRegRound = gameDatabase.getMaxLotQrp() + 1;

            try {
                // Reads the selected item's text as the count. A non-numeric item falls back to 5.
                gameCount = Integer.parseInt(countSpinner.getItemAtPosition(countSpinner.getSelectedItemPosition()).toString());
            }catch (NumberFormatException ex){
                gameCount = 5;
            }

            int gameGen;
            for (gameGen = 1;gameGen <= gameCount; gameGen++) {

                pickedNumbers.clear();

                // Slot 0 is limited to 1 to 5. The loop below adds six digits from 0 to 9, giving
                // seven values at indices 0 to 6.
                int ball1 = randomInRange(1, 5);
                pickedNumbers.add(ball1);

                for (int i=1;i<=6;i++){
                    int ball2 = randomInRange(0, 9);
                    pickedNumbers.add(ball2);
                }

                // The seven values are passed in order. The remaining arguments are fixed values,
                // the same for every generated game.
                gameDatabase.insertDrawNumber(0, maxRegRound, 1, 3, pickedNumbers.get(0), pickedNumbers.get(1), pickedNumbers.get(2), pickedNumbers.get(3), pickedNumbers.get(4), pickedNumbers.get(5), pickedNumbers.get(6), 1, Long.toString(0), Long.toString(0));

            }
            // Runs once after all games are inserted, so it saves the count actually used.
            saveGenerationRecord();
            if (storedLotseq > 0) {
                // The update message appears only when records were saved earlier and this
                // response carried at least one element.
                if (updvalue>0) {
                    AppUtils.showCenterToast(getApplicationContext(),"예상번호 업데이트, 번호생성이 완료 되었습니다.");
                } else {
                    AppUtils.showCenterToast(getApplicationContext(),"번호생성이 완료되었습니다.");
                }
            } else {
                AppUtils.showCenterToast(getApplicationContext(), "번호 자동 생성이 완료되었습니다.");
            }
            final Handler handler = new Handler();
            // Counts completed generations. Every second one resets the counter to 0 and shows the
            // interstitial, whose onAdDismissedFullScreenContent callback closes the activity.
            // Otherwise the activity finishes. Worked example: 0→1 finishes; 1→2 resets to 0 and shows the ad. If no
            // interstitial is loaded on that turn, the counter still resets and the screen stays
            // open.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-enables the button before choosing between showing the interstitial and
                    // finishing the activity.
                    generateButton.setEnabled(true);
                    generateButton.setText("번호 생성");
                    generateButton.setBackgroundResource(R.drawable.round_button_lottoball_new);
                    SharedPreferences sharedPreferences = getSharedPreferences("myPref", MODE_PRIVATE);
                    int userClickCount = sharedPreferences.getInt("userClickCount", 0);
                    userClickCount++;
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("userClickCount", userClickCount);
                    editor.commit();
                    if (userClickCount >= 2) {
                        SharedPreferences sharedPrefsDel = getSharedPreferences("myPref", MODE_PRIVATE);
                        SharedPreferences.Editor editorDel = sharedPrefsDel.edit();
                        editorDel.putInt("userClickCount", 0);
                        editorDel.commit();
                        showInterstitialAd();
                    } else {
                        finish();
                    }
                }
            }, 1000);
        }
    }

}
