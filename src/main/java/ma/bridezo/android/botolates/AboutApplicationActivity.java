/*
 * Shows a bundled HTML about page in a WebView with a transparent background. It picks the French
 * page when the device locale's language is French and the English page for every other language.
 */
package ma.bridezo.android.botolates;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * <p>
 * Activity qui affiche à propos de l'application
 * </p>
 */
public class AboutApplicationActivity extends Activity {
	private WebView aboutContent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_application_layout);

		aboutContent = (WebView) findViewById(R.id.about_application_content);
		// Transparent so the activity layout's background shows behind the page.
		aboutContent.setBackgroundColor(Color.TRANSPARENT);
		if (getResources().getConfiguration().locale.getLanguage()
				.equals("fr")) {
			aboutContent.loadUrl("file:///android_asset/aboutfr.html");
		} else {
			aboutContent.loadUrl("file:///android_asset/abouten.html");
		}
	}
}
