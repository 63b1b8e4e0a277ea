/*
 * Turns the EditCard form into a new CardInfo when clicked, then stores it in its set and displays
 * it. The set name comes straight from the form, and the id comes from the form or from
 * FileUtilities.getNextId when the form has none. Frame and rarity are chosen by matching spinner
 * text against string resources, and the type line is built from checkboxes plus the subtype
 * field. Lookup and save errors are logged and shown as a toast, but the card is still passed to
 * the inherited setInfo and displayCard.
 */
package lhsi.mcd;

import android.util.Log;
import android.view.View;
import android.widget.Spinner;

import lhsi.mcd.card.CardFrame;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.Rarity;
import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.cardlist.ShowCardListener;
import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

/**
 * Builds a card from the edit form, stores it in its set and displays it.
 */
final class GenerateButtonListner extends ShowCardListener {
	/**
	 * Form activity read for every value, also handed to the ShowCardListener superclass.
	 */
	private final EditCard editCard;

	public GenerateButtonListner(final EditCard editCard) {
		super(editCard);
		this.editCard = editCard;
	}

	@Override
	public void onClick(View v) {
		final CardInfo ci = new CardInfo();

		final String cardSet = editCard.getCardSet();
		ci.setSet(cardSet);

		String cardId = editCard.getCardId();

		// A null id gets a fresh one; an existing id is reused.
		if (cardId == null) {
			cardId = FileUtilities.getNextId();
		}
		ci.setCardId(cardId);

		// set independant values directly
		ci.setCardType(getCardFrame());
		ci.setTitle(editCard.getEditTextValue(R.id.cardNameInput));
		ci.setManaCost(ManaCost.determinaManaCost(editCard
				.getEditTextValue(R.id.manaCostInput)));
		ci.setImage(editCard.getCardImageBitmap());
		ci.setArtist(editCard.getEditTextValue(R.id.artistInput));
		ci.setTypeLine(determineTypeLine());
		ci.setRarity(getRarity());
		ci.setRulesText(editCard.getEditTextValue(R.id.rulesInput));
		String power = editCard.getEditTextValue(R.id.powerInput);
		String toughness = editCard.getEditTextValue(R.id.toughnessInput);
		// Both fields blank means the card has no power and toughness (both null); if only one is
		// blank it becomes "0", so power "2" with blank toughness gives "2" and "0".
		if (power.length() == 0 && toughness.length() == 0) {
			power = null;
			toughness = null;
		} else {
			if (power.length() == 0) {
				power = "0";
			}
			if (toughness.length() == 0) {
				toughness = "0";
			}
		}
		ci.setPowerAndToughness(power, toughness);

		// A null set from the lookup skips storing without any message; any exception from lookup
		// or addCard is caught so the card is still shown below.
		try {
			final CardSet cardSetObj = CardSets.getSet(cardSet);
			if (cardSetObj != null) {
				cardSetObj.addCard(ci);
			}
		} catch (Exception e) {
			Log.w("May not be able to display card", e);
			editCard.showToast("Error occured saving card dataO");
		}

		// Runs even when saving failed above.
		setInfo(ci);
		displayCard(ci, true);
	}

	private String determineTypeLine() {
		String type = "";

		// Checked boxes are appended in this fixed order, space-separated, and the subtype follows
		// after " - ", so legendary plus creature with subtype Elf gives the two resource strings,
		// a space, then " - Elf".
		type = updateTypeLine(type, R.id.superBasicCheckbox, R.string.edit_basic);
		type = updateTypeLine(type, R.id.superLegendaryCheckbox, R.string.edit_legendary);
		type = updateTypeLine(type, R.id.superSnowCheckbox, R.string.edit_snow);
		type = updateTypeLine(type, R.id.superTribalCheckbox, R.string.edit_tribal);
		type = updateTypeLine(type, R.id.typeEnchantment, R.string.edit_enchantment);
		type = updateTypeLine(type, R.id.typeArtifact, R.string.edit_artifact);
		type = updateTypeLine(type, R.id.typeLand, R.string.edit_land);
		type = updateTypeLine(type, R.id.typeCreature, R.string.edit_creature);
		type = updateTypeLine(type, R.id.typeInstant, R.string.edit_instant);
		type = updateTypeLine(type, R.id.typeSorcery, R.string.edit_sorcery);
		
		final String subtype = editCard.getEditTextValue(R.id.subTypeInput);
		
		if (subtype != null && subtype.length() > 0) {
			type += " - " + subtype;
		}

		return type;
	}
	
	/**
	 * Returns type unchanged when the box is unchecked; a space is added only between words, never
	 * at the start.
	 */
	private String updateTypeLine(String type, final int id, final int superTypeString) {
		if (editCard.isChecked(id)) {
			if (type.length() > 0) {
				type += " ";
			}
			type += editCard.getString(superTypeString);
		}
		return type;
	}

	private Rarity getRarity() {
		// Matching is case-insensitive, and any selection equal to none of the uncommon, rare or
		// mythic strings falls back to COMMON.
		Rarity rarity = Rarity.COMMON;

		final Spinner rs = (Spinner) editCard.findViewById(R.id.raritySpinner);
		final String selected = rs.getSelectedItem().toString();

		if (editCard.getString(R.string.rarity_uncommon).equalsIgnoreCase(
				selected)) {
			rarity = Rarity.UNCOMMON;
		} else if (editCard.getString(R.string.rarity_rare).equalsIgnoreCase(
				selected)) {
			rarity = Rarity.RARE;
		} else if (editCard.getString(R.string.rarity_mythic).equalsIgnoreCase(
				selected)) {
			rarity = Rarity.MYTHIC_RARE;
		}

		return rarity;
	}

	private CardFrame getCardFrame() {
		// Land is kept when no frame's string matches; the loop does not stop at a match, so if
		// several matched, the last in declaration order would win.
		CardFrame type = CardFrame.Land;

		final Spinner cts = (Spinner) editCard.findViewById(R.id.frameSpinner);
		final String selected = cts.getSelectedItem().toString();

		for (int i = 0; i < CardFrame.values().length; i++) {
			final CardFrame tmp = CardFrame.values()[i];
			if (editCard.getString(tmp.getStringId())
					.equalsIgnoreCase(selected)) {
				type = tmp;
			}
		}
		return type;
	}

}
