/*
 * Builds seven-digit draws from a grid of digit buttons, where each button is marked normal, fixed
 * or excluded, and saves the draws to the local database before the screen closes, sometimes after
 * a full-screen ad. onCreate restores the saved marks from shared preferences into the button
 * tags. Generating reads the tags back, saves them to preferences again, and picks one digit per
 * row for each requested game. The tag on each grid button is the shared state: a three-digit
 * integer whose first digit is the mark, and every read or write of the grid goes through it. A
 * count dialog replaces the spinner's own dropdown, and a native ad and an interstitial load
 * alongside; on the ad path, dismissing the interstitial is what closes the screen.
 */
package com.garrirex.lottoyeon720;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.Random;

/**
 * Rows run 0 to 6 and digits 0 to 9, with row 0 limited to 1 to 5. That gives the grid 5 + 6 × 10
 * = 65 buttons, each named btnMark followed by its row and digit.
 */
public class LtprGenAdv extends AppCompatActivity {
    /**
     * Opened in onCreate before any click listener is attached, so the generate handler can read
     * the next value and insert rows without checking for null.
     */
    private LottoDatabase database;
    private Spinner countSpinner;
    /**
     * Shared by the spinner touch handler and the help text click, so a tap on either blocks both
     * for 1.5 seconds; elapsedRealtime is used, so wall clock changes do not affect the wait.
     */
    private long lastSpinnerClickTime = 0;
    private long lastBackPressTime = 0;
    private long lastResumeTime = 0;
    /**
     * Time of the last accepted generate tap; taps within 1500 ms of it are dropped.
     */
    private long lastGenerateClickTime = 0;
    /**
     * A TextView used as the button; its enabled state, text and background are always switched
     * together when generation starts or ends.
     */
    private TextView generateButton;

    // 기타공통
    private int createdGameCount = 1;

    /**
     * Scans every item and keeps the last index whose item equals the string, so a later duplicate
     * wins; with no match the result stays at 4. The comparison uses equals, so items must be
     * equal to the String itself, e.g. saved "5" against an item "5".
     */
    private int findSpinnerPosition(Spinner spnCnt, String valueToCompare){
        int default_idx = 4;
        for ( int i = 0; i < spnCnt.getCount(); i++) {
            if (spnCnt.getItemAtPosition(i).equals(valueToCompare)) {
                // 같은 요소가 있어 값이 선택됨
                default_idx = i;
            }
        }
        // 값이 없을수 있기 때문에
        return default_idx;
    }

    private void closeScreen() { finish(); }

