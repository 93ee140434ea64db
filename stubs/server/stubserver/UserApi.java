/*
 * Stand-in for the portal's buy-online calls (see StubServer) that LoginApi does not serve: the QR
 * image of the purchase page and the purchase link sent by e-mail. Data: the "buy" section of
 * data.json (the purchase page's path) and the "accounts" section; links sent are kept in
 * buy.mails.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

public class UserApi implements StubServer.Area {

    @Override
    public void register(StubServer server) {
        // a PNG QR code (width x height) of the purchase page, for the caller's account when the
        // request carries a session; header "url" names the page
        server.handle("/bs/buy_qrcode", call -> {
            JsonObject account = LoginApi.caller(call);
            String url = call.baseUrl() + server.section("buy").get("page").getAsString()
                    + (account == null ? "" : "?account=" + URLEncoder.encode(account.get("account").getAsString(), "UTF-8"));
            byte[] png = png(url, Integer.parseInt(call.param("width")), Integer.parseInt(call.param("height")));
            return StubServer.Answer.bytes("image/png", png).header("url", url);
        });
        // mails the purchase page to a registered account, else -302
        server.handle("/bs/buy_email", call -> {
            String email = call.param("email");
            synchronized (server.data()) {
                if (LoginApi.byField(server, "account", email) == null) {
                    return StubServer.Answer.json(LoginApi.result(LoginApi.WRONG_ACCOUNT_OR_PASSWORD));
                }
                JsonObject buy = server.section("buy");
                JsonObject mail = new JsonObject();
                mail.addProperty("to", email);
                mail.addProperty("link", call.baseUrl() + buy.get("page").getAsString()
                        + "?account=" + URLEncoder.encode(email, "UTF-8"));
                if (!buy.has("mails")) buy.add("mails", new JsonArray());
                buy.getAsJsonArray("mails").add(mail);
            }
            return StubServer.Answer.json(LoginApi.result(LoginApi.OK));
        });
    }

    private static byte[] png(String text, int width, int height) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
