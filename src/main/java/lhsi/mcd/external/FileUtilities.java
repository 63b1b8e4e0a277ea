package lhsi.mcd.external;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.CardView;

import org.json.JSONException;

/**
 * Utility class for the MagicCardDesigner application.  Handles saving and
 * deleting media files.
 */
public class FileUtilities
{

	public static final String LOG_TAG = "[MagicCardDesigner] :: ";
	public static final String FOLDER_NAME = "MCD";
	
	public static final String MISC_SUBFOLDER_NAME = "misc";
	public static final String CARDS_SUBFOLDER_NAME = "cards";
	
	private static final String CARD_EXTENSION = ".jpg";
	
	/**
	 * These paths are set on first use and then reused. Whether each folder exists is checked
	 * again on every call.
	 */
	private static File baseFolder;
	private static File miscFolder;
	private static File miscCardFolder;
	
	/**
	 * Test whether a card can be written to external storage.
	 * 
	 * @return
	 * 		<code>true</code> if card can be written to external storage,
	 * 		<code>false</code> otherwise.
	 */
	public static boolean canWriteToExternalStorage()
	{
		boolean canWrite = false;
		String state = Environment.getExternalStorageState();

	    if (Environment.MEDIA_MOUNTED.equals(state)) 
	    {
	        // We can read and write the media
	    	canWrite = true;
	    } 
	    else 
	    {
	       // Cannot read or write to the media store.
	    	canWrite = false;
	    }
	    
	    return canWrite;
	}
	
	/**
	 * Generate a .jpeg of the provided card in the application media directory.
	 * 
	 * @param card
	 * 		The card to write to the external store.
	 * @param contentResolver
	 * 		Instance of the Media Store
	 * @return
	 * 		The image file of the card, or null when the image or the card file could not be
	 * 		written.
	 */
	public static File saveCard(CardView card, ContentResolver contentResolver)
	{
		File imageFile = null;
		
		// If there is no usable cards folder, nothing is written and null is returned.
		if (ensureFoldersAvailable()) 
		{

			CardInfo cardInfo = card.getCardInfo();
			
			String id = cardInfo.getCardId();
			cardInfo.setCardId(id);
			
			// The id must come first because getNextId reads the text before the first '_'. For
			// example, id "7" and title "Fire/Ice" give "7_Fire_Ice.jpg".
			String fileName = id + "_" + cardInfo.getTitle();
			fileName = stripInvalidCharacters(fileName);
			
			imageFile = new File(miscCardFolder, fileName + CARD_EXTENSION);
			OutputStream stream = null;
		    // Write errors are caught here, and null is returned for them.
		    try 
		    { 
		    	stream = new FileOutputStream(imageFile); 
		    	card.getGeneratedCard().compress(Bitmap.CompressFormat.JPEG, 100, stream);
		    	stream.flush();
		    	stream.close();
		    	
		    	// A null resolver skips adding a copy to the system media store. The image in the
		    	// cards folder is written either way.
		    	if (contentResolver != null)
		    	{
		    		MediaStore.Images.Media.insertImage(contentResolver, imageFile.getAbsolutePath(), imageFile.getName(), "Generated from MagicCardDesigner");
		    	}
		    	
		    	// The card's JSON goes to the misc folder as "<id>.card", one level above the
		    	// image.
		    	JSONCard.saveSingleCard(cardInfo, miscFolder);
		    }
		    catch (FileNotFoundException fnfe) 
		    {
		    	imageFile = null;
			}
		    catch (IOException | JSONException ex) 
		    {
		    	imageFile = null;
			}
		    finally 
		     {
		      if (stream != null) 
		      {
		        try 
		        { 
		        	stream.close(); 
		        } 
		        catch (IOException ignore) 
		        {
		        }
		      }
		     } // end finally
	    } // end if

		return imageFile;
	}
	
	
	/**
	 * Writes "<id>_art.jpg" into cardFolder, and a null image writes nothing. Write errors reach
	 * the caller after the stream is closed.
	 */
	public static void saveArtImage(CardInfo card, File cardFolder, Bitmap image) throws IOException
	{
		String detailedName = card.getCardId() + "_art" + CARD_EXTENSION;
		detailedName = stripInvalidCharacters(detailedName);
		
		File artFile = new File(cardFolder, detailedName);
		OutputStream stream = null;
		try
		{
			if (image != null)
			{
				stream = new FileOutputStream(artFile);
				image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				stream.flush();
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
				stream = null;
			}
		}
	}
	