    // 구글광고삽입
    private NativeAd nativeAd;
    /**
     * Assigns each asset view of the inflated layout, fills the views from the ad, and only then
     * calls setNativeAd, so the view is registered with the ad once its layout is complete.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // 광고 미디어 영역 설정
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);
        // OnHierarchyChangeListener를 사용하여 자식 뷰가 추가될 때마다 조정
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    // Adjusted view bounds make the max height take effect while keeping the
                    // aspect ratio; 240 dp becomes pixels rounded to nearest, e.g. at density
                    // 2.75, 240 × 2.75 + 0.5 = 660.5, which casts to 660.
                    imageView.setAdjustViewBounds(true);
                    // 최대 높이 240dp로 설정
                    imageView.setMaxHeight((int) (240 * parent.getContext().getResources().getDisplayMetrics().density + 0.5f));
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // 기타 설정들
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        String caption = nativeAd.getHeadline();
        // 글자 사이에 폭 없는 공백을 넣어 줄바꿈 허용
        caption = caption.replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(caption);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        // 미디어 콘텐츠 설정
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // 부가적인 설정들
        if (nativeAd.getBody() == null) {
            // INVISIBLE keeps the body's space in the layout, unlike the GONE used below for icon,
            // price and advertiser.
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // 글자 사이에 폭 없는 공백을 넣어 줄바꿈 허용
            String body_content = nativeAd.getBody();
            // The plain body text set just above is replaced by this spaced copy, built the same
            // way as the headline.
            body_content = body_content.replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(body_content);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // Icon and price are hidden whatever the ad carries.
        adView.getIconView().setVisibility(View.GONE);

        adView.getPriceView().setVisibility(View.GONE);

        // The rating arrives as a Double and is narrowed to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.GONE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been assigned and filled.
        adView.setNativeAd(nativeAd);
    }
    /**
     * 복권생성갯수를 변경하기 위한 마킹설정
     * */
    private void showCountDialog()
    {
        // The current count comes from the position, not the item text: position 4 gives "5",
        // which preselects btnMark5.
        String selectedCntTxt = String.valueOf(((Spinner)findViewById(R.id.spnCnt)).getSelectedItemPosition()+1);

        LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogView = inflater.inflate(R.layout.gnwd_ball_dialog, (ViewGroup)findViewById(R.id.layout_root));

        // The dialog buttons btnMark1 to btnMark10 are found by name. Tag 1 marks the single
        // chosen button and tag 0 the rest; the OK handler reads only these tags.
        for(int i=1;i<=10;i++) {
            // 버튼 컨트롤 가져오기
            String buttonName= "btnMark"+String.valueOf(i);
            int resourceId = getResources().getIdentifier(buttonName,
                    "id", getPackageName());
            final Button btnSet =(Button)dialogView.findViewById(resourceId);

            if (selectedCntTxt.equals(String.valueOf(i))){
                btnSet.setTag(1);
                btnSet.setTextColor(Color.parseColor("#FFFFFF"));
                btnSet.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
            }else{
                btnSet.setTag(0);
                btnSet.setTextColor(Color.parseColor("#000000"));
                btnSet.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
            }
            btnSet.invalidate();

            btnSet.setOnClickListener(new View.OnClickListener() {
                // Works like a radio group: every button is cleared to tag 0 and the plain style,
                // then only the tapped one gets tag 1 and the active style.
                public void onClick(View v) {
                    // 버튼을 누를때마다 해당 태그를 모두 0으로 변경
                    for(int i=1;i<=10;i++) {
                        // 버튼 컨트롤 가져오기
                        String buttonName= "btnMark"+String.valueOf(i);
                        int resourceId = getResources().getIdentifier(buttonName,
                                "id", getPackageName());
                        final Button btnRoundBall =(Button)dialogView.findViewById(resourceId);
                        btnRoundBall.setTag(0);
                        btnRoundBall.setTextColor(Color.parseColor("#000000"));
                        btnRoundBall.setBackgroundResource(R.drawable.round_button_dlg_lottoball);
                        btnRoundBall.invalidate();
                    }
                    // 사용자가 선택한 번호에 대해서만 태그를 1로 설정
                    v.setTag(1);
                    final Button customRoundBall = (Button)v;
                    customRoundBall.setTextColor(Color.parseColor("#FFFFFF"));
                    customRoundBall.setBackgroundResource(R.drawable.round_button_dlg_lottoball_active);
                }
            });
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("생성개수");
        builder.setView(dialogView);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            // Takes the first button tagged 1 and selects spinner position i - 1, so btnMark3
            // selects position 2. If no button carries tag 1, the spinner is left unchanged.
            public void onClick(DialogInterface dialog, int which) {
                for(int i=1;i<=10;i++) {
                    // 버튼 컨트롤 가져오기
                    String buttonName= "btnMark"+String.valueOf(i);
                    int resourceId = getResources().getIdentifier(buttonName,"id", getPackageName());
                    final Button btnSet =(Button)dialogView.findViewById(resourceId);

                    if (Integer.valueOf(String.valueOf(btnSet.getTag()))!=1){
                        continue;
                    } else {
                        // 선택한번호만 변경
                        Spinner spnCnt = (Spinner)findViewById(R.id.spnCnt);
                        // If selecting that position throws, the spinner falls back to position 0.
                        try{
                            spnCnt.setSelection(i-1);
                        }catch (Exception e){
                            spnCnt.setSelection(0);
                        }
                        break;
                    }
                }
            }
        });

