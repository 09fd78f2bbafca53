package ru.org.teltera;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Prints the HTML file it is given (data file://..., type text/html) through the framework's
 * print manager: a WebView shows the file, and once the page has loaded its print adapter goes to
 * PrintManager.print under the job name from the "print" extra. The WebView is kept in a field,
 * so it lives as long as the print job may need it.
 */
public class PrintDialogActivity extends Activity {

	private WebView webView;
	private boolean printed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String jobName = getIntent().getStringExtra("print");
		setTitle(jobName);
		webView = new WebView(this);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished may come more than once for one page: one job is enough.
				if (printed) return;
				printed = true;
				PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
				printManager.print(jobName, view.createPrintDocumentAdapter(jobName),
						new PrintAttributes.Builder().build());
			}
		});
		setContentView(webView);
		webView.loadUrl(getIntent().getData().toString());
	}
}
