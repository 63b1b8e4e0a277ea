/*
 * Renders a card into a fixed 265×370 bitmap and shows a copy scaled to fit the view. generateCard
 * paints the background and, when a card is set, its mana cost, title, art, rarity icon, type
 * line, rules text and power/toughness at the fixed pixel positions below. drawRulesText lays the
 * rules into a separate box bitmap and retries at smaller sizes when the text overflows. scaleCard
 * resizes the result for the view, and onDraw paints the scaled copy. setCard runs generation,
 * scaling and invalidation in that order, while the view size only arrives through onSizeChanged.
 */
package lhsi.mcd.card;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.Iterator;

import lhsi.mcd.R;

public class CardViewOld extends View {

    /**
     * Pixel sizes of the unscaled card bitmap and of its art box; every X_ and Y_ constant below
     * is measured in this 265×370 space.
     */
    public static final int W_CARD = 265;
    public static final int H_CARD = 370;
    public static final int W_IMAGE = 220;
    public static final int H_IMAGE = 163;

    private static final int W_RULES = 215;
    private static final int H_RULES = 98;

    /**
     * Y values for text are baselines and for bitmaps top edges; the _LIMIT values are right edges
     * that the mana cost and the rarity icon end on.
     */
    private static final int X_TITLE = 23;
    private static final int Y_TITLE = 34;
    private static final int X_MANA_LIMIT = 242;
    private static final int Y_MANA = 23;
    private static final int X_IMAGE = 22;
    private static final int Y_IMAGE = 43;
    private static final int X_TYPE = 25;
    private static final int Y_TYPE = 222;
    private static final int X_ICON_LIMIT = 241;
    private static final int Y_ICON = 212;
    private static final int X_RULES = 25;
    private static final int Y_RULES = 236;
    /**
     * X_PT is the horizontal centre of the power/toughness text, not its left edge.
     */
    private static final int X_PT = 220;
    private static final int Y_PT = 345;

    private int width;
    private int height;
    /**
     * generatedBitmap is the full-size rendering, rebuilt on every generateCard; scaledCardBitmap
     * is the view-sized copy, null until scaleCard runs with a positive size.
     */
    private Bitmap generatedBitmap;
    private Bitmap scaledCardBitmap;
    private CardInfo card;
    private Paint titlePaint;
    private Paint typePaint;
    private Paint textPaint;
    private Paint ptPaint;

    private double hRatio;
    private double wRatio;
    private int cardWidth;
    private int cardHeight;
    private Typeface italicTypeface;
    /**
     * Upright rules typeface that every rules layout attempt starts from; italic modifiers swap
     * italicTypeface in and out.
     */
    private Typeface textPaintTypeface;

    public CardViewOld(Context context) {
        this(context, (CardInfo) null);
    }

    public CardViewOld(Context context, CardInfo card) {
        super(context);

        this.card = card;

        configurePaints();

        generateCard();
    }

    /**
     * The attributes are ignored, so a view inflated from a layout starts with no card and shows
     * only the default background until setCard.
     */
    public CardViewOld(Context context, AttributeSet attributes) {
        this(context);
    }

    /**
     * Returns the unscaled 265×370 rendering, not the view-sized copy.
     */
    public Bitmap getGeneratedCard() {
        return generatedBitmap;
    }

    public CardInfo getCardInfo() {
        return card;
    }

    /**
     * Title and type line share the bundled bold asset font, rules text switches between upright
     * and italic serif, and power/toughness is bold serif. Sizes set here are only starting
     * points, since generateCard and drawRulesText reset and shrink them.
     */
    private void configurePaints() {
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "matrix-bold.ttf");

        titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        titlePaint.setStyle(Paint.Style.FILL);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(16);
        titlePaint.setTypeface(typeface);
        titlePaint.setTextAlign(Paint.Align.LEFT);

        typePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        typePaint.setStyle(Paint.Style.FILL);
        typePaint.setColor(Color.BLACK);
        typePaint.setTextSize(14);
        typePaint.setTypeface(typeface);
        typePaint.setTextAlign(Paint.Align.LEFT);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(14);
        italicTypeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
        textPaintTypeface = Typeface.SERIF;
        textPaint.setTypeface(textPaintTypeface);
        textPaint.setTextAlign(Paint.Align.LEFT);

        ptPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
        ptPaint.setStyle(Paint.Style.FILL);
        ptPaint.setColor(Color.BLACK);
        ptPaint.setTextSize(16);
        Typeface ptTypeface = Typeface.create(Typeface.SERIF, Typeface.BOLD);
        ptPaint.setTypeface(ptTypeface);
        ptPaint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Width and height are kept from the last onSizeChanged, so a card set after layout is
     * rescaled at once; before layout scaleCard leaves scaledCardBitmap unset.
     */
    public void setCard(CardInfo card) {
        this.card = card;

        generateCard();

        scaleCard();

        invalidate();
    }