        // Cancel closes the dialog and leaves the spinner as it was.
        builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        // Tapping outside does not dismiss, so the dialog closes only through OK or cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The gravity is changed on the window attributes before show, so the dialog opens at the
        // top of the screen.
        dialog.getWindow().getAttributes().gravity = Gravity.TOP;
        dialog.show();
    }

    // 윈도 풀 다이얼로그
    private InterstitialAd interstitialAd;
    /**
     * Loads one interstitial asynchronously into the field. After loading, every outcome (shown,
     * failed to show, dismissed) clears it again. In this class it is requested only from
     * onCreate, so at most one ad can be shown per opening of this screen.
     */
    public void loadInterstitialAd() {
        // 구글광고세팅
        String strInteResId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(
                LtprGenAdv.this,
                strInteResId,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // With the field null, showInterstitialAd later does nothing.
                        interstitialAd = null;
                    }
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Dismissal is what finishes the screen on the ad path of
                                // generation, since that path returns without calling finish
                                // itself.
                                super.onAdDismissedFullScreenContent();
                                interstitialAd = null;
                                closeScreen();
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                interstitialAd = null;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                                super.onAdShowedFullScreenContent();
                                // Cleared once showing starts, so the same ad object is never
                                // shown twice.
                                interstitialAd = null;
                            }
                        });
                    }
                });
    }

    // 이면지 관련파라미터
    private static ArrayList<Integer> generatedNumbers = new ArrayList<>();
    /**
     * Both lists are static, so they are shared by every instance of this activity in the process.
     * Generation clears generatedNumbers before each game and candidatePool before each row.
     */
    private static ArrayList<Integer> candidatePool = new ArrayList<>();
    /**
     * Turns the grid tags into one digit string per row for fixed marks and one for excluded
     * marks. For example, row 3 with 2 and 7 fixed gives "27". The strings are stored under
     * sAdvFixList0 to 6 and sAdvOutList0 to 6, always seven of each, in row order.
     */
    private void saveFixedAndOutNumbers()
    {
        ArrayList<String> fixList = new ArrayList<>();
        ArrayList<String> outList= new ArrayList<>();
        String sFixItem="", sOutItem="";
        fixList.clear();outList.clear();
        for(int k=0;k<=6;k++)
        {
            sFixItem="";
            sOutItem="";
            for(int i=0;i<=9;i++) {
                // Row 0 skips digits 0 and 6 to 9, which have no button.
                if (k==0) {
                    if ((i>0) && (i<=5)) {
                        // 첫 줄은 1~5만 사용
                    } else{
                        continue;
                    }
                }
                // 버튼 컨트롤 가져오기
                String ballName = "btnMark"+String.valueOf(k)+String.valueOf(i);
                int ballResId = getResources().getIdentifier(ballName,
                        "id", getPackageName());
                final Button roundBall = (Button)findViewById(ballResId);
                // 태그 첫 자리: 1 정상, 2 고정, 3 제외
                int subtag = Integer.valueOf(
                        String.valueOf(roundBall.getTag()).substring(0,1));
                // The first character of the tag is the mark, e.g. tag 207 reads as "2", so digit
                // 7 goes into the fixed string; normal marks add nothing.
                switch(subtag)
                {
                    case 2:{sFixItem=sFixItem+String.valueOf(i); break; }
                    case 3:{sOutItem=sOutItem+String.valueOf(i); break; }
                    default: break;
                }
            }
            fixList.add(sFixItem);
            outList.add(sOutItem);
        }

        // 저장
        SharedPreferences mPref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor mEdit = mPref.edit();
        for(int i=0;i<=6;i++)
            mEdit.putString("sAdvFixList"+ String.valueOf(i), fixList.get(i));
        for(int i=0;i<=6;i++)
            mEdit.putString("sAdvOutList"+ String.valueOf(i), outList.get(i));
        // commit writes synchronously, so the marks are stored before this method returns.
        mEdit.commit();
    }
    /**
     * Records the generation date as eight digits (year, month, day), option 1, and the game count
     * as a string; onCreate reads that count back to preselect the spinner.
     */
    private void saveGenerationInfo()
    {
        // 작성한 날짜를 지정
        SimpleDateFormat sdfCurrent = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        String strCurDate = sdfCurrent.format(c.getTime());

        // 복권생성일자 저장
        SharedPreferences mPref = getSharedPreferences("myPref", MODE_PRIVATE);
        SharedPreferences.Editor mEditDate = mPref.edit();
        mEditDate.putString("AdvLotCreDate", strCurDate);
        mEditDate.putInt("AdvLotCreOpt", 1);
        mEditDate.putString("AdvCreatedGameCount", String.valueOf(createdGameCount));
        mEditDate.commit();
    }
    // 모든 볼을 리셋하는 함수
    private void resetAllBalls()
    {
        // Sets every grid tag to mark 1, i.e. 10 followed by the digit (107 for digit 7), and
        // restyles it. The change stays in memory until the menu handler saves it.
        for(int k=0;k<=6;k++) {
            for(int i=0;i<=9;i++) {
                if (k==0) {
                    if ((i>0) && (i<=5)) {
                        // 첫 줄은 1~5만 사용
                    } else{
                        continue;
                    }
                }

                // 버튼 컨트롤 가져오기 (복권번호가 아닌것은 생략)
                String ballName = "btnMark"+String.valueOf(k)+String.valueOf(i);
                int ballResId = getResources().getIdentifier(ballName,
                        "id", getPackageName());
                final Button roundBall = (Button)findViewById(ballResId);

                setBallTag(roundBall,1,0,i); // k는 0 고정
                applyBallStyle(roundBall); // 볼 스타일 적용
                roundBall.invalidate();
            }
        }
    }

    // 볼 스타일 적용 함수
    private void applyBallStyle(Button button) {
        // The first digit of the tag picks drawable and text color; any other value leaves the
        // button's look unchanged.
        switch (Integer.valueOf(String.valueOf(button.getTag()).substring(0, 1))) {
            // 정상번호일때
            case 1:
                button.setBackgroundResource(R.drawable.round_button_dlg_lottoball_normal);
                button.setTextColor(Color.parseColor("#FF4081"));
                break;
            // 고정번호일때
            case 2:
                button.setBackgroundResource(R.drawable.round_button_dlg_lottoball_fix);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
            // 제한번호일때
            case 3:
                button.setBackgroundResource(R.drawable.round_button_dlg_lottoball_out);
                button.setTextColor(Color.parseColor("#FFFFFF"));
                break;
        }
    }

    /**
     * Reads the saved strings, sets each grid button's tag and style from them, and attaches the
     * tap handler that cycles the mark.
     */
    private void restoreBallGrid() {
        ArrayList<String> fixList = new ArrayList<>();
        ArrayList<String> outList = new ArrayList<>();
        fixList.clear();
        outList.clear();

        // SharedPreferences에서 조건 설정 불러오기
        SharedPreferences mPref = getSharedPreferences("myPref", MODE_PRIVATE);
        // A missing key reads as "", which leaves every digit of that row normal.
        for (int i = 0; i <= 6; i++) {
            fixList.add(mPref.getString("sAdvFixList" + String.valueOf(i), ""));
        }
        for (int i = 0; i <= 6; i++) {
            outList.add(mPref.getString("sAdvOutList" + String.valueOf(i), ""));
        }

        // 그리드 순회하며 조건에 맞게 버튼 상태 설정
        for (int k = 0; k <= 6; k++) {
            for (int i = 0; i <= 9; i++) {
                if (k == 0) {
                    if (i <= 0 || i > 5) {
                        // 복권번호에 속하지 않는 경우는 패스
                        continue;
                    }
                }

                // 버튼 컨트롤 가져오기 (복권번호가 아닌것은 생략)
                String ballName = "btnMark" + String.valueOf(k) + String.valueOf(i);
                int ballResId = getResources().getIdentifier(ballName, "id", getPackageName());
                final Button roundBall = (Button) findViewById(ballResId);

                // 범위 지정, 불러온 설정에 따라 버튼 상태 설정
                int bexcIncFix = 1;
                int bexcIncOut = 1;

                try {
                    if (fixList.size()>6) {
                        if (fixList.get(k).contains(String.valueOf(i))) {
                            bexcIncFix = 2;
                        }
                    }
                    if (outList.size()>6){
                        // Fixed wins: a digit found in both strings of a row stays fixed and is
                        // never checked against the excluded string.
                        if (bexcIncFix == 1) {
                            if (outList.get(k).contains(String.valueOf(i))) {
                                bexcIncOut = 3;
                            }
                        }
                    }
                } catch (Exception ex) { }

                // 전체설정
                setBallTag(roundBall, bexcIncFix + bexcIncOut - 1, 0, i);
                // The tag set just above combines the two flags: 1 + 1 - 1 = 1 normal, 2 + 1 - 1 =
                // 2 fixed, 1 + 3 - 1 = 3 excluded; both flags raised cannot happen because of the
                // check above.
                applyBallStyle(roundBall);
                roundBall.invalidate();

                // 버튼에 클릭 이벤트 리스너 등록
                roundBall.setOnClickListener(new View.OnClickListener() {
                    // Splits the three-digit tag into mark, row and digit, advances the mark, and
                    // rebuilds the tag with row and digit unchanged.
                    public void onClick(View vi) {
                        String sTag = String.valueOf(vi.getTag());
                        // 왼쪽에서 1번째 글자(1:정상,2:고정,3:제외)
                        int nTagFix = Integer.parseInt(sTag.substring(0, 1));
                        // 왼쪽에서 2번째 글자
                        int nTagRow = Integer.parseInt(sTag.substring(1, 2));
                        // 왼쪽에서 3번째 글자(i:0~9)
                        int nTagDigit = Integer.parseInt(sTag.substring(2, 3));

                        // The cycle for digit 7 runs 107 to 207 to 307 and back to 107; any mark
                        // other than 1 or 2 returns to normal.
                        int nAdvFix = 1;
                        switch (nTagFix) {
                            // 정상 -> 고정
                            case 1: nAdvFix = 2; break;
                            // 고정 -> 제외
                            case 2: nAdvFix = 3; break;
                            // 제외 -> 정상
                            default: nAdvFix = 1; break;
                        }

                        // 태그 설정
                        vi.setTag(Integer.parseInt(String.valueOf(nAdvFix) +
                                String.valueOf(nTagRow) +
                                String.valueOf(nTagDigit)));

                        // Restyles from the new tag, so the look always follows the stored mark.
                        final Button customRoundBall = (Button) vi;
                        applyBallStyle(customRoundBall);
                    }
                });
            }
        }
    }

    // 볼 태그 설정을 위한 함수
    private void setBallTag(Button button,int nType, int nArrayK,int nArrayl) {
        // Builds the tag by joining the three values as text and parsing the result: type 2, row
        // 0, digit 7 gives "207", i.e. 207. With type 1 to 3 the tag always has three digits, so
        // its first character is the mark.
        button.setTag(Integer.parseInt(String.valueOf(nType)+ String.valueOf(nArrayK)+String.valueOf(nArrayl)));
    }

    /**
     * 광고보기
     * */
    private void showInterstitialAd(){
        // 상태값이 저장되어있는 상태
        if (interstitialAd != null) {
            // Shows the ad only if one is held; otherwise nothing happens and the screen stays
            // open.
            interstitialAd.show(LtprGenAdv.this);
        }
    }
    /**
     * 도움말 화면보기
     * ***/
    private void showHelpDialog()
    {
        LayoutInflater inflater =
                LayoutInflater.from(this);
        final View dialogView =
                inflater.inflate(R.layout.gnwd_ball_helpadv_dialog,
                        (ViewGroup)findViewById(R.id.layout_root));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builder.create();
        // Unlike the count dialog, tapping outside dismisses this one.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().gravity = Gravity.TOP;
        dialog.show();
    }

    // 뒤로가기 액션
    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation goes through the same path as the back key.
        onBackPressed();
        return true;
    }
    @Override
    public void onBackPressed() {
        // finish runs after the default back handling.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout is set before any view lookup, the database is opened and
        // the grid restored before listeners can fire, and the generate button is disabled until
        // the end.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_genadv);

        // 구글 네이티브 광고 로딩하기
        loadNativeAd();

        // 백버튼활성화
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // 버튼 RandomNumber 비활성화(로딩중)
        generateButton = (TextView) findViewById(R.id.btnGenLottoNumber);
        // Setup runs with the button disabled; the end of onCreate enables it again, without
        // waiting for either ad to arrive.
        generateButton.setEnabled(false);
        generateButton.setText("번호생성 로딩중..");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
        generateButton.invalidate();

        // Construct a database
        database = new LottoDatabase(this);
        database.open();

        // Restores the marks and attaches the grid tap handlers before the generate handler can
        // read any tag.
        restoreBallGrid();

        // 번호생성시작
        generateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // A second tap within 1500 ms of the last accepted one is ignored, and the
                // timestamp is not updated.
                if (SystemClock.elapsedRealtime() - lastGenerateClickTime < 1500) {
                    return;
                }
                lastGenerateClickTime = SystemClock.elapsedRealtime();

                String sFixItem="", sOutItem="";
                ArrayList<String> fixList = new ArrayList<>();
                ArrayList<String> outList= new ArrayList<>();

                // 버튼 비활성화
                generateButton.setEnabled(false);
                generateButton.setText("번호 생성 중 ...");
                generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new_disable);
                generateButton.invalidate();

                // 조건 데이터를 다시 저장하고 시작
                saveFixedAndOutNumbers();

                // One more than getMaxLotQrp, computed once, so every game of this batch is
                // inserted with the same value.
                int nextUniNum = database.getMaxLotQrp() + 1;
                try {
                    Spinner snp = ((Spinner)findViewById(R.id.spnCnt));
                    // The count is parsed from the selected item's text; text that is not a number
                    // gives 5.
                    createdGameCount = Integer.parseInt(snp.getItemAtPosition(snp.getSelectedItemPosition()).toString());
                } catch (NumberFormatException e) {
                    createdGameCount = 5;
                }


                // 케이스옵션에 따라 도출되는 번호의범위를 설정
                for(int zi=1;zi<=createdGameCount;zi++) {
                    // 이면지 데이터 초기화필요
                    fixList.clear();
                    // Each game rescans the grid the same way as saveFixedAndOutNumbers. The marks
                    // cannot change during the loop, so every game sees identical strings and only
                    // the shuffles differ.
                    outList.clear();
                    generatedNumbers.clear();

                    // 데이터를 다시 얻어내야함
                    for(int k=0;k<=6;k++)
                    {
                        sFixItem="";
                        sOutItem="";
                        for(int i=0;i<=9;i++) {
                            if (k==0) {
                                if ((i>0) && (i<=5)) {
                                    // 첫 줄은 1~5만 사용
                                } else{
                                    continue;
                                }
                            }
                            // 버튼 컨트롤 가져오기
                            String ballName = "btnMark"+String.valueOf(k)+String.valueOf(i);
                            int ballResId = getResources().getIdentifier(ballName,
                                    "id", getPackageName());
                            final Button roundBall = (Button)findViewById(ballResId);
                            // 태그 첫 자리: 1 정상, 2 고정, 3 제외
                            int subtag = Integer.valueOf(
                                    String.valueOf(roundBall.getTag())
                                            .substring(0,1));
                            switch(subtag)
                            {
                                case 2:{sFixItem=sFixItem+String.valueOf(i); break; }
                                case 3:{sOutItem=sOutItem+String.valueOf(i); break; }
                                default: break;
                            }
                        }
                        fixList.add(sFixItem);
                        outList.add(sOutItem);
                    }


                    // 자리마다 후보 번호를 섞어 첫 번째 번호를 선택
                    for (int i = 0; i <= 6; i++) {
                        // If a row has fixed digits, only they are candidates and its exclusions
                        // are ignored; otherwise every allowed digit not excluded is a candidate.
                        // For example, fixed "" and excluded "0123" on row 2 leave 4 to 9, and
                        // fixed "3" on row 0 always yields 3.
                        candidatePool.clear();
                        if (fixList.get(i).length()>0){
                            // 고정번호 중에서 선택
                            for (int j = 0; j <= 9; j++) {
                                if (i==0) {
                                    if ((j>=1)&&(j<=5)){
                                        // 첫 자리는 1~5만 사용
                                    } else {
                                        continue;
                                    }
                                }
                                if (fixList.get(i).contains(String.valueOf(j))){
                                    candidatePool.add(j);
                                }
                            }
                            // Each shuffle uses a fresh Random; the first element of the result is
                            // then taken.
                            Collections.shuffle(candidatePool, new Random());
                            Collections.shuffle(candidatePool, new Random());
                        }else{
                            // 제외번호를 뺀 나머지 중에서 선택
                            for (int j = 0; j <= 9; j++) {
                                if (i==0){
                                    if ((j>=1)&&(j<=5)){
                                        // 첫 자리는 1~5만 사용
                                    } else {
                                        continue;
                                    }
                                }
                                if (!outList.get(i).contains(String.valueOf(j))){
                                    candidatePool.add(j);
                                }
                            }
                            Collections.shuffle(candidatePool, new Random());
                            Collections.shuffle(candidatePool, new Random());
                        }
                        // A row with every digit excluded leaves the pool empty: nothing is saved and
                        // the button comes back.
                        if (candidatePool.isEmpty()) {
                            // Since every game sees the same marks, an empty pool can appear only
                            // in the first game, before any insert. The return also skips
                            // saveGenerationInfo and the delayed block that finishes the screen.
                            AppUtils.showCenterToast(getApplicationContext(), "한 자리의 번호를 모두 제외할 수는 없습니다.");
                            generateButton.setEnabled(true);
                            generateButton.setText("번호 생성");
                            generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
                            return;
                        }
                        // Index 0 of the shuffled pool is a uniform pick among the candidates. Row
                        // 0 draws only from 1 to 5.
                        generatedNumbers.add(candidatePool.get(0));
                    }
                    // Writes the seven picked digits in row order; every other argument is a
                    // constant here.
                    database.insertDrawNumber(0,nextUniNum,1,3,
                            generatedNumbers.get(0),
                            generatedNumbers.get(1),
                            generatedNumbers.get(2),
                            generatedNumbers.get(3),
                            generatedNumbers.get(4),
                            generatedNumbers.get(5),
                            generatedNumbers.get(6),
                            1,
                            Long.toString(0),Long.toString(0));
                }

                // 생성 정보 저장
                saveGenerationInfo();

                // The no-argument Handler binds to the calling thread's looper, which is the main
                // thread in a click handler, so the delayed block can touch views.
                Handler mH = new Handler();
                mH.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 버튼 활성상태
                        generateButton.setEnabled(true);
                        generateButton.setText("번호 생성");
                        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);

                        // 클릭할때마다 클릭을 증가시키고, 일정간격 클릭포인트가 되면, 광고를 보여주기위함
                        SharedPreferences mPref = getSharedPreferences("myPref", MODE_PRIVATE);
                        // The stored counter counts completed generations. A stored 0 becomes 1,
                        // which shows the toast and finishes. On the next run 1 becomes 2, which
                        // resets the counter to 0 and takes the ad path, so every second run shows
                        // the ad.
                        int adv_click_count = mPref.getInt("AdvUserClickCount", 0);
                        ++adv_click_count;
                        SharedPreferences.Editor mEdit = mPref.edit();
                        mEdit.putInt("AdvUserClickCount", adv_click_count);
                        mEdit.commit();
                        // 2번마다 전면광고 표시
                        if (adv_click_count >= 2) {
                            SharedPreferences.Editor mEdit2 = mPref.edit();
                            mEdit2.putInt("AdvUserClickCount", 0);
                            mEdit2.commit();
                            // On this path the screen stays open until the interstitial is
                            // dismissed; if none is held it stays open.
                            showInterstitialAd();
                            return;
                        }
                        AppUtils.showBottomToast(getApplicationContext(),"예상번호가 생성 되었습니다");
                        LtprGenAdv.this.finish();
                    }
                }, 1000); // 1초후에 실행
            }
        });

        // 생성개수 선택 다이얼로그
        countSpinner = (Spinner)findViewById(R.id.spnCnt);
        // Returning true consumes every touch, so the spinner's own dropdown never opens. Because
        // down and up both arrive within 1.5 seconds, only the first event of a tap opens the
        // dialog.
        countSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 클릭 방지를 위해 최근클릭이 1.5초보다 짧다면 클릭을 미리차단
                if (SystemClock.elapsedRealtime() - lastSpinnerClickTime < 1500) {
                    return true;
                }
                lastSpinnerClickTime = SystemClock.elapsedRealtime();
                // 카운트 다이얼로그 보여주기
                showCountDialog();
                return true;
            }
        });

        SharedPreferences mPref = getSharedPreferences("myPref", MODE_PRIVATE);
        // "5" is used when nothing has been saved yet; an unmatched value falls back to position
        // 4.
        String strVal = mPref.getString("AdvCreatedGameCount", "5");
        Spinner spinner = (Spinner) findViewById(R.id.spnCnt);
        spinner.setSelection(findSpinnerPosition(spinner,strVal));

        countSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent != null) {
                    // Child 0 is the view showing the selected item; it may not exist before
                    // layout, hence the null check.
                    if ((parent.getChildAt(0)!=null)) {
                        // 스피너의 선택 항목 디자인설정
                        ((TextView) parent.getChildAt(0)).setTextColor(Color.parseColor("#9E9E9E"));
                        ((TextView) parent.getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // 도움말이 있는 화면(작은화면)
        TextView t = (TextView) findViewById(R.id.txtAdvHelp);
        // Uses the spinner's timestamp, so the help text and the spinner are throttled together.
        t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 클릭 방지를 위해 최근클릭이 1.5초보다 짧다면 클릭을 미리차단
                if (SystemClock.elapsedRealtime() - lastSpinnerClickTime < 1500) {
                    return;
                }
                lastSpinnerClickTime = SystemClock.elapsedRealtime();

                // 도움말 다이얼로그 보여주기
                showHelpDialog();
            }
        });

        // 구글광고삽입
        loadInterstitialAd();

        // 번호생성 버튼 활성화
        generateButton.setEnabled(true);
        // Enabled only after every listener and both ad requests are set up.
        generateButton.setText("번호 생성");
        generateButton.setBackgroundResource(R.drawable.round_button_lottoball_adv_new);
        generateButton.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ltpr_genadv, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the held native ad; an ad arriving after destruction is released in its load
        // callback instead.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }


    /**
     * 네이티브 광고 로딩
     * */
    private void loadNativeAd()
    {
        // 구글광고설정
        String strNativeResId = "YOUR_NATIVE_AD_UNIT_ID";

        // 광고준비
        AdLoader.Builder builder = new AdLoader.Builder(this, strNativeResId);
        // Runs when an ad arrives, possibly after the user has left the screen.
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {

                boolean isDestroyed = false;
                // isDestroyed exists only from API 17, so older devices rely on the finishing and
                // configuration checks alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if(LtprGenAdv.this.isDestroyed()){
                        isDestroyed = true;
                    }
                }
                // 액티비티가 종료 중이거나 종료된 경우 광고를 해제한다.
                if (isDestroyed || LtprGenAdv.this.isFinishing() || LtprGenAdv.this.isChangingConfigurations()){
                    // An ad that arrives while the activity is going away is released at once and
                    // never shown.
                    nativeAd.destroy();
                    return;
                }
                // Any ad already held is handed to destroy() before the new one replaces it, so only
                // one ad is kept.
                if (LtprGenAdv.this.nativeAd != null) {
                    LtprGenAdv.this.nativeAd.destroy();
                }
                LtprGenAdv.this.nativeAd = nativeAd;

                // 광고 프레임 찾기
                final FrameLayout frameLayout = findViewById(R.id.frameAdsHolder);
                // Inflated without a parent, so it takes the frame's layout params when added
                // below.
                final NativeAdView adView = (NativeAdView) LtprGenAdv.this.getLayoutInflater().inflate(R.layout.ad_unified_adv, null);
                populateNativeAdView(nativeAd, adView);
                // 출력된 애드프레임의 모든 내용을 제거후 재삽입
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Video ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored, and the frame keeps whatever it already shows.
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        }).build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // 조건 초기화
            case R.id.action_genadv_clear: {
                // Resets all marks, then saves, so every stored string becomes empty and the next
                // opening restores a clear grid.
                resetAllBalls();
                saveFixedAndOutNumbers();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
