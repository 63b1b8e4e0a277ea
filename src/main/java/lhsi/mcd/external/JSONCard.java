package lhsi.mcd.external;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lhsi.mcd.card.CardArtLoader;
import lhsi.mcd.card.CardFrame;
import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.Rarity;
import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles converting the card component data to JSON.
 */
public class JSONCard
{
	/**
	 * Saved card files and CardFileFilter share this suffix. Changing it hides cards saved earlier
	 * from readMiscSet.
	 */
	private static String EXT_CARD = ".card";
	private static final String EXT_SET = ".set";

	private static final String KEY_ID = "id";
	private static final String KEY_FRAME = "frame";
	private static final String KEY_TITLE = "title";
	private static final String KEY_ARTIST = "artist";
	private static final String KEY_MANA = "mana";
	private static final String KEY_RARITY = "rarity";
	private static final String KEY_TYPE = "type";
	private static final String KEY_RULES = "rules";
	private static final String KEY_POWER = "power";
	private static final String KEY_TOUGHNESS = "toughness";
	
	private static final String KEY_CARDS = "cards";
	private static final String KEY_SET = "set";
	
	/**
	 * Writes "<id>.card" into fileLocation and replaces any file with that name.
	 */
	public static void saveSingleCard(CardInfo card, File fileLocation) throws JSONException, IOException
	{
		String id = card.getCardId();
		JSONObject cardInfoObject = createCardInfoJSON(card);
		writeJsonToFile(cardInfoObject, fileLocation, id + EXT_CARD);
	}

	/**
	 * The set is stored as "<set name>.set" inside a folder named after the set, under the base
	 * directory. mkdir creates only that one level, so the base directory must already exist.
	 */
	public static void saveCardSet(CardSet cardSet) throws JSONException, IOException
	{
		// Create the root object.
		JSONObject setInfo = new JSONObject();
		
		// First, add title to the root object.
		String setTitle = cardSet.getSetName();
		setInfo.accumulate(KEY_SET, setTitle);
		
		File saveLocation = new File(FileUtilities.getBaseDirectory(), setTitle);
		if (!saveLocation.exists())
		{
			saveLocation.mkdir();
		}

		/*
		 * Create and array of all the cards in the set.
		 */
		List<CardInfo> cards = cardSet.getCards();
		List<JSONObject> cardInfoObjects = new ArrayList<JSONObject>();
		for (CardInfo card : cards)
		{
			JSONObject cardObj = createCardInfoJSON(card);
			cardInfoObjects.add(cardObj);
			
			CardArtLoader.saveBitmap(card, card.getImage());
		}
		
		// Create array of card objects and add to root object.
		JSONArray cardInfoArray = new JSONArray(cardInfoObjects);
		setInfo.accumulate(KEY_CARDS, cardInfoArray);
		
		writeJsonToFile(setInfo, saveLocation, setTitle + EXT_SET);
	}
	
	/**
	 * Card entries without an "id" key are skipped. Each card that is kept is tagged with the set
	 * name from the file.
	 */
	public static CardSet readCardSet(File setInfoFile) throws IOException, JSONException
	{	
		String jsonString = readJsonFile(setInfoFile);
		
		JSONObject fullSet = new JSONObject(jsonString);
		String setName = fullSet.getString(KEY_SET);
		CardSet cardSet = new CardSet(setName);
		
		File setDir = setInfoFile.getParentFile();
		
		JSONArray cardJsonArray = fullSet.getJSONArray(KEY_CARDS);
		for (int i=0; i < cardJsonArray.length(); i++)
		{
			JSONObject cardObject = cardJsonArray.getJSONObject(i);
			CardInfo card = readSingleCard(setDir, cardObject.toString());
			if (card != null)
			{
				card.setSet(setName);
				cardSet.addCard(card);
			}
		}
		return cardSet;
	}
	
	/**
	 * Reads every ".card" file directly inside the misc folder; files without an "id" key are
	 * skipped. Subfolders, such as the cards image folder, are not searched.
	 */
	public static CardSet readMiscSet() throws JSONException, IOException
	{
		CardSet cardSet = new CardSet(CardSets.MISC);
		
		File directory = FileUtilities.getMiscDir();
		File[] cardFiles = directory.listFiles(new CardFileFilter());
		
		int numFiles = cardFiles.length;
		for (int i=0; i < numFiles; i++)
		{
			CardInfo card = readSingleCardFile(cardFiles[i]);
			if (card != null)
			{
				card.setSet(CardSets.MISC);
				cardSet.addCard(card);
			}
		}
		
		return cardSet;
	}
	
	public static CardInfo readSingleCardFile(File cardFile) throws JSONException, IOException
	{
		String jsonText = readJsonFile(cardFile);
		
		CardInfo card = readSingleCard(cardFile.getParentFile(), jsonText);
		
		return card;
	}

