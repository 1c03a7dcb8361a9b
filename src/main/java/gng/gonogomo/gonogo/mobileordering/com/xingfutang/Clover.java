/*
 * Builds the card JSON object for a Clover e-commerce payment from the card selected in
 * Checkout_Activity. For a user who is not logged in, the card number is the stored raw code. For
 * a logged-in user, it is rebuilt from three encrypted pieces kept partly on the card and partly
 * in Helpers.settings. The number is then prefixed, RSA-encrypted with the public key from
 * Helpers.cloverEcomm and Base64-encoded, and stored with the expiry, name and optional address
 * fields. Failures while decrypting, encrypting or parsing give an empty JSONObject instead of an
 * exception.
 */
package gng.gonogomo.gonogo.mobileordering.com.xingfutang;

import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class Clover {

    public static JSONObject buildCloverCardDict(){
        JSONObject card = new JSONObject();

        String methodID = Checkout_Activity.selectedCard.getMethodID();
        String cvv = Checkout_Activity.selectedCard.getCvv();
        String exDate = Checkout_Activity.selectedCard.getCleanExDate();

        String exMonth = "";
        String exYear = "";
        String zipCode = "";
        String address = "";
        String city = "";
        String state = "";

        //split exp date into month / year
        String[] parts = exDate.split("/");
        // A date such as "08/27" gives month "08" and year "27". Without a slash both stay "", and
        // the later parseInt then fails into the catch, which returns an empty object.
        if(parts.length > 1){
            exMonth = parts[0];
            exYear = parts[1];
        }

        //use saved card values to build current clover object
        if(Helpers.reqZip){zipCode = Checkout_Activity.selectedCard.getCardZip();}
        if(Helpers.reqAddress){
            address = Checkout_Activity.selectedCard.getCardAddress();
            city = Checkout_Activity.selectedCard.getCardCity();
            state = Checkout_Activity.selectedCard.getCardState();}

        String fullCard = "";

        // When not logged in, the raw code is used as the whole number. When logged in, an empty
        // methodID or any decryption error leaves fullCard as "", which the check below turns into
        // an empty object.
        if(!LoginActivity.globalLoggedIn){fullCard = Checkout_Activity.selectedCard.getRawCode();}
        else{
            try{
                if(!methodID.equals("")){
                    String aesKey = Helpers.settings.getString("key" + methodID, "");
                    String ivString = Helpers.settings.getString("iv" + methodID, "");
                    String saltKey = Checkout_Activity.selectedCard.getKeyset();
                    String saltString = Checkout_Activity.selectedCard.getSalt();

                    byte[] code1 = Base64.decode(Checkout_Activity.selectedCard.getRawCode(), Base64.DEFAULT);
                    byte[] code2 = Base64.decode(Helpers.settings.getString("code" + methodID, ""), Base64.DEFAULT);
                    byte[] code3 = Base64.decode(Checkout_Activity.selectedCard.getLast4(), Base64.DEFAULT);

                    SecretKeySpec aesKeySpec = new SecretKeySpec(aesKey.getBytes(StandardCharsets.UTF_8), "AES");
                    SecretKeySpec saltKeySpec = new SecretKeySpec(saltKey.getBytes(StandardCharsets.UTF_8), "AES");

                    //card number is stored in three encrypted parts
                    String decrypted1 = CreateObjects.decryptMsg(code1, aesKeySpec, ivString.getBytes(StandardCharsets.UTF_8));
                    String decrypted2 = CreateObjects.decryptMsg(code2, saltKeySpec, saltString.getBytes(StandardCharsets.UTF_8));
                    String decrypted3 = CreateObjects.decryptMsg(code3, aesKeySpec, ivString.getBytes(StandardCharsets.UTF_8));

                    // The card piece decrypted with the AES key, the settings piece decrypted with
                    // the salt key, and the last-four piece are joined in that order to form the
                    // number.
                    fullCard = decrypted1 + decrypted2 + decrypted3;
                }
            }catch(Exception ignore){}
        }

        if(fullCard.equals("")){return new JSONObject();}

        try {
            String token = Helpers.cloverEcomm.getPrefix() + fullCard;

            String publicKeyPEM = Helpers.cloverEcomm.getPubKey().replaceAll(System.lineSeparator(), "")
                    .replace( "-----BEGIN PUBLIC KEY-----","")
                    .replace( "-----END PUBLIC KEY-----","");

            byte[] encryptedToken = Helpers.RSAEncrypt(token, publicKeyPEM);
            String encodedEncrypted = Base64.encodeToString(encryptedToken, Base64.DEFAULT);
            // Base64.DEFAULT wraps its output with line breaks, which are removed here so the
            // value is one continuous string.
            encodedEncrypted = encodedEncrypted.replaceAll(System.lineSeparator(), "");

            //add elements to card object
            card.put("encrypted_pan", encodedEncrypted);
            card.put("exp_month", Integer.parseInt(exMonth));
            card.put("last4", Checkout_Activity.selectedCard.getCleanLast4());

            // A year of "27" becomes 2027. A four-digit "2027" would give 202027, which has six
            // digits, so only its last four are kept.
            Integer year = Integer.parseInt("20" + exYear);
            if (year.toString().length() == 6) {
                year = Integer.parseInt(year.toString().substring(year.toString().length() - 4));
            }

            card.put("exp_year", year);
            // Throws if the number is shorter than six characters; the catch then returns an empty
            // object.
            card.put("first6", fullCard.substring(0,6));
            card.put("cvv", cvv);
            card.put("currency", "usd");

            //name must have a first and last part, pad with " X" otherwise
            String[] names = Checkout_Activity.selectedCard.getCleanFullName().split(" ");
            // A single word such as "first", or "first  last" with a double space that leaves the
            // second part empty, gets " X" appended. "first last" is sent as it is.
            if(names.length > 1){
                if(!names[1].equals("")){
                    card.put("name", Checkout_Activity.selectedCard.getCleanFullName());
                }
                else{
                    card.put("name", Checkout_Activity.selectedCard.getCleanFullName() + " X");
                }
            }
            else{
                card.put("name", Checkout_Activity.selectedCard.getCleanFullName() + " X");
            }

            // Address fields are sent only when Helpers required them above and the card held a
            // non-empty value.
            if(!zipCode.equals("")){card.put("address_zip", zipCode);}
            if(!address.equals("")){card.put("address_line1", address);}
            if(!city.equals("")){card.put("address_city", city);}
            if(!state.equals("")){card.put("address_state", state);}
        }
        catch(Exception ex){
            Log.e("getECommSrcToken", "exception creating card object: " + ex);
            return new JSONObject();
        }

        return card;
    }
}
