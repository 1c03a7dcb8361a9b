/*
 * Shows the signed-in user's code as a QR image and raises the window to full brightness so it
 * scans well. createQRCode reads "userid" from LoginActivity.userDetailDict and prefixes "earn:".
 * It AES-encrypts the result through CreateObjects.encryptMsg and Base64-encodes it, and
 * textToImage turns that text into a 600x600 bitmap. If the user id is missing, an error dialog
 * appears and the image stays empty. Both buttons simply close the screen.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

import javax.crypto.spec.SecretKeySpec;

public class ScanViewActivity extends AppCompatActivity {

    private Button btn_closeButton, btn_doneBtn;
    private TextView tV_presentQR;
    private ImageView iV_qrCode;
    private Typeface presentQRFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_view);

        tV_presentQR = findViewById(R.id.textView_present_QR);
        btn_closeButton = findViewById(R.id.button_close_scan);
        btn_doneBtn = findViewById(R.id.button_done_scan);
        iV_qrCode = findViewById(R.id.imageView_qr_code);


        // Tints the close button's background drawable in place with the configured cancel color.
        @ColorInt int cancelButtonColor = getResources().getColor(R.color.scanCancelButtonColor);
        btn_closeButton.getBackground().setColorFilter(cancelButtonColor, PorterDuff.Mode.SRC_IN);
        btn_closeButton.setTextColor(Color.WHITE);
        
        // loads fonts and font sizes
        presentQRFont = Typeface.createFromAsset(getAssets(),  "font/HelveticaNeue.otf");
        tV_presentQR.setTypeface(presentQRFont);
        // The label size comes from Constants and is read as sp, so it follows the user's font
        // scale.
        tV_presentQR.setTextSize(TypedValue.COMPLEX_UNIT_SP, Constants.presentQRCodeLabelSize.floatValue());

        // Runs before the listeners are wired. Any failure inside is caught there, so the screen
        // still opens.
        createQRCode();
        
        btn_doneBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Change brightness of screen
        try {

            WindowManager.LayoutParams layout = getWindow().getAttributes();


            // 1F is full brightness, set as a window attribute of this activity only; the system
            // brightness setting is not changed.
            layout.screenBrightness = 1F;


            getWindow().setAttributes(layout);
        } catch (Exception e) {
            Log.e("Error", "Cannot access system brightness");
            e.printStackTrace();
        }

    }


    private void  createQRCode() {
        // creates an encrypted QR code from the user id
        String userID = (String) LoginActivity.userDetailDict.get("userid");
        // Without a user id there is nothing to encode, so the method shows the alert and returns,
        // leaving the image view empty.
        if(userID == null) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle("Error!");
            alertDialog.setMessage("Unable to generate your unique code! If this problem persists, please contact support for assistance.");
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
            // The button can be restyled only after show, because it does not exist before.
            Button alertButton = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
            alertButton.setTextColor(Color.DKGRAY);
            return;
        }
        // The "earn:" prefix is part of the plaintext that gets encrypted, e.g. user 42 becomes
        // "earn:42".
        String userIDStringFormat = "earn:" + userID;

        SecretKeySpec encryptionkey = null;
        try {
            byte[] key = ("AES_KEY_PLACEHOLDER").getBytes("UTF-8");
            // Forces the key to exactly 16 bytes, the AES-128 size: longer input is cut and
            // shorter input is padded.
            key = Arrays.copyOf(key, 16);
            encryptionkey = new SecretKeySpec(key, "AES");
            // The second byte array is passed as encryptMsg's third argument.
            byte[] encMsg = CreateObjects.encryptMsg(userIDStringFormat, encryptionkey, ("AES_SALT_PLACEHOLDER").getBytes("UTF-8"));
            // Base64.DEFAULT wraps lines and ends with a newline, and those characters become part
            // of the QR payload.
            String base64enc = Base64.encodeToString(encMsg, Base64.DEFAULT);
            Bitmap myBitmap = textToImage(base64enc, 600, 600);

            iV_qrCode.setImageBitmap(myBitmap);

        } catch(Exception ex) {
            // Any encoding or encryption failure is only printed, and the image is left unset.
            System.out.println(ex);
        }

    }
    /**
     * Encodes the text as a QR code and copies each module into an opaque black or white pixel.
     * Returns null if the encoder rejects the input with IllegalArgumentException.
     */
    private Bitmap textToImage(String text, int width, int height) throws WriterException, NullPointerException {
        BitMatrix bitMatrix;
        try {
            // Null hints keep the encoder's default error-correction level and margin.
            bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE,
                    width, height, null);

        } catch (IllegalArgumentException Illegalargumentexception) {

            return null;
        }
        // The bitmap is sized from the matrix the encoder returned, not from the requested size.
        int bitMatrixWidth = bitMatrix.getWidth();

        int bitMatrixHeight = bitMatrix.getHeight();

        int[] pixels = new int[bitMatrixWidth * bitMatrixHeight];

        for (int y = 0; y < bitMatrixHeight; y++) {
            // Row-major offset into the flat array, e.g. row 2 of a 600-wide matrix starts at
            // 1200.
            int offset = y * bitMatrixWidth;

            for (int x = 0; x < bitMatrixWidth; x++) {

                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_4444 stores 2 bytes per pixel, which is enough for pure black and white.
        Bitmap bitmap = Bitmap.createBitmap(bitMatrixWidth, bitMatrixHeight, Bitmap.Config.ARGB_4444);

        bitmap.setPixels(pixels, 0, width, 0, 0, bitMatrixWidth, bitMatrixHeight);
        return bitmap;
    }

}
