/*
 * Shows a URL full screen inside the app in a WebView, with a bottom bar of back, forward, refresh
 * and close buttons. open starts the activity with the URL as an intent extra. It also sets a
 * static flag that blocks a second launch until onDestroy clears it. onCreate builds the views in
 * getContentView, then init configures the WebView, loads the URL and wires the buttons, so those
 * fields must exist before init runs. The WebViewClient keeps the buttons and spinner in step with
 * page loads and hands deep links to other apps, while the lifecycle callbacks pause, resume and
 * destroy the WebView and cookie syncing.
 */
package com.obtavel.android.sdk;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.obtavel.android.sdk.internal.util.IntentUtil;
import com.obtavel.android.sdk.internal.util.WebViewUtil;

/**
 * Activity that launches a <i>landing page</i>, opened within the application.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class ObtaVelBrowser extends Activity {

	/**
	 * Does nothing while the flag is set, so a second call before the open browser is destroyed is
	 * ignored. FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity, such as the
	 * application context, start the activity.
	 */
	public static void open(Context context, String url) {

		if (!alreadyPresent) {
			alreadyPresent = true;

			Intent intent = new Intent(context, ObtaVelBrowser.class);
			intent.putExtra(DESTINATION_URL_KEY, url);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			context.startActivity(intent);
		}
	}

	/**
	 * Intent extra key under which open passes the URL and init reads it back.
	 */
	private static final String DESTINATION_URL_KEY = "OBTAVEL_DESTINATION_URL_KEY";
	/**
	 * View id given to the button bar so that the WebView's ABOVE rule can refer to it.
	 */
	private static final int INNER_LAYOUT_ID = 1;
	/**
	 * Static, so it is shared by every instance; open sets it and onDestroy clears it.
	 */
	private static boolean alreadyPresent;

	private ProgressBar spinner;

	private WebView webView;

	private ImageButton backButton;
	private ImageButton forwardButton;
	private ImageButton refreshButton;
	private ImageButton closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		super.setResult(Activity.RESULT_OK);
		// Window features must be requested before setContentView, so this has to come before the
		// content setup below.
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Hides the status bar and lays the content out behind it, so the page uses the whole
		// screen.
		super.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN);

		// Set the content page and initialize it.
        super.setContentView(this.getContentView());
		// init reads webView and the buttons, so it must run after getContentView has created
		// them.
		this.init();
	}

	@Override
	protected void onPause() {

		super.onPause();

		// Cookie syncing stops while the activity is not in the foreground and restarts in
		// onResume; both calls rely on the instance created at the end of init.
		CookieSyncManager.getInstance().stopSync();
		// Passing isFinishing lets the helper tell a plain pause from one that comes before
		// destruction.
		WebViewUtil.onPause(this.webView, super.isFinishing());
	}

	@Override
	protected void onResume() {

		super.onResume();

		CookieSyncManager.getInstance().startSync();
		WebViewUtil.onResume(this.webView);
	}

	@Override
	protected void onDestroy() {

		// With the flag cleared below, the next open call can launch a new browser.
		super.onDestroy();

		// Set alreadyPresent false.
		alreadyPresent = false;

		// Destroy the web view instance.
		if (this.webView != null) {
			this.webView.destroy();
			this.webView = null;
		}
	}

	// ----------------
	// | Methods

	private View getContentView() {
        // The root vertical LinearLayout holds one RelativeLayout, which stacks the WebView above
        // a bar pinned to the bottom and lays the spinner over both.
        final LinearLayout browserLayout = new LinearLayout(this);
        browserLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        browserLayout.setOrientation(LinearLayout.VERTICAL);

		final RelativeLayout outerLayout = new RelativeLayout(this);
		outerLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		browserLayout.addView(outerLayout);

		final LinearLayout browserControlLayout = new LinearLayout(this);
		// The bar must have this id before the WebView's ABOVE rule further down can place the
		// WebView over it.
		browserControlLayout.setId(ObtaVelBrowser.INNER_LAYOUT_ID);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		browserControlLayout.setLayoutParams(layoutParams);
		browserControlLayout.setBackgroundColor(Color.DKGRAY);
		outerLayout.addView(browserControlLayout);

        // Each button gets a white icon for the enabled state and a black one for the disabled
        // state; see createButton.
        this.backButton = this.createButton(super.getResources().getDrawable(R.drawable.ic_arrow_back_white_24dp), super.getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        this.forwardButton = this.createButton(super.getResources().getDrawable(R.drawable.ic_arrow_forward_white_24dp), super.getResources().getDrawable(R.drawable.ic_arrow_forward_black_24dp));
        this.refreshButton = this.createButton(super.getResources().getDrawable(R.drawable.ic_refresh_white_24dp), super.getResources().getDrawable(R.drawable.ic_refresh_black_24dp));
        this.closeButton = this.createButton(super.getResources().getDrawable(R.drawable.ic_close_white_24dp), super.getResources().getDrawable(R.drawable.ic_close_black_24dp));

        browserControlLayout.addView(this.backButton);
        browserControlLayout.addView(this.forwardButton);
        browserControlLayout.addView(this.refreshButton);
        browserControlLayout.addView(this.closeButton);

		this.webView = new WebView(this);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// A MATCH_PARENT height combined with ABOVE fills all the space between the top and the
		// bar.
		layoutParams.addRule(RelativeLayout.ABOVE, INNER_LAYOUT_ID);
		this.webView.setLayoutParams(layoutParams);
		outerLayout.addView(this.webView);

        // With attachToRoot true, inflate adds the progress layout to outerLayout and returns
        // outerLayout itself, so findViewById searches the whole overlay.
        final View inflatedLayout = this.getLayoutInflater().inflate(R.layout.layout_obtavel_progress_bar, outerLayout, true);
		this.spinner = (ProgressBar) inflatedLayout.findViewById(R.id.progressBar);
		// Visible from the start; the clients set in init hide it once a load completes.
		this.spinner.setVisibility(View.VISIBLE);

		return browserLayout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {

		// Set up the web settings and load the initial URL.
		WebSettings webSettings = this.webView.getSettings();
		// Zoom support and the wide viewport let pages that are wider than the screen be scaled.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);

		this.webView.loadUrl(super.getIntent().getStringExtra(DESTINATION_URL_KEY));

		this.webView.setWebViewClient(new WebViewClient()
		{
			// Errors are swallowed, and nothing is shown or logged.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
			{
			}

			// Returns true only when IntentUtil judges the URL a deep link and reports an activity
			// for the VIEW intent; that app then opens and the browser closes. Every other URL
			// returns false, so the WebView loads it itself.
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                boolean handled = false;

                if (url != null) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

                    if (IntentUtil.isDeepLinkUrl(url) && IntentUtil.isIntentPresent(ObtaVelBrowser.this, intent)) {
                        ObtaVelBrowser.this.startActivity(intent);
                        ObtaVelBrowser.this.finish();
                        handled = true;
                    }
                }

                return handled;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Forward is turned off as each load starts; onPageFinished restores it from the
                // history.
                ObtaVelBrowser.this.forwardButton.setEnabled(false);
                ObtaVelBrowser.this.forwardButton.setClickable(false);
                ObtaVelBrowser.this.spinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The buttons follow the WebView history. On the first page back is off; after
                // following one link back turns on, and forward stays off until the user goes
                // back.
                ObtaVelBrowser.this.backButton.setEnabled(view.canGoBack());
                ObtaVelBrowser.this.backButton.setClickable(view.canGoBack());
                ObtaVelBrowser.this.forwardButton.setEnabled(view.canGoForward());
                ObtaVelBrowser.this.forwardButton.setClickable(view.canGoForward());
                ObtaVelBrowser.this.spinner.setVisibility(View.GONE);
            }
        });
		this.webView.setWebChromeClient(new WebChromeClient()
		{
			// progress runs from 0 to 100 but Activity.setProgress expects 0 to 10000, hence the
			// factor: 45 becomes 4500. At 100 the spinner is hidden and the title shows the loaded
			// URL.
			public void onProgressChanged(WebView webView, int progress)
			{
				ObtaVelBrowser.this.setTitle("Loading...");
				ObtaVelBrowser.this.setProgress(progress * 100);

				if (progress == 100) {
					ObtaVelBrowser.this.spinner.setVisibility(View.INVISIBLE);
					ObtaVelBrowser.this.setTitle(webView.getUrl());
				}
			}
		});
		this.backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The check covers taps made before onPageFinished has updated the button states.
				if (ObtaVelBrowser.this.webView.canGoBack()) {
					ObtaVelBrowser.this.webView.goBack();
				}
			}
		});
		this.forwardButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (ObtaVelBrowser.this.webView.canGoForward()) {
					ObtaVelBrowser.this.webView.goForward();
				}
			}
		});
		this.refreshButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ObtaVelBrowser.this.webView.reload();
			}
		});
		this.closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ObtaVelBrowser.this.finish();
			}
		});

		// The cookie manager instance must exist before onResume and onPause call getInstance, so
		// it is created here during onCreate.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}

    /**
     * Weight 1 shares the bar width equally. The first matching state wins: enabled shows
     * enabledDrawable; a disabled, unpressed button shows disabledDrawable.
     */
    private ImageButton createButton(Drawable enabledDrawable, Drawable disabledDrawable) {
        final ImageButton imageButton = new ImageButton(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        imageButton.setLayoutParams(layoutParams);

        final StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_enabled }, enabledDrawable);
        states.addState(new int[] { -android.R.attr.state_pressed }, disabledDrawable);
        // A transparent background leaves only the icon visible on the dark bar.
        imageButton.setBackgroundColor(Color.TRANSPARENT);

        imageButton.setImageDrawable(states);

        return imageButton;
    }

}
