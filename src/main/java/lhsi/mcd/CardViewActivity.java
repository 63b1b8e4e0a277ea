/*
 * Shows one card, chosen by the set and card ids passed in the launching intent, and offers edit,
 * save and share actions on it. onCreate loads the layout, then handleIntent looks the set up
 * through CardSets, builds a CardView for the card and adds it to the layout, and only after that
 * are the buttons wired. The save and share listeners capture the cardView field when they are
 * built. Edit relaunches EditCard with the same two extras. Save and share both go through the
 * shared saveCard helper, which writes the image file, stores the art and adds the card to its
 * set.
 */
package lhsi.mcd;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import lhsi.mcd.card.CardArtLoader;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.CardView;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

import org.json.JSONException;

public class CardViewActivity extends Activity
{
  /**
   * EditButtonOnClickListener puts these same keys into the intent that starts EditCard.
   */
  public static final String INTENT_CARDVIEW_CARD_SET = "CARD_SET";
  public static final String INTENT_CARDVIEW_CARD_ID  = "CARD_ID";

  /**
   * Both fields stay null when the intent has no extras or the lookup fails, and the listeners
   * then work with that null.
   */
  private CardInfo card;
  private CardView cardView;


  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    ADRTLogCatReader.onContext(this, "com.aide.ui");

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_card_view);

    // This must run before initialiseButtons. The save and share listeners copy cardView in their
    // constructors, so wiring them first would leave them holding null even after a card is
    // loaded.
    handleIntent();

    initialiseButtons();
  }


  // Figure out what card to view
  private void handleIntent()
  {
    Intent intent = getIntent();

    // With no extras nothing is shown and the activity stays open with an empty layout. Edit then
    // opens EditCard without extras.
    if (intent != null && intent.getExtras() != null)
    {
      Bundle bundle     = intent.getExtras();
      String cardSetId  = bundle.getString(INTENT_CARDVIEW_CARD_SET);
      String cardId     = bundle.getString(INTENT_CARDVIEW_CARD_ID);
      CardSet cardSet   = null;

      try
      {
        // Both exceptions are only logged. cardSet stays null, so the else branch below reports
        // the missing set and closes the activity.
        cardSet         = CardSets.getSet(cardSetId);
      }
      catch (IOException e)
      {
        Log.e("[MagicCardDesigner] :: ", "Error loading card set " + cardSetId, e);
      }
      catch (JSONException e)
      {
        Log.e("[MagicCardDesigner] :: ", "Error loading card set " + cardSetId, e);
      }

      // A set that loads but lacks the requested card takes the same failure path as a set that
      // fails to load.
      if (cardSet != null && cardSet.getCard(cardId) != null)
      {
        card = cardSet.getCard(cardId);
        cardView = new CardView(this, card);

        if (cardView == null)
          Toast.makeText(this, String.format("No cardView for %s/%s",  cardSetId, cardId), Toast.LENGTH_LONG).show();
        else
        {
          cardView.setCard(card);
          LinearLayout layout = (LinearLayout) findViewById(R.id.cardViewLayout);
          ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
          layout.addView(cardView, layoutParams);
          setTitle(card.getTitle());
        }
      }
      else
      {
        Toast.makeText(this, String.format("No set or no card found for set %s and card %s",  cardSetId, cardId), Toast.LENGTH_LONG).show();
        // finish only schedules the close, so onCreate still goes on to wire the buttons. Their
        // listeners then hold a null cardView, and save or share would report failure if clicked.
        finish();
      }
    }
  }


  private void initialiseButtons()
  {
    initialiseEditButton();
    initialiseSaveButton();
    initialiseShareButton();
  }


  // Open the card editor when the edit button is clicked
  private void initialiseEditButton()
  {
    Button button = (Button) findViewById(R.id.cardViewEditButton);
    button.setOnClickListener(new EditButtonOnClickListener());
  }


  // Set up the toast popup when the save button is clicked
  private void initialiseSaveButton()
  {
    Button button = (Button) findViewById(R.id.cardViewSaveButton);
    // This passes the field's current value, so it depends on handleIntent having already set it.
    button.setOnClickListener(new SaveButtonOnClickListener(this.cardView));
  }


  // Set up sharing of the saved card image when the share button is clicked
  private void initialiseShareButton()
  {
    Button button = (Button) findViewById(R.id.cardViewShareButton);
    button.setOnClickListener(new ShareButtonOnClickListener(this.cardView));
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.card_view, menu);
    return true;
  }


  class EditButtonOnClickListener implements View.OnClickListener
  {
    public void onClick(View view)
    {
      Intent intent = new Intent(CardViewActivity.this, EditCard.class);
      // With no card shown, EditCard is started without any extras.
      if (CardViewActivity.this.card != null)
      {
        Bundle bundle = new Bundle();
        bundle.putString(CardViewActivity.INTENT_CARDVIEW_CARD_SET, CardViewActivity.this.card.getSet());
        bundle.putString(CardViewActivity.INTENT_CARDVIEW_CARD_ID,  CardViewActivity.this.card.getCardId());
        intent.putExtras(bundle);
      }
      CardViewActivity.this.startActivity(intent);
    }
  }


  /**
   * Keeps the cardView given at construction instead of reading the activity field at click time.
   * The save and share listeners differ only in what they do with the file that saveCard returns.
   */
  private abstract class ButtonOnClickListener implements View.OnClickListener
  {
    private final CardView cardView;

    public ButtonOnClickListener(CardView cardView)
    {
      this.cardView = cardView;
    }

    public CardView getCardView()
    {
      return cardView;
    }

    /**
     * Writes the card image, saves the art on its own, and adds the card to its set if the set
     * lacks it. A set that fails to load is only logged, and the file is still returned. With no
     * card shown, nothing is saved and null is returned. Callers must check for null or a missing
     * file.
     */
    protected File saveCard()
    {
      if (getCardView() == null) return null;
      File file  = FileUtilities.saveCard(getCardView(), CardViewActivity.this.getContentResolver());

      // Save card art separately
      CardInfo cardInfo = getCardView().getCardInfo();
      CardArtLoader.saveBitmap(cardInfo, cardInfo.getImage());

      // Also save the card to a set
      String setId = cardInfo.getSet();
      try
      {
        CardSet cardSet = CardSets.getSet(setId);
        // The contains check stops the same card from being added again when it is saved or shared
        // more than once.
        if (cardSet != null && !cardSet.contains(cardInfo)) cardSet.addCard(cardInfo);
      }
      catch (IOException e)
      {
        Log.e("[MagicCardDesigner] :: ", "Error loading card set " + setId, e);
      }
      catch (JSONException e)
      {
        Log.e("[MagicCardDesigner] :: ", "Error loading card set " + setId, e);
      }

      return file;
    }
  }

  private final class SaveButtonOnClickListener extends ButtonOnClickListener
  {
    public SaveButtonOnClickListener(CardView cardView)
    {
      super(cardView);
    }

    public void onClick(View view)
    {
      String  message = "Unable to save card";

      File file  = saveCard();
      // The message keeps its failure text when saveCard returns null or no file was written.
      if (file != null && file.exists()) message = "Card saved to " + file.getPath();

      Toast.makeText(CardViewActivity.this, message, Toast.LENGTH_LONG).show();
    }
  }

  private final class ShareButtonOnClickListener extends ButtonOnClickListener
  {
    public ShareButtonOnClickListener(CardView cardView)
    {
      super(cardView);
    }

    public void onClick(View view)
    {
      // File to share
      File  file  = saveCard();
      // Sharing always saves first, so each share rewrites the image and may add the card to its
      // set.
      if (file != null && file.exists())
      {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        // The image is passed as a file Uri, and the chooser lets the user pick the app that
        // receives it.
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        CardViewActivity.this.startActivity(Intent.createChooser(intent, "Share Image"));
      }
      else
      {
        String message = "Unable to share card; card not saved";
        Log.w("[MagicCardDesigner] :: ", "Card not saved");
        Toast.makeText(CardViewActivity.this, message, Toast.LENGTH_LONG).show();
      }
    }
  }
}
