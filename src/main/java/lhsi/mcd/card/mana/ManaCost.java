package lhsi.mcd.card.mana;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lhsi.mcd.card.CardFrame;

/**
 * Immutable, ordered list of mana symbols, with helpers to parse it from "{X}" text, draw it as
 * one image, and pick a card frame.
 */
public class ManaCost implements Serializable
{
	private final List<ManaSymbol> cost;

	/* Mana symbol dimensions */
	public static final int W_MANA_SYMBOL = 15;
	public static final int H_MANA_SYMBOL = 15;
	public static final int W_MANA_SYMBOL_L = 20;
	public static final int H_MANA_SYMBOL_L = 20;

	/**
	 * Constructor
	 * 
	 * @param manaSymbols
	 *            the symbols making up this cost
	 */
	public ManaCost(ManaSymbol... manaSymbols)
	{
		List<ManaSymbol> l = new ArrayList<ManaSymbol>();
		for (int i = 0; i < manaSymbols.length; i++)
			l.add(manaSymbols[i]);
		// The varargs array is copied, so later changes to the caller's array do not reach this
		// cost, and getCost() callers cannot modify the list.
		cost = Collections.unmodifiableList(l);
	}

	/**
	 * Returns the immutable list of ManaSymbols in this cost
	 * 
	 * @return this.cost
	 */
	public List<ManaSymbol> getCost()
	{
		return this.cost;
	}

	/**
	 * Return the current size of the cost list
	 * 
	 * @return Number of symbols in the casting cost
	 */
	public int getCostSize()
	{
		return this.cost.size();
	}

	/**
	 * Generates a casting cost image for this ManaCost instance
	 * 
	 * @param res
	 *            an instance of android.content.res.Resources. Used to grab resources from the R class.
	 * @return An android.graphics.Bitmap containing the cost image
	 */
	public Bitmap generateBitmap(Resources res)
	{
		return generateBitmap(res, false);
	}

	/**
	 * Generates a casting cost image for this ManaCost instance
	 * 
	 * @param res
	 *            An instance of android.content.res.Resources. Used to grab resources from the R class.
	 * @param large
	 *            whether or not to scale the image to the standard large MTG scaling.
	 * @return An android.graphics.Bitmap containing the cost image
	 */
	public Bitmap generateBitmap(Resources res, boolean large)
	{
		int w;
		int h;

		if (large)
		{
			w = W_MANA_SYMBOL_L;
			h = H_MANA_SYMBOL_L;
		}
		else
		{
			w = W_MANA_SYMBOL;
			h = H_MANA_SYMBOL;
		}

		Bitmap b = null;
		// An empty cost returns null rather than a zero-width bitmap, so callers must accept null.
		if (this.cost.size() != 0)
		{
			// One symbol slot per entry in a single row, e.g. 3 symbols give 45x15, or 60x20 when
			// large.
			b = Bitmap.createBitmap(w * this.cost.size(), h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			for (int i = 0; i < this.cost.size(); i++)
			{
				ManaSymbol s = this.cost.get(i);
				// A null symbol leaves its slot transparent; later symbols keep their index-based
				// x position.
				if (s != null)
				{
					c.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, s.getCardRes()), w, h, false), i * w, 0, null);
				}
			}
		}

		return b;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		for (ManaSymbol s : this.cost)
		{
			sb.append("{").append(s.getStringRepresentation()).append("}");
		}

		return sb.toString();
	}

	/**
	 * Static method to assemble a ManaCost instance from a String representation of a cost. Parse syntax is {X}{Y}{Z} - a cost consisting of 1 colourless, 1
	 * Black, and 1 Green mana, for example, would be passed in as "{1}{B}{G}."
	 * 
	 * @param s
	 *            the string to build the cost from
	 * @return the parsed cost
	 */
	public static ManaCost determinaManaCost(String s)
	{
		List<ManaSymbol> l = new ArrayList<ManaSymbol>();

		String symbol = "";
		boolean reading = false;
		char[] chars = s.toCharArray();
		// Text inside braces is looked up as one symbol at '}'; each character outside braces is
		// looked up alone. Unknown symbols are dropped, and text after an unclosed '{' is
		// discarded.
		for (int i = 0; i < chars.length; i++)
		{
			String t = Character.toString(chars[i]);
			if ("{".equals(t))
			{
				reading = true;
			}
			else if ("}".equals(t))
			{
				reading = false;
				ManaSymbol m = ManaSymbol.getManaSymbol(symbol);
				if (m != null)
					l.add(m);
				symbol = "";
			}
			else if (reading)
			{
				symbol += t;
			}
			else
			{
				ManaSymbol m = ManaSymbol.getManaSymbol(t);
				if (m != null)
					l.add(m);
			}
		}

		return new ManaCost(l.toArray(new ManaSymbol[0]));
	}

	public CardFrame getCardFrameFromCost()
	{
		CardFrame r = null;
		// A set, so repeated colours count once; a symbol with two colours alone makes the cost
		// Multicoloured.
		Set<Colour> colours = new HashSet<Colour>();

		for (ManaSymbol ms : this.cost)
		{
			if (ms.isColoured())
			{
				Colour[] cs = ms.getColours();
				for (int x = 0; x < cs.length; x++)
				{
					colours.add(cs[x]);
				}
			}
		}

		// No coloured symbols: an empty cost means Land, a generic-only cost such as {3} means
		// Artifact.
		if (colours.isEmpty())
		{
			/* Colorless */
			if (this.cost.isEmpty())
			{
				/* Land */
				r = CardFrame.Land;
			}
			else
			{
				/* Artifact */
				r = CardFrame.Artifact;
			}
		}
		else if (colours.size() == 1)
		{
			/* Mono */
			Colour c = colours.iterator().next();
			if (c == Colour.WHITE)
			{
				r = CardFrame.White;
			}
			else if (c == Colour.BLUE)
			{
				r = CardFrame.Blue;
			}
			else if (c == Colour.BLACK)
			{
				r = CardFrame.Black;
			}
			else if (c == Colour.RED)
			{
				r = CardFrame.Red;
			}
			else if (c == Colour.GREEN)
			{
				r = CardFrame.Green;
			}
			else
			{
				/* Any other colour falls back to the land frame */
				r = CardFrame.Land;
			}
		}
		else
		{
			/* Multi */
			r = CardFrame.Multicoloured;
		}
		return r;
	}
}
