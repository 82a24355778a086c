// Part of the stand-in for the app's backend server (which can't be had here): the pictures,
// captcha images and APK files it generates and serves.
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class Media {

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private static final String CAPTCHA_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private Media() {
    }

    /** A new captcha answer of four characters. */
    static String captchaText(Random random) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CAPTCHA_CHARS.charAt(random.nextInt(CAPTCHA_CHARS.length())));
        }
        return sb.toString();
    }

    /** An SVG image showing the text with some noise lines. */
    static String captchaSvg(String text, Random random) {
        int width = 120;
        int height = 40;
        StringBuilder sb = new StringBuilder();
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"").append(width)
                .append("\" height=\"").append(height).append("\" viewBox=\"0 0 ").append(width)
                .append(' ').append(height).append("\">");
        sb.append("<rect width=\"100%\" height=\"100%\" fill=\"#f0f4f8\"/>");
        for (int i = 0; i < 4; i++) {
            sb.append("<line x1=\"").append(random.nextInt(width)).append("\" y1=\"")
                    .append(random.nextInt(height)).append("\" x2=\"").append(random.nextInt(width))
                    .append("\" y2=\"").append(random.nextInt(height)).append("\" stroke=\"")
                    .append(color(random)).append("\" stroke-width=\"1\"/>");
        }
        for (int i = 0; i < text.length(); i++) {
            int x = 12 + i * 26;
            int y = 28 + random.nextInt(6);
            int angle = random.nextInt(31) - 15;
            sb.append("<text x=\"").append(x).append("\" y=\"").append(y)
                    .append("\" font-family=\"sans-serif\" font-size=\"24\" font-weight=\"bold\" fill=\"")
                    .append(color(random)).append("\" transform=\"rotate(").append(angle).append(' ')
                    .append(x).append(' ').append(y).append(")\">").append(text.charAt(i)).append("</text>");
        }
        sb.append("</svg>");
        return sb.toString();
    }

    private static String color(Random random) {
        return String.format("#%02x%02x%02x", 40 + random.nextInt(120), 40 + random.nextInt(120), 40 + random.nextInt(120));
    }

    /** A PNG picture of the given size; its colour follows from the name, which is written on it. */
    static byte[] png(String name, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int h = name.hashCode();
        Color background = Color.getHSBColor(((h >>> 8) % 360) / 360f, 0.45f, 0.85f);
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(background.darker());
        g.setStroke(new BasicStroke(Math.max(2, width / 100)));
        g.drawRect(width / 20, height / 20, width - width / 10, height - height / 10);
        g.setColor(Color.WHITE);
        int fontSize = Math.max(10, Math.min(width, height) / 8);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
        int textWidth = g.getFontMetrics().stringWidth(name);
        g.drawString(name, Math.max(2, (width - textWidth) / 2), height / 2 + fontSize / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A zip laid out like an APK, of about the given size (its payload does not compress). */
    static byte[] apk(String name, int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(size + 4096);
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.evroren.findcoupons\" name=\"" + name + "\"/>\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write("Manifest-Version: 1.0\nCreated-By: backend stand-in\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // classes.dex holds seeded random bytes rather than Dalvik bytecode, and no signing
            // entries are written. The result has an APK's layout, but Android would not install
            // it as a real signed APK.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] payload = new byte[Math.max(0, size)];
            new Random(name.hashCode()).nextBytes(payload);
            zip.write(payload);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A plain HTML page for content pages such as the protocol. */
    static byte[] page(String name) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
                + "</title></head><body><h1>" + name + "</h1><p>served by the backend stand-in</p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }
}
