/*
 * Holds the editable data for one card and turns its rules text into an ordered list of RulesPart
 * tokens for rendering. The class is Serializable, but the art bitmap is transient: after
 * deserialization it is null until getImage reloads it through CardArtLoader, using the set and
 * id. getCardId gives the card an id from FileUtilities the first time it is read while empty.
 * Equality and hashing use only cardId and set, so two cards with the same id in the same set are
 * equal whatever their other fields hold.
 */
package lhsi.mcd.card;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.external.FileUtilities;

public class CardInfo implements Serializable {
	private static final long serialVersionUID = 7114593190880029548L;

	private String cardId;

    private String set;

	private String title;

	private CardFrame cardFrame;

	private ManaCost manaCost;

	private Rarity rarity;

	/**
	 * Not serialized; it is restored lazily by getImage, which reads the file for this set and
	 * cardId.
	 */
	private transient Bitmap bitmap;

	private String rulesText;

	private String power = null;

	private String toughness = null;

	private String artist = null;

	private String typeLine;

	/**
	 * Reading the id assigns one when the field is null or empty. That changes the value that
	 * equals and hashCode compare, so an id-less card gets a different hash once this is called.
	 */
	public String getCardId() {
		if (cardId == null || cardId.length() == 0) {
			cardId = FileUtilities.getNextId();
		}
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public String getSet() {
		return set;
	}

	public void setSet(String set) {
		this.set = set;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public CardFrame getCardType() {
		return cardFrame;
	}

	public void setCardType(CardFrame cardFrame) {
		this.cardFrame = cardFrame;
	}

	public ManaCost getManaCost() {
		return manaCost;
	}

	public void setManaCost(ManaCost manaCost) {
		this.manaCost = manaCost;
	}

	public Rarity getRarity() {
		return rarity;
	}

	public void setRarity(Rarity rarity) {
		this.rarity = rarity;
	}

	public String getRulesText() {
		return rulesText;
	}

	public void setRulesText(String rulesText) {
		this.rulesText = rulesText;
	}

	/**
	 * Splits the rules text into words, spaces, newlines, {symbols},
	 * italics markers (//), bullet points (>>) and card title references.
	 */
	public List<RulesPart> getRulesParts() {
		// rulesText must be non-null. Padding each newline with spaces makes it a token of its
		// own, so "Fly\nTap" becomes ["Fly", "\n", "Tap"]; two spaces in a row yield an empty
		// token.
		final String[] words = rulesText.replace("\n", " \n ").split(" ");
		final List<RulesPart> parts = new ArrayList<RulesPart>(words.length);
		// Italics state carries across tokens, so each // marker toggles between START_ITALICS and
		// STOP_ITALICS.
		boolean italicsOpen = false;
		for (int i = 0; i < words.length; i++) {
			String w = words[i];

			if (w.equals("\n")) {
				parts.add(new RulesModifier(Modifier.NEWLINE));
			} else {
				// Brace tokens are scanned one character at a time, so "{T}:" gives
				// RulesSymbol("T") then RulesWord(":"), and "{2}{G}" gives two symbols. Characters
				// of an unclosed brace are never emitted.
				if (w.startsWith("{")) {
					String symbol = "";
					boolean inSymbol = false;
					for (int g = 0; g < w.length(); g++) {
						final String c = Character.toString(w.charAt(g));
						if ("{".equals(c)) {
							symbol = "";
							inSymbol = true;
						} else if ("}".equals(c)) {
							parts.add(new RulesSymbol(symbol));
							inSymbol = false;
						} else if (inSymbol) {
							symbol += c;
						} else {
							parts.add(new RulesWord(c));
						}
					}
				} else if (RulesWord.replaceWholePartWithCardTitle(w)) {
					addCardTitleAsParts(parts);
				} else {
					RulesModifier rightOfPart = null;
					// A leading // emits its modifier before the word: "//Flavor" gives
					// START_ITALICS then "Flavor".
					final boolean startsWithItalic = w.startsWith("//");
					if (startsWithItalic) {
                        italicsOpen = !italicsOpen;

                        Modifier italicModifier = italicsOpen ? Modifier.START_ITALICS : Modifier.STOP_ITALICS;
						parts.add(new RulesModifier(italicModifier));
					}

					// The bare "//" token is excluded here so it toggles only once. A trailing
					// marker's modifier goes after the word, so "text//" gives "text" then
					// STOP_ITALICS.
					if (!w.equals("//") && w.endsWith("//")) {
						w = w.replace("//", "");
                        italicsOpen = !italicsOpen;

						Modifier italicModifier = italicsOpen ? Modifier.START_ITALICS : Modifier.STOP_ITALICS;
						rightOfPart = new RulesModifier(italicModifier);
					}

					final boolean bulletPoint = w.startsWith(">>");
					if (bulletPoint) {
						parts.add(new RulesModifier(Modifier.BULLET_POINT));

						// A space follows the bullet only when text shares the token: ">>Draw"
						// gives BULLET_POINT, a space, then "Draw".
						if (w.length() > 2) {
							parts.add(new RulesSpace());
						}
					}

					w = w.replace("//", "").replace(">>", "");
					// The title words go first, then what is left of the token with every ~
					// removed is added as a word.
					if (RulesWord.replaceFirstPartWithCardTitle(w)) {
						addCardTitleAsParts(parts);
						w = w.replace("~", "");
					}

					parts.add(new RulesWord(w));

					if (rightOfPart != null) {
						parts.add(rightOfPart);
					}
				}

				// Every non-newline token is followed by a space part, including the last one; the
				// renderer skips the final gap.
				parts.add(new RulesSpace());
			}
		}
		return parts;
	}

	/**
	 * getTitle must be non-null. Title words are separated by space parts, with none after the
	 * last word.
	 */
	private void addCardTitleAsParts(List<RulesPart> parts) {
		final String[] titleWords = getTitle().split(" ");
		for (int g = 0; g < titleWords.length; g++) {
			parts.add(new RulesWord(titleWords[g]));

			if (g < titleWords.length - 1) {
				parts.add(new RulesSpace());
			}
		}
	}

	public Bitmap getImage() {
		// A null result stays null, so a missing file is looked up again on each call.
		if (bitmap == null) {
			bitmap = CardArtLoader.loadBitmap(set, cardId);
		}
		return bitmap;
	}

	public void setImage(Bitmap image) {
		this.bitmap = image;
	}

	/**
	 * These three lookups require a card frame to be set.
	 */
	public int getCardBackgroundResource() {
		return cardFrame.getFrameResource();
	}

	public int getCardPTResource() {
		return cardFrame.getPtResource();
	}

	public int getCardHoloRes() {
		return cardFrame.getHoloRes();
	}

	public String getTypeLine() {
		return typeLine;
	}

	public void setTypeLine(String typeLine) {
		this.typeLine = typeLine;
	}

	public void setPowerAndToughness(String power, String toughness) {
		this.power = power;
		this.toughness = toughness;
	}

	public String getPower() {
		return power;
	}

	public String getToughness() {
		return toughness;
	}

	public boolean hasPowerAndToughness() {
		// Both values must be non-empty; a card with only a power counts as having neither.
		return power != null && toughness != null && power.length() > 0
				&& toughness.length() > 0;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	/**
	 * Hashes the same two fields that equals compares, which keeps the two methods consistent.
	 */
	@Override
	public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((cardId == null) ? 0 : cardId.hashCode());
        result = prime * result + ((set == null) ? 0 : set.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final CardInfo other = (CardInfo)obj;
        if (cardId == null) {
            if (other.cardId != null)
                return false;
        } else if (!cardId.equals(other.cardId))
            return false;
        if (set == null) {
            if (other.set != null)
                return false;
        } else if (!set.equals(other.set))
            return false;
        return true;
    }
}
