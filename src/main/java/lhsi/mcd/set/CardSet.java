/*
 * Keeps a renamable, ordered list of cards whose ids stay unique through addCard: adding a card
 * with an existing id replaces the old entry and moves the card to the end.
 */
package lhsi.mcd.set;

import java.util.ArrayList;
import java.util.List;

import lhsi.mcd.card.CardInfo;

/**
 * A named set of cards.
 */
public class CardSet
{
	private String setName;
	private final List<CardInfo> cards;

	public CardSet(final String setName)
	{
		this.cards = new ArrayList<>();

		this.setSetName(setName);
	}

	public String getSetName()
	{
		return setName;
	}

	public void setSetName(final String setName)
	{
		this.setName = setName;
	}

	public void addCard(final CardInfo card)
	{
		final CardInfo existingCard = getCard(card.getCardId());
		
		if(existingCard != null)
		{
			cards.remove(existingCard);
		}
		
		cards.add(card);
	}

	public List<CardInfo> getCards()
	{
		// Returns the live list, so edits made through it skip the id check in addCard.
		return cards;
	}

	public CardInfo get(final int index)
	{
		return cards.get(index);
	}

	public int size()
	{
		return cards.size();
	}

	public CardInfo getCard(final String cardId)
	{
		CardInfo card = null;

		if(cardId != null)
		{
			for(final CardInfo ci : cards)
			{
				if(cardId.equals(ci.getCardId()))
				{
					card = ci;
					break;
				}
			}
		}

		return card;
	}

	public boolean contains(final CardInfo card)
	{
		return cards.contains(card);
	}

	public void remove(final String selectedCardId)
	{
		// An unknown or null id removes nothing, since getCard then returns null.
		cards.remove(getCard(selectedCardId));
	}
}
