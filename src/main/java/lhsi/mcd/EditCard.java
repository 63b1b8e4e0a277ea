/*
 * Activity that lets the user fill in a card's fields and art. The form can start blank, be
 * prefilled from a stored card named by set and id extras, or be seeded with an image shared to
 * the app. onCreate loads the default art, then reads the launching intent, then wires every
 * button, radio and dialog; initialiseImageButton only falls back to the default when the intent
 * left no source image. Art is kept twice: originalCardImageBitmap holds the unprocessed source,
 * and cardBitmap holds the result changeCardImage derives from it under the selected image mode,
 * so switching mode always starts again from the source. Picking art goes through the media picker
 * and, when one is installed, a crop activity, and both results return to onActivityResult by
 * request code.
 */
package lhsi.mcd;

import adrt.ADRTLogCatReader;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import lhsi.mcd.card.CardInfo;
import lhsi.mcd.card.mana.ManaCost;
import lhsi.mcd.set.CardSet;
import lhsi.mcd.set.CardSets;

import org.json.JSONException;

@SuppressWarnings("deprecation")
public class EditCard extends Activity {

    /**
     * Extra keys read in handleIntent; the set name is passed to CardSets.getSet and the id to
     * CardSet.getCard.
     */
    public static final String INTENT_EXTRA_CARD_SET = "CARD_SET";
    public static final String INTENT_EXTRA_CARD_ID = "CARD_ID";

    /**
     * Size of the card art box, used as the target of every image mode and as both the output size
     * and the aspect ratio requested from the crop activity.
     */
    private static final int IMAGE_WIDTH = 220;
    private static final int IMAGE_HEIGHT = 163;
    /**
     * Request codes that let onActivityResult tell a picker result from a crop result; they only
     * need to differ from each other.
     */
    private static final int CARD_IMAGE_REQUEST_CODE = 275;
    private static final int CARD_IMAGE_CROP_REQUEST_CODE = 1235;

