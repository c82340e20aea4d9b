package com.jalsarix.trafficsafe.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.jalsarix.trafficsafe.R;
import com.jalsarix.trafficsafe.base.BaseActivity;
import com.jalsarix.trafficsafe.view.CompactWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DocActivity extends BaseActivity {


    private CompactWebView docContent;
    private ProgressBar progressbar;
    private TextView titleNameView;

    private int mId;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Id 2, also the default, loads privacyPolicy.html. Any other id loads userDoc.html.
        mId = getIntent().getIntExtra("DOC_ID", 2);
        mTitle = getIntent().getStringExtra("DOC_NAME");
        // Extras are read and the layout is set before super.onCreate runs, so mId, mTitle and the
        // views are ready by then.
        setContentView(R.layout.activity_doc);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        titleNameView = findViewById(R.id.title_name);
        docContent = findViewById(R.id.doc_content);
        progressbar = findViewById(R.id.progressbar);
        titleNameView.setText(mTitle);
        // The WebView is configured and its chrome client set before initData loads content.
        initWebView();
        initEvent();
        initData();
    }

    private void initWebView() {
        WebSettings webSettings = docContent.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowContentAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setSupportZoom(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setAllowFileAccess(true);
        webSettings.setNeedInitialFocus(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        webSettings.setDomStorageEnabled(true);

    }

    protected void initEvent() {
        docContent.setWebChromeClient(new WebChromeClient() {
            //加载进度回调
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressbar.setProgress(newProgress);
                // The bar hides once loading reaches 100, and nothing here shows it again for
                // later loads.
                if (newProgress >= 100) {
                    progressbar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

    }

    protected void initData() {
        String htmlContent;
        String fileName = null;
        try {
            if (mId == 2) {
                fileName = "privacyPolicy.html";
            } else {
                fileName = "userDoc.html";
            }
            htmlContent = getStringFromAssets(fileName);
            // The page is built in memory from assets. A missing asset ends in a RuntimeException.
            docContent.loadDataWithBaseURL("", getWebTemplate(htmlContent, true), "text/html", "utf-8", null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取指定模板内容
     */
    public String getWebTemplate(String content, boolean withPadding) {
        // Null or empty content gives an empty page rather than the bare template.
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            // MAX_CONTENT is the screen width minus 50 px, in dp. For example, 1080 px at density
            // 3 gives (1080 - 50) / 3 ≈ 343. Self-closing <handler .../> tags are stripped.
            // INCLUDE_PADDING is empty when padding is wanted and "1" otherwise.
            return getStringFromAssets("basic.html")
                    .replace("{MAX_CONTENT}", String.valueOf(SizeUtils.px2dp(context.getResources().getDisplayMetrics().widthPixels - 50)))
                    .replace("{ARTICLE_CONTENT}", content.replaceAll("<handler[^>]*?/>", ""))
                    .replace("{INCLUDE_PADDING}", withPadding ? "" : "1");
        } catch (IOException e) {
            e.printStackTrace();
            // If basic.html cannot be read, the raw content is shown without the template.
            return content;
        }
    }

    /**
     * 获取模板内容
     *
     * @param htmlTemplate 模板文件名
     */
    public String getStringFromAssets(String htmlTemplate) throws IOException {
        return inputStream2String(getAssets().open(htmlTemplate));
    }

    /**
     * The reader uses the platform default charset, which is UTF-8 on Android, so the assets must
     * be UTF-8.
     */
    public String inputStream2String(InputStream is) throws IOException {
        StringBuffer out = new StringBuffer();
        // decode as characters so multi-byte text is not split across buffer boundaries
        InputStreamReader reader = new InputStreamReader(is);
        char[] b = new char[4096];
        for (int n; (n = reader.read(b)) != -1; ) {
            out.append(b, 0, n);
        }
        return out.toString();
    }


    @Override
    protected void onResume() {
        super.onResume();
        docContent.onResume();
        // resumeTimers and pauseTimers affect every WebView in the process, not only this one.
        docContent.resumeTimers();
    }

    @Override
    public void onPause() {
        super.onPause();
        docContent.onPause();
        docContent.pauseTimers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (docContent != null) {
            // clear the resource of WebView before destroyed it
            docContent.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            docContent.clearCache(true);
            docContent.clearHistory();
            docContent.onDestroy();
        }
    }

    public void onViewClicked(View view) {
        finish();

    }

    @Override
    public void clickButton(View view) {

    }

    public void backPressed(View view) {
        onBackPressed();
    }
}
