/*
 * Renders a CardInfo into a fixed 375x523 bitmap from hard-coded pixel positions, then scales that
 * bitmap to fit the view and draws it at the top-left. generateCard composites the frame, mana
 * cost, a title that shrinks to fit, the art, the rarity icon, a holo stamp for rare and mythic
 * cards, the type line, the rules box, power/toughness and the artist line. drawRulesText wraps
 * the card's RulesParts and retries with a smaller font until they fit. The constructor configures
 * paints before generating, and setCard and onSizeChanged keep the scaled copy current.
 */
package lhsi.mcd.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

import lhsi.mcd.R;

public class CardView extends View {
	/**
	 * Every position constant below is in this 375x523 card pixel space, not view pixels.
	 */
	public static final int W_CARD = 375;

	public static final int H_CARD = 523;

	public static final int W_IMAGE = 317;

	public static final int H_IMAGE = 232;

	private static final int X_TITLE = 30;

	private static final int Y_TITLE = 47;

	private static final int X_IMAGE = 28;

	private static final int Y_IMAGE = 58;

	private static final int X_ICON_LIMIT = 345;

	private static final int X_MANA_LIMIT = 345;

	private static final int Y_ICON = 300;

	private static final int Y_MANA = 30;

	private static final int W_HOLO = 46;

	private static final int H_HOLO = 26;

	private static final int Y_HOLO = 472;

	private static final int Y_TYPE = 315;

	private static final int Y_RULES = 330;

	private static final int W_RULES = 315;

	private static final int H_RULES = 140;

	private static final int X_TYPE = 30;

	private static final int X_RULES = 30;

	private static final float TEXT_SIZE_TITLE = 26F;

	private static final float TEXT_SIZE_TYPE = 22F;

	private static final float TEXT_SIZE_TEXT = 18F;

	private static final float TEXT_SIZE_ART = 12F;

	private static final float TEXT_SIZE_PT = 24F;

	private static final int X_PT = 315;

	private static final int Y_PT = 492;

	private static final int W_PT_IMG = 80;

	private static final int H_PT_IMG = 45;

	private static final int X_PT_IMG = 275;

	private static final int Y_PT_IMG = 467;

	private static final int W_ARTIST = 20;

	private static final int H_ARTIST = 12;

	private static final int X_ARTIST = 30;

	private static final int Y_ARTIST = 497;

	/**
	 * When null, only the default frame is drawn.
	 */
	private CardInfo card;

	private Paint titlePaint;

	private Paint typePaint;

	private Paint textPaint;

	private Paint ptPaint;

	private Paint artPaint;

	/**
	 * textPaint switches between these two typefaces during rules layout.
	 */
	private Typeface italicTypeface;

	private Typeface textPaintTypeface;

	/**
	 * Stays null until the view has a nonzero size, because scaleCard skips zero dimensions.
	 */
	private Bitmap scaledCardBitmap;

	private Bitmap generatedBitmap;

	private double hRatio;

	private double wRatio;

	private int width;

	private int height;

	private int cardWidth;

	private int cardHeight;

	public CardView(Context context) {
		this(context, (CardInfo) null);
	}

	public CardView(Context context, CardInfo card) {
		super(context);
		this.card = card;

		configurePaints();
		// Only the full-size bitmap is built here; the scaled copy appears once layout calls
		// onSizeChanged.
		generateCard();
	}

	/**
	 * The XML attributes are ignored, so the view starts with no card.
	 */
	public CardView(Context context, AttributeSet attrs) {
		this(context);
	}

	public Bitmap getGeneratedCard() {
		return generatedBitmap;
	}

	public CardInfo getCardInfo() {
		return card;
	}

