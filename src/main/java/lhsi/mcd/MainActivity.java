/*
 * Shows the start screen, whose two buttons open EditCard for a new card and CardList for the MISC
 * set. The options menu offers a confirmed delete of every file through FileUtilities.deleteFolder
 * and a help dialog. onCreate hooks up ADRTLogCatReader before the superclass call, and runs a
 * pending folder delete when the static flag is set.
 */
package lhsi.mcd;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import lhsi.mcd.cardlist.CardList;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSets;

public class MainActivity extends Activity {

	/**
	 * Static, so it lives as long as the process; onCreate resets it before deleting, so one set
	 * flag triggers only one delete.
	 */
	private static boolean del = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ADRTLogCatReader.onContext(this, "com.aide.ui");
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        if(del){
        	del = false;
        	FileUtilities.deleteFolder();
        }

        initialiseButtons();
    }
    
    private void initialiseButtons(){
    	
    	final Button newCardButton = (Button) findViewById(R.id.main_button_new_card);
    	newCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(MainActivity.this, EditCard.class);
				MainActivity.this.startActivity(intent);
			}
		});
    	
    	Button editCardButton = (Button) findViewById(R.id.main_button_edit_card);
    	editCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(MainActivity.this, CardList.class);
				// CardList reads the set to list from this extra; this button always asks for
				// MISC.
				intent.putExtra(CardList.INTENT_SET_EXTRA, CardSets.MISC);
				MainActivity.this.startActivity(intent);
			}
		});
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main, menu);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True marks the item as handled here; ids not matched below go to the Activity default,
        // whose result is returned.
        boolean retVal = true;
        switch (item.getItemId()) {
        case R.id.menuMainDelete:
            deleteAllCards();
            break;
        case R.id.menuMainHelp:
    		// Message-only dialog with no buttons, closed by dismissing it.
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage(getString(R.string.helpHext));
    		AlertDialog alert = builder.create();
    		alert.show();
            break;
        default:
            retVal = super.onOptionsItemSelected(item);
            break;
        }
        return retVal;
    }
    
    /**
     * Nothing is deleted until the user presses OK; Cancel and dismissing the dialog leave the
     * files in place.
     */
    private void deleteAllCards(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Erase all Magic Card Designer files (cards and images)?")
		       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Runs only from the OK button of the confirmation.
						FileUtilities.deleteFolder();						
					}
		           
		       })
		       .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		               // User cancelled the dialog, do nothing
		           }
		       });
    	AlertDialog delAlert = builder.create();
		delAlert.show();
    }
    
    
    
}
