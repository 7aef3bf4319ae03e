/*
 * Lists the lottery draws stored in the local database, lets the user download newer draws from a
 * server, and colors the numbers of each draw that match one chosen draw. onCreate opens the
 * database, restores the seven chosen values from shared preferences, and calls refreshList, which
 * queries a new cursor and wraps it in a DrawListAdapter. Tapping a row's select button copies
 * that draw's values into the selectedBall fields and preferences, sets showAll to false and
 * refreshes, so bindView compares every row against them. FetchDrawsTask fetches JSON off the main
 * thread, saves each row, then refreshes the list. A native ad is loaded separately into a holder
 * frame.
 */
package com.garrirex.lottoyeon720;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the current cursor and the native ad, and releases both in onDestroy.
 */
public class LtprListWin extends AppCompatActivity {
    /**
     * True while a FetchDrawsTask is running; the download menu item checks it so a second task is
     * not started, and onResume clears it.
     */
    private boolean isLoading = false;
    /**
     * The ad on screen; a newly loaded ad destroys and replaces it, and onDestroy destroys it.
     */
    private NativeAd nativeAd;

    /**
     * Backs the current adapter; refreshList closes it before it queries a new one.
     */
    private Cursor cursor;
    private LottoDatabase database;

    /**
     * The seven values of the chosen draw; -1 means nothing is chosen, either restored from
     * preferences or set by the reset button. bindView compares each row's columns against them.
     */
    private int selectedBall0, selectedBall1, selectedBall2, selectedBall3, selectedBall4, selectedBall5, selectedBall6;
    private TextView selectionLabel;

    /**
     * When true, every ball in every row is colored; when false, only balls equal to the matching
     * selected value are colored.
     */
    private boolean showAll = true;
    /**
     * Elapsed-realtime of the last accepted reset tap, used for a 1500 ms debounce.
     */
    private long lastClickTime = 0;

    private int currentIndex = 0;

