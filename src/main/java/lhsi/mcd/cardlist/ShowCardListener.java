/*
 * Opens CardViewActivity for a card when a view is clicked. The card can be given to the
 * constructor or set later with setInfo; after the one-argument constructor it stays null until
 * then. displayCard puts the card's set and id into the intent extras, and with a null card it
 * starts the activity with no extras.
 */
package lhsi.mcd.cardlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import lhsi.mcd.CardViewActivity;
import lhsi.mcd.card.CardInfo;

/**
 * Event handler for switching to the CardViewActivity
 */
public class ShowCardListener implements View.OnClickListener
	{

	private Context			context;
	private CardInfo		info;

	public ShowCardListener(Context context)
		{
		this.context = context;
		}

	public ShowCardListener(Context context, CardInfo info)
		{
		this.context = context;
		this.setInfo(info);
		}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v)
		{
		// Clicks always pass false for saveFirst.
		this.displayCard(this.info, false);
		}

	public CardInfo getInfo()
		{
		return this.info;
		}

	public void setInfo(CardInfo info)
		{
		this.info = info;
		}

	protected void displayCard(CardInfo card, boolean saveFirst)
		{

		/* Switch to the card view window */
		Intent i = new Intent(this.context, CardViewActivity.class);
		if (card != null)
			{
			Bundle b = new Bundle();
			b.putString(CardViewActivity.INTENT_CARDVIEW_CARD_SET, card.getSet());
			b.putString(CardViewActivity.INTENT_CARDVIEW_CARD_ID, card.getCardId());
			i.putExtras(b);
			}
		this.context.startActivity(i);
		}
	}