	private void configurePaints() {
		final Typeface titleTypeface = Typeface.createFromAsset(
				getContext().getAssets(), "matrix-bold.ttf");

		titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		titlePaint.setStyle(Style.FILL);
		titlePaint.setColor(Color.BLACK);
		titlePaint.setTextSize(TEXT_SIZE_TITLE);
		titlePaint.setTypeface(titleTypeface);
		titlePaint.setTextAlign(Align.LEFT);

		typePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		typePaint.setStyle(Style.FILL);
		typePaint.setColor(Color.BLACK);
		typePaint.setTextSize(TEXT_SIZE_TYPE);
		typePaint.setTypeface(titleTypeface);
		typePaint.setTextAlign(Align.LEFT);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		textPaint.setStyle(Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(TEXT_SIZE_TEXT);
		italicTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
		textPaintTypeface = Typeface.SERIF;
		textPaint.setTypeface(textPaintTypeface);
		textPaint.setTextAlign(Align.LEFT);

		ptPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		ptPaint.setStyle(Style.FILL);
		ptPaint.setColor(Color.BLACK);
		ptPaint.setTextSize(TEXT_SIZE_PT);
		final Typeface ptTypeface = Typeface
				.create(Typeface.SERIF, Typeface.BOLD);
		ptPaint.setTypeface(ptTypeface);
		ptPaint.setTextAlign(Align.LEFT);
		
		artPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
		artPaint.setStyle(Style.FILL);
		artPaint.setColor(Color.WHITE);
		artPaint.setTextSize(TEXT_SIZE_ART);
		artPaint.setTextAlign(Align.LEFT);
	}

	public void setCard(CardInfo card) {
		this.card = card;
		generateCard();
		// Uses the size stored by the last onSizeChanged; before layout that size is zero and
		// nothing is scaled.
		scaleCard();
		invalidate();
	}

	private void generateCard() {
		final Config conf = Bitmap.Config.ARGB_8888;
		generatedBitmap = Bitmap.createBitmap(W_CARD, H_CARD, conf);

		final Canvas canvas = new Canvas(generatedBitmap);
		final Resources r = getResources();

		// -1 marks "no card", which selects the cards_l drawable.
		final int resource = card == null ? -1 : card.getCardBackgroundResource();

		canvas.drawBitmap(Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(r,
						resource == -1 ? R.drawable.cards_l : resource),
				W_CARD, H_CARD, false), 0, 0, null);

		if (card != null) {
			// A card must have a non-null mana cost. The mana bitmap is right-aligned at x=345: a
			// 60-pixel cost is drawn at 285, leaving the title 285 - 30 = 255 pixels.
			final Bitmap manaBitmap = card.getManaCost().generateBitmap(
					getResources(), true);
			int maxTextSizeX = X_MANA_LIMIT;
			if (manaBitmap != null) {
				final int manaWidth = manaBitmap.getWidth();

				maxTextSizeX = X_MANA_LIMIT - manaWidth;
				canvas.drawBitmap(manaBitmap, maxTextSizeX, Y_MANA, null);
			}

			final String title = card.getTitle();
			// The size is reset to the full value first because the shrink loop below changes the
			// shared paint.
			titlePaint.setTextSize(TEXT_SIZE_TITLE);
			float size = titlePaint.measureText(title);

			final int maxSizeX = maxTextSizeX - X_TITLE;
			// Shrinks one unit at a time until the title fits, starting again from the full size
			// for each card.
			while (size > maxSizeX) {
				titlePaint.setTextSize(titlePaint.getTextSize() - 1);
				size = titlePaint.measureText(title);
			}

			canvas.drawText(title, X_TITLE, Y_TITLE, titlePaint);

			Bitmap image = card.getImage();
			if (image != null) {
				// Art is rescaled unless it is exactly 317x232.
				if(image.getWidth() != W_IMAGE || image.getHeight() != H_IMAGE) {
					// The scaled copy is only drawn and is not stored back on the card.
					image = Bitmap.createScaledBitmap(image, W_IMAGE, H_IMAGE, true);
				}
				canvas.drawBitmap(image, X_IMAGE, Y_IMAGE, null);
			}

			Rarity rarity = card.getRarity();
			if (rarity == null) {
				// Cards without a rarity are drawn as common.
				rarity = Rarity.COMMON;
			}

			final Bitmap rarityBitmap = rarity.getIconBitmap(getResources());

			final int rarityWidth = rarityBitmap.getWidth();
			// Right-aligns the icon at x=345; the same x also bounds the type line width below.
			final int x = X_ICON_LIMIT - rarityWidth;
			canvas.drawBitmap(rarityBitmap, x, Y_ICON, null);

			if (Rarity.RARE == rarity || Rarity.MYTHIC_RARE == rarity) {
				Bitmap holo = BitmapFactory.decodeResource(r,
						card.getCardHoloRes());
				holo = Bitmap.createScaledBitmap(holo, W_HOLO, H_HOLO, false);
				// Centres the stamp: 375/2 - 46/2 = 164. The foil stamp is drawn afterwards over
				// the same rectangle.
				int holoX = (W_CARD / 2) - (holo.getWidth() / 2);
				canvas.drawBitmap(holo, holoX, Y_HOLO, null);
				
				Bitmap foilBackground = BitmapFactory.decodeResource(r,
						R.drawable.foil_stamp);
				foilBackground = Bitmap.createScaledBitmap(foilBackground, W_HOLO, H_HOLO, false);
				canvas.drawBitmap(foilBackground, holoX, Y_HOLO, null);
			}

			final String typeline = card.getTypeLine();
			typePaint.setTextSize(TEXT_SIZE_TYPE);
			float typelineWidth = typePaint.measureText(typeline);
			// The type line may run up to the rarity icon, for example 345 - 30 - 30 = 285 for a
			// 30-pixel icon.
			final int typelineMaxWidth = x - X_TYPE;
			while (typelineWidth > typelineMaxWidth) {
				typePaint.setTextSize(typePaint.getTextSize() - 1);
				typelineWidth = typePaint.measureText(typeline);
			}
			canvas.drawText(typeline, X_TYPE, Y_TYPE, typePaint);

			final Bitmap rulesTextBitmap = drawRulesText(conf, TEXT_SIZE_TEXT);
			canvas.drawBitmap(rulesTextBitmap, X_RULES, Y_RULES, null);

			if (card.hasPowerAndToughness()) {
				final Bitmap ptImage = BitmapFactory.decodeResource(r,
						card.getCardPTResource());
				canvas.drawBitmap(Bitmap.createScaledBitmap(ptImage, W_PT_IMG,
						H_PT_IMG, false), X_PT_IMG, Y_PT_IMG, null);
				// The size shrinks until the text fits 64 pixels but stops at 6, so very long
				// values can stay wider.
				final String text = card.getPower() + "/" + card.getToughness();
				float ptSize = TEXT_SIZE_PT;
				ptPaint.setTextSize(ptSize);
				float ptWidth = calculateTotalWordWidth(text, ptPaint);
				final int ptMaxWidth = 64;
				while (ptWidth > ptMaxWidth) {
					if (ptSize <= 6) {
						break;
					}

					ptSize--;
					ptPaint.setTextSize(ptSize);
					ptWidth = calculateTotalWordWidth(text, ptPaint);
				}

				// Centres the text on x=315: a 40-pixel "10/10" starts at 295.
				canvas.drawText(text, X_PT - (ptWidth / 2), Y_PT, ptPaint);
			}

			String artist = card.getArtist();
			if (artist == null || artist.length() == 0) {
				// An empty or missing artist falls back to this label.
				artist = "Magic Card Designer";
			}

			final Bitmap artistBmp = Bitmap.createScaledBitmap(BitmapFactory
					.decodeResource(r, R.drawable.artist_arrow), W_ARTIST,
					H_ARTIST, false);
			
			canvas.drawBitmap(artistBmp, X_ARTIST, Y_ARTIST, null);
			// The text starts right of the arrow, at baseline (50, 509), the arrow's bottom edge.
			canvas.drawText(artist, X_ARTIST + artistBmp.getWidth(), Y_ARTIST + artistBmp.getHeight(),
					artPaint);
		}
	}