	/**
	 * Lines are joined with no separator. Valid JSON stays intact because line breaks only appear
	 * as whitespace between tokens, and strings hold them escaped. An empty file gives "", which
	 * the JSONObject constructor rejects.
	 */
	private static String readJsonFile(File readFile) throws IOException
	{
		FileReader reader = new FileReader(readFile);
		BufferedReader buffer = new BufferedReader(reader);
		String jsonText = "";
		
		try
		{
			String line = buffer.readLine();
			while (line != null)
			{
				jsonText = jsonText + line;
				line = buffer.readLine();
			}
		}
		finally
		{
			if (buffer != null)
			{
				buffer.close();
			}
			if (reader != null)
			{
				reader.close();
			}
		}
		
		return jsonText;
	}
	
	/**
	 * Returns null when the object has no "id". Any other missing key is read as "".
	 */
	public static CardInfo readSingleCard(File setDir, String jsonText) throws JSONException
	{
		CardInfo card = null;
		JSONObject cardObj = new JSONObject(jsonText);
		if (cardObj.has(KEY_ID))
		{
			card = new CardInfo();
			
			String id = getJsonString(cardObj, KEY_ID);
			card.setCardId(id);
			
			// An empty frame falls back to the mana cost. A non-empty name must match a CardFrame
			// constant exactly, or valueOf throws IllegalArgumentException.
			String frame = getJsonString(cardObj, KEY_FRAME);
			if ("".equals(frame))
			{
				// No stored frame: derive it from the mana cost.
				ManaCost cost = ManaCost.determinaManaCost(getJsonString(cardObj, KEY_MANA));
				card.setCardType(cost.getCardFrameFromCost());
			}
			else
			{
				CardFrame frameEnum = CardFrame.valueOf(frame);
				card.setCardType(frameEnum);
			}
			
			card.setTitle(getJsonString(cardObj, KEY_TITLE));
			card.setArtist(getJsonString(cardObj, KEY_ARTIST));
			card.setManaCost(ManaCost.determinaManaCost(getJsonString(cardObj, KEY_MANA)));
			// A missing or unknown rarity name throws IllegalArgumentException.
			card.setRarity(Rarity.valueOf(getJsonString(cardObj, KEY_RARITY)));
			card.setRulesText(getJsonString(cardObj, KEY_RULES));
			card.setTypeLine(getJsonString(cardObj, KEY_TYPE));
			card.setPowerAndToughness(getJsonString(cardObj, KEY_POWER), getJsonString(cardObj, KEY_TOUGHNESS));
		}
		return card;
	}

	private static String getJsonString(JSONObject jsonObj, String key) throws JSONException
	{
		String finalString = "";
		if (jsonObj.has(key))
		{
			finalString = jsonObj.getString(key);
		}
		return finalString;
	}
	
	/**
	 * Frame and rarity are written with toString and read back with valueOf, so their toString
	 * results must be the constant names. In the same way, the mana text must be something
	 * determinaManaCost can parse.
	 */
	private static JSONObject createCardInfoJSON(CardInfo card) throws JSONException
	{	
		JSONObject cardInfo = new JSONObject();
		// Add the unique ID to the card info object.
		cardInfo.accumulate(KEY_ID, card.getCardId());
		
		// Add the frame type (i.e. basic land verses miracle) to the card info object.
		cardInfo.accumulate(KEY_FRAME, card.getCardType().toString());
		
		// Add the title (name) to the card info object.
		cardInfo.accumulate(KEY_TITLE, card.getTitle());
		
		// Add the artist name to the card info object.
		cardInfo.accumulate(KEY_ARTIST, card.getArtist());
		
		// Add the mana cost to the card info object.
		cardInfo.accumulate(KEY_MANA, card.getManaCost().toString());
		
		// Add the rarity to the card info object.
		cardInfo.accumulate(KEY_RARITY, card.getRarity().toString());
		
		// Add the card rules text to the card info object.
		cardInfo.accumulate(KEY_RULES, card.getRulesText());
		
		// Add the card type line to the card info object.
		cardInfo.accumulate(KEY_TYPE, card.getTypeLine());
		
		// Add the card power to the card info object.
		cardInfo.accumulate(KEY_POWER, card.getPower());
		
		//Add the card toughness to the card info object.
		cardInfo.accumulate(KEY_TOUGHNESS, card.getToughness());
		
		return cardInfo;
	}
	
	private static void writeJsonToFile(JSONObject jsonObject, File saveLocation, String fileName) throws JSONException, IOException
	{
		// Each nesting level is indented by two spaces.
		String info = jsonObject.toString(2);
		// Only the file name is cleaned; for example, id "a/b" is saved as "a_b.card".
		fileName = FileUtilities.stripInvalidCharacters(fileName);
		
		File file = new File(saveLocation, fileName);
		
		if (!file.exists())
		{
			file.createNewFile();
		}
		
		// FileWriter opened without append truncates the file, so saving again replaces the old
		// content.
		FileWriter writer = new FileWriter(file);
		try
		{
			writer.append(info);
			writer.flush();
		}
		finally
		{
			writer.close();
			writer = null;
		}
	}

	static class CardFileFilter implements FilenameFilter
	{
		@Override
		public boolean accept(File dir, String filename) 
		{
			boolean accept = false;
			// The match is case-sensitive, so "x.CARD" is not accepted.
			if (filename.endsWith(EXT_CARD))
			{
				accept = true;
			}
			return accept;
		}
	}
}