    /**
     * Both stay null for a blank card; handleIntent fills them from the extras and clears both
     * again if the set cannot be loaded, so getCardSet and getCardId return null in that case.
     */
    private String cardSet = null;
    private String cardId = null;
    /**
     * Processed art shown on the image button and returned by getCardImageBitmap; only
     * changeCardImage, through setCardBitmap, and the fallback in initialiseImageButton write it.
     */
    private Bitmap cardBitmap;
    /**
     * Unprocessed source that every mode change re-derives cardBitmap from, so switching between
     * modes never compounds an earlier crop or scale.
     */
    private Bitmap originalCardImageBitmap;
    /**
     * Decoded once in onCreate and reused by the image fallback, by setFieldsFromCardInfo and by
     * the clear button.
     */
    private Bitmap defaultCardImageBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ADRTLogCatReader.onContext(this, "com.aide.ui");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_card);
        // Loaded first, so an existing card without art falls back to it in handleIntent.
        defaultCardImageBitmap = BitmapFactory.decodeResource(this
                .getResources(), R.drawable.cards_default_bg);
        // handleIntent must run before initialiseButtonActions, because the image fallback there
        // tests whether the intent already supplied a source image.
        handleIntent();
        initialiseButtonActions();
    }

    /**
     * Chooses between two launch modes: an image shared to the app, or extras naming a stored
     * card. An intent with neither leaves the form blank.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            String type = intent.getType();
            // A share counts only with ACTION_SEND and a MIME type starting with image/; a send of
            // any other type falls through to the extras path.
            if (Intent.ACTION_SEND.equals(action) && type != null
                    && type.startsWith("image/")) {
                handleSendImage(intent);
            } else {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    cardSet = bundle.getString(INTENT_EXTRA_CARD_SET);
                    cardId = bundle.getString(INTENT_EXTRA_CARD_ID);

                    CardSet set = null;
                    try {
                        // Both load failures are only logged, leaving set null so the check below
                        // treats them like a missing set.
                        set = CardSets.getSet(cardSet);
                    } catch (IOException ioException) {
                        Log.e("[MagicCardDesigner] :: ",
                                "Error loading card set " + cardSet, ioException);
                    } catch (JSONException jsonException) {
                        Log.e("[MagicCardDesigner] :: ",
                                "Error loading card set " + cardSet, jsonException);
                    }
                    // Without a set the id cannot be resolved, so both values are cleared; a set
                    // that is found but lacks the card keeps both values and only shows a toast.
                    if (set == null) {
                        cardSet = null;
                        cardId = null;
                    } else {
                        CardInfo card = set.getCard(cardId);
                        if (card == null) {
                            showToast("Unable to find card");
                        } else {
                            setFieldsFromCardInfo(card);
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the shared stream through the content resolver and runs it through the selected
     * image mode. On a missing stream or a read failure the source stays unset, and
     * initialiseImageButton later falls back to the default art.
     */
    private void handleSendImage(Intent intent) {
        Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (imageUri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                        this.getContentResolver(), imageUri);
                if (bitmap != null) {
                    originalCardImageBitmap = bitmap;
                    RadioGroup radios = (RadioGroup) findViewById(R.id.cardImageRadioGroup);
                    // With no button checked this returns -1, which changeCardImage treats as
                    // scale-and-crop because it matches neither of the other two modes; the same
                    // holds at every call that reads the group.
                    int checkedId = radios.getCheckedRadioButtonId();
                    changeCardImage(originalCardImageBitmap, checkedId);
                }
            } catch (FileNotFoundException e) {
                Log.e("[MagicCardDesigner] :: ",
                        "File not found sharing card art");
            } catch (IOException ioException) {
                Log.e("[MagicCardDesigner] :: ",
                        "IO Exception sharing card art");
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void setFieldsFromCardInfo(CardInfo card) {
        Spinner spin = (Spinner) findViewById(R.id.frameSpinner);
        ArrayAdapter<String> spinAdapter = (ArrayAdapter<String>) spin
                .getAdapter();
        spin.setSelection(spinAdapter.getPosition(getString(card.getCardType()
                .getStringId())));
        setEditTextValue(R.id.cardNameInput, card.getTitle());
        // The cost is written as its toString text, so later mana buttons add their symbols to
        // that text.
        setEditTextValue(R.id.manaCostInput, card.getManaCost().toString());

        // A card with no stored art uses the default, which is then processed by the current mode
        // like any other source.
        originalCardImageBitmap = card.getImage();
        if (originalCardImageBitmap == null) {
            originalCardImageBitmap = defaultCardImageBitmap;
        }
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.cardImageRadioGroup);
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        changeCardImage(originalCardImageBitmap, checkedRadioButtonId);

        setEditTextValue(R.id.artistInput, card.getArtist());
        String typeLine = card.getTypeLine();
        if (typeLine != null) {
            // "Legendary Creature - Half-Elf Warrior" gives the type part "Legendary Creature " and
            // the subtype "Half-Elf Warrior".
            if (typeLine.contains("-")) {
                // The limit of two keeps any later hyphen inside the subtype; only the subtype is
                // trimmed, and the leftover trailing space on the type part does not affect the
                // contains tests below.
                String[] split = typeLine.split("-", 2);
                typeLine = split[0];
                setEditTextValue(R.id.subTypeInput, split[1].trim());
            }
            // Each box is set from the type part alone: checked when it contains that resource
            // string, unchecked otherwise.
            setTypeChecked(R.id.superBasicCheckbox, typeLine, R.string.edit_basic);
            setTypeChecked(R.id.superLegendaryCheckbox, typeLine, R.string.edit_legendary);
            setTypeChecked(R.id.superSnowCheckbox, typeLine, R.string.edit_snow);
            setTypeChecked(R.id.superTribalCheckbox, typeLine, R.string.edit_tribal);
            setTypeChecked(R.id.typeEnchantment, typeLine, R.string.edit_enchantment);
            setTypeChecked(R.id.typeArtifact, typeLine, R.string.edit_artifact);
            setTypeChecked(R.id.typeLand, typeLine, R.string.edit_land);
            setTypeChecked(R.id.typeCreature, typeLine, R.string.edit_creature);
            setTypeChecked(R.id.typeInstant, typeLine, R.string.edit_instant);
            setTypeChecked(R.id.typeSorcery, typeLine, R.string.edit_sorcery);
        }
        Spinner raritySpinner = (Spinner) findViewById(R.id.raritySpinner);
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) raritySpinner
                .getAdapter();
        // Rarity is matched the same way as the frame, by its displayed name in the adapter.
        raritySpinner.setSelection(adapter.getPosition(getString(card
                .getRarity().getNameResId())));
        setEditTextValue(R.id.rulesInput, card.getRulesText());
        setEditTextValue(R.id.powerInput, card.getPower());
        setEditTextValue(R.id.toughnessInput, card.getToughness());
    }

    /**
     * Called once from onCreate, after handleIntent has had a chance to set the source image.
     */
    private void initialiseButtonActions() {
        // Mana Buttons
        initialiseManaButton(R.id.manaButtonW, "{W}");
        initialiseManaButton(R.id.manaButtonU, "{U}");
        initialiseManaButton(R.id.manaButtonB, "{B}");
        initialiseManaButton(R.id.manaButtonR, "{R}");
        initialiseManaButton(R.id.manaButtonG, "{G}");
        // The colourless button opens a list dialog instead of appending one fixed symbol.
        initialiseColourlessManaButton();
        // Rules Text buttons
        initialiseRulesTextButtons();
        // Image Button
        initialiseImageButton();
        // Create Button
        initialiseCreateButton();
        // Clear Button
        initialiseClearButton();
    }

    private void initialiseImageButton() {
        // Falls back to the default art only when handleIntent loaded nothing; art that it
        // loaded keeps the form the image mode gave it.
        if (originalCardImageBitmap == null) {
            originalCardImageBitmap = defaultCardImageBitmap;
            // The default is stored here without processing, unlike the clear button, which runs
            // it through changeCardImage.
            cardBitmap = originalCardImageBitmap;
        }
        findViewById(R.id.cardImageButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickImage();
                    }
                });
        // Checking any of the three buttons re-derives the art from the source using that button's
        // id as the mode.
        initialiseImageRadioButton(R.id.cardImageCrop);
        initialiseImageRadioButton(R.id.cardImageScale);
        initialiseImageRadioButton(R.id.cardImageScaleCrop);
    }

    /**
     * Only the newly checked button acts, since the button losing the check also fires with
     * isChecked false; rId itself is passed as the mode.
     */
    private void initialiseImageRadioButton(final int rId) {
        ((RadioButton) findViewById(rId))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        if (isChecked) {
                            changeCardImage(originalCardImageBitmap, rId);
                        }
                    }

                });
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // The chosen image comes back to onActivityResult under CARD_IMAGE_REQUEST_CODE.
        startActivityForResult(intent, CARD_IMAGE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case CARD_IMAGE_REQUEST_CODE:
            // A cancelled pick leaves the current art unchanged.
            if (resultCode == RESULT_OK) {
                handleReturnedImage(data);
            }
            break;
        case CARD_IMAGE_CROP_REQUEST_CODE:
            if (resultCode == RESULT_OK) {
                // Reads the bitmap the crop activity returns under the key data, which it sends
                // because startCrop sets return-data.
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Bitmap croppedBitmap = extras.getParcelable("data");
                    if (croppedBitmap == null) {
                        // Error retrieving data, use if from input.
                        showToast("No data returned from cropped image, using uncropped image");
                    } else {
                        // The cropped bitmap replaces the source, so later mode changes start from
                        // the crop.
                        originalCardImageBitmap = croppedBitmap;
                        RadioGroup radios = (RadioGroup) findViewById(R.id.cardImageRadioGroup);
                        int checkedId = radios.getCheckedRadioButtonId();
                        changeCardImage(originalCardImageBitmap, checkedId);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Resolves the picked content URI to a file path through the media store DATA column, shows
     * that file as the new art, then offers it to a crop activity when one exists.
     */
    private void handleReturnedImage(Intent data) {
        Uri imageUri = data.getData();
        // Use the image on the SD card to create a bitmap
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(imageUri, filePathColumn,
                null, null, null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
        cursor.close();

        // Send the new image to the crop program
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setType("image/*");

        // Flag 0 lists every activity that matches the crop action and image type; an empty list
        // means the crop step is skipped.
        List<ResolveInfo> cropActivityList = getPackageManager()
                .queryIntentActivities(cropIntent, 0);
        int cropActivityCount = cropActivityList.size();

        // The art is set before cropping, so a cancelled crop or one that returns no data still
        // leaves the picked image in place; a successful crop then replaces it.
        setImageAsFilePath(imagePath);

        if (cropActivityCount != 0) {
            startCrop(imagePath, cropIntent, cropActivityList);
        }
    }

    /**
     * Decodes the file at full size into the source and applies the mode currently checked.
     */
    private void setImageAsFilePath(String imagePath) {
        RadioGroup radios = (RadioGroup) findViewById(R.id.cardImageRadioGroup);
        int checkedId = radios.getCheckedRadioButtonId();
        originalCardImageBitmap = BitmapFactory.decodeFile(imagePath);
        changeCardImage(originalCardImageBitmap, checkedId);
    }

    private void startCrop(String imagePath, Intent cropIntent,
            List<ResolveInfo> cropActivityList) {
        File tmpImageFile = null;
        // new File throws NullPointerException for a null path, such as a row with no DATA value;
        // that is caught and the crop skipped, leaving the uncropped art shown.
        try {
            tmpImageFile = new File(imagePath);
        } catch (Exception e) {
            showToast("An error occured with the given file, unable to crop");
            return;
        }

        cropIntent.setData(Uri.fromFile(tmpImageFile));

        // Requests a scaled 220x163 output with the same aspect ratio, returned inline in the
        // result extras.
        cropIntent.putExtra("outputX", IMAGE_WIDTH);
        cropIntent.putExtra("outputY", IMAGE_HEIGHT);
        cropIntent.putExtra("aspectX", IMAGE_WIDTH);
        cropIntent.putExtra("aspectY", IMAGE_HEIGHT);
        cropIntent.putExtra("scale", true);
        cropIntent.putExtra("return-data", true);
        // Create an intent for using the crop program
        Intent tempIntent = new Intent(cropIntent);

        ResolveInfo res = cropActivityList.get(0);
        tempIntent.setComponent(new ComponentName(res.activityInfo.packageName,
                res.activityInfo.name));
        startActivityForResult(tempIntent, CARD_IMAGE_CROP_REQUEST_CODE);
    }

    public void showToast(String t) {
        Toast.makeText(this, t, Toast.LENGTH_SHORT).show();
    }

    /**
     * Derives cardBitmap from the given source under the mode that checkedId names, then shows
     * cardBitmap on the image button. The parameter hides the field of the same name. A null
     * source only warns, so cardBitmap and the button keep their previous image.
     */
    private void changeCardImage(Bitmap originalCardImageBitmap, int checkedId) {
        Bitmap bitmap = null;
        if (originalCardImageBitmap == null) {
            Log.e("[MagicCardDesigner] :: ", "null Bitmap sent as card image");
            showToast("No image found");
        } else if (checkedId == R.id.cardImageCrop) {
            // If Crop, just crop it
            int originalWidth = originalCardImageBitmap.getWidth();
            int originalHeight = originalCardImageBitmap.getHeight();
            int croppedWidth = IMAGE_WIDTH;
            int croppedHeight = IMAGE_HEIGHT;
            // Crop mode keeps the 220:163 box and shrinks it to fit a small image, always cutting
            // from the top-left corner: a 100x400 image gives a 100x74 crop.
            if (originalWidth < croppedWidth) {
                croppedHeight = (int) (originalWidth * ((double) IMAGE_HEIGHT / IMAGE_WIDTH));
                croppedWidth = originalWidth;
            }
            // A 300x100 image gives a 134x100 crop. Both checks can apply in
            // turn, so the result never exceeds the source in either dimension.
            if (originalHeight < croppedHeight) {
                croppedWidth = (int) (originalHeight * ((double) IMAGE_WIDTH / IMAGE_HEIGHT));
                croppedHeight = originalHeight;
            }
            bitmap = Bitmap.createBitmap(originalCardImageBitmap, 0, 0,
                    croppedWidth, croppedHeight);
            setCardBitmap(bitmap);
        } else if (checkedId == R.id.cardImageScale) {
            // Scale mode stretches to exactly 220x163 and ignores the aspect ratio; a 440x163
            // source is squeezed to half its width.
            bitmap = Bitmap.createScaledBitmap(originalCardImageBitmap,
                    IMAGE_WIDTH, IMAGE_HEIGHT, true);
            setCardBitmap(bitmap);
        } else {
            // If scale and crop, we have one extra crop to do beforehand
            double originalImageRatio = (double) originalCardImageBitmap
                    .getHeight()
                    / (double) originalCardImageBitmap.getWidth();
            int newWidth;
            // Scales so the image covers the box, then trims the overflow. A 220x440 source gives
            // newHeight 440, which is not below 163, so the width stays 220 and the top 163 rows
            // are kept.
            int newHeight = (int) (IMAGE_WIDTH * originalImageRatio);
            // A source wider than 220:163 would fall short in height, so height is fixed at 163
            // instead: 440x163 has a ratio near 0.37, newHeight 81, so it becomes 163 high and
            // (int)(163 x 440/163) = 440 wide.
            if (newHeight < IMAGE_HEIGHT) {
                double scaledCardRatio = (double) originalCardImageBitmap
                        .getWidth()
                        / (double) originalCardImageBitmap.getHeight();
                newHeight = IMAGE_HEIGHT;
                newWidth = (int) (IMAGE_HEIGHT * scaledCardRatio);
            } else {
                newWidth = IMAGE_WIDTH;
            }
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(
                    originalCardImageBitmap, newWidth, newHeight, true);
            // Taking the smaller value in each dimension keeps the cut inside the scaled image;
            // the 440x163 case keeps its left 220 columns.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0,
                    newWidth < IMAGE_WIDTH ? newWidth : IMAGE_WIDTH,
                    newHeight < IMAGE_HEIGHT ? newHeight : IMAGE_HEIGHT);
            setCardBitmap(scaledBitmap);
        }
        ((ImageButton) findViewById(R.id.cardImageButton))
                .setImageBitmap(getCardImageBitmap());
    }

    private void initialiseCreateButton() {
        findViewById(R.id.generateCardButton)
                .setOnClickListener(new GenerateButtonListner(this));
    }

    /**
     * Appends the fixed symbol to the end of the cost, then re-checks the cost's size.
     */
    private void initialiseManaButton(int rid, final String symbol) {
        findViewById(rid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editBox = (EditText) findViewById(R.id.manaCostInput);
                String value = editBox.getText().toString();
                editBox.setText(value + symbol);
                // Warn about too many symbols
                warnOnTooManySymbols(editBox.getText().toString());
            }
        });
    }

    private void initialiseColourlessManaButton() {
        findViewById(R.id.manaButtonX)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectColourlessManaSymbolDialog();
                    }
                });
    }

    /**
     * The array is read again inside the handler so that which indexes the same list the dialog
     * showed; the entry is wrapped in braces before use.
     */
    private void showSelectColourlessManaSymbolDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.extra_mana_array,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        String[] symbols = getResources().getStringArray(
                                R.array.extra_mana_array);
                        String symbol = symbols[which];
                        symbol = "{" + symbol + "}";
                        EditText editBox = (EditText) findViewById(R.id.manaCostInput);
                        String value = editBox.getText().toString();
                        // Colourless symbols go in front of the existing cost
                        editBox.setText(symbol + value);
                        // Warn about too many symbols
                        warnOnTooManySymbols(editBox.getText().toString());
                    }
                });
        builder.create();
        builder.show();
    }

    private void initialiseRulesTextButtons() {
        findViewById(R.id.rulesTextSymbolButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSelectSymbolDialog();
                    }
                });
        findViewById(R.id.rulesTextHelpButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHelp();
                    }
                });
    }

    /**
     * Same pattern as the colourless dialog, but the symbol is appended to the rules text and the
     * mana size is not checked.
     */
    private void showSelectSymbolDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.symbol_array,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        String[] symbols = getResources().getStringArray(
                                R.array.symbol_array);
                        String symbol = symbols[which];
                        symbol = "{" + symbol + "}";
                        EditText editBox = (EditText) findViewById(R.id.rulesInput);
                        String value = editBox.getText().toString();
                        editBox.setText(value + symbol);
                    }
                });
        builder.create();
        builder.show();
    }

    /**
     * Shows the rules hint text in a dialog with no buttons.
     */
    private void showHelp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.rulesHint);
        builder.show();
    }

    /**
     * Resets the form to a blank card. The default art goes through changeCardImage, so it follows
     * the selected mode, and rarity returns to common; cardSet and cardId are not cleared.
     */
    private void initialiseClearButton() {
        findViewById(R.id.clearButton)
                .setOnClickListener(new View.OnClickListener() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onClick(View v) {
                        setEditTextValue(R.id.cardNameInput, "");
                        setEditTextValue(R.id.manaCostInput, "");
                        originalCardImageBitmap = defaultCardImageBitmap;
                        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.cardImageRadioGroup);
                        int checkedRadioButtonId = radioGroup
                                .getCheckedRadioButtonId();
                        changeCardImage(originalCardImageBitmap,
                                checkedRadioButtonId);
                        setEditTextValue(R.id.artistInput, "");
                        setEditTextValue(R.id.subTypeInput, "");
                        setChecked(R.id.superBasicCheckbox, false);
                        setChecked(R.id.superLegendaryCheckbox, false);
                        setChecked(R.id.superSnowCheckbox, false);
                        setChecked(R.id.superTribalCheckbox, false);
                        setChecked(R.id.typeEnchantment, false);
                        setChecked(R.id.typeArtifact, false);
                        setChecked(R.id.typeLand, false);
                        setChecked(R.id.typeCreature, false);
                        setChecked(R.id.typeInstant, false);
                        setChecked(R.id.typeSorcery, false);
                        Spinner raritySpinner = (Spinner) findViewById(R.id.raritySpinner);
                        ArrayAdapter<String> adapter = (ArrayAdapter<String>) raritySpinner
                                .getAdapter();
                        raritySpinner.setSelection(adapter
                                .getPosition(getString(R.string.rarity_common)));
                        setEditTextValue(R.id.rulesInput, "");
                        setEditTextValue(R.id.powerInput, "");
                        setEditTextValue(R.id.toughnessInput, "");
                    }
                });
    }

    /**
     * These helpers assume the id names a view of the cast type; an id with no view fails with
     * NullPointerException and a view of another type with ClassCastException.
     */
    String getEditTextValue(int resourceId) {
        return ((EditText) findViewById(resourceId)).getText().toString();
    }

    void setEditTextValue(int resourceId, String value) {
        ((EditText) findViewById(resourceId)).setText(value);
    }

    boolean isChecked(int resourceId) {
        return ((CheckBox) findViewById(resourceId)).isChecked();
    }

    /**
     * Substring test: the box is checked when the resource string occurs anywhere in the type
     * part.
     */
    void setTypeChecked(int resourceId, String typeLine, int resStringId) {
        setChecked(resourceId, typeLine.contains(getString(resStringId)));
    }

    private void setChecked(int resourceId, boolean value) {
        ((CheckBox) findViewById(resourceId)).setChecked(value);
    }

    /**
     * Can return the unprocessed default art, which initialiseImageButton stores without calling
     * changeCardImage.
     */
    public Bitmap getCardImageBitmap() {
        return cardBitmap;
    }

    public void setCardBitmap(Bitmap cardBitmap) {
        this.cardBitmap = cardBitmap;
    }

    /**
     * Null unless the launch extras named a set that loaded.
     */
    public String getCardSet() {
        return cardSet;
    }

    public String getCardId() {
        return cardId;
    }

    /**
     * Reparses the whole cost field each time; a getCostSize above seven, eight for example, only
     * shows a warning, and the text is kept.
     */
    private void warnOnTooManySymbols(String currentVal) {
        ManaCost manaCost = ManaCost.determinaManaCost(currentVal);
        if (manaCost.getCostSize() > 7) {
            Toast.makeText(
                    this,
                    "Warning: Using too many mana symbols may cause display problems...",
                    Toast.LENGTH_SHORT).show();
        }

    }
}