	/**
	 * Strips all invalid file name characters from the input string.
	 * @param input
	 * 		The input string.
	 * @return
	 * 		The modified string.
	 */
	public static String stripInvalidCharacters(String input)
	{
		// Each reserved character becomes '_', so the length stays the same: "a:b?c" gives
		// "a_b_c".
		String output = new String(input);
		for (int i=0; i < RESERVED.length; i++)
		{
			output = output.replace(RESERVED[i], '_');
		}
		return output;
	}
	
	private static final char[] RESERVED = { '/', '\\', '|', '\"', '*', ':', '?', '<', '>'};
		
	/**
	 * Builds MCD/misc/cards under external storage one level at a time. A level is skipped if its
	 * parent does not exist, and creation failures are only logged. Returns true only when the
	 * cards folder is an actual directory.
	 */
	private static boolean ensureFoldersAvailable()
	{
		boolean success = false;
		if (canWriteToExternalStorage())
		{
			if (baseFolder == null)
			{
				baseFolder = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
			}
			
			if (!baseFolder.exists())
			{
				if (!baseFolder.mkdirs())
				{
					Log.e(LOG_TAG, "Problem creating folder: " + baseFolder.getAbsolutePath());
				}
			}
			
			if (baseFolder.exists())
			{
				if (miscFolder == null)
				{
					miscFolder = new File(baseFolder, MISC_SUBFOLDER_NAME);
				}
				
				if (!miscFolder.exists())
				{
					if (!miscFolder.mkdirs())
					{
						Log.e(LOG_TAG, "Problem creating folder: " + miscFolder.getAbsolutePath());
					}
				}
				
				if (miscFolder.exists())
				{
					if (miscCardFolder == null)
					{
						miscCardFolder = new File(miscFolder, CARDS_SUBFOLDER_NAME);
					}
					
					if (!miscCardFolder.exists())
					{
						if (!miscCardFolder.mkdirs())
						{
							Log.e(LOG_TAG, "Problem creating folder: " + miscCardFolder.getAbsolutePath());
						}
					}
				}
			}
		}

		if ((miscCardFolder != null) && miscCardFolder.isDirectory())
		{
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Returns the next unique card id.
	 * 
	 * @return
	 * 		One more than the highest numeric id among the saved card images.
	 */
	public static String getNextId()
	{
		// Looks for a numeric prefix before the first '_' in each file name in the cards folder.
		// "3_Goblin.jpg" and "12_Bolt.jpg" give "13". If there are no numbered files or no folder,
		// the result is "1".
		int maxId = 0;
		
		ensureFoldersAvailable();
		if (miscCardFolder != null)
		{
			String[] filesList = miscCardFolder.list();
			if (filesList != null)
			{
				for (int i=0; i < filesList.length; i++)
				{
					String existing = filesList[i];
					
					String[] parts = existing.split("_");
					if (parts != null && parts.length > 0)
					{
						try
						{
							int existingId = Integer.parseInt(parts[0]);
							if (existingId > maxId)
							{
								maxId = existingId;
							}
						}
						catch (NumberFormatException nfe)
						{
							// Not a numbered card file; skip it.
						}
					}
				}
			}
		}
		
		int nextId = maxId + 1;
		return Integer.toString(nextId);
	}
	
	FileUtilities() { }
	
	/**
	 * Returns null if external storage has never been writable.
	 */
	public static File getBaseDirectory()
	{
		ensureFoldersAvailable();
		return baseFolder;
	}
	
	public static File getMiscDir()
	{
		ensureFoldersAvailable();
		return miscFolder;
	}
	
	public static void deleteFolder()
	{
		delete(getBaseDirectory());
	}
	
	/**
	 * Goes down through subdirectories and deletes each regular file.
	 */
	private static void delete(File dir)
	{
		if (dir.isDirectory())
		{
			File[] files = dir.listFiles();
			for (int i=0; i < files.length; i++)
			{
				delete(files[i]);
			}
		}
		else
		{
			dir.delete();
		}
	}
}