    private void generateCard() {
        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

        generatedBitmap = Bitmap.createBitmap(W_CARD, H_CARD, bitmapConfig);

        Canvas cardCanvas = new Canvas(generatedBitmap);

        // draw the card background
        Resources resources = getResources();
        // A result of -1 from the card, or no card at all, selects the default cards_l background.
        int background = card == null ? -1 : card.getCardBackgroundResource();

        if (background == -1) {
            background = R.drawable.cards_l;
        }

        Bitmap cardBg = BitmapFactory.decodeResource(resources, background);

        // Stretched unfiltered to exactly the card size, whatever the resource's own dimensions.
        cardBg = Bitmap.createScaledBitmap(cardBg, W_CARD, H_CARD, false);

        cardCanvas.drawBitmap(cardBg, 0, 0, null);

        if (card != null) {
            // draw the mana cost
            Bitmap manaCostBitmap = card.getManaCost().generateBitmap(getResources());
            // x ends as the left edge of the mana cost, which also bounds the title: a
            // 40-pixel-wide cost is drawn from 202, leaving 202 − 23 = 179 pixels for the title.
            // With no cost bitmap the title may run to 242.
            int x = X_MANA_LIMIT;

            if (manaCostBitmap != null) {
                x -= manaCostBitmap.getWidth();
                cardCanvas.drawBitmap(manaCostBitmap, x, Y_MANA, null);
            }

            // draw the title
            String title = card.getTitle();
            // Reset because the shrink loop below leaves the shared paint at whatever size the
            // previous card needed.
            titlePaint.setTextSize(16);
            float titleWidth = titlePaint.measureText(title);

            int maxTitleWidth = x - X_TITLE;

            // Shrinks the title font one point at a time, from 16 for each card, until the title
            // fits between X_TITLE and the mana cost.
            while (titleWidth > maxTitleWidth) {
                titlePaint.setTextSize(titlePaint.getTextSize() - 1);

                titleWidth = titlePaint.measureText(title);
            }

            cardCanvas.drawText(title, X_TITLE, Y_TITLE, titlePaint);

            // draw the card image
            Bitmap cardImage = card.getImage();

            if (cardImage != null) {
                int wImage = cardImage.getWidth();
                int hImage = cardImage.getHeight();

                // Art of any other size is stretched, filtered, to the 220×163 box without keeping
                // its aspect ratio.
                if (wImage != W_IMAGE || hImage != H_IMAGE) {
                    cardImage = Bitmap.createScaledBitmap(cardImage, W_IMAGE, H_IMAGE, true);
                }

                cardCanvas.drawBitmap(cardImage, X_IMAGE, Y_IMAGE, null);
            }

            // draw the rarity icon
            Rarity rarity = card.getRarity();

            if (rarity == null) {
                rarity = Rarity.COMMON;
            }

            Bitmap icon = rarity.getIconBitmap(getResources());

            // The icon is right-aligned to 241 and its left edge then limits the type line: a
            // 20-pixel icon starts at 221 and leaves 221 − 25 = 196 pixels.
            x = X_ICON_LIMIT - icon.getWidth();

            cardCanvas.drawBitmap(icon, x, Y_ICON, null);

            // draw the card modifiers/type
            String typeLine = card.getTypeLine();
            // Same reset-then-shrink as the title, one point per step starting from 14.
            typePaint.setTextSize(14);

            float typeLineWidth = typePaint.measureText(typeLine);

            int maxTypeLineWidth = x - X_TYPE;

            while (typeLineWidth > maxTypeLineWidth) {
                typePaint.setTextSize(typePaint.getTextSize() - 1);

                typeLineWidth = typePaint.measureText(typeLine);
            }

            cardCanvas.drawText(typeLine, X_TYPE, Y_TYPE, typePaint);

            // draw the rules text
            cardCanvas.drawBitmap(drawRulesText(bitmapConfig, 14), X_RULES, Y_RULES, null);

            // draw power/toughness if applicable
            if (card.hasPowerAndToughness()) {
                String powerToughness = card.getPower() + "/" + card.getToughness();

                // Centred on X_PT: a "2/3" measuring 24 pixels starts at 220 − 12 = 208.
                float xPowerToughness = X_PT - (calculateTotalWordWidth(powerToughness, ptPaint) / 2);

                cardCanvas.drawText(powerToughness, xPowerToughness, Y_PT, ptPaint);
            }
        }
    }

