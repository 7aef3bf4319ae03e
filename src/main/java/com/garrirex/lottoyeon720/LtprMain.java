/*
 * Shows the latest lottery draw at the top of the screen and the saved tickets below it, marking
 * each ticket against that draw. It also runs the navigation drawer, the options and long-press
 * menus, the delete dialogs, push-topic settings, one native ad and app sharing. Draw data comes
 * from a remote JSON request in FetchWinningTask and is stored through LottoDatabase.
 * reloadTickets then copies the newest stored record into the winNum, bonusNum and drawKey fields,
 * which TicketListAdapter reads for every row it binds. onResume starts a fetch when the stored
 * draw is older than the previous Friday, always reloads the list, and uses isFetching to refuse a
 * second manual fetch while one is running.
 */
package com.garrirex.lottoyeon720;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LtprMain extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Posts resetBackPressRunnable for the two-second back-press window; it is created with the
     * activity, so it runs on the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Cursor behind the ticket list, owned by this activity: reloadTickets closes the old one
     * before making a new one, and onDestroy closes the last one.
     */
    private Cursor cursor;
    private LottoDatabase dbHelper;
    /**
     * drawKey holds the latest draw date as zero-padded yyyyMMdd, or "00000000" when no draw is
     * stored; bindView appends the close time to it to decide whether a ticket was made after the
     * draw closed.
     */
    private String drawKey, drawDate, selectedNumbers, pendingNumbers;
    /**
     * Digits of the latest draw, copied from the database by reloadTickets. winNum0 is compared
     * with column n0 and winNum1 to winNum6 with n1 to n6. When no record exists they keep their
     * earlier values, which are zero on a fresh activity.
     */
    private int winNum0, winNum1, winNum2, winNum3, winNum4, winNum5,winNum6;
    /**
     * Bonus digits, compared as one block of six with columns n1 to n6; n0 plays no part in the
     * bonus check.
     */
    private int bonusNum1, bonusNum2, bonusNum3, bonusNum4, bonusNum5,bonusNum6;
    /**
     * selectedGroup is the largest lotqrp value reported by the database; rows in that group get
     * the active background.
     */
    private int roundNo, selectedGroup;
    /**
     * Set by the first back press and cleared by resetBackPressRunnable after two seconds, so only
     * a second press inside that window leaves the activity.
     */
    private boolean backPressedOnce;
    /**
     * True from onPreExecute until onPostExecute of FetchWinningTask; the menu fetch checks it,
     * and onResume forces it back to false.
     */
    private boolean isFetching = false;
    /**
     * Latest loaded native ad, kept so it can be destroyed when a newer ad replaces it or when the
     * activity is destroyed.
     */
    private NativeAd nativeAd;

    // delete dialog
    private AlertDialog.Builder deleteAllDialog, deleteOneDialog;
    /**
     * Row chosen through the long-press menu, kept in a field because the delete-one dialog's
     * button is built once in onCreate and reads the row id only when tapped.
     */
    private AdapterView.AdapterContextMenuInfo contextMenuInfo = null;

    ///////////////////////////////////////////////////////////////////////////
    // Win the latest information
    ///////////////////////////////////////////////////////////////////////////
    private void showLatestDraw() {
        // The newest record is one string whose fields are separated by runs of 'm': round,
        // yyyyMMdd date, seven winning digits, then six bonus digits. All fifteen fields are
        // indexed, so a record with fewer fields would throw here. Without any 'm' the header
        // shows fixed placeholder digits instead.
        TextView txtLotDrawRound = (TextView) findViewById(R.id.txtLottoSeq);
        TextView txtLotDrawDate = (TextView) findViewById(R.id.txtLottoDate);
        TextView btnNum0 = (TextView) findViewById(R.id.btnN0);
        TextView btnNum1 = (TextView) findViewById(R.id.btnN1);
        TextView btnNum2 = (TextView) findViewById(R.id.btnN2);
        TextView btnNum3 = (TextView) findViewById(R.id.btnN3);
        TextView btnNum4 = (TextView) findViewById(R.id.btnN4);
        TextView btnNum5 = (TextView) findViewById(R.id.btnN5);
        TextView btnNum6 = (TextView) findViewById(R.id.btnN6);
        TextView btnNumBonus1 = (TextView) findViewById(R.id.btnB1);
        TextView btnNumBonus2 = (TextView) findViewById(R.id.btnB2);
        TextView btnNumBonus3 = (TextView) findViewById(R.id.btnB3);
        TextView btnNumBonus4 = (TextView) findViewById(R.id.btnB4);
        TextView btnNumBonus5 = (TextView) findViewById(R.id.btnB5);
        TextView btnNumBonus6 = (TextView) findViewById(R.id.btnB6);

        String latestdraw = dbHelper.getLatestWinningRecord();
        if (latestdraw.contains("m")) {
            String[] values = latestdraw.split("[m]+");
            txtLotDrawRound.setText(values[0]);

            // values[1] must hold four year digits, two month digits and then the day;
            // substring(6) takes all remaining characters as the day.
            String yy = values[1].substring(0, 4);
            String mm = values[1].substring(4, 6);
            String dd = values[1].substring(6);
            // Month and day go through Integer.parseInt only to drop leading zeros for display, so
            // "03" and "05" show as "3" and "5", while drawKey below keeps the padded text.
            txtLotDrawDate.setText(yy + "." + String.valueOf(Integer.parseInt(mm)) + "." +
                    String.valueOf(Integer.parseInt(dd)));
            // Kept padded so it lines up digit for digit with the ticket timestamps compared in
            // bindView.
            drawKey = yy + mm + dd;

            // 당첨번호 표시
            btnNum0.setText(values[2]);
            btnNum1.setText(values[3]);
            btnNum2.setText(values[4]);
            btnNum3.setText(values[5]);
            btnNum4.setText(values[6]);
            btnNum5.setText(values[7]);
            btnNum6.setText(values[8]);
            btnNumBonus1.setText(values[9]);
            btnNumBonus2.setText(values[10]);
            btnNumBonus3.setText(values[11]);
            btnNumBonus4.setText(values[12]);
            btnNumBonus5.setText(values[13]);
            btnNumBonus6.setText(values[14]);
        } else {
            // No parsable record: zeroed round and date, and a drawKey of zeros, which sorts
            // before any real ticket timestamp.
            txtLotDrawRound.setText("000");
            txtLotDrawDate.setText("0000.00.00");
            drawKey = "00000000";
            btnNum0.setText("1");
            btnNum1.setText("2");
            btnNum2.setText("3");
            btnNum3.setText("4");
            btnNum4.setText("5");
            btnNum5.setText("6");
            btnNum6.setText("7");
            btnNumBonus1.setText("1");
            btnNumBonus2.setText("2");
            btnNumBonus3.setText("3");
            btnNumBonus4.setText("4");
            btnNumBonus5.setText("5");
            btnNumBonus6.setText("6");
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // List
    ///////////////////////////////////////////////////////////////////////////
    private void reloadTickets() {
        // Parses the same record as showLatestDraw into the int fields that the adapter compares
        // with. These fields are filled before the new adapter is set, so every row binds against
        // the current draw. It runs on resume, after each fetch and after each delete.
        selectedNumbers = "00";
        pendingNumbers = "00";
        roundNo = 0;

        // Latest draw to display
        String latestDrawNum = dbHelper.getLatestWinningRecord();
        if (latestDrawNum.contains("m")) {
            String[] datas = latestDrawNum.split("[m]+");
            roundNo = Integer.parseInt(datas[0]);
            // drawDate is the dotted yyyy.MM.dd form of the record date, or the zero date when no
            // record exists.
            drawDate = datas[1].substring(0, 4) + "." + datas[1].substring(4, 6) + "." + datas[1].substring(6);

            winNum0 = Integer.parseInt(datas[2]);
            winNum1 = Integer.parseInt(datas[3]);
            winNum2 = Integer.parseInt(datas[4]);
            winNum3 = Integer.parseInt(datas[5]);
            winNum4 = Integer.parseInt(datas[6]);
            winNum5 = Integer.parseInt(datas[7]);
            winNum6 = Integer.parseInt(datas[8]);
            bonusNum1 = Integer.parseInt(datas[9]);
            bonusNum2 = Integer.parseInt(datas[10]);
            bonusNum3 = Integer.parseInt(datas[11]);
            bonusNum4 = Integer.parseInt(datas[12]);
            bonusNum5 = Integer.parseInt(datas[13]);
            bonusNum6 = Integer.parseInt(datas[14]);
        } else {
            drawDate = "0000.00.00";
        }

        // Reads the record a second time to refresh the header views and drawKey, which the
        // adapter also needs.
        showLatestDraw();
        selectedGroup = dbHelper.getMaxLotQrp();
        // The previous cursor is closed before it is replaced, so repeated reloads do not leave
        // cursors open.
        if (cursor != null) {
            cursor.close();
        }
        cursor = dbHelper.getNumberCursor();
        // A new adapter on every reload; bindView reads the activity fields at bind time, so the
        // rows show the values just set above.
        final TicketListAdapter adapter = new TicketListAdapter(this, cursor);
        ListView lv = (ListView) this.findViewById(android.R.id.list);
        lv.setAdapter(adapter);

        LinearLayout layEmpty = (LinearLayout) findViewById(R.id.layNotEntered);
        // The empty-state layout appears when the cursor has no rows and is removed as soon as one
        // exists.
        if (lv.getAdapter().getCount() < 1) {
            layEmpty.setVisibility(View.VISIBLE);
        } else {
            layEmpty.setVisibility(View.GONE);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // List adapter
    ///////////////////////////////////////////////////////////////////////////
    private class TicketListAdapter extends CursorAdapter {

        LayoutInflater inflater;

        /**
         * Builds one row per ticket from the cursor. The row's digit colors, background and result
         * label depend on the activity's draw fields and on the stored close time.
         */
        public TicketListAdapter(Context context, Cursor c) {
            super(context, c);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // 출력 객체
            TextView txtCreateDate = (TextView) view.findViewById(R.id.txtLotDate);
            TextView txtCreateTime = (TextView) view.findViewById(R.id.txtLotTime);
            TextView txtNum0 = (TextView) view.findViewById(R.id.num0);
            TextView txtNum1 = (TextView) view.findViewById(R.id.num1);
            TextView txtNum2 = (TextView) view.findViewById(R.id.num2);
            TextView txtNum3 = (TextView) view.findViewById(R.id.num3);
            TextView txtNum4 = (TextView) view.findViewById(R.id.num4);
            TextView txtNum5 = (TextView) view.findViewById(R.id.num5);
            TextView txtNum6 = (TextView) view.findViewById(R.id.num6);
            TextView txtResult = (TextView) view.findViewById(R.id.txtWinResult);
            LinearLayout layBack = (LinearLayout) view.findViewById(R.id.layBack);

            // Active ticket
            int lotQrpNum = cursor.getInt(cursor.getColumnIndex("lotqrp"));
            if (lotQrpNum == selectedGroup) {
                layBack.setBackgroundResource(R.drawable.view_item_selector);
            } else {
                layBack.setBackgroundResource(R.drawable.view_item_selector_inactive);
            }

            // Numbers
            txtCreateDate.setText(cursor.getString(cursor.getColumnIndex("credate")));
            txtCreateTime.setText(cursor.getString(cursor.getColumnIndex("cretime")));
            txtNum0.setText(cursor.getString(cursor.getColumnIndex("n0")));
            txtNum1.setText(cursor.getString(cursor.getColumnIndex("n1")));
            txtNum2.setText(cursor.getString(cursor.getColumnIndex("n2")));
            txtNum3.setText(cursor.getString(cursor.getColumnIndex("n3")));
            txtNum4.setText(cursor.getString(cursor.getColumnIndex("n4")));
            txtNum5.setText(cursor.getString(cursor.getColumnIndex("n5")));
            txtNum6.setText(cursor.getString(cursor.getColumnIndex("n6")));

            // Creation date and time are joined and their dots and colons removed, so a yyyy.MM.dd
            // date and an HH:mm:ss time become one 14-digit string.
            String ticketDate = cursor.getString(cursor.getColumnIndex("credate")) +
                    cursor.getString(cursor.getColumnIndex("cretime"));
            ticketDate = ticketDate.replaceAll("[.:]+", "");

            SharedPreferences pref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
            // Close time saved by the last fetch; until a fetch has stored one, the fixed "100000"
            // default is used.
            String lottoclosetime = pref.getString("lotclosetime", "100000");
            // Compare with the draw close time (> 0: created after the latest draw)
            int dateCompare = ticketDate.compareTo(drawKey+lottoclosetime);

            // Display winning results
            int matchCount = 0;
            // Coloring rule used for every digit: for a ticket made after the close time, a
            // matched digit gets the highlight ball and an unmatched one the normal ball. For
            // older tickets, a matched digit gets the normal ball and an unmatched one a blank
            // ball with grey text.
            if (winNum6 == cursor.getInt(cursor.getColumnIndex("n6"))) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum6, 6);
                } else {
                    setBallBackground(txtNum6, 6);
                }
                txtNum6.setTextColor(Color.parseColor("#FFFFFF"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum6, 6);
                    txtNum6.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    txtNum6.setBackgroundResource(R.drawable.circle_blank_lottoball6);
                    txtNum6.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }
            if (winNum5 == cursor.getInt(cursor.getColumnIndex("n5")) && matchCount > 0) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum5, 5);
                } else {
                    setBallBackground(txtNum5, 5);
                }
                txtNum5.setTextColor(Color.parseColor("#FFFFFF"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum5, 5);
                    txtNum5.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    txtNum5.setBackgroundResource(R.drawable.circle_blank_lottoball5);
                    txtNum5.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }

            if (winNum4 == cursor.getInt(cursor.getColumnIndex("n4")) && matchCount > 1) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum4, 4);
                } else {
                    setBallBackground(txtNum4, 4);
                }
                txtNum4.setTextColor(Color.parseColor("#FFFFFF"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum4, 4);
                    txtNum4.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    txtNum4.setBackgroundResource(R.drawable.circle_blank_lottoball4);
                    txtNum4.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }

            if (winNum3 == cursor.getInt(cursor.getColumnIndex("n3")) && matchCount > 2) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum3, 3);
                } else {
                    setBallBackground(txtNum3, 3);
                }
                txtNum3.setTextColor(Color.parseColor("#FFFFFF"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum3, 3);
                    txtNum3.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    txtNum3.setBackgroundResource(R.drawable.circle_blank_lottoball3);
                    txtNum3.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }

            if (winNum2 == cursor.getInt(cursor.getColumnIndex("n2")) && matchCount > 3) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum2, 2);
                } else {
                    setBallBackground(txtNum2, 2);
                }
                txtNum2.setTextColor(Color.parseColor("#FFFFFF"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum2, 2);
                    txtNum2.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    txtNum2.setBackgroundResource(R.drawable.circle_blank_lottoball2);
                    txtNum2.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }

            if (winNum1 == cursor.getInt(cursor.getColumnIndex("n1")) && matchCount > 4) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum1, 1);
                } else {
                    setBallBackground(txtNum1, 1);
                }
                txtNum1.setTextColor(Color.parseColor("#FFFFFF"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum1, 1);
                    txtNum1.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    txtNum1.setBackgroundResource(R.drawable.circle_blank_lottoball1);
                    txtNum1.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }

            // n0 counts only after all six digits matched, which raises matchCount to 7; n0 uses
            // its own darker text color instead of white.
            if (winNum0 == cursor.getInt(cursor.getColumnIndex("n0")) && matchCount > 5) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum0, 0);
                } else {
                    setBallBackground(txtNum0, 0);
                }
                txtNum0.setTextColor(Color.parseColor("#848383"));
                matchCount = matchCount + 1;
            } else {
                if (dateCompare > 0) {
                    setBallBackground(txtNum0, 0);
                    txtNum0.setTextColor(Color.parseColor("#848383"));
                } else {
                    txtNum0.setBackgroundResource(R.drawable.circle_blank_lottoball0);
                    txtNum0.setTextColor(Color.parseColor("#9E9E9E"));
                }
            }

            // Check the bonus number
            int bonusCompare = 0;
            if (bonusNum1 == cursor.getInt(cursor.getColumnIndex("n1")) &&
                    bonusNum2 == cursor.getInt(cursor.getColumnIndex("n2")) &&
                    bonusNum3 == cursor.getInt(cursor.getColumnIndex("n3")) &&
                    bonusNum4 == cursor.getInt(cursor.getColumnIndex("n4")) &&
                    bonusNum5 == cursor.getInt(cursor.getColumnIndex("n5")) &&
                    bonusNum6 == cursor.getInt(cursor.getColumnIndex("n6"))) {
                if (dateCompare > 0) {
                    setHighlightBallBackground(txtNum1, 1);
                    setHighlightBallBackground(txtNum2, 2);
                    setHighlightBallBackground(txtNum3, 3);
                    setHighlightBallBackground(txtNum4, 4);
                    setHighlightBallBackground(txtNum5, 5);
                    setHighlightBallBackground(txtNum6, 6);
                } else {
                    setBallBackground(txtNum1, 1);
                    setBallBackground(txtNum2, 2);
                    setBallBackground(txtNum3, 3);
                    setBallBackground(txtNum4, 4);
                    setBallBackground(txtNum5, 5);
                    setBallBackground(txtNum6, 6);
                }
                txtNum1.setTextColor(Color.parseColor("#FFFFFF"));
                txtNum2.setTextColor(Color.parseColor("#FFFFFF"));
                txtNum3.setTextColor(Color.parseColor("#FFFFFF"));
                txtNum4.setTextColor(Color.parseColor("#FFFFFF"));
                txtNum5.setTextColor(Color.parseColor("#FFFFFF"));
                txtNum6.setTextColor(Color.parseColor("#FFFFFF"));
                bonusCompare = 1;
            }

            // Maps the run length to a rank label: 7 (all seven digits) gives the first rank and 1
            // (only n6) the seventh; 0 gives "x".
            String winResult = "";
            switch (matchCount) {
                case 1:
                    winResult = "7 등";
                    break;
                case 2:
                    winResult = "6 등";
                    break;
                case 3:
                    winResult = "5 등";
                    break;
                case 4:
                    winResult = "4 등";
                    break;
                case 5:
                    winResult = "3 등";
                    break;
                case 6:
                    winResult = "2 등";
                    break;
                case 7:
                    winResult = "1 등";
                    break;
                default:
                    winResult = "x";
                    break;
            }

            // Later checks overwrite earlier ones: the bonus label replaces the rank, the all-zero
            // selectedNumbers check blanks it, and a ticket made after the close time always shows
            // the star, whatever it matched.
            if (bonusCompare == 1) {
                winResult = "보너스";
            }
            if (selectedNumbers.equals("00#00#00#00#00#00#00")) {
                winResult = "";
            }
            if (dateCompare > 0) {
                winResult = "☆";
            }
            txtResult.setText(winResult);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // The row is bound as soon as it is inflated. It is made long-clickable so a long
            // press reaches the context menu registered on the list in onCreate.
            View v = LayoutInflater.from(context).inflate(R.layout.ltpr_view_row, parent, false);
            bindView(v, context, cursor);
            v.setLongClickable(true);
            return v;
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Web request API
    ///////////////////////////////////////////////////////////////////////////
    private class FetchWinningTask extends AsyncTask<String, String, JSONObject> {

        /**
         * Runs off the main thread. It sends "tr" with the latest version stored in the database
         * and "tim" with the current time as yyyyMMddHHmmss. Whatever the client returns is passed
         * on, and a null result is handled in onPostExecute.
         */
        @Override
        protected JSONObject doInBackground(String... args) {
            HttpJsonClient jsonHttpClient = new HttpJsonClient();
            String trnoNum = dbHelper.getLatestVersion();
            String timStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(Calendar.getInstance().getTime());
            HashMap<String, String> parameter = new HashMap<>();
            parameter.put("tr", trnoNum);
            parameter.put("tim", timStamp);
            // Get lottoyeon720 winnumber json
            JSONObject json = jsonHttpClient.request("https://app-host.example/calgrp/lottoyeon720win.php",
                    "GET", parameter);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Stays false when nothing came back or an entry did not parse.
            boolean saved = false;
            // Each entry of the "lottoyeon720win" array is saved. A missing or mistyped key throws
            // JSONException and ends the loop. Entries saved before that point stay in the
            // database, but saved stays false and the failure message is shown.
            try {
                if (json != null) {
                    // Json parsing
                    JSONArray winnums = json.getJSONArray("lottoyeon720win");

                    // DB insert
                    for (int i = 0; i < winnums.length(); i++) {
                        JSONObject c = winnums.getJSONObject(i);

                        int lotSeq = c.getInt("lotseq");
                        String lotDate = c.getString("lotdate");
                        int n0 = c.getInt("n0");
                        int n1 = c.getInt("n1");
                        int n2 = c.getInt("n2");
                        int n3 = c.getInt("n3");
                        int n4 = c.getInt("n4");
                        int n5 = c.getInt("n5");
                        int n6 = c.getInt("n6");
                        int b1 = c.getInt("b1");
                        int b2 = c.getInt("b2");
                        int b3 = c.getInt("b3");
                        int b4 = c.getInt("b4");
                        int b5 = c.getInt("b5");
                        int b6 = c.getInt("b6");
                        String trver = c.getString("trver");
                        String lotclosetime = c.getString("lotclosetime");

                        // DB insert
                        dbHelper.saveWinning(lotSeq, n0, n1, n2, n3, n4, n5, n6,
                                b1, b2, b3, b4, b5, b6, lotDate, trver, lotclosetime);

                        // The close time is written with commit once per entry, so the value left
                        // in preferences comes from the last entry in the array.
                        SharedPreferences pref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("lotclosetime", lotclosetime);
                        editor.commit();
                    }
                    showLatestDraw();
                    saved = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after both success and failure: it clears the flag, hides the loading text, and
            // reloads the list so rows are judged against whatever draw is now newest.
            isFetching = false;
            TextView txtLoad = (TextView) findViewById(R.id.txtTransWinMsg);
            txtLoad.setVisibility(View.GONE);
            reloadTickets();
            Snackbar.make(txtLoad, saved ? "최근 당첨번호 받기가 완료 되었습니다." : "최근 당첨번호 받기에 실패했습니다.",
                    Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

        @Override
        protected void onPreExecute() {
            // Set on the main thread before the background work starts, so a menu tap during the
            // request is refused instead of starting a second task.
            isFetching = true;
            // Show the loading message
            TextView txtLoad = (TextView) findViewById(R.id.txtTransWinMsg);
            txtLoad.setVisibility(View.VISIBLE);
            txtLoad.invalidate();
            super.onPreExecute();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Handle multiple key pressed
    ///////////////////////////////////////////////////////////////////////////
    private final Runnable resetBackPressRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted two seconds after the first back press; once it runs, the next press counts
            // as a first press again.
            backPressedOnce = false;
        }
    };

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and that press does not count toward leaving. Otherwise
        // the first press arms the flag and shows a hint, and a second press within 2000 ms
        // finishes through the superclass.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.backPressedOnce = true;
            AppUtils.showCenterToast(getApplicationContext(), "뒤로 버튼을 한번 더\n누르시면 종료됩니다.");
            handler.postDelayed(resetBackPressRunnable, 2000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ltpr_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The download item starts a new task only when none is running; a single AsyncTask
        // instance can be executed only once, so a fresh one is created each time.
        if (id == R.id.action_downwin) {
            if (isFetching) {
                AppUtils.showBottomToast(getApplicationContext(), "최근 당첨번호를 받고 있는 중입니다.");
            } else {
                FetchWinningTask win720Task = new FetchWinningTask();
                win720Task.execute();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each screen is started with an explicit intent, and ActivityNotFoundException is
        // swallowed, so a missing activity leaves the user on this screen.
        if (id == R.id.nav_listwin) {
            try {
                Intent intent = new Intent(this, LtprListWin.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else if (id == R.id.nav_lottoyeon) {
            try {
                // URL and title are passed through shared preferences instead of intent extras;
                // commit writes them synchronously before the next activity is started.
                SharedPreferences pref = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("goWebUrlYeon", "https://app-host.example/policy/lottoyeon720_yeon.php?v=108");
                editor.putString("goWebTitleYeon", "연금복권720+ 당첨번호");
                editor.commit();

                Intent intent = new Intent(this, LtprWebYeon.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }

        } else if (id == R.id.nav_create_gen) {
            try {
                Intent intent = new Intent(this, LtprGen.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else if (id == R.id.nav_create_genadv) {
            try {
                Intent intent = new Intent(this, LtprGenAdv.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else if (id == R.id.nav_delete_all) {
            // A new dialog is created from the shared builder on each use, without a title window
            // and placed at the bottom of the screen.
            Dialog del_all_dialog = deleteAllDialog.create();
            del_all_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            del_all_dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
            del_all_dialog.show();
        } else if (id == R.id.nav_delete_one) {
            // Single deletion is done from the long-press menu, so this item only shows a hint
            // about it.
            AppUtils.showLongToast(getApplicationContext(),
                    "삭제하려는 생성번호를 꾹 누르면 삭제메뉴가 표시됩니다.");
        } else if (id == R.id.nav_alarm) {
            showSettingDialog();
        } else if (id == R.id.nav_share) {
            shareApp();
        } else if (id == R.id.nav_help) {
            try {
                SharedPreferences pref = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("goWebUrl", "https://app-host.example/policy/lottoyeon720_help.php?v=108");
                editor.putString("goWebTitle", "도움말");
                editor.commit();
                Intent intent = new Intent(this, LtprWeb.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else if (id == R.id.nav_notice) {
            try {
                SharedPreferences pref = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("goWebUrl", "https://app-host.example/policy/lottoyeon720_notice.php?v=108");
                editor.putString("goWebTitle", "새소식");
                editor.commit();
                Intent intent = new Intent(this, LtprWeb.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        } else if (id == R.id.nav_policy) {
            try {
                SharedPreferences pref = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("goWebUrl", "https://app-host.example/policy/lottoyeon720.php");
                editor.putString("goWebTitle", "개인정보처리방침");
                editor.commit();
                Intent intent = new Intent(this, LtprWeb.class);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        // The drawer closes after any item, and returning true marks the item as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Context menu
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The menu holds one entry with id 3, and onContextItemSelected matches that same id.
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("삭제메뉴");
        menu.setHeaderIcon(android.R.drawable.ic_menu_delete);
        menu.add(0, 3, 0, "선택한 생성번호 삭제");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 3:
                // delete one ticket
                contextMenuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                Dialog one_dialog = deleteOneDialog.create();
                one_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                one_dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
                one_dialog.show();
                return true;

            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    ///////////////////////////////////////////////////////////////////////////
    // onCreate
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the database is opened here, before onResume queries it. The list itself
        // is first filled by reloadTickets in onResume.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_main);

        MobileAds.initialize(this);

        loadNativeAd();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Database
        dbHelper = new LottoDatabase(this);
        // dbHelper stays open for the activity's lifetime; every list, draw and delete call uses
        // it.
        dbHelper.open();

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(LtprMain.this, LtprGen.class);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // If getting or changing the support action bar throws, the toolbar's own title view is
        // hidden instead.
        try {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
        } catch (Exception e) {
            TextView txtTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            txtTitle.setVisibility(View.GONE);
        }

        // delete all list
        deleteAllDialog = new AlertDialog.Builder(this);
        deleteAllDialog.setTitle("생성번호 전체삭제");
        deleteAllDialog.setMessage("자료를 모두 삭제 하시겠습니까?\n삭제된 자료는 복구되지 않습니다.");
        deleteAllDialog.setIcon(android.R.drawable.ic_menu_delete);
        deleteAllDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                dbHelper.deleteAllNumbers();
                reloadTickets();
                AppUtils.showCenterToast(getApplicationContext(), "자료가 모두 삭제 되었습니다.");
            }
        });
        deleteAllDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                Toast t;
                t = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.",
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        });

        // delete one list
        deleteOneDialog = new AlertDialog.Builder(this);
        deleteOneDialog.setTitle("생성번호 선택삭제");
        deleteOneDialog.setMessage("선택한 자료를 삭제 하시겠습니까?");
        deleteOneDialog.setIcon(android.R.drawable.ic_menu_delete);
        deleteOneDialog.setPositiveButton("예", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                // Deletes by the id saved from the long-pressed row and then rebuilds the list so
                // the row disappears.
                dbHelper.deleteNumber(contextMenuInfo.id);
                reloadTickets();
                AppUtils.showCenterToast(getApplicationContext(), "자료가 삭제 되었습니다.");
            }
        });
        deleteOneDialog.setNegativeButton("아니오", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                Toast t;
                t = Toast.makeText(getApplicationContext(), "삭제가 취소 되었습니다.",
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        });

        // Subscribe to the notification topic unless the user turned it off
        SharedPreferences prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        int checkAppFirstPushEnabled = prefs.getInt("PushEnabledNoti", 0);
        try {
            if (checkAppFirstPushEnabled < 2) {
                String lottoTopic = "lottoyeon720noti";
                FirebaseMessaging.getInstance().subscribeToTopic(lottoTopic);

                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("PushEnabledNoti", 1);
                editor.commit();
            } else if (checkAppFirstPushEnabled == 2) {
                String lottoTopic = "lottoyeon720noti";
                FirebaseMessaging.getInstance().unsubscribeFromTopic(lottoTopic);
            }
        } catch (Exception ex) {
        }

        // Declare the context menu view
        ListView lv = (ListView) findViewById(android.R.id.list);
        registerForContextMenu(lv);

        // Show the notification message when launched with one
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("msg")) {
                String msgS = intent.getStringExtra("msg");
                if (msgS != null)
                    showAlarmDialog(intent);
            }
        }
    }

    private void loadNativeAd() {
        // Builds a loader for one native ad whose callback puts the ad into frameAdsHolder.
        AdLoader.Builder builder = new AdLoader.Builder(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // If the activity is already destroyed, finishing or changing configuration, the
                // new ad is destroyed at once and never shown. isDestroyed exists only from API
                // 17, so older devices count as not destroyed.
                boolean isDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? isDestroyed() : false;
                if (isDestroyed || isFinishing() || isChangingConfigurations()) {
                    unifiedNativeAd.destroy();
                    return;
                }
                // The previous ad is destroyed before the field takes the new one.
                if (LtprMain.this.nativeAd != null) {
                    LtprMain.this.nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = (FrameLayout)findViewById(R.id.frameAdsHolder);
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_main, null);
                bindNativeAd(unifiedNativeAd, adView);
                // Old views are removed so the frame holds only the current ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }

        });
        // Video ads start muted.
        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);
        // Load failures are ignored
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
            }
        };

        AdLoader adLoader = builder.withAdListener(adListener).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    private void bindNativeAd(NativeAd nativeAd, NativeAdView adView) {
        // Links each asset view in the layout to the ad view and then fills them. setNativeAd is
        // called last so the ad is registered with views that already hold its content.
        MediaView mediaView = adView.findViewById(R.id.ad_media);

        adView.setMediaView(mediaView);

        // Let media images keep their aspect ratio
        mediaView.setOnHierarchyChangeListener(
                new ViewGroup.OnHierarchyChangeListener() {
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

        // Assets that can be provided
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        // Zero-width spaces after each character let the text wrap anywhere
        String titleS = nativeAd.getHeadline().replaceAll(".(?!$)", "$0\u200B");
        ((TextView) adView.getHeadlineView()).setText(titleS);
        ((TextView) adView.getHeadlineView()).setEllipsize(TextUtils.TruncateAt.END);
        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // Hide the body when there is none
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            // The body text is set again with the same zero-width spacing as the headline; this
            // second text is the one shown.
            String bodyS = nativeAd.getBody().replaceAll(".(?!$)", "$0\u200B");
            ((TextView) adView.getBodyView()).setText(bodyS);
            ((TextView) adView.getBodyView()).setEllipsize(TextUtils.TruncateAt.END);
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        MediaContent mediaContent = nativeAd.getMediaContent();

        // By default the media view is shown and the icon is hidden.
        mediaView.setVisibility(View.VISIBLE);
        adView.getIconView().setVisibility(View.GONE);

        // Show the icon instead of narrow video content
        if (mediaContent.hasVideoContent() && nativeAd.getIcon() != null && mediaContent.getAspectRatio() < 0.8) {
            mediaView.setVisibility(View.GONE);
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, star rating and advertiser are always hidden, whatever the ad supplies.
        adView.getPriceView().setVisibility(View.GONE);
        adView.getStarRatingView().setVisibility(View.GONE);
        adView.getAdvertiserView().setVisibility(View.GONE);

        adView.setNativeAd(nativeAd);
    }

    @Override
    protected void onDestroy() {
        // Releases the ad and the list cursor before the activity goes away.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    private void setBallBackground(TextView view, int idx) {
        // Indexes 1 to 6 pick the ball of that position; any other value, including 0, falls
        // through to ball 0.
        view.setBackgroundResource(
                idx == 1 ? R.drawable.circle_button_lottoball1 :
                        idx == 2 ? R.drawable.circle_button_lottoball2 :
                                idx == 3 ? R.drawable.circle_button_lottoball3 :
                                        idx == 4 ? R.drawable.circle_button_lottoball4 :
                                                idx == 5 ? R.drawable.circle_button_lottoball5 :
                                                        idx == 6 ? R.drawable.circle_button_lottoball6 :
                                                                R.drawable.circle_button_lottoball0
        );
    }

    private void setHighlightBallBackground(TextView view, int idx) {
        // Same mapping as setBallBackground but with the highlight drawables, used for matched
        // digits on tickets made after the close time.
        view.setBackgroundResource(
                idx == 1 ? R.drawable.circle3_button_lottoball1 :
                        idx == 2 ? R.drawable.circle3_button_lottoball2 :
                                idx == 3 ? R.drawable.circle3_button_lottoball3 :
                                        idx == 4 ? R.drawable.circle3_button_lottoball4 :
                                                idx == 5 ? R.drawable.circle3_button_lottoball5 :
                                                        idx == 6 ? R.drawable.circle3_button_lottoball6 :
                                                                R.drawable.circle3_button_lottoball0
        );
    }

    private void showAlarmDialog(Intent intent) {
        // Nothing happens without an intent, without a "msg" extra, or when that extra is null.
        if (intent == null) return;
        if (!intent.hasExtra("msg")) return;

        String msgS = intent.getStringExtra("msg");
        if (msgS == null) return;

        LayoutInflater localLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup mtaview = (ViewGroup) findViewById(R.id.layout_alarm_root);
        // The dialog layout is inflated into layout_alarm_root when one is found; the message text
        // is then looked up in the returned view.
        View layoutAlertView = localLayoutInflater.inflate(R.layout.gnwd_alarm_dialog, mtaview);
        TextView txtAlertContent = (TextView) layoutAlertView.findViewById(R.id.titledata);
        txtAlertContent.setText(msgS);

        AlertDialog.Builder oDialog = new AlertDialog.Builder(this);
        oDialog.setIcon(R.drawable.pushtop);
        oDialog.setTitle("새소식");
        oDialog.setView(layoutAlertView);
        // The only button. Closing the dialog also starts a new winning-number fetch.
        oDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppUtils.showBottomToast(getApplicationContext(), "행운이 가득한 하루 되세요~");
                FetchWinningTask win720Task = new FetchWinningTask();
                win720Task.execute();
            }
        });

        Dialog dlgDialog = oDialog.create();
        // requestWindowFeature must come before show, which is why the dialog is created first and
        // shown last.
        dlgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dlgDialog.show();
    }

    // Notification settings dialog
    private void showSettingDialog() {
        // Shows a two-choice dialog and applies the choice to the push topic and to
        // PushEnabledNoti.
        LayoutInflater localLayoutInflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup mtaview = (ViewGroup) findViewById(R.id.layout_setting_root);
        View layoutAlertView = localLayoutInflater.inflate(R.layout.gnwd_setting_dialog, mtaview);
        RadioGroup group = (RadioGroup) layoutAlertView.findViewById(R.id.radioGroupNew);

        SharedPreferences pref = this.getSharedPreferences("myPref", Context.MODE_PRIVATE);
        // An unset value counts as 1, so the enabled choice is preselected; any value other than 1
        // preselects disabled.
        int newResult = pref.getInt("PushEnabledNoti", 1);

        // The first child of the group must be the enable button and the second the disable
        // button, because the index chosen below is read the same way.
        RadioButton newEnabledRadioButton = (RadioButton) group.getChildAt(0);
        RadioButton newDisabledRadioButton = (RadioButton) group.getChildAt(1);

        if (newResult == 1) {
            newEnabledRadioButton.setChecked(true);
        } else {
            newDisabledRadioButton.setChecked(true);
        }

        AlertDialog.Builder oDialog = new AlertDialog.Builder(this);
        oDialog.setTitle("알림 설정");
        oDialog.setView(layoutAlertView);
        oDialog.setPositiveButton("적용", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                SharedPreferences prefs = getSharedPreferences("myPref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                int checked = group.getCheckedRadioButtonId();
                // Index 0 subscribes and stores 1; any other index unsubscribes and stores 2, the
                // value onCreate reads to unsubscribe on later launches.
                int index = group.indexOfChild(group.findViewById(checked));

                String alertMsg = "";
                // The preference is committed only when the topic call returns without throwing;
                // on an exception nothing is saved and a retry-later message is shown.
                try {
                    if (index == 0) {
                        String lottoTopic = "lottoyeon720noti";
                        FirebaseMessaging.getInstance().subscribeToTopic(lottoTopic);

                        editor.putInt("PushEnabledNoti", 1);
                    } else {
                        String lottoTopic = "lottoyeon720noti";
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(lottoTopic);
                        editor.putInt("PushEnabledNoti", 2);
                    }

                    alertMsg = index == 0 ? "알림이 허용 되었습니다." : "알림이 차단 되었습니다.";
                    editor.commit();
                } catch (Exception ex) {
                    alertMsg = "알림 처리가 지연되고 있습니다. 나중에 다시 시도해 주세요.";
                }
                AppUtils.showBottomToast(getApplicationContext(), alertMsg);
            }
        });

        oDialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Toast t;
                t = Toast.makeText(getApplicationContext(), "취소 되었습니다.",
                        Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
        });
        Dialog dlgDialog = oDialog.create();
        // Touching outside does not close the dialog, so the user must pick one of the two
        // buttons.
        dlgDialog.setCanceledOnTouchOutside(false);
        dlgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlgDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;
        dlgDialog.show();
    }

    ///////////////////////////////////////////////////////////////////////////
    // onNewIntent
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return this intent, and the message is shown before the intent
        // is cleared. Extras, action, data and flags are then stripped from the same object, so a
        // later read of it finds no "msg".
        setIntent(intent);
        showAlarmDialog(intent);
        super.onNewIntent(intent);

        intent.replaceExtras(new Bundle());
        intent.setAction("");
        intent.setData(null);
        intent.setFlags(0);
    }

    ///////////////////////////////////////////////////////////////////////////
    // onResume
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected void onResume() {
        // The flag is reset on every resume. A fetch starts only when the stored draw is outdated,
        // but the list reloads in either case: it shows the stored data at once and is reloaded
        // again when the fetch finishes.
        super.onResume();
        isFetching = false;
        if (isDrawOutdated()) {
            FetchWinningTask win720Task = new FetchWinningTask();
            win720Task.execute();
        }

        reloadTickets();
    }

    private boolean isDrawOutdated() {
        // Moves today to the Thursday of the current week (which week depends on the locale's
        // first weekday) and then back six days, to the Friday before it. Both dates become
        // eight-digit yyyyMMdd numbers, which fit in an int. A stored draw date below that
        // Friday's number counts as outdated; an equal or later date does not.
        String latestDrawDate = dbHelper.getLatestWinDate();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        cal.add(Calendar.DATE, -6);
        Date lastFriday = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String thisWeek = sdf.format(lastFriday);
        return (Integer.parseInt(latestDrawDate) < Integer.parseInt(thisWeek));
    }

    // Share the app
    public void shareApp() {
        // Sends a fixed text through a share chooser, using per-app targets built from the
        // installed handlers.
        String newLine = System.getProperty("line.separator");
        String strShareMessage = "연금복권720+ 당첨 예상번호 자동으로 생성합니다. 최신 당첨번호 비교 조회. #연금복권720+ 앱에서 #연금복권 1등 당첨번호, 보너스 확인 하세요." + newLine + newLine + "연금복권720+"
                + newLine + "https://app-host.example/lottoyeon720";

        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        shareIntent.putExtra("android.intent.extra.SUBJECT", "연금복권720+");
        shareIntent.putExtra("android.intent.extra.TEXT", strShareMessage);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
        // Without any handler for the share intent the method returns and nothing opens.
        if (resInfo == null || resInfo.isEmpty()) {
            return;
        }

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        // Each handler gets its own explicit LabeledIntent with its label and icon. Packages whose
        // name contains "sbrowser" are skipped.
        for (ResolveInfo info : resInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            String packageName = activityInfo.packageName;
            if (packageName.contains("sbrowser")) {
                continue;
            }

            Intent targetedShare = new Intent("android.intent.action.SEND");
            targetedShare.setType("text/plain");
            targetedShare.putExtra("android.intent.extra.SUBJECT", "연금복권720+");
            targetedShare.putExtra("android.intent.extra.TEXT", strShareMessage);
            targetedShare.setPackage(packageName);
            targetedShare.setComponent(new ComponentName(packageName, activityInfo.name));
            targetedShareIntents.add(new LabeledIntent(targetedShare, packageName,
                    info.labelRes, info.icon));
        }

        Intent chooserIntent = null;
        // From API 29 the general share intent is the chooser target. From API 23 to 28 an empty
        // intent is the target, so only the initial intents are listed. Below API 23 the first
        // targeted intent becomes the target and is removed from the list, so it does not appear
        // twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            chooserIntent = Intent.createChooser(shareIntent, "공유하기");
        } else {
            chooserIntent = Intent.createChooser(
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? new Intent() : targetedShareIntents.remove(0),
                    "공유하기");
        }

        if (chooserIntent == null) {
            return;
        }

        // The remaining targeted intents are attached as initial intents on every API level.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
        try {
            startActivity(chooserIntent);
        } catch (android.content.ActivityNotFoundException ex) {
        }
    }
}