	/**
	 * Lays out parts left to right, wrapping when a part would pass the box edge. If the text
	 * would reach the bottom, it stops drawing and calls itself one point smaller, from 18 down to
	 * at most 6, with a fresh bitmap each time.
	 */
	private Bitmap drawRulesText(Config config, float textSize) {
		final Bitmap textBitmap = Bitmap.createBitmap(W_RULES, H_RULES, config);
		final Canvas textCanvas = new Canvas(textBitmap);

		textPaint.setTextSize(textSize);
		// Resets the typeface so italics left open by an earlier, abandoned attempt do not carry
		// over.
		textPaint.setTypeface(textPaintTypeface);
		final float[] spaceWidthData = new float[1];
		textPaint.getTextWidths(" ", spaceWidthData);
		final float spaceWidth = spaceWidthData[0];

		float x = 0;
		// The first baseline sits one text size down, so the first line's ascent stays inside the
		// bitmap.
		float y = textSize;

		boolean reset = false;
		final Iterator<RulesPart> iterator = card.getRulesParts().iterator();
		while (iterator.hasNext()) {
			final RulesPart part = iterator.next();
			if (!reset) {
				Bitmap symbolImage = null;
				String text = null;

				float width = 0;
				if (part.isText()) {
					text = part.getText();
					width = calculateTotalWordWidth(text, textPaint);
				} else if (part.isSymbol()) {
					symbolImage = part.getSymbolBitmap(getResources(),
							(int) textSize);
					if (symbolImage == null) {
						// Symbols with no bitmap are skipped entirely and take no width.
						continue;
					}

					width = symbolImage.getWidth();
				} else if (part.isModifier()) {
					final Modifier modifier = part.getModifier();

					if (Modifier.START_ITALICS.equals(modifier)) {
						textPaint.setTypeface(italicTypeface);
					} else if (Modifier.STOP_ITALICS.equals(modifier)) {
						textPaint.setTypeface(textPaintTypeface);
					}  else if (Modifier.BULLET_POINT.equals(modifier)) {
						text = "\u2022";
                        width = calculateTotalWordWidth(text, textPaint);
					}
				}

				final boolean newline = part.isModifier()
						&& Modifier.NEWLINE.equals(part.getModifier());
				// Only parts with width can wrap; modifiers and spaces never push text to a new
				// line.
				final boolean encroachesEdge = width > 0 && (x + width > W_RULES);
				if (encroachesEdge || newline) {
					x = 0;
					y = y + textPaint.getFontSpacing();

					if (newline) {
						// A newline adds half a line more than a wrap, spacing paragraphs apart.
						y += textPaint.getFontSpacing() / 2;
					}
				}

				// Text no longer fits: start over with a smaller font
				if (y > H_RULES - textPaint.getFontSpacing()) {
					// At 6 points or less the overflow is drawn anyway, and it is cut off at the
					// bitmap edge.
					if (textSize > 6) {
						reset = true;
					}
				}

				if (!reset) {
					// Bullets are drawn as the "•" character, measured with the current typeface.
					if (part.isText() || Modifier.BULLET_POINT.equals(part.getModifier())) {						
						textCanvas.drawText(text, x, y, textPaint);
					} else if (part.isSymbol()) {
						textCanvas.drawBitmap(symbolImage, x, y
								- symbolImage.getHeight(), null);
					}

					x += width;
					// Space parts also advance by the width measured once per attempt, except when
					// they are the final part.
					if (part.isSpace() && iterator.hasNext()) {
						x += spaceWidth;
					}
				}
			}
		}

		if (reset) {
			// Parts after the overflow were skipped, so the whole text is laid out again at the
			// smaller size.
			return drawRulesText(config, textSize - 1);
		} else {
			return textBitmap;
		}
	}

