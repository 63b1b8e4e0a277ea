package lhsi.mcd.set;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.external.JSONCard;

import org.json.JSONException;

/**
 * Cache of the loaded card sets, keyed by set name.
 */
public class CardSets
{
	public static final String MISC = "misc";
	private static final HashMap<String, CardSet> sets;

	static
	{
		sets = new HashMap<>();
	}

	public static void loadSet(String setName) throws IOException, JSONException
	{
		CardSet set;

		// Null, empty and "misc" names all read the misc set, which is cached under MISC.
		if((setName == null) || (setName.length() == 0) || MISC.equals(setName))
		{
			setName = MISC;
			set = JSONCard.readMiscSet();
		}
		else
		{
			// A named set is saved as <base>/<set>/<set>.set.
			set = JSONCard.readCardSet(new File(new File(FileUtilities.getBaseDirectory(), setName), setName + ".set"));
		}

		sets.put(setName, set);
	}

	public boolean hasSetLoaded(String setName)
	{
		return sets.containsKey(setName);
	}

	/**
	 * Loads on first request; a failed load throws and caches nothing, so later calls retry. Null
	 * and empty names give the misc set.
	 */
	public static CardSet getSet(String setName) throws IOException, JSONException
	{
		if((setName == null) || (setName.length() == 0)) setName = MISC;
		if(!sets.containsKey(setName))
		{
			loadSet(setName);
		}

		return sets.containsKey(setName) ? sets.get(setName) : null;
	}
}
