/*
 * Gates entry to the app behind the "Password" value read from the "properties_app" properties.
 * onCreate either forwards straight to LVASplashScreen, carrying along the launching intent's data
 * and extras, or shows the password layout and positions it. verifyPassword takes a View so it can
 * serve as a click handler. It compares the typed text with the stored password. On a match it
 * opens the splash screen, finishes this activity and writes the "passwordUnlocked" preference
 * that onCreate consults. On a mismatch it shows a dialog.
 */
package com.brideno.masterproject;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lesweat.R;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.base.BaseActivity;

import java.util.Map;

public class LVAPasswordScreen extends BaseActivity {
	
	Button button;
	TextView label;
	EditText textField;
	/**
	 * Fraction of the screen height used as the login panel's top margin, set to 0.33 in onCreate.
	 */
	private double labelTopMargin;
	String password;
	String labelText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> props = LVATabUtilities.readPropertiesFile("properties_app");

        Log.d("BRIDENO", "Calling activity - " + getCallingActivity());

		// Without a configured password, or once it has been entered, go straight to the splash screen
		if((props.get("Password") == null) || (PreferenceManager.getDefaultSharedPreferences(this).getString("passwordUnlocked","passwordNotEntered") != "passwordNotEntered")){
			Intent intent = new Intent(this, LVASplashScreen.class);
			// CLEAR_TASK with NEW_TASK clears the existing task before the splash screen starts,
			// so Back cannot return to this prompt.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			// Forwards the launching data URI and extras so the splash screen receives the same
			// launch information.
			startActivity(intent.setData(getIntent().getData()).putExtras(getIntent()));
			return;
		}

		setContentView(R.layout.activity_password_screen);
		label = (TextView) findViewById(R.id.textView1);
		textField = (EditText) findViewById(R.id.editText1);
		button = (Button) findViewById(R.id.button1);
		labelTopMargin = 0.33;
		labelText = "Please enter your password";
		password = props.get("Password");
		// Must run after the views and labelText are assigned, because it reads label and
		// labelText.
		setPositionAndSize();
	}
	
	public void verifyPassword (View view){
		if(textField.getText().toString().equals(password)){
			startActivity(new Intent(this, LVASplashScreen.class).setData(getIntent().getData()).putExtras(getIntent()));
			finish();

			// The preference is written only on a correct password, with a value that differs from
			// the "passwordNotEntered" default used in onCreate.
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("passwordUnlocked","true").apply();
		}
		else{
			new AlertDialog.Builder(this, 5)
					.setTitle(LVATabUtilities.getLocalizedString(getString(R.string.wrong_password)))
					.setMessage(LVATabUtilities.getLocalizedString(getString(R.string.pls_try_again)))
					.setPositiveButton(LVATabUtilities.getLocalizedString(getString(R.string.ok)),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the wrong entry so the user can type again.
					textField.setText("");
			} })
					.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}
	
	public void setPositionAndSize() {
		// Index 0 is read as width and index 1 as height.
		int []pixels = LVATabUtilities.getScreenSize();
		int width = pixels[0];
        int height = pixels[1];	
        
        LinearLayout topPanelLayout = (LinearLayout) findViewById(R.id.loginPanel);
        // The cast requires loginPanel's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topPanelLayout.getLayoutParams();
        
        // Set the top margin
        layoutParams.topMargin = (int) Math.round((double)height*labelTopMargin);
        topPanelLayout.setLayoutParams(layoutParams);
        label.setTextColor(Color.parseColor("#FFFFFF"));
        label.setText(labelText);
	}
}