	private static float calculateTotalWordWidth(String word, Paint paint) {
		return paint.measureText(word);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		this.width = width;
		this.height = height;

		scaleCard();

		super.onSizeChanged(width, height, oldWidth, oldHeight);
	}

	/**
	 * Fits by width first, then by height. In a 750x800 view the height would be 750*523/375 =
	 * 1046, which is capped to 800, giving a width of 800*375/523 = 573.
	 */
	private void scaleCard() {
		if (generatedBitmap != null) {
			hRatio = H_CARD / (double) W_CARD;
			wRatio = W_CARD / (double) H_CARD;

			cardWidth = width;
			cardHeight = (int) (cardWidth * hRatio);

			if (cardHeight > height) {
				cardHeight = height;
				cardWidth = (int) (cardHeight * wRatio);
			}

			// Skips scaling while the view has no size, such as a width of 0 before layout.
			if (cardWidth > 0 && cardHeight > 0) {
				scaledCardBitmap = Bitmap
						.createScaledBitmap(generatedBitmap, cardWidth,
								cardHeight, true);
			}
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// Draws only the prebuilt scaled bitmap, so no drawing work happens per frame.
		super.onDraw(canvas);

		if (scaledCardBitmap != null) {
			canvas.drawBitmap(scaledCardBitmap, 0, 0, null);
		}
	}
}
