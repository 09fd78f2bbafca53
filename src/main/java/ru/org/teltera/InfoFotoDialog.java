/*
 * Shows an edit screen for a photo's name and note, prefilled from the starting intent's extras
 * "mans" and "note". It returns the edited values to the caller under the same keys.
 */
package ru.org.teltera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class InfoFotoDialog extends Activity {

	/**
	 * Static copies of the incoming extras, shared across instances of this activity.
	 */
	private static String fotoMans = null;
	private static String fotoNote = null;
	
	@Override
    protected void onCreate(Bundle icicle) {
	  
		super.onCreate(icicle);
	   
		setContentView(R.layout.info_foto);
		
	    // The starting intent must carry extras: getExtras returns null without them, and the next
	    // line would throw.
	    Bundle extras = getIntent().getExtras();
	    
	    fotoMans = extras.getString("mans");
	    fotoNote = extras.getString("note");
		
		Button button_save = (Button) findViewById(R.id.button_save);	
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        
        button_save.setText(R.string.menu_save);
        button_cancel.setText(R.string.menu_cancel);
       
       final EditText fotoEdit = (EditText) findViewById(R.id.edit_foto);
       
       InputFilter[] newMansEditFilters = new InputFilter[1];

       // Only the name field is filtered; the note accepts any character.
       newMansEditFilters[0] = new MansInputFilter();

       fotoEdit.setFilters(newMansEditFilters); 
       
       final EditText noteEdit = (EditText) findViewById(R.id.edit_note);
       
       fotoEdit.setText(fotoMans);
       noteEdit.setText(fotoNote);

       button_save.setOnClickListener(new View.OnClickListener() {
      			
      	public void onClick(View v) {
			
			Intent mIntent = new Intent();
			
            mIntent.putExtra("mans", fotoEdit.getText().toString());
            mIntent.putExtra("note", noteEdit.getText().toString());
            
			// Save returns RESULT_OK with both texts, even if they are unchanged. Cancel sends
			// RESULT_CANCELED with no data.
			setResult(RESULT_OK, mIntent);

			finish();
			
        }
      	
       });   
       
        
       button_cancel.setOnClickListener(new View.OnClickListener() {

      		public void onClick(View v) {

            setResult(RESULT_CANCELED);

			finish();
			
        }
       
       });   
   
    }     

}