    /**
     * Lays the parts out left to right, wrapping on NEWLINE or when a visible part would pass the
     * right edge of the 215×98 box, with the first baseline at the font size. If a baseline passes
     * 98 while the size is above 6, the attempt stops and the method calls itself one point
     * smaller, so from 14 it makes at most nine attempts; at 6 everything is drawn and text below
     * the box is cut off. Each attempt draws into its own bitmap and only the last is returned.
     */
    private Bitmap drawRulesText(Bitmap.Config bitmapConfig, float sizeRulesText) {
        Bitmap bitmap = Bitmap.createBitmap(W_RULES, H_RULES, bitmapConfig);
        Canvas canvas = new Canvas(bitmap);

        textPaint.setTextSize(sizeRulesText);
        // Restores the upright face so an italic run left open by a previous attempt or card does
        // not carry over.
        textPaint.setTypeface(textPaintTypeface);

        float[] widths = new float[1];

        // The space gap is measured once per attempt at this size, before any italic switch.
        textPaint.getTextWidths(" ", widths);

        float spaceWidth = widths[0];
        float x = 0;
        float y = sizeRulesText;
        boolean limitReached = false;

        Iterator<RulesPart> iterator = card.getRulesParts().iterator();

        while (iterator.hasNext() && !limitReached) {
            RulesPart rulesPart = iterator.next();
            Bitmap symbol = null;
            String text = null;
            float width = 0;

            if (rulesPart.isText()) {
                text = rulesPart.getText();
                width = calculateTotalWordWidth(text, textPaint);
            } else if (rulesPart.isSymbol()) {
                symbol = rulesPart.getSymbolBitmap(getResources(), (int) sizeRulesText);

                // A code with no drawable is skipped entirely and takes no room.
                if (symbol == null) {
                    continue;
                }

                width = symbol.getWidth();
            } else if (rulesPart.isModifier()) {
                Modifier modifier = rulesPart.getModifier();

                if (Modifier.START_ITALICS.equals(modifier)) {
                    textPaint.setTypeface(italicTypeface);
                } else if (Modifier.STOP_ITALICS.equals(modifier)) {
                    textPaint.setTypeface(textPaintTypeface);
                }
            }

            boolean newline = false;

            if (rulesPart.isModifier() && Modifier.NEWLINE.equals(rulesPart.getModifier())) {
                newline = true;
            }

            // Zero-width parts never wrap on width; at x 200 a 20-pixel word would reach 220 past
            // 215, so it moves to x 0 one font spacing lower.
            if ((width > 0 && x + width > W_RULES) || newline) {
                x = 0;
                y += textPaint.getFontSpacing();
            }

            // text overflows the rules box: retry with a smaller font
            if (y > H_RULES && sizeRulesText > 6) {
                limitReached = true;
            }

            if (rulesPart.isText()) {
                canvas.drawText(text, x, y, textPaint);
            } else if (rulesPart.isSymbol()) {
                // Symbols are squares one font size wide, sitting with their bottom on the text
                // baseline.
                canvas.drawBitmap(symbol, x, y - symbol.getHeight(), null);
            }

            x += width;

            // Space parts have width 0, so their gap comes only from here, and a space that is the
            // last part adds nothing.
            if (rulesPart.isSpace() && iterator.hasNext()) {
                x += spaceWidth;
            }
        }

        Bitmap result;

        if (limitReached) {
            result = drawRulesText(bitmapConfig, sizeRulesText - 1);
        } else {
            result = bitmap;
        }

        return result;
    }

    private static float calculateTotalWordWidth(String string, Paint paint) {
        return paint.measureText(string);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldw, int oldh) {
        // Stored so setCard can rescale later without a new layout pass.
        this.width = width;
        this.height = height;

        scaleCard();

        super.onSizeChanged(width, height, oldw, oldh);
    }

    private void scaleCard() {
        if (generatedBitmap != null) {
            // Fits the card's 265:370 ratio inside the view, width first and height first if the
            // height would overflow. A 300×600 view gives 300×418; a 530×600 view would need about
            // 740 high, so it becomes 429×600.
            hRatio = (double) H_CARD / W_CARD;
            wRatio = (double) W_CARD / H_CARD;

            cardWidth = width;
            cardHeight = (int) (cardWidth * hRatio);

            if (cardHeight > height) {
                cardHeight = height;
                cardWidth = (int) (cardHeight * wRatio);
            }

            // Before the first layout the size is 0 and createScaledBitmap needs positive
            // dimensions, so the existing scaled copy is kept.
            if (cardWidth > 0 && cardHeight > 0) {
                scaledCardBitmap = Bitmap.createScaledBitmap(generatedBitmap, cardWidth, cardHeight, true);
            }
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas cardCanvas) {
        super.onDraw(cardCanvas);

        // Drawn at the top-left corner; any leftover space to the right or below stays empty.
        if (scaledCardBitmap != null) {
            cardCanvas.drawBitmap(scaledCardBitmap, 0, 0, null);
        }
    }

}
