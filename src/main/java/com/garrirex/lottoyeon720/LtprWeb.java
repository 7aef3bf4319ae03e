/*
 * Reads a page address and a toolbar title from the myPref preferences under two key fields, loads
 * that address into the layout's WebView and adds an up arrow that closes the screen. Subclasses
 * change what is shown only by reassigning the key fields in their constructor, which runs before
 * onCreate reads them.
 */
package com.garrirex.lottoyeon720;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the page whose URL and title LtprMain saved in the preferences before starting it.
 */
public class LtprWeb extends AppCompatActivity {
    protected String urlKey = "goWebUrl";
    protected String titleKey = "goWebTitle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ltpr_web);

        SharedPreferences pref = getSharedPreferences("myPref", Context.MODE_PRIVATE);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(pref.getString(titleKey, ""));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pref.getString(urlKey, ""));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
