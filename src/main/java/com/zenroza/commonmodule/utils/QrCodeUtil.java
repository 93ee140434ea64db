/*
 * Starts a ZXing QR scan from a fragment and renders text into a black-and-white QR bitmap of a
 * requested size.
 */
package com.zenroza.commonmodule.utils;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Hashtable;

public class QrCodeUtil {

    public static void startScanForResult(Fragment fragment, Class<?> clazz) {
        // The caller supplies the capture activity class. The scan result comes back to the
        // fragment's onActivityResult under IntentIntegrator.REQUEST_CODE.
        Intent intent = new com.google.zxing.integration.android.IntentIntegrator(fragment.requireActivity())
                .setCaptureActivity(clazz)
                .setDesiredBarcodeFormats("QR_CODE")
                .setOrientationLocked(false)
                .createScanIntent();
        // 扫码结果返回时使用的请求码
        fragment.startActivityForResult(intent,
                com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE);
    }

    public static Bitmap createQrBitmap(String content, int width, int height) {
        Bitmap map = null;
        try {
            // Returns null for null or empty content without calling the encoder.
            if (content == null || "".equals(content) || content.length() < 1) {
                return map;
            }
            // 配置参数
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<>();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 指定字符编码为"utf-8"
            // Asks ZXing for no blank border around the code.
            hashtable.put(EncodeHintType.MARGIN, "0");
            // 生成二维矩阵,编码时指定大小
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(content, BarcodeFormat.QR_CODE, width, height, hashtable);
            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black and all others opaque white, stored row
                        // by row. With width 200, the pixel at x=3, y=2 lands at index
                        // 2*200+3=403.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式
            map = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            map.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (WriterException e) {
            // If encoding fails, the method returns null.
            e.printStackTrace();
        }
        return map;
    }
}