    /**
     **********************************************************************************************
     * refresh list
     **********************************************************************************************
     */
    private void refreshList() {
        // Each call queries a fresh cursor and builds a new adapter, so rows are rebound with the
        // current showAll and selection values. The previous cursor is closed first.
        if (cursor != null) {
            cursor.close();
        }
        // The adapter reads this cursor while rows are drawn, so it stays open until the next
        // refresh or onDestroy.
        cursor = database.getWinningCursor();
        DrawListAdapter adapter = new DrawListAdapter(this, cursor);
        ListView lv = (ListView) findViewById(android.R.id.list);
        lv.setAdapter(adapter);
        LinearLayout layNotEntered = (LinearLayout)findViewById(R.id.layNotEntered);
        // The empty-state layout is shown only when no round is stored, that is, when the latest
        // round is 0 or less.
        if(database.getLatestRound() > 0) {
            layNotEntered.setVisibility(View.GONE);
        } else {
            layNotEntered.setVisibility(View.VISIBLE);
        }
        // Global warning message
        if(database.getMinRound() > 1) {
            // A minimum round above 1 means the earliest rounds are missing, so the message view
            // asks for a download from round 1. This method only shows it;
            // FetchDrawsTask.onPostExecute hides the same view later.
            TextView txtWinMsg = (TextView) findViewById(R.id.txtTransWinMsg);
            txtWinMsg.setText("연금복권720+ 당첨번호를\n1회차 부터 받으셔야 합니다.\n\n우측 상단 메뉴를 눌러\n최근 당첨번호 받기를 누르세요.\n\n인터넷접속이 되어야\n당첨번호를 받을 수 있습니다.");
            txtWinMsg.setVisibility(View.VISIBLE);
            txtWinMsg.invalidate();
        }
    }
    /**
     **********************************************************************************************
     * admob native ad view setup
     **********************************************************************************************
     */
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Each asset view is registered with the NativeAdView before setNativeAd at the end, so
        // the SDK can track clicks and impressions on them.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // For image ads the SDK puts an ImageView inside the MediaView; adjustViewBounds lets that
        // image keep its aspect ratio when the view is resized.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    imageView.setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {}
        });
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        String title = nativeAd.getHeadline();
        // Puts a zero-width space after every character except the last, so "ABC" becomes A, ZWSP,
        // B, ZWSP, C. Long text without spaces can then wrap at any character before END
        // ellipsizing applies.
        String temp = title.replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(temp);
        ((TextView) adView.getHeadlineView()).setEllipsize( TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // A missing body is hidden with INVISIBLE rather than GONE, which keeps its layout space
        // so the other assets do not shift.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            temp = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(temp);
            ((TextView) adView.getBodyView()).setEllipsize( TextUtils.TruncateAt.END);
        }

        // The call-to-action follows the same rule: INVISIBLE when absent, so the layout keeps its
        // space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        MediaContent vc = nativeAd.getMediaContent();
        // The media view is shown and the icon hidden by default. The icon replaces the media only
        // for a video whose width-to-height ratio is below 0.8 and only when an icon exists. A
        // 9:16 video has a ratio of 0.5625, so its icon is shown; a 16:9 video has about 1.78 and
        // keeps the media view.
        mediaView.setVisibility(View.VISIBLE);
        adView.getIconView().setVisibility(View.GONE);
        if (vc.hasVideoContent() && nativeAd.getIcon() != null && vc.getAspectRatio() < 0.8) {
            mediaView.setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, star rating and advertiser are registered above but always hidden.
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);
        adView.getAdvertiserView().setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);
    }

    /**
     * Requests one native ad asynchronously. The result arrives in the listener, which can run
     * after the activity has gone away, so the listener checks the activity's state first.
     */
    private void loadNativeAd() {
        // A valid ad unit ID must be set here
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                // The ad is dropped when the activity is destroyed, finishing or being recreated,
                // because its views would not be shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }

                // Only one ad is kept: the previous one is destroyed before the field is replaced.
                if (LtprListWin.this.nativeAd != null) {
                    LtprListWin.this.nativeAd.destroy();
                }
                LtprListWin.this.nativeAd = nativeAd;
                FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_web, null);
                bindNativeAd(nativeAd, adView);

                // Clearing the holder first keeps a single ad view in it across repeated loads.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions reqConfig = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(reqConfig).build();
        builder.withNativeAdOptions(adOptions);

        // Load failures are ignored, and the ad holder stays as it was.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
    
    /**
     **********************************************************************************************
     * set ball background
     **********************************************************************************************
     */
    private void setBallBackground(TextView ball, int index) {
        // Positions 0 through 6 each map to their own ball drawable; any other index gets the
        // blank ball.
        ball.setBackgroundResource( index == 0 ? R.drawable.circle_button_lottoball0 : index == 1 ? R.drawable.circle_button_lottoball1 :
                index == 2 ? R.drawable.circle_button_lottoball2 : index == 3 ? R.drawable.circle_button_lottoball3 :
                        index == 4 ? R.drawable.circle_button_lottoball4 : index == 5 ? R.drawable.circle_button_lottoball5 :
                                index == 6 ? R.drawable.circle_button_lottoball6 : R.drawable.view_lottoball_blank);
    }
    private void setSelectedBallBackground(TextView ball, int index) {
        // Like setBallBackground, but every index other than 1 to 6, including 0, falls to the
        // position-0 ball, so there is no blank case.
        ball.setBackgroundResource( index == 1 ? R.drawable.circle_button_lottoball1 :
                index == 2 ? R.drawable.circle_button_lottoball2 : index == 3 ? R.drawable.circle_button_lottoball3 :
                        index == 4 ? R.drawable.circle_button_lottoball4 : index == 5 ? R.drawable.circle_button_lottoball5 :
                                index == 6 ? R.drawable.circle_button_lottoball6 : R.drawable.circle_button_lottoball0);
    }
    
    /**
     **********************************************************************************************
     * Back button
     **********************************************************************************************
     */
    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves the same as the back key.
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }
    
    /**
     **********************************************************************************************
     * onCreate
     **********************************************************************************************
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the ad callback and refreshList both look up views in
        // it.
        setContentView(R.layout.ltpr_listwin);

        // The ad load starts early; its callback fills frameAdsHolder whenever it arrives.
        loadNativeAd();
        currentIndex = 0;

        Toolbar myToolBar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar, so these calls
        // must come before the display options below.
        setSupportActionBar(myToolBar);
        
        // Enable the Up button for toolbar
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        
		// The database is opened before any query; refreshList and FetchDrawsTask both use it.
		database = new LottoDatabase(this);
		database.open();

        selectionLabel = (TextView) findViewById(R.id.txtSelectNumber);
        TextView btnQueryAll = (TextView) findViewById(R.id.btnQueryAll);
        btnQueryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within 1500 ms of the last accepted tap are ignored. With lastClickTime at
                // 10000, a tap at 11000 (difference 1000) returns early, and a tap at 11600 is
                // accepted.
                if (SystemClock.elapsedRealtime() - lastClickTime < 1500) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();

                // Reset: every selected value becomes -1 and is written to preferences, so a later
                // launch restores no selection.
                selectedBall0 = -1;
                selectedBall1 = -1;
                selectedBall2 = -1;
                selectedBall3 = -1;
                selectedBall4 = -1;
                selectedBall5 = -1;
                selectedBall6 = -1;
                selectionLabel.setText("");
                SharedPreferences.Editor e = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                e.putInt("iSelVal0", selectedBall0);
                e.putInt("iSelVal1", selectedBall1);
                e.putInt("iSelVal2", selectedBall2);
                e.putInt("iSelVal3", selectedBall3);
                e.putInt("iSelVal4", selectedBall4);
                e.putInt("iSelVal5", selectedBall5);
                e.putInt("iSelVal6", selectedBall6);
                // commit writes synchronously, so the cleared values are stored before the list
                // refresh.
                e.commit();

                showAll = true;
                refreshList();
            }
        });

        // Restores the last chosen draw; any missing key defaults to -1.
        SharedPreferences p = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        selectedBall0 = p.getInt("iSelVal0", -1);
        selectedBall1 = p.getInt("iSelVal1", -1);
        selectedBall2 = p.getInt("iSelVal2", -1);
        selectedBall3 = p.getInt("iSelVal3", -1);
        selectedBall4 = p.getInt("iSelVal4", -1);
        selectedBall5 = p.getInt("iSelVal5", -1);
        selectedBall6 = p.getInt("iSelVal6", -1);

        // A negative first value means no selection and gives an empty label. Otherwise the label
        // shows the first value with a suffix, then the other six joined by a separator character.
        selectionLabel.setText(selectedBall0 < 0 ? "" : String.valueOf(selectedBall0) + "조   " + String.valueOf(selectedBall1) + "\u318d" + String.valueOf(selectedBall2) + "\u318d" + String.valueOf(selectedBall3) + "\u318d" + String.valueOf(selectedBall4) + "\u318d" + String.valueOf(selectedBall5) + "\u318d" + String.valueOf(selectedBall6));
        // Startup always uses the all-colored view, even when a selection was restored;
        // highlighting starts only after a row's select button is tapped.
        showAll = true;
        refreshList();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ltpr_listwin, menu);
        return true;
    }
	
    @Override
    public void onDestroy() {
        // Destroy the native ad to prevent memory leaks in your app
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        // The adapter's cursor is closed here because this activity owns it.
        if (cursor != null) {
            cursor.close();
        }

        // Cache cleanup errors are printed and ignored, so super.onDestroy still runs.
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getItemId()) {
    	case R.id.action_listwin: // download latest winning numbers
            // While a download is running, the user gets a message instead of a second task.
            if(isLoading) {
                AppUtils.showBottomToast(getApplicationContext(), "최근 당첨번호를 받고 있는 중입니다.");
            } else {
                new FetchDrawsTask().execute();
            }
    	    return true;
    	}
    	return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause() {
        // The same cache cleanup runs on every pause; exceptions are printed so super.onPause
        // still runs.
        try {
            AppUtils.clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        // Clears the loading flag on each resume, so the menu can start a new download after the
        // user returns.
        isLoading = false;
    }
    

    /**
     **********************************************************************************************
     * Downloads winning numbers from the server and stores them in the device DB
     **********************************************************************************************
     */
    private class FetchDrawsTask extends AsyncTask<String, String, JSONObject> {
        @Override
        protected JSONObject doInBackground(String... strings) {
                // Runs on a background thread: sends one GET request and hands the parsed JSON to
                // onPostExecute, which treats a null result as a failure.
                HttpJsonClient httpClient = new HttpJsonClient();
                String action = "GET";
                String url = "https://lottery-server.example/calgrp/lottoyeon720list.php";
                // a fixed early version requests all draws
                String tr = database.getMinRound() > 1 ? "200101010001" : database.getLatestVersion();

                // tr is the only request parameter: the fixed value when the earliest rounds are
                // missing, otherwise the value from database.getLatestVersion().
                HashMap<String, String> reqParams = new HashMap<String, String>();
                reqParams.put("tr", tr);
                JSONObject jsonObject = httpClient.request(url, action, reqParams);

                return jsonObject;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground: sets the loading flag and shows a
            // progress message in the shared message view.
            isLoading = true;

            TextView txtWinMsg = (TextView)findViewById(R.id.txtTransWinMsg);
            txtWinMsg.setText("당첨번호 받는 중입니다...");
            txtWinMsg.setVisibility(View.VISIBLE);
            txtWinMsg.invalidate();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Stays false when nothing came back or a row did not parse.
            boolean saved = false;
            // Save received draws data
            if (jsonObject != null) {
                try {
                    String lotclosetime = "";
                    JSONArray winning;
                    int lotSeq;
                    String lotDate;
                    int w0;
                    int w1;
                    int w2;
                    int w3;
                    int w4;
                    int w5;
                    int w6;
                    int b1;
                    int b2;
                    int b3;
                    int b4;
                    int b5;
                    int b6;
                    String version;

                    // Expects an array under lottoyeon720list, and each row must carry every key
                    // read below. A missing or mistyped key throws JSONException and ends the
                    // loop. Rows saved before that point stay in the database, but the close time
                    // is not stored, the list is not refreshed and the result counts as a failure.
                    winning = jsonObject.getJSONArray("lottoyeon720list");
                    for (int index = 0; index < winning.length(); index++) {
                        JSONObject row = winning.getJSONObject(index);
                        lotSeq = row.getInt("lotseq");
                        lotDate = row.getString("lotdate");
                        w0 = row.getInt("n0");
                        w1 = row.getInt("n1");
                        w2 = row.getInt("n2");
                        w3 = row.getInt("n3");
                        w4 = row.getInt("n4");
                        w5 = row.getInt("n5");
                        w6 = row.getInt("n6");
                        b1 = row.getInt("b1");
                        b2 = row.getInt("b2");
                        b3 = row.getInt("b3");
                        b4 = row.getInt("b4");
                        b5 = row.getInt("b5");
                        b6 = row.getInt("b6");
                        version = row.getString("trver");
                        // Overwritten on each row, so only the last row's close time reaches
                        // preferences; an empty array leaves it as the empty string.
                        lotclosetime = row.getString("lotclosetime");

                        database.saveWinning(lotSeq, w0, w1, w2, w3, w4, w5, w6, b1, b2, b3, b4, b5, b6, lotDate, version, lotclosetime);

                    }

                    SharedPreferences.Editor editor = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                    editor.putString("lotclosetime", lotclosetime);
                    editor.commit();

                    // An empty array also reaches this point, so it still refreshes and reports
                    // success.
                    refreshList();
                    saved = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Reached after both success and failure, so the loading flag is cleared once the task
            // finishes.
            isLoading = false;
            
            TextView txtWinMsg = (TextView)findViewById(R.id.txtTransWinMsg);
            // Hides the message view, including a missing-rounds message that refreshList may have
            // just shown in it.
            txtWinMsg.setVisibility(View.GONE);

            // The snackbar text depends only on saved; its action has no listener.
            Snackbar.make(findViewById(android.R.id.content),
                    saved ? "당첨번호 받기가 완료 되었습니다." : "당첨번호 받기에 실패했습니다.",
                    Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

    /**
     **********************************************************************************************
     * List of winning numbers stored in the device DB
     **********************************************************************************************
     */
    private class DrawListAdapter extends CursorAdapter {
        LayoutInflater inflater;

        public DrawListAdapter(Context context, Cursor c) {
            super(context, c);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            TextView lotSeq = (TextView) view.findViewById(R.id.txtLotSeq);
            TextView lotDate = (TextView) view.findViewById(R.id.txtLotDate);
            TextView w0View = (TextView) view.findViewById(R.id.num0);
            TextView w1View = (TextView) view.findViewById(R.id.num1);
            TextView w2View = (TextView) view.findViewById(R.id.num2);
            TextView w3View = (TextView) view.findViewById(R.id.num3);
            TextView w4View = (TextView) view.findViewById(R.id.num4);
            TextView w5View = (TextView) view.findViewById(R.id.num5);
            TextView w6View = (TextView) view.findViewById(R.id.num6);
            TextView b1View = (TextView) view.findViewById(R.id.bon1);
            TextView b2View = (TextView) view.findViewById(R.id.bon2);
            TextView b3View = (TextView) view.findViewById(R.id.bon3);
            TextView b4View = (TextView) view.findViewById(R.id.bon4);
            TextView b5View = (TextView) view.findViewById(R.id.bon5);
            TextView b6View = (TextView) view.findViewById(R.id.bon6);

            // The click listener is set again on every bind and reads its round from the button
            // tag set below, so a recycled row acts on the round it currently shows.
            final TextView btnSelect = (TextView) view.findViewById(R.id.btnSelect);
            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag holds the wlotseq round number as an Integer.
                    int lotseq = (Integer) (view.getTag());
                    String s = database.getWinningRecord(lotseq);
                    // The record string is split on runs of 'm', and tokens 2 through 8 become the
                    // seven selected values. For tokens t0 to t8, selectedBall0 gets t2 and
                    // selectedBall6 gets t8. A string with no 'm' leaves the previous selection
                    // unchanged.
                    if (s.contains("m")) {
                        String[] parts = s.split("[m]+");
                        selectedBall0 = Integer.parseInt(parts[2]);
                        selectedBall1 = Integer.parseInt(parts[3]);
                        selectedBall2 = Integer.parseInt(parts[4]);
                        selectedBall3 = Integer.parseInt(parts[5]);
                        selectedBall4 = Integer.parseInt(parts[6]);
                        selectedBall5 = Integer.parseInt(parts[7]);
                        selectedBall6 = Integer.parseInt(parts[8]);
                    }
                    // The label shows the round, a line break, then the same value layout used in
                    // onCreate.
                    selectionLabel.setText("제 "+lotseq+" 회"+"\n"+String.valueOf(selectedBall0) + "조   " + String.valueOf(selectedBall1) + "\u318d" + String.valueOf(selectedBall2) + "\u318d" + String.valueOf(selectedBall3) + "\u318d" + String.valueOf(selectedBall4) + "\u318d" + String.valueOf(selectedBall5) + "\u318d" + String.valueOf(selectedBall6));
                    SharedPreferences.Editor e = getSharedPreferences("myPref", Context.MODE_PRIVATE).edit();
                    e.putInt("iSelVal0", selectedBall0);
                    e.putInt("iSelVal1", selectedBall1);
                    e.putInt("iSelVal2", selectedBall2);
                    e.putInt("iSelVal3", selectedBall3);
                    e.putInt("iSelVal4", selectedBall4);
                    e.putInt("iSelVal5", selectedBall5);
                    e.putInt("iSelVal6", selectedBall6);
                    e.commit();

                    // Switches to highlight mode and rebuilds the adapter, so every row is
                    // compared against the new selection.
                    showAll = false;
                    refreshList();
                }
            });

            int drawSeq = cursor.getInt(cursor.getColumnIndex("wlotseq"));
            // A round of 0 shows an empty round label but is still stored as the button tag.
            if (drawSeq == 0) {
                lotSeq.setText("");
            } else {
                lotSeq.setText(cursor.getString(cursor.getColumnIndex("wlotseq"))+"회");
            }
            btnSelect.setTag(drawSeq);

            String drawDate = cursor.getString(cursor.getColumnIndex("wlotdate"));
            // wlotdate needs at least six characters; they are split into groups of 4, 2 and the
            // rest, so "ABCDEFGH" becomes "ABCD.EF.GH".
            lotDate.setText(drawDate.substring(0, 4)+"."+drawDate.substring(4, 6)+"."+drawDate.substring(6));
            w0View.setText(cursor.getString(cursor.getColumnIndex("w0")));
            w1View.setText(cursor.getString(cursor.getColumnIndex("w1")));
            w2View.setText(cursor.getString(cursor.getColumnIndex("w2")));
            w3View.setText(cursor.getString(cursor.getColumnIndex("w3")));
            w4View.setText(cursor.getString(cursor.getColumnIndex("w4")));
            w5View.setText(cursor.getString(cursor.getColumnIndex("w5")));
            w6View.setText(cursor.getString(cursor.getColumnIndex("w6")));
            b1View.setText(cursor.getString(cursor.getColumnIndex("wb1")));
            b2View.setText(cursor.getString(cursor.getColumnIndex("wb2")));
            b3View.setText(cursor.getString(cursor.getColumnIndex("wb3")));
            b4View.setText(cursor.getString(cursor.getColumnIndex("wb4")));
            b5View.setText(cursor.getString(cursor.getColumnIndex("wb5")));
            b6View.setText(cursor.getString(cursor.getColumnIndex("wb6")));
            // In highlight mode each of the seven columns is compared as an integer with its
            // selected value. A match gets that position's colored ball; otherwise the ball is
            // blank with grey text. With selection 3,1,2,4,5,6,7 and a row 3,1,9,..., only
            // positions 0 and 1 are colored.
            if(!showAll) {
                int textColor;
                if(cursor.getInt(cursor.getColumnIndex("w0")) == selectedBall0) {
                    setSelectedBallBackground(w0View, 0);
                    // Position 0 uses darker grey text on its ball, while positions 1 to 6 use
                    // white.
                    textColor = Color.parseColor("#848383");
                } else {
                    w0View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w0View.setTextColor(textColor);
                if(cursor.getInt(cursor.getColumnIndex("w1")) == selectedBall1) {
                    setSelectedBallBackground(w1View, 1);
                    textColor = Color.parseColor("#FFFFFF");
                } else {
                    w1View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w1View.setTextColor(textColor);
                if(cursor.getInt(cursor.getColumnIndex("w2")) == selectedBall2) {
                    setSelectedBallBackground(w2View, 2);
                    textColor = Color.parseColor("#FFFFFF");
                } else {
                    w2View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w2View.setTextColor(textColor);
                if(cursor.getInt(cursor.getColumnIndex("w3")) == selectedBall3) {
                    setSelectedBallBackground(w3View, 3);
                    textColor = Color.parseColor("#FFFFFF");
                } else {
                    w3View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w3View.setTextColor(textColor);
                if(cursor.getInt(cursor.getColumnIndex("w4")) == selectedBall4) {
                    setSelectedBallBackground(w4View, 4);
                    textColor = Color.parseColor("#FFFFFF");
                } else {
                    w4View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w4View.setTextColor(textColor);
                if(cursor.getInt(cursor.getColumnIndex("w5")) == selectedBall5) {
                    setSelectedBallBackground(w5View, 5);
                    textColor = Color.parseColor("#FFFFFF");
                } else {
                    w5View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w5View.setTextColor(textColor);
                if(cursor.getInt(cursor.getColumnIndex("w6")) == selectedBall6) {
                    setSelectedBallBackground(w6View, 6);
                    textColor = Color.parseColor("#FFFFFF");
                } else {
                    w6View.setBackgroundResource(R.drawable.result_lottoball_blank);
                    textColor = Color.parseColor("#9E9E9E");
                }
                w6View.setTextColor(textColor);
            } else {
                // All-colored mode resets both text color and background, because reused rows may
                // still carry highlight-mode styling.
                w0View.setTextColor(Color.parseColor("#848383"));
                w1View.setTextColor(Color.parseColor("#FFFFFF"));
                w2View.setTextColor(Color.parseColor("#FFFFFF"));
                w3View.setTextColor(Color.parseColor("#FFFFFF"));
                w4View.setTextColor(Color.parseColor("#FFFFFF"));
                w5View.setTextColor(Color.parseColor("#FFFFFF"));
                w6View.setTextColor(Color.parseColor("#FFFFFF"));

                setBallBackground(w0View, 0);
                setBallBackground(w1View, 1);
                setBallBackground(w2View, 2);
                setBallBackground(w3View, 3);
                setBallBackground(w4View, 4);
                setBallBackground(w5View, 5);
                setBallBackground(w6View, 6);
            }
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflated with attachToRoot false, so the ListView attaches the row itself.
            View view = LayoutInflater.from(context).inflate(R.layout.ltpr_listwin_row, parent, false);
            bindView(view, context, cursor);
            // Rows are marked long-clickable here.
            view.setLongClickable(true);
            return view;
        }
    }

}
