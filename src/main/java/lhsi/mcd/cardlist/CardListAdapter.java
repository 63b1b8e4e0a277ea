/*
 * Binds the cards of one CardSet to list rows by position. getView fills each row with the card's
 * title and mana cost image. A tap on the row opens the card view through ShowCardListener, and
 * the edit button starts EditCard with the set name and card id. Rows for the MISC set use a
 * layout with a delete button. RemoveListener deletes the card's stored files, drops the card from
 * the set and calls notifyDataSetChanged, so getCount and getView see the smaller set. getItem
 * returns the position as an Integer, not the card.
 */
package lhsi.mcd.cardlist;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

import lhsi.mcd.EditCard;
import lhsi.mcd.R;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

public class CardListAdapter extends BaseAdapter
	{

	private final CardSet cardSet;
	private final Context context;
	private LayoutInflater inflater;

	/**
	 * Public constructor
	 * 
	 * @param context
	 *            - a context to use
	 * @param set
	 *            - the set to display in this list
	 */
	public CardListAdapter(Context context, CardSet set)
	{
		this.context = context;
		this.cardSet = set;
		this.inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount()
	{
		return this.cardSet.size();
	}

	/**
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position)
	{
		return Integer.valueOf(position);
	}

	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		// The set is fixed for the adapter's life, so a recycled row always comes from the same
		// layout chosen here.
		boolean misc = CardSets.MISC.equals(this.cardSet.getSetName());

		if (convertView == null)
			{
			if (misc)
				{
				row = this.inflater
					.inflate(R.layout.card_list_row_misc, null);
				}
			else
				{
				row = this.inflater.inflate(R.layout.card_list_row, null);
				}
			}

		// Every listener and image is set again below because a recycled row still carries the
		// values of the card it last showed.
		CardInfo info = this.cardSet.get(position);
		row.setOnClickListener(new ShowCardListener(this.context, info));
		String title = "No Card";
		ManaCost cost = null;

		// With no card at the position, the row shows "No Card" and no mana image.
		if (info != null)
			{
			title = info.getTitle();
			cost = info.getManaCost();
			}

		TextView textView = (TextView) row.findViewById(R.id.card_list_title);
		ImageView manaView = (ImageView) row.findViewById(R.id.card_list_mana);
		ImageButton edit = (ImageButton) row.findViewById(R.id.card_list_edit);

		textView.setText(title);
		if (cost != null)
			{
			// For a cost of three symbols this is a 45 by 15 strip; an empty cost gives null,
			// which clears the image like the branch below.
			Bitmap bm = cost.generateBitmap(this.context.getResources());
			manaView.setImageBitmap(bm);
			}
		else
			{
			// This clears any image left over from the recycled row.
			manaView.setImageBitmap(null);
			}

		/* Prepare the edit button */
		edit.setImageResource(R.drawable.icon_edit);
		edit.setOnClickListener(this.createEditListener(info));

		if (misc)
			{
			ImageButton remove = (ImageButton) row
				.findViewById(R.id.card_list_delete);
			remove.setImageResource(R.drawable.icon_delete);
			remove.setOnClickListener(this.createRemoveListener(info));
			}

		return row;
	}

	private View.OnClickListener createEditListener(CardInfo info)
	{
		return new EditListener(info);
	}

	class EditListener implements View.OnClickListener
		{

		private final CardInfo cardInfo;

		/*
		 * (non-Javadoc)
		 * @see
		 * android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v)
			{
			Intent i = new Intent(CardListAdapter.this.context, EditCard.class);
			// Without a card, EditCard starts with no extras.
			if (this.cardInfo != null)
				{
				Bundle b = new Bundle();
				b.putString(EditCard.INTENT_EXTRA_CARD_SET,
							CardListAdapter.this.cardSet.getSetName());
				b.putString(EditCard.INTENT_EXTRA_CARD_ID, this.cardInfo.getCardId());
				i.putExtras(b);
				}
			CardListAdapter.this.context.startActivity(i);
			}

		EditListener(CardInfo cardInfo)
			{
			this.cardInfo = cardInfo;
			}
		}

	private View.OnClickListener createRemoveListener(CardInfo info)
	{
		return new RemoveListener(info);
	}

	class RemoveListener implements View.OnClickListener
		{

		private final CardInfo cardInfo;

		/*
		 * (non-Javadoc)
		 * @see
		 * android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View v)
			{
			String setName = CardListAdapter.this.cardSet.getSetName();
			File dir;
			if (CardSets.MISC.equals(setName))
				{
				// Misc cards live in their own directory; every other set has a folder named after
				// it under the base directory.
				dir = FileUtilities.getMiscDir();
				}
			else
				{
				dir = new File(FileUtilities.getBaseDirectory(), setName);
				}

			String cardId = this.cardInfo.getCardId();
			// Every file stored for the card, e.g. id "12" matches "12.card" and "12_art.jpg" but
			// not "123.card".
			File[] files = dir.listFiles(new CardFileFilter(cardId));

			// With the folder gone or the storage removed there is no list, and nothing is deleted.
			for (int i = 0; files != null && i < files.length; i++)
				{
				File f = files[i];
				// A failed delete is only logged; the card is still removed from the set below.
				boolean deleted = f.delete();
				Log.w("[MagicCardDesigner] :: ", String.format(Locale.ENGLISH,
													  "File %s deleted: %s",
													  f.getAbsoluteFile(), deleted));
				}

			/* Remove it from internal memory */
			CardListAdapter.this.cardSet.remove(cardId);
			// This makes the list shrink at once, without waiting for the activity to refresh.
			CardListAdapter.this.notifyDataSetChanged();
			}

		RemoveListener(CardInfo cardInfo)
			{
			this.cardInfo = cardInfo;
			}

		class CardFileFilter implements FilenameFilter
			{

			/*
			 * (non-Javadoc)
			 * @see java.io.FilenameFilter#accept(java.io.File,
			 * java.lang.String)
			 */
			@Override
			public boolean accept(File dir, String filename)
			{
				// The dir argument is ignored; names alone are matched, so a matching subdirectory
				// would also be listed and passed to delete.
				return filename.startsWith(this.cardId + "_")
					|| filename.startsWith(this.cardId + ".");
			}

			CardFileFilter(final String cardId)
				{
				this.cardId = cardId;
				}

			private final String cardId;
			}
		}
	}
