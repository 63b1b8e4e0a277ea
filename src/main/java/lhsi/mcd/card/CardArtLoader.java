package lhsi.mcd.card;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import lhsi.mcd.external.FileUtilities;
import lhsi.mcd.set.CardSets;

public class CardArtLoader {

	private static final String TAG = "[MagicCardDesigner] :: ";
	
	/**
	 * Returns null when there is no directory or no decodable file named cardId + "_art.jpg" in
	 * it. A null or MISC set reads from the misc directory, and every other set reads from a
	 * subfolder of the base directory named after the set, where saveBitmap writes it.
	 */
	public static Bitmap loadBitmap(String set, String cardId) {
		Bitmap art = null;
		
		final File dir;
		if (set == null || CardSets.MISC.equals(set)) {
			dir = FileUtilities.getMiscDir();
		} else {
			dir = new File(FileUtilities.getBaseDirectory(), set);
		}
		
		if (dir != null) {
			final String eachFile = cardId + "_art.jpg";
			final File artFile = new File(dir, eachFile);

			art = BitmapFactory.decodeFile(artFile.getAbsolutePath());
			if(art == null) {
				Log.w(TAG, "No Bitmap for " + artFile.getAbsolutePath() + " exists: " + artFile.exists());
			}
		} else {
			Log.w(TAG, "No directory");
		}
		return art;
	}
	
	/**
	 * An IOException is only logged, so the caller cannot tell that the save failed. A set other
	 * than MISC is written to a subfolder named after the set.
	 */
	public static void saveBitmap(final CardInfo cardInfo, final Bitmap artBitmap) {
		final File appDir = FileUtilities.getBaseDirectory();
		final String set = cardInfo.getSet();
		final File dir;
		if (set == null || CardSets.MISC.equals(set)) {
			dir = FileUtilities.getMiscDir();
		} else {
			dir = new File(appDir, set);
		}
		
		try {
			FileUtilities.saveArtImage(cardInfo, dir, artBitmap);
		} catch (IOException ex) {
			Log.e(TAG, "Error saving card art", ex);
		}
	}
}
