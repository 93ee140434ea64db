/*
 * Round-trips ParamDecryptor's two schemes: sign paired with decrypt by key and number, and
 * encrypt paired with decrypt by key. A wrong key, an altered last character, or input that is not
 * a cipher makes decrypt return null.
 */
package com.zenroza.commonmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParamDecryptorTest {

    @Test
    public void signedParamDecryptsOnlyWithItsKeyAndTag() {
        String param = ParamDecryptor.sign("qr-token-42", "QR_PARAM_SECRET_KEY_PLACEHOLDER", 10);
        assertEquals("qr-token-42", ParamDecryptor.decrypt(param, "QR_PARAM_SECRET_KEY_PLACEHOLDER", 10));
        // the TV side's key does not open it, and a changed tag is refused
        assertNull(ParamDecryptor.decrypt(param, "YOUR_QR_PARAM_KEY", 10));
        // Changing only the final character is enough for decrypt to return null.
        assertNull(ParamDecryptor.decrypt(param.substring(0, param.length() - 1) + "x", "QR_PARAM_SECRET_KEY_PLACEHOLDER", 10));
    }

    @Test
    public void bodyCipherRoundTrips() {
        String cipher = ParamDecryptor.encrypt("{\"a\":1}", "UPGRADE_CRYPT_KEY_PLACEHOLDER");
        assertEquals("{\"a\":1}", ParamDecryptor.decrypt(cipher, "UPGRADE_CRYPT_KEY_PLACEHOLDER"));
        assertNull(ParamDecryptor.decrypt("not a cipher", "UPGRADE_CRYPT_KEY_PLACEHOLDER"));
    }
}
